/*
 * Payment adapter that reports every method as supported and routes channel payment through
 * ManweiSDK to MelreDorPay order creation; the plain pay call does nothing.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;

import com.melredor.sdk.MLPay;
import com.melredor.sdk.MLPayParams;

import java.util.Map;

public class ManweiPay implements MLPay {
	public ManweiPay(Activity activity) {
	}

	/**
	 * 判断是否支持此接口
	 */
	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void pay(MLPayParams mlPayParams) {

	}

	@Override
	public void toChannelPayExt(Activity activity, MLPayParams mlPayParams, Map params) {
		ManweiSDK.getInstance().toChannelPayExt(activity, mlPayParams, params);
	}
}
