package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Update dialog: closes it and leaves the game.
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;

	DownloadCancelListener(MLSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Declining the update finishes the game activity instead of playing on.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.sdk.activity.finish();
	}
}
