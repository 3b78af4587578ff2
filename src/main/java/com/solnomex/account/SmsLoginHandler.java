/*
 * Dispatches SmsLogin UI work by msg.what. Code 10 shows a toast, 14 parses the number for
 * updateCountdown, 16 handles a code-request reply, and 20 handles a login reply. Codes 11 and 12,
 * which SendLoginCodeThread and VCodeLoginThread also post, have no case here.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SmsLoginHandler extends Handler {
   final SmsLogin smsLogin;

   SmsLoginHandler(SmsLogin smsLogin) {
      this.smsLogin = smsLogin;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
         case 10:
            Toast.makeText(this.smsLogin, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
         case 14:
            SmsLogin.updateCountdown(this.smsLogin, Integer.parseInt(msg.obj.toString()));
            break;
         case 16:
            SmsLogin.handleVcodeResponse(this.smsLogin, msg.obj.toString());
            break;
         case 20:
            SmsLogin.handleLoginResponse(this.smsLogin, msg.obj.toString());
      }

   }
}
