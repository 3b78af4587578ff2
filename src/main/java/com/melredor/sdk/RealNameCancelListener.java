package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Real-name warning shown by MLSDK after login and by MLOrderTask for an order: closes the dialog.
 */
public final class RealNameCancelListener implements DialogInterface.OnClickListener {

	final Object owner;

	public RealNameCancelListener(Object owner) {
		this.owner = owner;
	}

	/**
	 * Only dismisses; whichever object showed the warning is left as it was.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
