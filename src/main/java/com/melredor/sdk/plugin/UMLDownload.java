/*
 * Lazily creates one shared holder whose init asks MLPluginFactory for the download-type plugin
 * and keeps the result as a plain Object reference.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPluginFactory;

/**
 * Holds the download plugin named in plugin_config.xml, if any.
 */
public class UMLDownload {
	private static UMLDownload instance;

	private Object plugin;

	private UMLDownload() {
	}

	public static UMLDownload getInstance() {
		if (instance == null) {
			instance = new UMLDownload();
		}
		return instance;
	}

	public void init() {
		plugin = MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_DOWNLOAD);
	}
}
