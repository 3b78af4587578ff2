/*
 * Applies the recovery screen's UI updates on this Handler's thread, keyed by msg.what. The codes
 * are the ones the recovery threads pass to showMessage. Code 10 shows a toast, 11 and 12 open and
 * close the loading dialog, 14 updates the code button, and 16, 17 and 18 hand server replies to
 * FindPassword.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

final class FindPasswordHandler extends Handler {
   final FindPassword findPassword;

   FindPasswordHandler(FindPassword findPassword) {
      this.findPassword = findPassword;
   }

   @Override
   public final void handleMessage(Message msg) {
      // Every case except 12 calls toString on msg.obj, so those messages need a non-null payload.
      switch (msg.what) {
         case 10:
            Toast.makeText(this.findPassword, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
         case 11:
            // Any earlier dialog is dismissed first, so findPassword.dialog only ever holds one
            // open loading dialog.
            if(this.findPassword.dialog != null) {
               this.findPassword.dialog.dismiss();
            }

            this.findPassword.dialog = LoadingDialog.createLoadingDialog(this.findPassword, msg.obj.toString(), null, null);
            this.findPassword.dialog.show();
            break;
         case 12:
            if(this.findPassword.dialog != null && this.findPassword.dialog.isShowing()) {
               this.findPassword.dialog.dismiss();
            }
            break;
         case 14:
            FindPassword.updateVcodeButton(this.findPassword, Integer.parseInt(msg.obj.toString()));
            break;
         case 16:
            FindPassword.handleVcodeResponse(this.findPassword, msg.obj.toString());
            break;
         // Codes 17 and 18 fall through to the same reset-response handling.
         case 17:
         case 18:
            FindPassword.handleResetResponse(this.findPassword, msg.obj.toString());
      }

   }
}
