package com.melredor;

import android.webkit.JavascriptInterface;

/**
 * The object the pay page calls as JavaBind.
 */
public class JavaBind
{
  final NetActivity activity;

  JavaBind(NetActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The annotation is what makes close() callable from the page's script.
   */
  @JavascriptInterface
  public void close()
  {
    activity.finish();
  }
}
