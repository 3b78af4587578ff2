package com.tencent.ace.shangqingrui.snake;

import android.app.PendingIntent;

/**
 * Mutable holder with public fields; nothing here checks or fills them.
 */
public class NoticeInfo {
	public PendingIntent Pending;
	public String Title;
	public String Content;
	public int DelayTime;
	public long AlarmTime;
}
