/*
 * One lazily created shared instance whose init fetches the share-type plugin from MLPluginFactory
 * and stores it untyped; before init the reference is null.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPluginFactory;

/**
 * Holds the share plugin named in plugin_config.xml, if any.
 */
public class UMLShare {
	private static UMLShare instance;

	private Object plugin;

	private UMLShare() {
	}

	public static UMLShare getInstance() {
		if (instance == null) {
			instance = new UMLShare();
		}
		return instance;
	}

	public void init() {
		plugin = MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_SHARE);
	}
}
