/*
 * Routes each link the WebView is about to load. Server-origin http(s) pages load inside the view,
 * while other schemes and other sites open through NetActivity.openExternalUrl. Returning true
 * keeps the WebView from loading the link itself.
 */
package com.melredor;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.sdk.MLSDK;

class NetWebViewClient extends WebViewClient
{
  final NetActivity activity;

  NetWebViewClient(NetActivity activity)
  {
    super();
    this.activity = activity;
  }

  public boolean shouldOverrideUrlLoading(WebView view, String uri)
  {
    boolean handled = true;
    // An empty url, or one that throws while being handled, returns false, so the WebView loads it
    // on its own.
    boolean isEmpty = uri.equals("");
    try
    {
      if (!isEmpty) {
        // Reads the first five characters, so "https" and "http:" both count as web links. A url
        // shorter than five characters throws here and falls to the catch.
        String prefix = uri.substring(0, 5);
        Log.e("zhifubao", "uri:" + uri);
        if (!prefix.equals("http:") && !prefix.equals("https")) {
          NetActivity.openExternalUrl(activity, uri);
          // For these links the page is closed after the hand-off, and a notice is shown first
          // when the app is not installed.
          if (uri.startsWith("weixin")) {
            if (!NetActivity.isWxInstall(MLSDK.getInstance().getContext())) {
              Log.d("weixin", "finish");
              MLSDK.getInstance().runOnMainThread(new WeixinMissingRunnable(this));
            }
            activity.finish();
          }
        } else if (NetActivity.isServerUrl(uri)) {
          view.loadUrl(uri);
          if (uri.startsWith("weixin")) {
            activity.finish();
          }
        } else {
          // another site's page opens outside, away from JavaBind
          NetActivity.openExternalUrl(activity, uri);
        }
      } else {
        handled = false;
      }
    } catch (Exception e) {
      handled = false;
    }
    return handled;
  }
}
