package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

/**
 * Swaps button backgrounds for press and release; returns false so click listeners still get the
 * event.
 */
final class GeneralRegistTouchListener implements View.OnTouchListener {
   final GeneralRegist generalRegist;

   GeneralRegistTouchListener(GeneralRegist generalRegist1) {
      this.generalRegist = generalRegist1;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      if(v.getId() == this.generalRegist.backToLoginButton.getId()) {
         // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
         if(event.getAction() == 0) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_back_2"));
         }

         if(event.getAction() == 1 || event.getAction() == 3) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_back_1"));
         }
      }
      else if(v.getId() == this.generalRegist.generalRegButton.getId()) {
         if(event.getAction() == 0) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_2"));
         }

         // Action 3 is ACTION_CANCEL; restoring on it too stops the pressed look from sticking.
         if(event.getAction() == 1 || event.getAction() == 3) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_1"));
         }
      }
      else if(v.getId() == this.generalRegist.saveRegButton.getId()) {
         if(event.getAction() == 0) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_change_2"));
         }

         if(event.getAction() == 1 || event.getAction() == 3) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_change_1"));
         }
      }

      return false;
   }
}
