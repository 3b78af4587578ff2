package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game server for its config; the body goes to MLSDK.postInit on the main thread.
 */
final class InitTask extends AsyncTask<Void, Void, String> {

	final MLSDK sdk;

	InitTask(MLSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Runs on a pool thread, where the network call is allowed.
	 */
	protected String doInBackground(Void[] params) {
		Map dataParams = new HashMap();
		dataParams.put("appId", String.valueOf(this.sdk.getAppID()));
		dataParams.put("channelId", String.valueOf(this.sdk.getCurrChannel()));
		dataParams.put("sdkVersion", this.sdk.getSDKVersionCode());
		Map headParams = MLHttpUtils.getHeaderParams();
		// Signed after every data param is put; a param added later would not match the signature.
		headParams.put("X-App-Sign", MLHttpUtils.Sign(dataParams, headParams, this.sdk.getAppKey()));
		// postInit stores the server time minus this local time as the clock offset.
		this.sdk.requestTime = System.currentTimeMillis();
		return MLHttpUtils.sendPost(this.sdk.getMainURL() + "/v2/App/Init", dataParams, headParams);
	}

	/**
	 * Runs on the main thread, so postInit may show dialogs.
	 */
	protected void onPostExecute(String result) {
		this.sdk.postInit(result);
	}
}
