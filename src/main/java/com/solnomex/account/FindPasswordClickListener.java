/*
 * Routes taps on the password recovery screen by matching the view id against the FindPassword
 * activity's button fields; only the first match runs. Two branches switch screens and finish this
 * one. The other two call FindPassword's static submitReset and requestVcode helpers.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class FindPasswordClickListener implements View.OnClickListener {
   final FindPassword findPassword;

   FindPasswordClickListener(FindPassword findPassword) {
      this.findPassword = findPassword;
   }

   @Override
   public final void onClick(View v) {
      if(v.getId() == this.findPassword.backToLoginButton.getId()) {
         // bAutoLogin is turned off with a blocking commit before returning to Login, so the
         // stored value is already false when Login reads it.
         this.findPassword.prefs.edit().putBoolean("bAutoLogin", false).commit();
         Intent intent = new Intent(this.findPassword, Login.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.findPassword.startActivity(intent);
         this.findPassword.finish();
      }
      else if(v.getId() == this.findPassword.findPwButton.getId()) {
         Intent intent = new Intent();
         intent.setClass(this.findPassword, MotifyPassword.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.findPassword.startActivity(intent);
         this.findPassword.finish();
      }
      else if(v.getId() == this.findPassword.retrieveSubmitButton.getId()) {
         FindPassword.submitReset(this.findPassword);
      }
      else if(v.getId() == this.findPassword.vcodeButton.getId()) {
         FindPassword.requestVcode(this.findPassword);
      }

   }
}
