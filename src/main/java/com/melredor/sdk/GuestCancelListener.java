/*
 * Click listener whose only effect is dismissing the dialog it is attached to, whichever button
 * index arrives.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Guest notice: closes the dialog.
 */
final class GuestCancelListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;

	GuestCancelListener(MLSDK sdk) {
		this.sdk = sdk;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
