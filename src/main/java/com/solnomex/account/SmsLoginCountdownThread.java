/*
 * Counts down the SMS login resend wait. It stores seconds in SmsLogin.remainingSeconds and marks
 * the countdown as running. Then each second it lowers the value and posts it with code 14, the
 * code SmsLoginHandler passes to updateCountdown; for example, 60 posts 59 down to 0.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class SmsLoginCountdownThread extends Thread {
   final SmsLogin smsLogin;
   private final int seconds;

   SmsLoginCountdownThread(SmsLogin smsLogin, int seconds) {
      this.smsLogin = smsLogin;
      this.seconds = seconds;
   }

   @Override
   public final void run() {
      this.smsLogin.remainingSeconds = this.seconds;
      SmsLogin.setCountingDown(this.smsLogin);

      while(this.smsLogin.remainingSeconds > 0) {
         --this.smsLogin.remainingSeconds;
         this.smsLogin.postMessage(14, Integer.toString(this.smsLogin.remainingSeconds));
         SystemClock.sleep(1000L);
      }

   }
}
