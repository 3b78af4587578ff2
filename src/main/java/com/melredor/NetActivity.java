/*
 * Full-screen WebView screen that shows a payment page passed in the "url" extra. NetWebViewClient
 * decides where each link goes: pages on the server's own origin stay in the view with JavaBind
 * exposed, and other links go to external apps through openExternalUrl. A VIEW intent whose data
 * contains "mlp" followed by the current channel closes the screen. A cancel button and the
 * JavaBind bridge receive this activity so they can act on it.
 */
package com.melredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NetActivity extends Activity
{
  private Button cancelButton;
  WebView webView;

  // Hands a url to an external app; reports a failure back to the page.
  static void openExternalUrl(NetActivity activity, String url)
  {
    try {
      if ((url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())
          || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))
          && url.startsWith("intent://platformapi/startapp"))
        url = url.replaceFirst(Pattern.quote("intent://platformapi/startapp?"), "alipays://platformapi/startApp?");
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      // Throws when no app can handle the link; the catch then reports it to the page.
      activity.startActivity(intent);
    } catch (Exception e) {
      // JSONObject.quote turns the url into a quoted and escaped JavaScript string, and the page's
      // webViewErr function is called with it.
      activity.webView.loadUrl("javascript:webViewErr(" + JSONObject.quote(url) + ")");
    }
  }

  // True for a page of the game server (the scheme, host and port of ML_URL), the only pages shown with JavaBind.
  public static boolean isServerUrl(String url)
  {
    Uri link = Uri.parse(url);
    Uri server = Uri.parse(MLSDK.getInstance().getMainURL());
    return link.getScheme() != null && link.getScheme().equalsIgnoreCase(server.getScheme())
        && link.getHost() != null && link.getHost().equalsIgnoreCase(server.getHost()) && link.getPort() == server.getPort();
  }

  /**
   * Scans the installed packages one by one for the package name given in the code; a null list
   * counts as not installed.
   */
  public static boolean isWxInstall(Context context)
  {
    List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
    if (packages != null)
    {
      for (int i = 0; i < packages.size(); ++i)
      {
        if (packages.get(i).packageName.equals("com.tencent.mm"))
          return true;
      }
    }
    return false;
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle savedInstanceState)
  {
    // Window features must be requested before content is set, so these two calls come before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.activity_net"));
    super.onCreate(savedInstanceState);
    this.cancelButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_pay_cancel"));
    this.webView = (WebView)findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.net_webview"));
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    String userAgent = settings.getUserAgentString();
    // The default user agent is kept and a fixed suffix appended to it.
    settings.setUserAgentString(userAgent + " OppoBrowser/4.6.5.3");
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(false);
    settings.setBuiltInZoomControls(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    // Pages get JavaBind, and the client keeps it to server-origin pages by sending other links
    // outside.
    this.webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
    this.webView.setWebViewClient(new NetWebViewClient(this));
    this.webView.setWebChromeClient(new WebChromeClient());
    this.cancelButton.setOnClickListener(new CancelPayClickListener(this));
    String url = getIntent().getStringExtra("url");
    // Without a non-empty url extra the WebView stays blank.
    if (url != null && !url.equals(""))
    {
      this.webView.loadUrl(url);
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (Intent.ACTION_VIEW.equals(intent.getAction()))
    {
      Uri uri = intent.getData();
      Log.e("new intent", "url:" + uri);
      // Worked example: with channel 1033, a return link containing "mlp1033" destroys the WebView
      // and closes the screen; any other VIEW intent is ignored.
      if (uri != null && uri.toString().indexOf("mlp" + MLSDK.getInstance().getCurrChannel()) != -1)
      {
        Log.e("NetActivity", "close NetActivity : " + uri.toString());
        this.webView.destroy();
        finish();
      }
    }
  }
}
