package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Pay plugin contract; the plugin class named in plugin_config.xml implements it.
 */
public interface MLPay {
	void pay(MLPayParams data);

	void toChannelPayExt(Activity activity, MLPayParams params, Map map);

	/**
	 * Answers by method name, as the user plugins' isSupportMethod does.
	 */
	boolean isSupportMethod(String method);
}
