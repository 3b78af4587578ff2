/*
 * Handles taps on the SMS login screen by comparing the view id with SmsLogin's buttons. Unlike
 * the other click listeners, it uses separate if statements, so every branch whose id matches will
 * run. A tap can request a code, submit the login, open the service screen, switch to
 * AccountRegist, or go back to Login.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class SmsLoginClickListener implements View.OnClickListener {
   final SmsLogin smsLogin;

   SmsLoginClickListener(SmsLogin smsLogin) {
      this.smsLogin = smsLogin;
   }

   @Override
   public final void onClick(View v) {
      if(v.getId() == this.smsLogin.getVcodeButton.getId()) {
         this.smsLogin.getPhoneVcode();
      }

      if(v.getId() == this.smsLogin.submitButton.getId()) {
         this.smsLogin.smsLogin();
      }

      if(v.getId() == this.smsLogin.userServiceButton.getId()) {
         Intent intent = new Intent(this.smsLogin, ServiceGame.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.smsLogin.startActivity(intent);
      }

      if(v.getId() == this.smsLogin.loginModeButton.getId()) {
         Intent intent = new Intent(this.smsLogin, AccountRegist.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.smsLogin.startActivity(intent);
         this.smsLogin.finish();
      }

      if(v.getId() == this.smsLogin.backButton.getId()) {
         // bAutoLogin is cleared with a blocking commit before Login is started.
         this.smsLogin.prefs.edit().putBoolean("bAutoLogin", false).commit();
         Intent intent = new Intent(this.smsLogin, Login.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.smsLogin.startActivity(intent);
         this.smsLogin.finish();
      }

   }
}
