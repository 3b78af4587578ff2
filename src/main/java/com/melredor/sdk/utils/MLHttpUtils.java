/*
 * Builds and sends the SDK's signed HTTP requests from device headers, params and an app key. Sign
 * ignores any X-App-Sign entry, so the signature can be added to the same header map afterwards
 * without changing its own value. sendPost returns "" on every failure, so an empty reply and an
 * error look alike to callers.
 */
package com.melredor.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MLHttpUtils {
	private static final String TAG = "MLHttpUtils";
	/**
	 * In milliseconds, and applied separately as the connect timeout and the read timeout of each
	 * post.
	 */
	private static int timeout = 10000;

	/**
	 * The common X-App-* request headers; a missing value is sent as "".
	 */
	public static Map getHeaderParams() {
		MLSDK sdk = MLSDK.getInstance();
		Activity context = sdk.getContext();
		Map headers = new HashMap();
		headers.put("X-App-IMEI", sdk.getImei(context));
		headers.put("X-App-AndroidId", MLSDKTools.getAndroidID(context));
		headers.put("X-App-MAC", MLSDKTools.getMac());
		headers.put("X-App-DeviceId", sdk.getImei(context));
		headers.put("X-App-DeviceModel", Build.MODEL);
		headers.put("X-App-PackId", sdk.getCurrChannelBid());
		headers.put("X-App-OS", "Android");
		headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
		headers.put("X-App-NetType", MLSDKTools.GetNetworkType(context));
		// local clock plus the server offset stored by init
		headers.put("X-App-Time", String.valueOf(System.currentTimeMillis() + sdk.getCurTime()));
		headers.put("X-App-Vists", String.valueOf(sdk.getVists()));
		headers.put("X-App-ExtInfo", sdk.getExtInfo());
		// Nulls are replaced in place through Entry.setValue, so every header key is still sent
		// and signed, with an empty value.
		for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getValue() == null) {
				entry.setValue("");
			}
		}
		return headers;
	}

	/**
	 * The request signature: every param and header except X-App-Sign, as lower-case key=value
	 * (null value as ""), sorted by key and joined with "&", followed directly by the app key; the
	 * MD5 of that UTF-8 text in lower-case hex.
	 */
	public static String Sign(Map params, Map headers, String appKey) {
		// Params and headers go into one list, so a key present in both appears twice in the
		// signed text.
		List pairs = new ArrayList();
		addSignPairs(pairs, params);
		addSignPairs(pairs, headers);
		// Sorts by the lower-cased key with String.compareTo. Collections.sort is stable, so
		// duplicate keys keep params before headers.
		Collections.sort(pairs, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return ((String[]) a)[0].compareTo(((String[]) b)[0]);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.size(); i++) {
			String[] pair = (String[]) pairs.get(i);
			if (i > 0) {
				sb.append("&");
			}
			// Example: params {b=2, A=1}, header X-App-OS=Android and app key k give
			// a=1&b=2&x-app-os=Androidk. Keys are lower-cased; values are not.
			sb.append(pair[0]).append("=").append(pair[1]);
		}
		sb.append(appKey);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so each byte prints as exactly two
				// hex digits; for example, -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void addSignPairs(List pairs, Map map) {
		if (map == null) {
			return;
		}
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = String.valueOf(entry.getKey());
			if (key.equalsIgnoreCase("X-App-Sign")) {
				continue;
			}
			String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
			// Locale.ROOT keeps lower-casing independent of the device language, so a key such as
			// X-App-IMEI signs the same on every device.
			pairs.add(new String[] { key.toLowerCase(Locale.ROOT), value });
		}
	}

	/**
	 * Posts the params form-urlencoded (UTF-8) with the headers; returns the response body, or ""
	 * on any failure.
	 */
	public static String sendPost(String url, Map params, Map headers) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (body.length() > 0) {
						body.append("&");
					}
					Object value = entry.getValue();
					// Keys and values are URL-encoded here, while Sign works on the raw values.
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
							.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			// Set before the caller's headers, so a header of the same name in the map replaces
			// it.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (headers != null) {
				for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object value = entry.getValue();
					conn.setRequestProperty(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			// Must come before getOutputStream; it sends a Content-Length header and streams the
			// body without buffering it.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// An HTTP error status makes getInputStream throw, which ends in the catch and yields
			// "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "post to " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts the params to the url as sendPost does, without headers (the remote log upload).
	 */
	public static String httpPost(String url, Map data, Map params) {
		// Only params become the body and no header map is passed, so the request carries just the
		// Content-Type that sendPost sets.
		return sendPost(url, params, null);
	}
}
