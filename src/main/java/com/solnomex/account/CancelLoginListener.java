/*
 * Handles the cancel button of the auto-login loading dialog. It closes the dialog if it is
 * showing, clears game.autoLogin so AutoLoginThread skips its request, and opens the Login
 * activity.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelLoginListener implements View.OnClickListener {
	
	final LoginLoadingRunnable owner;
	private final Activity activity;

	CancelLoginListener(LoginLoadingRunnable loadingRunnable,
			Activity activity) {
		this.owner = loadingRunnable;
		this.activity = activity;
	}

	public final void onClick(View view) {
		if ((this.owner.game.loadingDialog != null)
				&& (this.owner.game.loadingDialog
						.isShowing())) {
			this.owner.game.loadingDialog
					.dismiss();
		}
		this.owner.game.autoLogin = false;
		Intent intent = new Intent(this.activity,
				Login.class);
		this.activity.startActivity(intent);
	}
}
