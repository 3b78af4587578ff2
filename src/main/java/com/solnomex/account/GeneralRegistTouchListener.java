/*
 * Gives three GeneralRegist buttons a pressed look by swapping their background drawable as they
 * are touched. The _2 drawable is shown on ACTION_DOWN, and the _1 drawable is restored on
 * ACTION_UP or ACTION_CANCEL. Each drawable id is looked up by name through ResourceHelper on
 * every event, not cached.
 */
package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class GeneralRegistTouchListener implements View.OnTouchListener {
   final GeneralRegist generalRegist;

   GeneralRegistTouchListener(GeneralRegist generalRegist) {
      this.generalRegist = generalRegist;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      // Any view other than these three buttons gets no background change, but the method still
      // returns false for it.
      if(v.getId() == this.generalRegist.backToLoginButton.getId()) {
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_back_2"));
         }

         if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_back_1"));
         }
      }
      else if(v.getId() == this.generalRegist.generalRegButton.getId()) {
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_2"));
         }

         // Restoring on ACTION_CANCEL too stops the pressed look from sticking.
         if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_1"));
         }
      }
      else if(v.getId() == this.generalRegist.saveRegButton.getId()) {
         // saveRegButton uses the reg_change drawable pair, which is separate from the reg pair
         // used by generalRegButton.
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_change_2"));
         }

         if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegist, "R.drawable.ml_tt_reg_change_1"));
         }
      }

      // Returning false leaves the touch event unconsumed, so the view's normal click handling
      // still fires after the background swap.
      return false;
   }
}
