/*
 * Submits a phone-code registration from a background thread. It signs the channel id, user name,
 * RSA-encrypted password and verification code into the X-App-Sign header and posts them to
 * /Register on the login host. Results go back through AccountRegist.showMessage: code 15 with the
 * reply, after the registration type is recorded, or code 10 with a failure string. Code 12
 * follows in either case.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class RegisterThread extends Thread {
   final AccountRegist accountRegist;
   private final String userName;
   private final String password;
   private final String vcode;

   RegisterThread(AccountRegist accountRegist, String username, String password, String vcode) {
      this.accountRegist = accountRegist;
      this.userName = username;
      this.password = password;
      this.vcode = vcode;
   }

   @Override
   public final void run() {
      Map params = new HashMap();
      // The channel is sent as a decimal string; for example, channel 7 becomes "7".
      params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
      params.put("userName", this.userName);
      params.put("password", RSAUtils.encrypt(password,MLSDK.getInstance().getPublicKey(),"utf-8"));
      params.put("vcode", this.vcode);
      Map headerParams = MLHttpUtils.getHeaderParams();
      headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

      this.accountRegist.showMessage(11, this.accountRegist.getString(ResourceHelper.getIdentifier(this.accountRegist, "R.string.ml_tt_login_9")));
      if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params,headerParams)) {
         AccountRegist.markAccountRegType(this.accountRegist);
         this.accountRegist.showMessage(15, HttpProxy.getResult());
      }
      else {
         this.accountRegist.showMessage(10, this.accountRegist.getString(ResourceHelper.getIdentifier(this.accountRegist, "R.string.ml_tt_login_10")));
      }

      // Code 12 is sent after the result, so the loading dialog closes once the reply or toast has
      // been queued.
      this.accountRegist.showMessage(12, null);
   }
}
