package com.melredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      activity.startActivity(intent);
    } catch (Exception e) {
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

  public static boolean isWxInstall(Context context)
  {
    boolean bool = false;
    List<PackageInfo> localList = context.getPackageManager().getInstalledPackages(0);
    if (localList != null)
    {
      for (int i = 0; i < localList.size(); ++i)
      {
        if (localList.get(i).packageName.equals("com.tencent.mm"))
          return true;
      }
    }
    return bool;
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle paramBundle)
  {
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    setContentView(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.activity_net"));
    super.onCreate(paramBundle);
    this.cancelButton = ((Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_pay_cancel")));
    this.webView = ((WebView)findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.net_webview")));
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    String str = localWebSettings.getUserAgentString();
    localWebSettings.setUserAgentString(str + " OppoBrowser/4.6.5.3");
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    localWebSettings.setAllowFileAccess(false);
    localWebSettings.setBuiltInZoomControls(true);
    localWebSettings.setCacheMode(2);
    localWebSettings.setDomStorageEnabled(true);
    localWebSettings.setGeolocationEnabled(true);
    this.webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
    this.webView.setWebViewClient(new NetWebViewClient(this));
    this.webView.setWebChromeClient(new WebChromeClient());
    this.cancelButton.setOnClickListener(new CancelPayClickListener(this));
    String url = getIntent().getStringExtra("url");
    if ((url != null) && (!(url.equals(""))))
    {
      this.webView.loadUrl(url);
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    String str = paramIntent.getAction();
    if ("android.intent.action.VIEW".equals(str))
    {
      Uri localUri = paramIntent.getData();
      Log.e("new intent", "url:" + localUri);
      if ((localUri != null) && (localUri.toString().indexOf("mlp" + MLSDK.getInstance().getCurrChannel()) != -1))
      {
        Log.e("NetActivity", "close NetActivity : " + localUri.toString());
        this.webView.destroy();
        finish();
      }
    }
  }
}
