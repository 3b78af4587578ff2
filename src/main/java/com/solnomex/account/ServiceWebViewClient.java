package com.solnomex.account;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.NetActivity;

final class ServiceWebViewClient extends WebViewClient {
	
	final ServiceGame owner;

	ServiceWebViewClient(ServiceGame game) {
		this.owner = game;
	}
	/**
	 * Returns true when the URL was handled here. A URL shorter than five characters throws in
	 * substring, is caught, and returns false, leaving it to the WebView.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		boolean isEmpty = url.equals("");
		try {
			if (!isEmpty) {//只处理非空地址
				String prefix = url.substring(0, 5);
				// http and https pages of the game server stay inside this WebView. Other pages and
				// schemes open through the system with ACTION_VIEW, and if that fails, the page's
				// webViewErr is called with the URL.
				if (((prefix.equals("http:")) || (prefix.equals("https"))) && NetActivity.isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					// 其他网站和非http地址交给系统打开
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						this.owner.startActivity(intent);
					} catch (Exception e) {
						owner.webView.loadUrl("javascript:webViewErr("
								+ toJsString(url) + ")");
					}
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 将任意文本编码为 JavaScript 字符串字面量
	private static String toJsString(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.append('"').toString();
	}
}
