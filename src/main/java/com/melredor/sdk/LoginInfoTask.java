package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

/**
 * Verifies the channel login map with the game server off the main thread and hands the token to
 * MLSDK.onAuthResult on the main thread.
 */
final class LoginInfoTask extends AsyncTask<Map, Void, MelreDorToken> {

	final MLSDK sdk;

	LoginInfoTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Only the first map is verified; any further arguments are ignored.
	 */
	protected MelreDorToken doInBackground(Map[] params) {
		return MelreDorVerify.auth(params[0]);
	}

	/**
	 * On the main thread, so onAuthResult may touch views.
	 */
	protected void onPostExecute(MelreDorToken token) {
		this.sdk.onAuthResult(token);
	}
}
