package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the SDK settings and the plugin list from the assets and builds the configured plugins.
 */
public class MLPluginFactory {
	private static final String TAG = "MLPluginFactory";
	/**
	 * Created on the first getInstance call.
	 */
	private static MLPluginFactory instance;

	/** plugin type (MLConstants.PLUGIN_TYPE_*) -> plugin class name, from plugin_config.xml */
	private Map supportedPlugins = new HashMap();

	private MLPluginFactory() {
	}

	public static MLPluginFactory getInstance() {
		if (instance == null) {
			instance = new MLPluginFactory();
		}
		return instance;
	}

	/**
	 * The settings in assets/developer_config.properties; empty when the file cannot be read.
	 */
	public MLSDKParams getSDKParams(Context context) {
		// A read failure leaves props empty, so every getString gives null and every getInt 0.
		Properties props = new Properties();
		// The stream is closed whether the load succeeds or fails.
		try (InputStream in = context.getAssets().open("developer_config.properties")) {
			props.load(in);
		} catch (IOException e) {
			Log.e(TAG, "developer_config.properties is not readable: " + e.getMessage());
		}
		return new MLSDKParams(props);
	}

	/**
	 * The application's meta-data from the manifest; an empty bundle when it has none.
	 */
	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has none; the empty bundle spares callers a null
			// check.
			if (appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	/**
	 * Reads assets/plugin_config.xml: one &lt;plugin type="..." name="..."/&gt; per configured plugin.
	 */
	public void loadPluginInfo(Activity activity) {
		// Filled into a fresh map; whatever was read before a failure still replaces the previous
		// list.
		Map plugins = new HashMap();
		try (InputStream in = activity.getAssets().open("plugin_config.xml")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
					String type = parser.getAttributeValue(null, "type");
					String name = parser.getAttributeValue(null, "name");
					// type and name are required: a missing one throws NullPointerException and a
					// non-numeric type NumberFormatException, neither caught here. A repeated type
					// keeps the last name.
					plugins.put(Integer.valueOf(type.trim()), name.trim());
					Log.d(TAG, "plugin type " + type + ": " + name);
				}
				event = parser.next();
			}
		} catch (IOException e) {
			Log.e(TAG, "plugin_config.xml is not readable: " + e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		supportedPlugins = plugins;
	}

	/**
	 * Builds the plugin configured for the type through its (Activity) constructor, with the game
	 * activity; null when none is configured or it cannot be built.
	 */
	public Object initPlugin(int type) {
		// Empty until loadPluginInfo has run, so calls made earlier always return null.
		String name = (String) supportedPlugins.get(Integer.valueOf(type));
		if (name == null) {
			Log.d(TAG, "no plugin of type " + type + " is configured");
			return null;
		}
		try {
			// The class needs a constructor taking exactly one Activity, and getContext() must
			// already hold the game activity.
			return Class.forName(name).getDeclaredConstructor(Activity.class)
					.newInstance(MLSDK.getInstance().getContext());
		} catch (Exception e) {
			Log.e(TAG, "plugin " + name + " cannot be built");
			e.printStackTrace();
		}
		return null;
	}
}
