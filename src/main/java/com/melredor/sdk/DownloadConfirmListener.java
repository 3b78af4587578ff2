package com.melredor.sdk;

import android.content.DialogInterface;

/**
 * Update dialog: closes it and downloads the package at the url from the init answer.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final MLSDK sdk;
	private final String url;

	DownloadConfirmListener(MLSDK sdk, String url) {
		this.sdk = sdk;
		this.url = url;
	}

	/**
	 * Dismissed first; the download runs on its own thread, and a failure brings up the
	 * init-failure dialog.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.sdk.updatePackage.download(this.url);
	}
}
