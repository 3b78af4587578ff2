/*
 * Toggles the remember-password checkbox on the Login screen. It keeps the button images, Login's
 * rememberPassword and autoLogin fields, and the flag1 and flag2 preferences in step. Unchecking
 * also clears auto-login, while checking changes only the remember side.
 */
package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class RememberPasswordCheckListener implements View.OnClickListener {
   final Login login;

   RememberPasswordCheckListener(Login login) {
      this.login = login;
   }

   @Override
   public final void onClick(View v) {
      try {
         if(this.login.rememberPassword) {
            this.login.checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.sl_tt_check_1"));
            this.login.checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.sl_tt_check_1"));
            this.login.rememberPassword = false;
            this.login.autoLogin = false;
            // Each preference is written with its own commit, and each commit blocks until that
            // value is stored.
            this.login.prefs.edit().putBoolean("flag1", false).commit();
            this.login.prefs.edit().putBoolean("flag2", false).commit();
         }
         else {
            // Checking leaves checkAutoLoginButton, autoLogin and flag2 as they were.
            this.login.checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.sl_tt_check_2"));
            this.login.rememberPassword = true;
            this.login.prefs.edit().putBoolean("flag1", true).commit();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
