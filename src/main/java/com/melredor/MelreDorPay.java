/*
 * Entry point for payments on this channel. It holds a lazily created singleton, hands pay
 * requests to the inherited toChannelPayExt, and through toGetOrder starts an MLOrderTask once the
 * user is logged in; on success that task calls back into channelPay.
 */
package com.melredor;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.plugin.UMLPay;

import java.util.HashMap;
import java.util.Map;

public class MelreDorPay extends UMLPay {
	/**
	 * Created on the first getInstance call and reused by MLOrderTask to continue the payment.
	 */
	private static MelreDorPay instance = null;

	public static MelreDorPay getInstance() {
		if (instance == null) {
			instance = new MelreDorPay();
		}

		return instance;
	}

	/**
	 * Called by MLOrderTask after the order id and extension are set, and forwards to the
	 * inherited single-argument pay.
	 */
	public void channelPay(MLPayParams mlParams) {
		pay(mlParams);
	}

	public void pay(Activity act, MLPayParams mlParams) {
		Map params = new HashMap();

		// No channel-specific extras are collected here, so an empty map is passed on.
		toChannelPayExt(act, mlParams, params);
	}

	public void toGetOrder(Activity act, MLPayParams mlParams,
			Map channelParams) {
		String requestUrl = MLSDK.getInstance().getMainURL() + "/v2/Pay/Order";
		if ((requestUrl == null) || (requestUrl.equals(""))) {
			Log.e("MelreDor", "获取订单地址为空");
			return;
		}

		// Without a successful login token no order is requested, and a login prompt runs on the
		// main thread instead.
		if ((MLSDK.getInstance().getUToken() == null)
				|| (!MLSDK.getInstance().getUToken().isSuc())) {
			MLSDK.getInstance().runOnMainThread(
					new LoginPromptRunnable(this));
		} else {
			// Runs on the shared thread pool, so this request does not queue behind other
			// AsyncTasks on the serial executor.
			new MLOrderTask(act, requestUrl, channelParams).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new MLPayParams[] { mlParams });
		}
	}
}
