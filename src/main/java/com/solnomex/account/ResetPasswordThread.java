/*
 * Sends a password reset from a background thread. The channel id, user name, verification code
 * and new password are signed into X-App-Sign and posted to /ResetPassword on the login host. The
 * reply goes to FindPassword with code 18, and a failed post sends a failure string with code 10.
 * Code 12 always follows to close the loading dialog.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordThread extends Thread {
   final FindPassword findPassword;
   private final String userName;
   private final String vcode;
   private final String newPassword;

   ResetPasswordThread(FindPassword findPassword, String username, String vcode, String newPassword) {
      this.findPassword = findPassword;
      this.userName = username;
      this.vcode = vcode;
      this.newPassword = newPassword;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("userName", this.userName);
      params.put("vcode", this.vcode);
      // Only the new password is RSA-encrypted; userName and vcode go into the map as plain
      // strings.
      params.put("npassword", RSAUtils.encrypt(this.newPassword,MLSDK.getInstance().getPublicKey(),"utf-8"));
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.findPassword.showMessage(11,this.findPassword.getString(ResourceHelper.getIdentifier(this.findPassword, "R.string.ml_tt_login_9")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", params, headerParams)) {
         this.findPassword.showMessage(18, HttpProxy.getResult());
      }
      else {
         this.findPassword.showMessage(10,this.findPassword.getString(ResourceHelper.getIdentifier(this.findPassword, "R.string.ml_tt_login_17")));
      }

      this.findPassword.showMessage(12, null);
   }
}
