/*
 * Dialog button handler that draws GeneralRegist's form layout into a bitmap and stores it in the
 * gallery through the utility class. It then dismisses the dialog and finishes the activity.
 */
package com.solnomex.account;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solnomex.utils.MLSdkUtils;

final class GeneralRegistSaveImageListener implements DialogInterface.OnClickListener {
   final GeneralRegist generalRegist;

   GeneralRegistSaveImageListener(GeneralRegist generalRegist) {
      this.generalRegist = generalRegist;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Bitmap formLayoutBitmap = MLSdkUtils.getViewBitmap(this.generalRegist.formLayout);
      MLSdkUtils.saveImageToGallery(this.generalRegist, formLayoutBitmap);
      dialog.dismiss();
      this.generalRegist.finish();
   }
}
