/*
 * Routes taps on the GeneralRegist screen by comparing view ids with its button fields; only the
 * first match runs. A tap submits the form, fills random credentials, or switches to Login or
 * AccountRegist and finishes this screen.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class GeneralRegistClickListener implements View.OnClickListener {
   final GeneralRegist generalRegist;

   GeneralRegistClickListener(GeneralRegist generalRegist) {
      this.generalRegist = generalRegist;
   }

   @Override
   public final void onClick(View v) {
      if(v.getId() == this.generalRegist.generalRegButton.getId()) {
         GeneralRegist.submitRegister(this.generalRegist);
      }
      else if(v.getId() == this.generalRegist.backToLoginButton.getId()) {
         // Unlike the back buttons on the other screens, this one sets no SINGLE_TOP flag and
         // leaves bAutoLogin untouched.
         Intent intent = new Intent(this.generalRegist, Login.class);
         this.generalRegist.startActivity(intent);
         this.generalRegist.finish();
      }
      else if(v.getId() == this.generalRegist.autoCreateButton.getId()) {
         this.generalRegist.fillRandomCredentials();
      }
      else if(v.getId() == this.generalRegist.saveRegButton.getId()) {
         Intent intent = new Intent();
         intent.setClass(this.generalRegist, AccountRegist.class);
         this.generalRegist.startActivity(intent);
         this.generalRegist.finish();
      }

   }
}
