/*
 * Click listener that dismisses its dialog on any button press; the which argument does not change
 * the outcome.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Guest notice: closes the dialog.
 */
final class GuestConfirmListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;

	GuestConfirmListener(MLSDK sdk) {
		this.sdk = sdk;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
