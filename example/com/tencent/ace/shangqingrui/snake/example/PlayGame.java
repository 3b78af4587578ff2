package com.tencent.ace.shangqingrui.snake.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melredor.server.GameServer;
import com.tencent.ace.shangqingrui.snake.GameInvoke;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start (`mvn -B -Pstart test`): starts the stand-in game server, launches the app from its launcher
 * activity and plays Unity's part through GameInvoke, driving the account screens as a player would. It prints each
 * screen as it starts and each UnitySendMessage. Host state it sets: the running task list the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Count of "Unity" log lines already printed, kept across waits so each UnitySendMessage is
	 * printed once.
	 */
	private int unityShown;

	@Test
	public void play() throws Exception {
		Properties settings = new Properties();
		settings.load(app.getAssets().open("developer_config.properties"));
		GameServer server = new GameServer();
		server.start(Integer.parseInt(settings.getProperty("ML_URL").replaceAll(".*:", "")),
				settings.getProperty("ML_APPKEY"));
		System.out.println("server: " + settings.getProperty("ML_URL"));
		try {
			start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash animation
			Activity game = follow();
			waitFor("the server's config", () -> logged("MLSDK", "LOAD CONFIG"));
			System.out.println("init: server config loaded");

			GameInvoke.login();
			Activity login = follow();
			tap(login.getWindow(), "btn_toregist");
			Activity regist = follow();
			// Any number will do, but the same one must be passed to lastCode to read back the
			// code.
			String phone = "13800138000";
			type(regist.getWindow(), "edt_account_name", phone);
			tap(regist.getWindow(), "btn_getVcode");
			waitFor("the SMS code", () -> server.lastCode(phone) != null);
			System.out.println("player reads the SMS: " + server.lastCode(phone));
			type(regist.getWindow(), "edt_account_vcode", server.lastCode(phone));
			type(regist.getWindow(), "edt_account_pw", "snake2024");
			tap(regist.getWindow(), "btn_account_reg");
			follow(); // Login, logging in with the registration's answer
			System.out.println("dialog: save a picture of the account -> close");
			tap(ShadowDialog.getLatestDialog().getWindow(), "btn_cancel");
			waitFor("the auth result", () -> logged("Unity", "OnLogin"));
			// The login screens are finished, so the game must be listed as the top task again
			// before the next call.
			setTop(game);

			// The time argument is in seconds, e.g. 1700000000123 ms gives 1700000000.
			GameInvoke.setExtraData(2, "r1", "hero", "10", "1", "S1", "" + System.currentTimeMillis() / 1000, 60);
			GameInvoke.pay("1|60 gems|60 gems|600|60|1|S1|r1|hero|10|0");
			Activity pay = follow();
			System.out.println("close the pay screen");
			tap(pay.getWindow(), "ml_btn_pay_cancel");
			setTop(game);

			GameInvoke.logout();
			waitFor("the logout", () -> logged("Unity", "OnLogout"));
		} finally {
			server.stop();
			System.out.println("server stopped");
		}
	}

	/** Starts the activity the intent names, as the system would, and puts it on top of the task. */
	private Activity start(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		String url = intent.getStringExtra("url");
		System.out.println("screen: " + name + (url != null ? " url=" + url : ""));
		// setup() drives the activity through create, start and resume, as a real launch would.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().get();
		setTop(activity);
		return activity;
	}

	/** Waits for the next activity the app starts and starts it. */
	private Activity follow() throws Exception {
		// Peek first; getNextStartedActivity removes the intent, so it is taken only once an
		// activity is known to be there.
		waitFor("a started activity", () -> shadowOf(app).peekNextStartedActivity() != null);
		return start(shadowOf(app).getNextStartedActivity());
	}

	/** Host state: the running task list the code reads with getRunningTasks(1).get(0). */
	private void setTop(Activity activity) {
		// Replaces any earlier list with a single task whose top is the given activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity.getClass());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private View view(Window window, String id) {
		// Ids are looked up by name in the app's package; getIdentifier gives 0 for an unknown
		// name.
		return window.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	private void tap(Window window, String id) throws Exception {
		System.out.println("tap " + id);
		view(window, id).performClick();
		// The always-true condition runs the main looper once, so work the click posted runs and
		// new Unity lines print.
		waitFor("the tap", () -> true);
	}

	private void type(Window window, String id, String text) {
		System.out.println("type " + id + ": " + text);
		((TextView) view(window, id)).setText(text);
	}

	private static boolean logged(String tag, String text) {
		// Searches every message of the tag, including ones logged before the current wait began.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper while the app's threads talk to the server, printing new UnitySendMessage calls. */
	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Each wait gets 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs only main-looper work that is due now; background threads post results to it,
			// so this is polled in a loop.
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
			while (unityShown < unity.size()) {
				System.out.println("UnitySendMessage: " + unity.get(unityShown++).msg);
			}
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// A short pause lets the app's background threads progress between looper runs.
			Thread.sleep(20);
		}
	}
}
