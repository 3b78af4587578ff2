/*
 * Tests SMS-code login: requesting a code, keeping the countdown's end time as vCodeLeftTime in
 * the AccountInfo prefs when the screen closes, resuming it on reopen, logging in with the
 * server's code, and checking fields and refusals. resume opens a screen over the stored end time
 * and checks the first count its button shows against it.
 */
package com.solnomex.account;

import static com.solnomex.account.LoginTest.assertToast;
import static com.solnomex.account.LoginTest.idle;
import static com.solnomex.account.LoginTest.text;
import static com.solnomex.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.melredor.sdk.MLSDK;
import com.tencent.ace.shangqingrui.snake.GameInvoke;
import com.tencent.ace.shangqingrui.snake.GameTestBase;
import com.tencent.ace.shangqingrui.snake.MainActivity;
import com.tencent.ace.shangqingrui.snake.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SmsLoginTest extends GameTestBase {
	private static final String PHONE = "13800000001";

	@Test
	public void playerLogsInWithSmsCode() {
		MainActivity game = startGame();
		server.addAccount(PHONE, "pw");
		GameInvoke.login();
		idle();
		Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.btn_phong_login).performClick();
		ActivityController<SmsLogin> first = Robolectric.buildActivity(SmsLogin.class,
				shadowOf(login).getNextStartedActivity()).setup();
		SmsLogin sms = first.get();
		type(sms, R.id.edt_sms_username, PHONE);
		// Holding the main queue's lock stops the countdown after its first tick, so the screen is
		// destroyed with 59 seconds left.
		synchronized (Looper.getMainLooper().getQueue()) {
			sms.getVcodeButton.performClick();
			waitFor(() -> sms.remainingSeconds == 59);
			first.pause().stop().destroy();
		}
		// The stored end time must lie more than 58 and at most 59 seconds from now.
		long left = sms.prefs.getLong("vCodeLeftTime", 0) - System.currentTimeMillis();
		assertTrue(left > 58000 && left <= 59000);
		// The code may reach the server after the screen closes, so the test waits for it before
		// using it.
		waitFor(() -> server.lastCode(PHONE) != null);

		// The reopened screen takes up the stored countdown before the code is entered.
		SmsLogin next = resume().get();
		type(next, R.id.edt_sms_username, PHONE);
		type(next, R.id.edt_sms_vcode, server.lastCode(PHONE));
		next.submitButton.performClick();
		// Success is seen as a token being set and the screen finishing.
		waitFor(() -> MLSDK.getInstance().getUToken() != null && next.isFinishing());
		assertTrue(MLSDK.getInstance().getUToken().isSuc());
		assertEquals(1, LoginTest.successes());
	}

	@Test
	public void smsLoginChecksFieldsCodesAndCountdown() {
		MainActivity game = startGame();
		server.addAccount(PHONE, "pw");
		List<Object> results = LoginTest.listen(game);
		SharedPreferences prefs = context().getSharedPreferences("AccountInfo", 0);
		// An end time 45.5 seconds ahead makes resume expect a first count of 45.
		prefs.edit().putLong("vCodeLeftTime", System.currentTimeMillis() + 45500).commit();
		ActivityController<SmsLogin> controller = resume();
		SmsLogin sms = controller.get();
		// With sleep returning at once, the countdown runs out and the button shows its idle text
		// again.
		waitFor(() -> !sms.countingDown);
		assertEquals(sms.getString(R.string.ml_tt_get_vercode), text(sms.getVcodeButton));

		sms.getVcodeButton.performClick();
		// A code request with no account gives ml_tt_login_12; submitting gives ml_tt_login_14
		// without an account and ml_tt_login_11 without a code.
		assertToast(sms.getString(R.string.ml_tt_login_12));
		sms.submitButton.performClick();
		assertToast(sms.getString(R.string.ml_tt_login_14));
		type(sms, R.id.edt_sms_username, PHONE);
		sms.submitButton.performClick();
		assertToast(sms.getString(R.string.ml_tt_login_11));
		type(sms, R.id.edt_sms_vcode, "1");
		sms.submitButton.performClick();
		waitFor(() -> results.size() == 1);
		// A wrong code reaches the listener as 402 with the server's message as toast.
		assertEquals(402, results.get(0));
		assertToast("验证码错误");
		type(sms, R.id.edt_sms_username, "13900000009");
		sms.getVcodeButton.performClick();
		// A code request for an unknown number ends the countdown and shows the server's refusal.
		waitFor(() -> !sms.countingDown && "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sms.isFinishing());
		controller.pause().stop().destroy();
		// Closing after that refusal stores 0 as the end time.
		assertEquals(0, prefs.getLong("vCodeLeftTime", -1));
	}

	/**
	 * Opens SmsLogin over the stored end time and checks the first count its button shows. Robolectric's
	 * SystemClock.sleep returns at once: holding the main queue keeps the countdown at its first tick meanwhile.
	 */
	private static ActivityController<SmsLogin> resume() {
		long end = context().getSharedPreferences("AccountInfo", 0).getLong("vCodeLeftTime", 0);
		long before = System.currentTimeMillis();
		ActivityController<SmsLogin> controller;
		synchronized (Looper.getMainLooper().getQueue()) {
			controller = Robolectric.buildActivity(SmsLogin.class).setup();
		}
		long after = System.currentTimeMillis();
		SmsLogin sms = controller.get();
		String idleText = sms.getString(R.string.ml_tt_get_vercode);
		// Tasks run one at a time until the button leaves its idle text, failing after five
		// seconds.
		while (text(sms.getVcodeButton).equals(idleText)) {
			assertTrue(System.currentTimeMillis() < after + 5000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The digits in the button text plus one give whole seconds left, e.g. a shown 44 gives
		// 45; that must lie between the whole seconds left measured after and before the build, so
		// 45500 ms ahead with under half a second spent gives 45 for both bounds.
		int seconds = Integer.parseInt(text(sms.getVcodeButton).replaceAll("\\D", "")) + 1;
		assertTrue(seconds <= (end - before) / 1000 && seconds >= (end - after) / 1000);
		return controller;
	}
}
