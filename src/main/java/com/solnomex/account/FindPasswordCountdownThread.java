/*
 * Runs the resend countdown for the recovery screen. It loads seconds into
 * FindPassword.leftSeconds and marks the countdown as running. Then, once a second, it lowers the
 * value and sends it with code 14.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class FindPasswordCountdownThread extends Thread {
   final FindPassword findPassword;
   private final int seconds;

   FindPasswordCountdownThread(FindPassword findPassword, int seconds) {
      this.findPassword = findPassword;
      this.seconds = seconds;
   }

   @Override
   public final void run() {
      this.findPassword.leftSeconds = this.seconds;
      FindPassword.markCounting(this.findPassword);

      // Starting from 60, the loop sends 59 through 0. If SendResetCodeThread sets leftSeconds to
      // 1, the loop ends after one more tick that sends 0.
      while(this.findPassword.leftSeconds > 0) {
         --this.findPassword.leftSeconds;
         this.findPassword.showMessage(14, Integer.toString(this.findPassword.leftSeconds));
         SystemClock.sleep(1000L);
      }

   }
}
