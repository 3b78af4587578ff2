package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in the manifest's meta-data; MLSDK forwards the application's calls to it.
 */
public interface MLApplicationListener {
	/**
	 * Receives the base context the application attaches, ahead of onProxyCreate.
	 */
	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration config);
}
