/*
 * Requests an order id from the server on a background thread, then routes the payment according
 * to the server's answer. onPreExecute shows a loading view on the main thread. doInBackground
 * builds a form body from MLPayParams and the channel extras, adds device headers signed with the
 * app key, and posts them to the constructor's url. onPostExecute then starts the channel payment
 * through MelreDorPay, shows a real-name warning, opens NetActivity on a payment page, or reports
 * code 11 through MLSDK.onResult. doInBackground writes payParams and onPostExecute reads it, so
 * each task serves one payment.
 */
package com.melredor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.MLSdkUtils;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.RealNameCancelListener;
import com.melredor.sdk.RealNameConfirmListener;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MLOrderTask extends AsyncTask<MLPayParams, Integer, String> {
	Dialog progressDialog;
	Activity activity;
	private String url;
	private MLPayParams payParams;
	/**
	 * Optional channel extras; they are sent with a "ch_" key prefix, and null or empty values are
	 * dropped.
	 */
	private Map channelExt;

	public MLOrderTask(Activity act, String requestUrl, Map channelParams) {
		activity = act;
		url = requestUrl;
		channelExt = channelParams;
	}

	protected void onPreExecute() {
		Log.d("MelreDorSDK", "正在获取订单号");
		MLSDK.getInstance().runOnMainThread(
				new ShowLoadingRunnable(this));
	}

	/**
	 * Returns the raw response body, or "" when building or sending the request throws;
	 * onPostExecute treats "" as a failed order.
	 */
	protected String doInBackground(MLPayParams[] params) {
		String ret = "";
		payParams = params[0];
		// Keeps the caller's extension in orderExt before the server's extData replaces the
		// extension on success, so the order still carries the original value.
		payParams.setOrderExt(payParams.getExtension());
		Activity context = MLSDK.getInstance().getContext();
		try {
			Map dataParams = new HashMap();

			dataParams.put("amount", String.valueOf(payParams.getPrice()));
			dataParams.put("productId", payParams.getProductId());
			dataParams.put("productName", payParams.getProductName());
			dataParams.put("productDesc", payParams.getProductDesc());
			dataParams.put("roleId", payParams.getRoleId());
			dataParams.put("roleName", payParams.getRoleName());
			dataParams.put("serverId", payParams.getServerId());
			dataParams.put("serverName", payParams.getServerName());
			dataParams.put("channelId",
					String.valueOf(MLSDK.getInstance().getCurrChannel()));
			dataParams.put("orderExt", payParams.getOrderExt());
			dataParams.put("accessToken", MLSDK.getInstance().getAccessToken());
			dataParams.put("level",
					Integer.toString(payParams.getRoleLevel()));
			// A null or empty currency falls back to "CNY".
			if ((payParams.getCurrency() != null)
					&& (payParams.getCurrency().length() > 0))
				dataParams.put("currency", payParams.getCurrency());
			else {
				dataParams.put("currency", "CNY");
			}

			dataParams.put("noticeUrl", payParams.getPayNotifyUrl());

			// Values are cast to String, so a non-String value throws ClassCastException; the
			// outer catch then turns the whole request into "".
			if (channelExt != null)
			{
				Log.e("pat test", "mapChannelExt: is not null");
				for (Iterator iter = channelExt.entrySet().iterator(); iter
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					if ((entry.getValue() == null)
							|| (((String) entry.getValue()).length() <= 0))
						continue;
					dataParams.put("ch_" + (String) entry.getKey(),
							(String) entry.getValue());
				}
			}

			// Token extras go in after the channel extras, so a key found in both maps ends up
			// with the token's value.
			for (Iterator iter = MLSDK.getInstance().getUToken().getExtData()
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				if ((entry.getValue() == null)
						|| (((String) entry.getValue()).length() <= 0))
					continue;
				dataParams.put("ch_" + (String) entry.getKey(),
						(String) entry.getValue());
			}

			Map headParams = new HashMap();
			headParams.put(
					"X-App-IMEI",
					MLSDK.getInstance().getImei(context));
			headParams.put(
					"X-App-AndroidId",
					MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
			headParams.put("X-App-MAC", MLSDKTools.getMac());

			// The device id header carries the same value as the IMEI header.
			headParams.put(
					"X-App-DeviceId",
					MLSDK.getInstance().getImei(context));

			headParams.put("X-App-DeviceModel", Build.MODEL);
			headParams.put("X-App-PackId", MLSDK.getInstance()
					.getCurrChannelBid());
			headParams.put(
					"X-App-Vists",
					String.valueOf(MLSDK.getInstance().getVists()));
			headParams.put("X-App-OS", "Android");
			String channelCode = Integer.toString(MLSDK.getInstance()
					.getCurrChannel());

			// the last two digits of the channel code select extra headers
			int channelSuffix = Integer.parseInt(
					channelCode.substring(Math.max(0, channelCode.length() - 2),
							channelCode.length()));
			// Worked example: channel 1033 gives code "1033", and its last two characters "33"
			// give 33, which adds the advertising-id headers. A one-digit channel such as 7 uses
			// the whole string.
			if (channelSuffix == 2) {
				headParams.put("X-App-SolnoMex", "vendor");
			}

			if (channelSuffix == 33) {
				headParams.put("X-App-AdvId",
						MLSDK.getInstance().getAdVertisingID(context));
				headParams.put("X-App-Solnomex", "haiwai");
			}

			headParams.put("X-App-OSVersion", Build.VERSION.RELEASE);
			headParams.put("X-App-NetType", MLSDKTools.GetNetworkType(MLSDK
					.getInstance().getContext()));

			// The time sent is the device clock plus the value getCurTime returns.
			headParams.put(
					"X-App-Time",
					String.valueOf(System.currentTimeMillis()
							+ MLSDK.getInstance().getCurTime()));
			headParams.put("X-App-ExtInfo", MLSDK.getInstance().getExtInfo());
			// The signature covers the body and the headers present at this point, so it must stay
			// the last header put.
			headParams.put("X-App-Sign", MLHttpUtils.Sign(dataParams,
					headParams, MLSDK.getInstance().getAppKey()));

			ret = MLHttpUtils.sendPost(url, dataParams, headParams);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "";
		}

		return ret;
	}

	/**
	 * Runs on the main thread after doInBackground and first dismisses the loading dialog if one
	 * is showing.
	 */
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}

		if (result.equals("")) {
			Log.e("MelreDorSDK", "获取订单号失败，orderId为空");
			MLSDK.getInstance().onResult(11, "pay failed. get order failed");
		} else
			try {
				JSONObject retObject = new JSONObject(result);
				int state = retObject.getInt("result");
				// optInt yields 0 when realNameFlag is absent, so a missing flag takes the normal
				// order path.
				int realNameFlag = retObject.optInt("realNameFlag");

				if (state == 200) {
					// The real-name listeners receive this task so they can continue or cancel the
					// payment once the user answers the dialog.
					if (realNameFlag == 1) {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								MLSDK.getInstance().getContext(),
								"R.layout.ml_realname_warn", "");
						customBuilder
								.setPositiveButton(new RealNameConfirmListener(this),new RealNameCancelListener(this));
						customBuilder.createCommon().show();
					} else {
						JSONObject dataObject = retObject
								.getJSONObject("data");
						Log.d("MelreDorSDK",
								"获取订单成功，订单号为:"
										+ dataObject.getString("orderId"));
						// The server's order id and extData are stored on the same MLPayParams
						// that is passed on to channelPay.
						payParams.setOrderID(dataObject
								.getString("orderId"));
						payParams.setExtension(dataObject
								.getString("extData"));
						MelreDorPay.getInstance().channelPay(
								payParams);
					}
				} else if (state == 301) {
					JSONObject dataObject = retObject
							.getJSONObject("data");
					// The page is not opened again on a fast repeated click, or while NetActivity
					// is already on top.
					if ((!MLSdkUtils.isFastClick())
							&& (!MLSDK.getInstance().isTopActivity(
									"NetActivity"))) {
						Intent intent = new Intent();

						String path = dataObject.getString("payUrl");
						// A relative payUrl such as "/pay/x" is resolved against the main URL; a
						// value starting with "http" is used as is.
						if (!path.startsWith("http")) {
							path = MLSDK.getInstance().getMainURL() + path;
						}

						intent.putExtra("url", path);
						intent.setClass(activity, NetActivity.class);
						activity.startActivityForResult(intent, 0);
						activity.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				} else {
					Log.d("USDK", "get order failed. the state is "
							+ state);
					MLSDK.getInstance().onResult(11, "pay failed. get order failed." + state);
				}
			} catch (Exception e) {
				// A body that is not JSON, or that lacks "result" or a required data field, ends
				// here as code 11.
				Log.e("USDK", "获取订单号失败，解析服务端返回失败.reponse:" + result);
				e.printStackTrace();
				MLSDK.getInstance().onResult(11, "pay failed. get order failed");
			}
	}
}
