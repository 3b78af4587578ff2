/*
 * Asks the server to send a login verification code. It posts the channel id, the phone number as
 * sendTo, and sysType "Login" to /SendVerifyCode, signed in X-App-Sign. Results go through
 * SmsLogin.postMessage: code 16 with the reply on success, or code 10 with a failure string
 * otherwise. Code 12 is always posted last.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendLoginCodeThread extends Thread {
   final SmsLogin smsLogin;
   private final String phone;

   SendLoginCodeThread(SmsLogin smsLogin, String phone) {
      this.smsLogin = smsLogin;
      this.phone = phone;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("sendTo", this.phone);
      params.put("sysType", "Login");
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.smsLogin.postMessage(11, this.smsLogin.getString(ResourceHelper.getIdentifier(this.smsLogin, "R.string.ml_tt_login_13")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headerParams)) {
         this.smsLogin.postMessage(16, HttpProxy.getResult());
      }
      else {
         this.smsLogin.postMessage(10, this.smsLogin.getString(ResourceHelper.getIdentifier(this.smsLogin, "R.string.ml_tt_login_10")));
         // Setting remainingSeconds to 1 makes a running SmsLoginCountdownThread stop after one
         // more tick, which posts 0.
         this.smsLogin.remainingSeconds = 1;
      }

      this.smsLogin.postMessage(12, null);
   }
}
