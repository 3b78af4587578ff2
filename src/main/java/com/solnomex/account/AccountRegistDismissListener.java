/*
 * Dialog button handler that dismisses the dialog and then finishes the AccountRegist activity.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class AccountRegistDismissListener implements DialogInterface.OnClickListener {
   final AccountRegist accountRegist;

   AccountRegistDismissListener(AccountRegist accountRegist) {
      this.accountRegist = accountRegist;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.accountRegist.finish();
   }
}
