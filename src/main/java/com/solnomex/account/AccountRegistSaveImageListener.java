/*
 * Dialog button handler that draws the registration form layout into a bitmap, saves it to the
 * gallery, and then closes both the dialog and the activity.
 */
package com.solnomex.account;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solnomex.utils.MLSdkUtils;

final class AccountRegistSaveImageListener implements DialogInterface.OnClickListener {
   final AccountRegist accountRegist;

   AccountRegistSaveImageListener(AccountRegist accountRegist) {
      this.accountRegist = accountRegist;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Bitmap formLayoutBitmap = MLSdkUtils.getViewBitmap(this.accountRegist.formLayout);
      MLSdkUtils.saveImageToGallery(this.accountRegist, formLayoutBitmap);
      // The bitmap is recycled straight after saving, so nothing may use it after this line.
      formLayoutBitmap.recycle();
      dialog.dismiss();
      this.accountRegist.finish();
   }
}
