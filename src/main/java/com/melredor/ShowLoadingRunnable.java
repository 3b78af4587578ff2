package com.melredor;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

/**
 * Posted to the main thread because it builds a dialog. The dialog is kept on the task so
 * onPostExecute can close it.
 */
final class ShowLoadingRunnable implements Runnable {

	final MLOrderTask task;

	ShowLoadingRunnable(MLOrderTask task) {
		this.task = task;
	}

	public final void run() {
		// Assigned before show() so the task holds the dialog it later has to dismiss.
		this.task.progressDialog = LoadingDialog.createLoadingDialog(
				this.task.activity,
				this.task.activity.getString(ResourceHelper.getIdentifier(
						this.task.activity, "R.string.ml_tt_gopay_loading")),
				null, null);
		this.task.progressDialog.show();
	}
}
