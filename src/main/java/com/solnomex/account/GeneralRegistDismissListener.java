/*
 * Dialog button handler that dismisses the dialog and then finishes the GeneralRegist activity.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class GeneralRegistDismissListener implements DialogInterface.OnClickListener {
   final GeneralRegist generalRegist;

   GeneralRegistDismissListener(GeneralRegist generalRegist) {
      this.generalRegist = generalRegist;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.generalRegist.finish();
   }
}
