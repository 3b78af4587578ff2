package com.tencent.ace.shangqingrui.snake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.server.GameServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test in the app as Robolectric starts it (MLApplication, settings from assets) against the stand-in
 * game server at the port ML_URL names, and clears the SDK's singletons afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Static so one server serves every test in the JVM; it is started only once.
	 */
	protected static GameServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new GameServer();
			server.start(Integer.parseInt(MLSDK.getInstance().getMainURL().replaceAll(".*:", "")),
					MLSDK.getInstance().getAppKey());
		}
		// The server outlives each test, so its switches are reset before every one.
		server.setUpdateUrl(null);
		server.setRealNameRequired(false);
	}

	@After
	public void clearSingletons() throws Exception {
		// Each class must have a static field named instance; nulling it makes the next test's
		// getInstance build a new one.
		for (String name : new String[] {"com.melredor.sdk.MLSDK", "com.melredor.sdk.solnomex.ManweiSDK",
				"com.melredor.sdk.HuaWeiSDK", "com.solnomex.account.MelreDor", "com.melredor.sdk.plugin.UMLUser",
				"com.melredor.MelreDorPay"}) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the game activity as the launcher's splash does and waits for the server's config. */
	protected static MainActivity startGame() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Code reading getRunningTasks then finds the game in front.
		setTop(game.getClass().getName());
		// The public key arrives with the server's config.
		waitFor(() -> MLSDK.getInstance().getPublicKey() != null);
		return game;
	}

	/** The settings the SDK read from developer_config.properties, as it holds them. */
	protected static Properties settings() throws Exception {
		Field configs = MLSDKParams.class.getDeclaredField("configs");
		configs.setAccessible(true);
		return (Properties) configs.get(MLSDK.getInstance().getSDKParams());
	}

	/** Host state the code reads with getRunningTasks(1).get(0). */
	protected static void setTop(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context(), className);
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while the SDK's threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric's sleep returns at once, so the wall-clock deadline bounds the loop.
			SystemClock.sleep(20);
		}
		// Runs what was posted as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
