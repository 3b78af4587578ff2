/*
 * Applies GeneralRegist UI updates on this Handler's thread, switching on msg.what. Code 10 shows
 * the text as a toast, 11 replaces the loading dialog with one showing the text, and 12 dismisses
 * it. Code 15 logs the server reply under the tag Regist and passes it to handleRegisterResponse.
 * These are the codes GeneralRegisterThread sends.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

final class GeneralRegistHandler extends Handler {
   final GeneralRegist generalRegist;

   GeneralRegistHandler(GeneralRegist generalRegist) {
      this.generalRegist = generalRegist;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
         case 10:
            Toast.makeText(this.generalRegist, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
         case 11:
            // Dismissing the old dialog before the reference is replaced keeps a single open
            // loading dialog per activity.
            if(this.generalRegist.dialog != null) {
               this.generalRegist.dialog.dismiss();
            }

            this.generalRegist.dialog = LoadingDialog.createLoadingDialog(this.generalRegist, msg.obj.toString(), null, null);
            this.generalRegist.dialog.show();
            break;
         case 12:
            if(this.generalRegist.dialog != null && this.generalRegist.dialog.isShowing()) {
               this.generalRegist.dialog.dismiss();
            }
            break;
         case 15:
            Log.d("Regist", msg.obj.toString());
            GeneralRegist.handleRegisterResponse(this.generalRegist, msg.obj.toString());
      }

   }
}
