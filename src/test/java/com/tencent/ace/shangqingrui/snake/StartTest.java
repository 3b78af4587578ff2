/*
 * Checks the start path: the splash opens MainActivity after a delay, and starting the game leaves
 * the SDK holding its ext info.
 */
package com.tencent.ace.shangqingrui.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestBase {
	@Test
	public void splashOpensTheGameWhichInitsTheSdk() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the main looper's clock by three seconds is what lets the splash's delayed
		// start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		startGame();
		assertNotNull(MLSDK.getInstance().getExtInfo());
	}
}
