/*
 * Sends a channel login check to the server and turns the reply into a MelreDorToken. auth
 * collects the caller's channel parameters under a "ch_" prefix and adds device and app headers
 * plus a signature over both maps. It posts them to the main URL's /v2/User/VerifyChannel path and
 * hands the reply text to parseToken. parseToken reads the result code and the data object,
 * forwards the data to the user plugin when the plugin supports loginResponse, stores the access
 * token on MLSDK and builds the token. Every failure path ends in a default MelreDorToken, so
 * neither method returns null.
 */
package com.melredor.sdk.verify;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MelreDorVerify {

	/**
	 * Turns the server reply into a token; a null or empty reply, a non-200 result code or
	 * malformed JSON all yield a default MelreDorToken instead of throwing.
	 */
	private static MelreDorToken parseToken(String token) {
		MelreDorToken tokenEntity = new MelreDorToken();
		if (!TextUtils.isEmpty(token)) {
			try {
				JSONObject result = new JSONObject(token);

				int state = result.getInt("result");
				if (state != 200) {
					Log.d("U8SDK", "auth failed. the state is " + state);
					tokenEntity = new MelreDorToken();
				} else {
					JSONObject data = result.getJSONObject("data");
					
					// The whole data object goes to the plugin before any token fields are read,
					// so the plugin still receives the reply even if extData parsing fails below.
					if(UMLUser.getInstance().isSupport("loginResponse")){
						UMLUser.getInstance().loginResponse(data.toString());
					}
					
					// optInt gives 0 when a flag is absent or not numeric, so a reply without
					// these flags yields 0 for both.
					int realNameFlag = data.optInt("realNameFlag");
					int guestFlag = data.optInt("guestFlag");
					Map<String, String> extDataMap = new HashMap<String, String>();
					// optString yields "" for a missing key and "null" for a JSON null, so both
					// cases are skipped. An extData that is a plain string passes this test, but
					// getJSONObject then throws and the catch returns a default token. Example:
					// {"vip":3} becomes the map entry vip -> "3".
					if (data.optString("extData") != null
							&& !"null".equals(data.optString("extData"))
							&& !"".equals(data.optString("extData"))){
						JSONObject extData = data.getJSONObject("extData");
						Iterator<?> it = extData.keys();
						while (it.hasNext()) {
							String key = String.valueOf(it.next());
							String value = extData.optString(key);
							extDataMap.put(key, value);
						}
					}
					// The access token is stored on MLSDK as a side effect before the token is
					// built, so it is set whenever the result code is 200.
					MLSDK.getInstance().setAccessToken(data.optString("accessToken"));
					tokenEntity = new MelreDorToken(data.optString("userId"),
							data.optString("chUserId"),
							data.optString("userToken"),
							data.optString("extData"),
							realNameFlag,
							guestFlag,
							extDataMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				tokenEntity = new MelreDorToken();
			}
		}

		return tokenEntity;
	}

	public static MelreDorToken auth(Map<String, String> params) {
		MelreDorToken token = null;
		try {
			Activity mainActivity = MLSDK.getInstance().getContext();
			Map<String, String> ps = new HashMap<String, String>();
			ps.put("channelId", "" + MLSDK.getInstance().getCurrChannel());
			// Only non-empty values are sent, each renamed with a "ch_" prefix, so uid=42 becomes
			// ch_uid=42. channelId is the only parameter without the prefix.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (null != entry.getValue() && entry.getValue().length() > 0)
					ps.put("ch_" + entry.getKey(), entry.getValue());
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-App-IMEI", MLSDK.getInstance().getImei(mainActivity));
			headers.put("X-App-AndroidId", MLSDKTools.getAndroidID(MLSDK
					.getInstance().getContext()));
			headers.put("X-App-MAC", MLSDKTools.getMac());
			headers.put("X-App-DeviceId",
					MLSDK.getInstance().getImei(mainActivity));
			headers.put("X-App-DeviceModel", Build.MODEL);
			headers.put("X-App-PackId",
					MLSDK.getInstance().getCurrChannelBid());
			headers.put("X-App-OS", "Android");
			headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
			headers.put("X-App-NetType",
					MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
			// The header holds the local clock plus the value from MLSDK's getCurTime, in
			// milliseconds.
			headers.put("X-App-Time",
					"" + (System.currentTimeMillis() + MLSDK.getInstance().getCurTime()));
			headers.put("X-App-Vists", "" + MLSDK.getInstance().getVists());
			headers.put("X-App-ExtInfo", MLSDK.getInstance().getExtInfo());

			String channelStr = Integer.toString(MLSDK.getInstance().getCurrChannel());
			// Takes the last two digits of the channel id, e.g. 1033 gives "33"; a single-digit
			// channel is taken whole.
			String currentChannelSubStr = channelStr.substring(Math.max(0, channelStr.length() - 2), channelStr.length());
			Log.e("hwchannle", currentChannelSubStr);
			if (Integer.parseInt(currentChannelSubStr) == 33){
				headers.put("X-App-AdvId", MLSDK.getInstance().getAdVertisingID(mainActivity));
			}

			// The signature is computed from ps and headers as they stand at this point, so a
			// header put after this line is not covered by it.
			headers.put("X-App-Sign",
					MLHttpUtils.Sign(ps, headers, MLSDK.getInstance().getAppKey()));
			String result = MLHttpUtils.sendPost(MLSDK.getInstance()
					.getMainURL() + "/v2/User/VerifyChannel", ps, headers);
			token = parseToken(result);
		} catch (Exception e) {
			e.printStackTrace();
			token = new MelreDorToken();
		}

		return token;
	}

}
