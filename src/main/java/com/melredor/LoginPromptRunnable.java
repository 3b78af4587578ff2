package com.melredor;

import android.app.Activity;
import android.widget.Toast;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

/**
 * Tells the player to log in first when an order is asked for without a successful token.
 */
final class LoginPromptRunnable implements Runnable {

	final MelreDorPay pay;

	LoginPromptRunnable(MelreDorPay pay) {
		this.pay = pay;
	}

	/**
	 * Toast needs a thread with a looper, so this runs posted; the text is looked up by name.
	 */
	public final void run() {
		Activity context = MLSDK.getInstance().getContext();
		Toast.makeText(context,
				context.getString(ResourceHelper.getIdentifier(context,
						"R.string.ml_login_verify")), Toast.LENGTH_SHORT).show();
	}
}
