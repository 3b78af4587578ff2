/*
 * Requests a registration verification code for a phone number on a background thread. It posts
 * the channel id, sendTo and sysType "Register" to /SendVerifyCode with the X-App-Sign signature.
 * On success the reply goes to AccountRegist with code 16; on failure, code 10 carries an error
 * string. Code 12 is sent after either outcome.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendRegisterCodeThread extends Thread {
   final AccountRegist accountRegist;
   private final String phone;

   SendRegisterCodeThread(AccountRegist accountRegist, String phone) {
      this.accountRegist = accountRegist;
      this.phone = phone;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("sendTo", this.phone);
      params.put("sysType", "Register");
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.accountRegist.showMessage(11, this.accountRegist.getString(ResourceHelper.getIdentifier(this.accountRegist, "R.string.ml_tt_login_13")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headerParams)) {
         this.accountRegist.showMessage(16, HttpProxy.getResult());
      }
      else {
         this.accountRegist.showMessage(10, this.accountRegist.getString(ResourceHelper.getIdentifier(this.accountRegist, "R.string.ml_tt_login_10")));
         // Dropping leftSeconds to 1 cuts a running AccountRegistCountdownThread short: its next
         // pass lowers the value to 0, sends "0" and stops.
         this.accountRegist.leftSeconds = 1;
      }

      this.accountRegist.showMessage(12, null);
   }
}
