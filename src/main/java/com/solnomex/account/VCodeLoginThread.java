/*
 * Logs in with a user name and SMS verification code on a background thread. The channel id,
 * userName and vcode are signed into X-App-Sign and posted to /VCodeLogin on the login host.
 * Success posts the reply with code 20, and failure posts a failure string with code 10. Code 12
 * follows either way.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class VCodeLoginThread extends Thread {
   final SmsLogin smsLogin;
   private final String userName;
   private final String vcode;

   VCodeLoginThread(SmsLogin smsLogin, String username, String vcode) {
      this.smsLogin = smsLogin;
      this.userName = username;
      this.vcode = vcode;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      // The request carries no password field; only the user name and the verification code
      // identify the user.
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("userName", this.userName);
      params.put("vcode", this.vcode);
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.smsLogin.postMessage(11, this.smsLogin.getString(ResourceHelper.getIdentifier(this.smsLogin, "R.string.ml_tt_login_9")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/VCodeLogin", params, headerParams)) {
         this.smsLogin.postMessage(20, HttpProxy.getResult());
      }
      else {
         this.smsLogin.postMessage(10, this.smsLogin.getString(ResourceHelper.getIdentifier(this.smsLogin, "R.string.ml_tt_login_17")));
      }

      this.smsLogin.postMessage(12, null);
   }
}
