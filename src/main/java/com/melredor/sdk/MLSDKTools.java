/*
 * Stateless static helpers that query the device, the network and the installed package afresh on
 * every call. The MAC, version-name and channel lookups catch their checked exceptions and return
 * a fixed fallback value, so callers get a string rather than an error.
 */
package com.melredor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MLSDKTools {

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The wlan0 hardware address; devices that hide it (and hosts without wlan0) give the
	 * placeholder 02:00:00:00:00:00.
	 */
	public static String getMac() {
		try {
			// Collections.list copies the enumeration so it can drive a for-each loop; only an
			// interface named wlan0, compared case-insensitively, is considered.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					// A wlan0 without a readable address ends the search at once and falls through
					// to the placeholder.
					break;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Each byte becomes two uppercase hex digits and a colon; %02X prints a
					// negative byte in its unsigned form, so byte -1 gives FF.
					sb.append(String.format("%02X:", b));
				}
				// Drops the trailing colon the loop leaves, so six bytes give 17 characters.
				sb.deleteCharAt(sb.length() - 1);
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * The type name of the active connection, e.g. "WIFI" or "MOBILE"; "NONE" when not connected.
	 */
	public static String GetNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Empty string when the package lookup fails.
		return "";
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The channel number from an entry META-INF/&lt;prefix&gt;&lt;n&gt; of the installed package, e.g.
	 * META-INF/MLchannel_12 gives "12"; empty when there is none.
	 */
	public static String getLogicChannel(Application application, String prefix) {
		String start = "META-INF/" + prefix;
		// sourceDir is the path of the installed package file; try-with-resources closes the zip
		// on every path out of the loop.
		try (ZipFile zip = new ZipFile(application.getApplicationInfo().sourceDir)) {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = ((ZipEntry) entries.nextElement()).getName();
				// When several entries match, the first in the zip's entry order wins; an entry
				// named exactly the prefix returns an empty string.
				if (name.startsWith(start)) {
					return name.substring(start.length());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
