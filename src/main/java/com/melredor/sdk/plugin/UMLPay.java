package com.melredor.sdk.plugin;

import android.app.Activity;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPluginFactory;

import java.util.Map;

/**
 * Holds the pay plugin named in plugin_config.xml; com.melredor.MelreDorPay is the instance the
 * game uses. Without a plugin every call does nothing.
 */
public class UMLPay {
	private MLPay payPlugin;

	/**
	 * Protected, with no getInstance here, so instances come from a subclass or this package.
	 */
	protected UMLPay() {
	}

	public void init() {
		// Until init runs, or without a pay plugin, pay and toChannelPayExt return silently.
		payPlugin = (MLPay) MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_PAY);
	}

	public void pay(MLPayParams data) {
		if (payPlugin == null) {
			return;
		}
		payPlugin.pay(data);
	}

	public void toChannelPayExt(Activity activity, MLPayParams params, Map map) {
		if (payPlugin == null) {
			return;
		}
		payPlugin.toChannelPayExt(activity, params, map);
	}
}
