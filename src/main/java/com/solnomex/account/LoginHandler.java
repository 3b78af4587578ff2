package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

/**
 * Main-thread dispatcher for the Login screen.
 */
final class LoginHandler extends Handler {
   final Login login;

   LoginHandler(Login login) {
      this.login = login;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
         case 10:
            // Code 10 toasts msg.obj, which must not be null.
            Toast.makeText(this.login, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
         case 11:
            // Dismiss any earlier dialog so only one loading dialog is shown.
            if(this.login.dialog != null) {
               this.login.dialog.dismiss();
            }

            // Code 11 ignores msg.obj and always shows the ml_tt_login_1 text.
            this.login.dialog = LoadingDialog.createLoadingDialog(this.login, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_1")), null, null);
            this.login.dialog.show();
            break;
         case 12:
            // Code 12 closes the loading dialog only if it is showing; unknown codes are ignored.
            if(this.login.dialog != null && this.login.dialog.isShowing()) {
               this.login.dialog.dismiss();
            }
            break;
         case 13:
            // Code 13 hands the raw login response to the Login screen.
            this.login.handleLoginResponse(msg.obj.toString());
      }

   }
}
