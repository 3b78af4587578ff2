/*
 * Posts form-encoded requests to the SDK server through a fresh Apache HttpClient for each call.
 * sendPost stores the response body and status code in per-thread slots and returns whether an
 * answer arrived, so a caller reads getResult and getStatusCode on the same thread right after a
 * true return. The Map overload converts both maps to name/value pairs and delegates to the List
 * overload. getHttpClient sets HTTP and HTTPS schemes with SSLSocketFactoryEx and a 10-second
 * limit on each wait.
 */
package com.solnomex.utils;

import android.util.Log;

import com.melredor.sdk.MLSDK;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpProxy {
	/**
	 * Built once, when the class is first used, so a later change to the main URL is not
	 * reflected.
	 */
	private static String baseUrl = MLSDK.getInstance().getMainURL() + "/v2/";
	private static String userPath = "User";
	// Each request thread reads the answer to its own sendPost.
	private static ThreadLocal<String> result = new ThreadLocal<String>();
	private static ThreadLocal<Integer> statusCode = new ThreadLocal<Integer>();
	/**
	 * Milliseconds; used for the pool wait, the connect and each socket read.
	 */
	private static int timeout = 10000;

	/**
	 * Falls back to a plain DefaultHttpClient, without these timeouts or schemes, if any setup
	 * step throws.
	 */
	public static HttpClient getHttpClient() {
		HttpClient ret;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty key store, which only satisfies the parent
			// SSLSocketFactory constructor.
			trustStore.load(null, null);
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			// 设置获取连接超时
			ConnManagerParams.setTimeout(httpParams, timeout);
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
			// 设置http https支持
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));
			// The thread-safe manager is built per call, and sendPost shuts it down after one
			// request.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			ret = new DefaultHttpClient(ccm, httpParams);
		} catch (Exception e) {
			e.printStackTrace();
			ret = new DefaultHttpClient();
		}
		return ret;
	}

	public static String getLoginUrl() {
		return baseUrl + userPath;
	}

	/**
	 * @return the result
	 */
	public static String getResult() {
		return result.get();
	}

	/**
	 * @return the statusCode
	 */
	public static int getStatusCode() {
		// Returns 0 when this thread has not yet completed a request.
		return statusCode.get() == null ? 0 : statusCode.get();
	}

	/**
	 * 执行post 请求
	 *
	 * @param url
	 * 请求URL路径
	 *
	 * @param params
	 * 请求参数
	 *
	 * @param headers
	 * 请求头
	 */

	public static boolean sendPost(String url, List params, List headers) {
		HttpClient httpClient = null;
		HttpPost httpPost = new HttpPost(url);
		boolean issucc = false;

		httpClient = getHttpClient();
		Locale currentLocale = Locale.getDefault();
		String language = currentLocale.getLanguage();
		String country = currentLocale.getCountry();
		// Worked example: a default locale of English in the US gives "en-US".
		String languageTag = language + "-" + country;
		httpPost.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		httpPost.addHeader("Accept-Language", languageTag);
		for (NameValuePair header : (List<NameValuePair>) headers) {
			// setHeader replaces an earlier header of the same name, so a caller's header
			// overrides the two defaults above.
			httpPost.setHeader(header.getName(), header.getValue());
		}

		HttpResponse httpResponse = null;
		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = httpClient.execute(httpPost);

			// A body without a charset is read as UTF-8, as the server writes it.
			result.set(EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8));
			statusCode.set(httpResponse.getStatusLine().getStatusCode());
			issucc = true;

		} catch (Exception e) {
			Log.e("usdk", "msg:" + e.getMessage());
			e.printStackTrace();
			issucc = false;

		} finally {
			// Runs on success and on failure, releasing the connections of the client created for
			// this call.
			httpClient.getConnectionManager().shutdown();
		}
		return issucc;
	}

	/**
	 * 执行post 请求
	 *
	 * @param url
	 * 请求URL路径
	 *
	 * @param bodyParams
	 * 请求参数
	 *
	 * @param headParams
	 * 请求头
	 */

	public static boolean sendPost(String url, Map bodyParams, Map headParams) {

		// A null map adds no pairs, and every value is cast to String, so a non-String value
		// throws ClassCastException.
		List pairs = new ArrayList();
		if (bodyParams != null) {
			for (String key : (Set<String>) bodyParams.keySet()) {
				String value = (String) bodyParams.get(key);
				pairs.add(new BasicNameValuePair(key, value));
			}
		}
		List headPairs = new ArrayList();
		if (headParams != null) {
			for (String key : (Set<String>) headParams.keySet()) {
				String value = (String) headParams.get(key);
				headPairs.add(new BasicNameValuePair(key, value));
			}
		}

		return sendPost(url, pairs, headPairs);

	}
}
