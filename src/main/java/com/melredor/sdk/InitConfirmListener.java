package com.melredor.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Init-failure dialog: closes it and sends the init request again.
 */
final class InitConfirmListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;

	InitConfirmListener(MLSDK sdk) {
		this.sdk = sdk;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A fresh task each time, since an AsyncTask runs only once; the pool executor keeps it
		// from queuing behind other tasks.
		new InitTask(this.sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
