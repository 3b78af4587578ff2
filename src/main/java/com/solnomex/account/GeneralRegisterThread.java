/*
 * Registers a username and password on a background thread. It shows the loading dialog via code
 * 11, RSA-encrypts the password under the SDK's public key, signs the parameters and headers with
 * the app key into X-App-Sign, and posts to /Register on the login host. On success it records the
 * registration type and forwards the reply with code 15. A failed post or any exception sends code
 * 10, and every path ends with code 12.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class GeneralRegisterThread extends Thread {
   final GeneralRegist generalRegist;
   private final String userName;
   private final String password;

   GeneralRegisterThread(GeneralRegist generalRegist, String username, String password) {
      this.generalRegist = generalRegist;
      this.userName = username;
      this.password = password;
   }

   @Override
   public final void run() {
      try {
         this.generalRegist.showMessage(11, this.generalRegist.getString(ResourceHelper.getIdentifier(this.generalRegist, "R.string.ml_tt_login_9")));
         Map params = new HashMap();
         // channelId is read from the activity's own field here, while the other threads shown use
         // the SDK's current channel.
         params.put("channelId", this.generalRegist.channelId);
         params.put("userName", this.userName);
         params.put("password", RSAUtils.encrypt(this.password,MLSDK.getInstance().getPublicKey(),"utf-8"));
         Map headerParams = MLHttpUtils.getHeaderParams();
         // The signature is computed once every body parameter is in the map, so a parameter added
         // after this line would not be covered by it.
         headerParams.put("X-App-Sign",MLHttpUtils.Sign(params,headerParams,MLSDK.getInstance().getAppKey()));
         if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, headerParams)) {
            // markGeneralRegType runs before the reply is handed on with code 15.
            GeneralRegist.markGeneralRegType(this.generalRegist);
            this.generalRegist.showMessage(15, HttpProxy.getResult());
         }
         else {
            this.generalRegist.showMessage(10, this.generalRegist.getString(ResourceHelper.getIdentifier(this.generalRegist, "R.string.ml_tt_login_10")));
         }

         this.generalRegist.showMessage(12, null);
      } catch (Exception e) {
         e.printStackTrace();
         // A failure on the way still says so and closes the loading dialog.
         this.generalRegist.showMessage(10, this.generalRegist.getString(ResourceHelper.getIdentifier(this.generalRegist, "R.string.ml_tt_login_10")));
         this.generalRegist.showMessage(12, null);
      }

   }
}
