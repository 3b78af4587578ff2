package com.solnomex.account;

import android.content.DialogInterface;

/**
 * Dialog action that closes the dialog and then finishes the screen.
 */
final class AccountRegistDismissListener implements DialogInterface.OnClickListener {
   final AccountRegist accountRegist;

   AccountRegistDismissListener(AccountRegist accountRegist1) {
      this.accountRegist = accountRegist1;
   }

   @Override
   public final void onClick(DialogInterface tDialog, int which) {
      tDialog.dismiss();
      this.accountRegist.finish();
   }
}
