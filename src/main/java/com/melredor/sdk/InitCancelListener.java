package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Init-failure dialog: closes it and leaves the game.
 */
final class InitCancelListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;

	InitCancelListener(MLSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Cancel ends the game activity rather than going on without the server's config.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.sdk.activity.finish();
	}
}
