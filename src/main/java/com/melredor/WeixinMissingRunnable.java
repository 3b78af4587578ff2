package com.melredor;

import android.widget.Toast;

import com.melredor.sdk.MLSDK;

/**
 * Tells the player that WeChat is not installed; shown on the game activity since the pay
 * screen finishes right after posting this.
 */
final class WeixinMissingRunnable implements Runnable
{
  final NetWebViewClient client;

  WeixinMissingRunnable(NetWebViewClient client)
  {
    this.client = client;
  }

  /**
   * Toast needs a looper thread, so this is posted through MLSDK.runOnMainThread.
   */
  public final void run()
  {
    Toast.makeText(MLSDK.getInstance().getContext(), "未安装微信", Toast.LENGTH_SHORT).show();
  }
}
