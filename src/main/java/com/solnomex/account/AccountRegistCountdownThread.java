/*
 * Counts down the verification-code wait on a background thread, keeping the current value in the
 * activity's shared leftSeconds field.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class AccountRegistCountdownThread extends Thread {
   final AccountRegist accountRegist;
   private final int seconds;

   AccountRegistCountdownThread(AccountRegist accountRegist, int seconds) {
      this.accountRegist = accountRegist;
      this.seconds = seconds;
   }

   @Override
   public final void run() {
      this.accountRegist.leftSeconds = this.seconds;
      AccountRegist.markCounting(this.accountRegist);

      // Each pass lowers leftSeconds and sends it with code 14, then sleeps one second. With
      // seconds = 60 the values sent run from 59 down to 0.
      while(this.accountRegist.leftSeconds > 0) {
         --this.accountRegist.leftSeconds;
         this.accountRegist.showMessage(14, Integer.toString(this.accountRegist.leftSeconds));
         SystemClock.sleep(1000L);
      }

   }
}
