package com.melredor;

import android.view.View;

/**
 * The pay screen's cancel button: finishes the screen.
 */
final class CancelPayClickListener implements View.OnClickListener
{
  final NetActivity activity;

  CancelPayClickListener(NetActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Finishing the activity is the whole cancel; no pay result is sent here.
   */
  public final void onClick(View view)
  {
    activity.finish();
  }
}
