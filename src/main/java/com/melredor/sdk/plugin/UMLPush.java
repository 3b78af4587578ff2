/*
 * getInstance creates the single instance on its first call, and init stores the push-type plugin
 * from MLPluginFactory as an untyped reference.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPluginFactory;

/**
 * Holds the push plugin named in plugin_config.xml, if any.
 */
public class UMLPush {
	private static UMLPush instance;

	private Object plugin;

	private UMLPush() {
	}

	public static UMLPush getInstance() {
		if (instance == null) {
			instance = new UMLPush();
		}
		return instance;
	}

	public void init() {
		plugin = MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_PUSH);
	}
}
