package com.solnomex.account;

import android.app.Activity;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

/**
 * Posted to the main thread because it builds a dialog. The dialog is kept on MelreDor so the cancel
 * button and the auto-login thread can close it.
 */
final class LoginLoadingRunnable implements Runnable {
	
	final MelreDor game;
	private final Activity activity;
	
	LoginLoadingRunnable(MelreDor game, Activity activity) {
		this.game = game;
		this.activity = activity;
	}

	public final void run() {

		this.game.loadingDialog =LoadingDialog
				.createLoadingDialog(
						this.activity,
						this.activity.getString(ResourceHelper
								.getIdentifier(this.activity,
										"R.string.ml_tt_login_5")),
						this.activity.getString(ResourceHelper
								.getIdentifier(this.activity,
										"R.string.ml_tt_login_6")),
						new CancelLoginListener(this, this.activity));
		this.game.loadingDialog.show();
		// The worker starts only after the dialog is shown.
		new AutoLoginThread(this, this.activity).start();
	}
}
