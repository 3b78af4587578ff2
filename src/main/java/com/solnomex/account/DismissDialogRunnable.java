/*
 * Closes MelreDor's loading dialog for AutoLoginThread, reaching it through both owner links. A
 * null or hidden dialog is skipped.
 */
package com.solnomex.account;

final class DismissDialogRunnable implements Runnable {
	
	final AutoLoginThread owner;

	DismissDialogRunnable(AutoLoginThread autoLoginThread) {
		this.owner = autoLoginThread;
	}

	public final void run() {
		if ((this.owner.owner.game.loadingDialog != null)
				&& (this.owner.owner.game
						.loadingDialog.isShowing())) {
			this.owner.owner.game.loadingDialog
					.dismiss();
		}
	}
}
