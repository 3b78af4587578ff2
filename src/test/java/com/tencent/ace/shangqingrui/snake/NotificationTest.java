/*
 * These tests cover AndroidNotificator's local notices and the push receiver. Notices are queued
 * with delays in seconds, ShowNotification arms one alarm, and firing that alarm posts the notice;
 * the clear calls then undo both the alarm and what was shown. A push broadcast is reposted as a
 * notification that opens MainActivity only while the game is paused.
 */
package com.tencent.ace.shangqingrui.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.melredor.sdk.MLSDK;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends GameTestBase {
	/**
	 * Reads title and text from the notification extras as "title|text".
	 */
	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void nearestNoticeGetsTheAlarmWhichShowsItAndClearsCancel() throws Exception {
		startGame();
		ShadowAlarmManager alarms = shadowOf(context().getSystemService(AlarmManager.class));
		ShadowNotificationManager shown = shadowOf(context().getSystemService(NotificationManager.class));
		// A negative delay is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> AndroidNotificator.AddNotification("Snake", "t", "c", -1));
		AndroidNotificator.AddNotification("Snake", "Far", "in a minute", 60);
		AndroidNotificator.AddNotification("Snake", "Near", "in ten seconds", 10);
		AndroidNotificator.ShowNotification();
		// Two notices, due in 60 and 10 seconds, yield a single alarm set within 30 seconds of
		// now, which means the 10-second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime < Calendar.getInstance().getTimeInMillis() + 30000);

		// Sending the alarm's PendingIntent and idling delivers it, which posts the "Near" notice.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown.size());
		assertEquals("Near|in ten seconds", title(shown.getAllNotifications().get(0)));

		AndroidNotificator.ClearNotification();
		assertEquals(0, shown.size());
		AndroidNotificator.ClearAlarmManger();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void pushIsRepostedOnlyWhileTheGameIsInTheBackground() throws Exception {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		setTop(MainActivity.class.getName());
		waitFor(() -> MLSDK.getInstance().getPublicKey() != null);
		NotificationManager manager = context().getSystemService(NotificationManager.class);
		ShadowNotificationManager shown = shadowOf(manager);
		Intent push = new Intent(XGPushBaseReceiver.ACTION_SHOWED).putExtra("id", 7)
				.putExtra("title", "Event").putExtra("content", "Starts now");
		// Notification 7 is posted first; with the game on top the push leaves nothing under that
		// id, not even this one.
		manager.notify(7, new Notification());
		context().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown.getNotification(7));

		// Once paused, the same push is reposted under id 7 with its title and content, and
		// tapping it opens MainActivity.
		game.pause();
		context().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shown.getNotification(7);
		assertEquals("Event|Starts now", title(n));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
