package com.melredor.sdk;

import java.util.Properties;

/**
 * The settings read from assets/developer_config.properties.
 */
public class MLSDKParams {
	private Properties configs;

	public MLSDKParams(Properties props) {
		this.configs = props;
	}

	public boolean contains(String key) {
		// True even for an empty value, for which getInt would throw.
		return configs.containsKey(key);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getString(String key) {
		return configs.getProperty(key);
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public int getInt(String key) {
		String value = getString(key);
		if (value == null) {
			return 0;
		}
		// Surrounding spaces are trimmed, e.g. " 42 " gives 42; a non-numeric value throws
		// NumberFormatException instead of giving 0.
		return Integer.parseInt(value.trim());
	}
}
