/*
 * Requests a password-reset verification code on a background thread. It posts the channel id,
 * sendTo and sysType "Reset" to /SendVerifyCode, signed in X-App-Sign. On success the reply goes
 * to FindPassword with code 16; on failure, code 10 carries an error string. Code 12 closes the
 * loading dialog in both cases.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendResetCodeThread extends Thread {
   final FindPassword findPassword;
   private final String phone;

   SendResetCodeThread(FindPassword findPassword, String phone) {
      this.findPassword = findPassword;
      this.phone = phone;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("sendTo", this.phone);
      params.put("sysType", "Reset");
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.findPassword.showMessage(11, this.findPassword.getString(ResourceHelper.getIdentifier(this.findPassword, "R.string.ml_tt_login_18")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headerParams)) {
         this.findPassword.showMessage(16, HttpProxy.getResult());
      }
      else {
         this.findPassword.showMessage(10,this.findPassword.getString(ResourceHelper.getIdentifier(this.findPassword, "R.string.ml_tt_login_19")));
         // With leftSeconds at 1, FindPasswordCountdownThread sends one final "0" and then leaves
         // its loop.
         this.findPassword.leftSeconds = 1;
      }

      this.findPassword.showMessage(12, null);
   }
}
