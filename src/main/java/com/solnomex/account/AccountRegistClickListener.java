/*
 * Routes taps on the account registration screen by comparing the tapped view's id with each
 * button field of the AccountRegist activity it holds. Some branches open another screen and
 * finish this one. Two branches pass the work to AccountRegist's static submitRegister and
 * requestVcode helpers. Because the checks form an else-if chain, only the first matching branch
 * runs.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class AccountRegistClickListener implements View.OnClickListener {
   final AccountRegist accountRegist;

   AccountRegistClickListener(AccountRegist accountRegist) {
      this.accountRegist = accountRegist;
   }

   @Override
   public final void onClick(View v) {
      // Ids are read from the activity's button fields at click time, so every one of those fields
      // must be set before the first click arrives.
      if(v.getId() == this.accountRegist.userServiceButton.getId()) {
         Intent intent = new Intent();
         intent.setClass(this.accountRegist, ServiceGame.class);
         this.accountRegist.startActivity(intent);
      }
      else if(v.getId() == this.accountRegist.backToSmsLoginButton.getId()) {
         Intent intent = new Intent();
         intent.setClass(this.accountRegist, SmsLogin.class);
         // FLAG_ACTIVITY_SINGLE_TOP reuses an SmsLogin that is already at the top of the task
         // rather than creating another instance.
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.accountRegist.startActivity(intent);
         this.accountRegist.finish();
      }
      else if(v.getId() == this.accountRegist.regButton.getId()) {
         AccountRegist.submitRegister(this.accountRegist);
      }
      else if(v.getId() == this.accountRegist.toGeneralRegButton.getId()) {
         Intent intent = new Intent();
         intent.setClass(this.accountRegist, GeneralRegist.class);
         this.accountRegist.startActivity(intent);
         this.accountRegist.finish();
      }
      else if(v.getId() == this.accountRegist.vcodeButton.getId()) {
         AccountRegist.requestVcode(this.accountRegist);
      }
      else if(v.getId() == this.accountRegist.backToLoginButton.getId()) {
         // bAutoLogin is set to false and committed synchronously, so the value is stored before
         // Login starts.
         this.accountRegist.prefs.edit().putBoolean("bAutoLogin", false).commit();
         Intent intent = new Intent(this.accountRegist, Login.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.accountRegist.startActivity(intent);
         this.accountRegist.finish();
      }

   }
}
