/*
 * Shows the policies page under the SDK's main URL in a WebView with JavaScript on. The page can
 * close the screen by calling JavaBind.close, and the cancel button does the same.
 * ServiceWebViewClient decides which links load inside the view.
 */
package com.solnomex.account;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

public class ServiceGame extends Activity {
	
	WebView webView;
	/**取消按钮*/
	private Button cancelButton;
	
	// 供网页调用的关闭接口
	public class JavaBind {
		public JavaBind() {
		}
		
		@JavascriptInterface
		public void close() {
			ServiceGame.this.finish();
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_service_game"));
		super.onCreate(savedInstanceState);
		
		webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.service_webview"));
		cancelButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_service_cancel"));
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Exposed to page scripts as the global JavaBind, so a script closes the screen with
		// JavaBind.close().
		this.webView.addJavascriptInterface(new JavaBind(), "JavaBind");
		this.webView.setWebViewClient(new ServiceWebViewClient(this));
		this.webView.setWebChromeClient(new WebChromeClient());
		
		this.cancelButton.setOnClickListener(new ServiceCancelListener(this));
		
		String url = MLSDK.getInstance().getMainURL() + "/Archives/Policies.html";
		if(url != null && !url.equals("")) {
			this.webView.loadUrl(url);
		}
	}
	

}
