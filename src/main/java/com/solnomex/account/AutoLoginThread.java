/*
 * Runs login with the stored token in the background. After a two-second pause it posts the saved
 * refresh token and the channel id to the AutoLogin endpoint, signed in X-App-Sign. A 200 result
 * hands the data object to the login callback, then saves the new token with the bAutoLogin and
 * flag2 switches. The loading dialog is closed last, on the main thread.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AutoLoginThread extends Thread {

	final LoginLoadingRunnable owner;
	private final Activity activity;

	AutoLoginThread(LoginLoadingRunnable loadingRunnable,
			Activity activity) {
		this.owner = loadingRunnable;
		this.activity = activity;
	}

	public final void run() {
		// autoLogin is read only after this 2000 ms sleep. A cancel tap during the pause clears it
		// in CancelLoginListener, and the thread then ends with no request and no dismissal.
		SystemClock.sleep(2000L);
		if (this.owner.game.autoLogin) {
			Map params = new HashMap();
			String channelId = Integer.toString(MLSDK.getInstance()
					.getCurrChannel());// 渠道ID
			params.put("channelId", channelId);
			String refreshToken = this.owner.game.prefs.getString(
					"refreshToken", "");
			params.put("refreshToken", refreshToken);

			// The signature covers both the body params and the common headers, so it is added
			// only after both are filled. Any param put into the map after this line is left out
			// of the signature.
			Map headerParams = MLHttpUtils.getHeaderParams();
			headerParams.put(
					"X-App-Sign",
					MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance()
							.getAppKey()));

			boolean sent = HttpProxy.sendPost(HttpProxy.getLoginUrl()
					+ "/AutoLogin", params, headerParams);
			JSONObject json;
			if (sent) {
				try {
					json = new JSONObject(HttpProxy.getResult());
					int result = json.getInt("result");
					if (result == 200) {
						// The callback runs before the new token is stored, so it fires even if
						// reading refreshToken below throws.
						MelreDor.getInstance().getLoginCallback()
								.onSuccess(json.getJSONObject("data"));
						JSONObject data = json.getJSONObject("data");
						// The server returns a fresh token, which replaces the stored one for the
						// next auto-login.
						refreshToken = data.getString("refreshToken");
						this.owner.game.prefs.edit()
								.putString("refreshToken", refreshToken)
								.commit();
						this.owner.game.prefs.edit()
								.putBoolean("bAutoLogin", true).commit();
						this.owner.game.prefs.edit().putBoolean("flag2", true)
								.commit();
					} else {
						// A rejected token, a malformed response or a failed send falls back to the
						// manual Login screen.
						Intent intent = new Intent(this.activity,
								Login.class);
						this.activity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.activity.startActivity(new Intent(this.activity, Login.class));
				}
			} else {
				Intent intent = new Intent(this.activity, Login.class);
				this.activity.startActivity(intent);
			}
			// Posted after whichever branch ran, so the dialog is closed on the main thread in
			// every case where the request was attempted.
			MLSDK.getInstance().runOnMainThread(new DismissDialogRunnable(this));
		}
	}
}
