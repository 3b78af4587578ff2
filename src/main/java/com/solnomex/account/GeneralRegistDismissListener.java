package com.solnomex.account;

import android.content.DialogInterface;

/**
 * Closes the dialog and then finishes the screen.
 */
final class GeneralRegistDismissListener implements DialogInterface.OnClickListener {
   final GeneralRegist generalRegist;

   GeneralRegistDismissListener(GeneralRegist generalRegist1) {
      this.generalRegist = generalRegist1;
   }

   @Override
   public final void onClick(DialogInterface tDialog, int which) {
      tDialog.dismiss();
      this.generalRegist.finish();
   }
}
