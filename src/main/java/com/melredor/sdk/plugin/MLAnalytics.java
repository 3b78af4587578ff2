/*
 * Lazily creates one shared holder. Its init asks MLPluginFactory for the analytics-type plugin
 * and casts the result to MelreDorAnalytics; until init runs, the stored reference is null.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MelreDorAnalytics;

/**
 * Holds the analytics plugin named in plugin_config.xml, if any.
 */
public class MLAnalytics {
	private static MLAnalytics instance;

	private MelreDorAnalytics analyticsPlugin;

	private MLAnalytics() {
	}

	public static MLAnalytics getInstance() {
		if (instance == null) {
			instance = new MLAnalytics();
		}
		return instance;
	}

	public void init() {
		analyticsPlugin = (MelreDorAnalytics) MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_ANALYTICS);
	}
}
