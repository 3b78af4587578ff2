package com.melredor;

import android.webkit.JavascriptInterface;

/**
 * The object the pay page calls as JavaBind.
 */
public class NetActivity$JavaBind
{
  final NetActivity activity;

  NetActivity$JavaBind(NetActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void close()
  {
    activity.finish();
  }
}
