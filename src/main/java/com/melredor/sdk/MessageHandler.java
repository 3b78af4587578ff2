package com.melredor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler behind MLSDK.postMessage: 30 carries the update url and shows the download
 * dialog, 32 carries the failure text and shows the init-failure dialog.
 */
final class MessageHandler extends Handler {

	final MLSDK sdk;

	MessageHandler(MLSDK sdk) {
		// Bound to the main looper, so messages sent from any thread, such as the download thread,
		// are handled where dialogs can be shown.
		super(Looper.getMainLooper());
		this.sdk = sdk;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			this.sdk.customDialog(30, (String) msg.obj);
			break;
		case 32:
			this.sdk.customDialog((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
