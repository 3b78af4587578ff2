/*
 * These tests drive the game's GameInvoke entry points (pay, login, logout, role data, account
 * center and vibrate) against the GameServer that GameTestBase starts. They check the results
 * through Robolectric shadows: toasts, started intents, WebView state, dialogs, the vibrator
 * pattern and the "Unity" log lines the SDK sends to the game. Each test relies on the server and
 * SDK singletons that the base class prepares before it and resets after it. waitFor pumps the
 * main looper while the SDK's own threads reach the server. Some tests swap a private plugin field
 * through set so that they can record what the SDK hands to its plugins.
 */
package com.tencent.ace.shangqingrui.snake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.melredor.MelreDorPay;
import com.melredor.NetActivity;
import com.melredor.JavaBind;
import com.melredor.sdk.MLPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.UMLPay;
import com.melredor.sdk.plugin.UMLUser;
import com.solnomex.account.Login;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameInvokeTest extends GameTestBase {
	/**
	 * Pipe-separated order string that every pay test here passes unchanged to GameInvoke.pay.
	 */
	private static final String ORDER = "gem60|60宝石|60颗宝石|600|60|s1|一区|r1|小蛇|12|0";

	@Test
	public void payOpensThePayPageWithItsLinks() {
		MainActivity game = startGame();
		// Before any login, pay only toasts the login-verify string; idling the main looper lets
		// that toast post before it is read.
		GameInvoke.pay(ORDER);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.ml_login_verify), ShadowToast.getTextOfLatestToast());
		logIn(game);
		GameInvoke.pay(ORDER);
		// After login the pay request goes through the server on SDK threads, so this polls; peek
		// leaves the intent in place for the getNext call that follows.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent page = shadowOf(game).getNextStartedActivity();
		String url = page.getStringExtra("url");
		// The pay page lives on the SDK's main URL, and the order id the server assigns begins
		// with "ML".
		assertTrue(url, url.startsWith(MLSDK.getInstance().getMainURL() + "/v2/Pay/Page?orderId=ML"));

		// Building NetActivity from the very intent the SDK started is what makes it load that url
		// into its WebView.
		NetActivity net = Robolectric.buildActivity(NetActivity.class, page).setup().get();
		WebView web = net.findViewById(R.id.net_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient links = shadowOf(web).getWebViewClient();
		String agreement = MLSDK.getInstance().getMainURL() + "/Archives/Policies.html";
		// A link on the SDK's own host is kept in the WebView: it is handled and becomes the last
		// loaded URL.
		assertTrue(links.shouldOverrideUrlLoading(web, agreement));
		assertEquals(agreement, shadowOf(web).getLastLoadedUrl());
		// Another site's page opens outside, away from JavaBind; the page reads no files.
		assertFalse(web.getSettings().getAllowFileAccess());
		assertTrue(links.shouldOverrideUrlLoading(web, "http://127.0.0.2:18080/pay.html"));
		assertEquals(agreement, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://127.0.0.2:18080/pay.html", shadowOf(net).getNextStartedActivity().getDataString());
		// A payment-app scheme becomes an ACTION_VIEW intent carrying the same URI, and the
		// activity stays open until the cancel button finishes it.
		links.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?orderId=1");
		Intent alipay = shadowOf(net).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, alipay.getAction());
		assertEquals("alipays://platformapi/startApp?orderId=1", alipay.getDataString());
		assertFalse(net.isFinishing());
		net.findViewById(R.id.ml_btn_pay_cancel).performClick();
		assertTrue(net.isFinishing());

		// A fresh activity is built for each case, because the one before is already finishing.
		net = Robolectric.buildActivity(NetActivity.class, page).setup().get();
		web = net.findViewById(R.id.net_webview);
		((JavaBind) shadowOf(web).getJavascriptInterface("JavaBind")).close();
		assertTrue(net.isFinishing());

		net = Robolectric.buildActivity(NetActivity.class, page).setup().get();
		web = net.findViewById(R.id.net_webview);
		// No activity can take the weixin scheme under Robolectric, so the page toasts that WeChat
		// is missing and finishes; the idle lets the toast post.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?orderId=1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(net.isFinishing());

		// With real-name checks on, pay shows a dialog with the ml_bodys_message text instead of
		// the page.
		server.setRealNameRequired(true);
		GameInvoke.pay(ORDER);
		waitFor(() -> game.getString(R.string.ml_bodys_message).equals(dialogMessage()));
	}

	@Test
	public void refusedOrUnansweredOrderIsReportedToTheGame() throws Exception {
		MainActivity game = startGame();
		logIn(game);
		// A stale access token gets the order refused, which the game sees as one "OnResult(11|"
		// line.
		MLSDK.getInstance().setAccessToken("stale");
		GameInvoke.pay(ORDER);
		waitFor(() -> payFailures() == 1);
		// settings() returns the Properties object the SDK itself reads, so pointing ML_URL at
		// port 1 on localhost makes the next order go unanswered; finally restores it even when
		// the wait times out.
		Properties settings = settings();
		String url = settings.getProperty("ML_URL");
		settings.setProperty("ML_URL", "http://127.0.0.1:1");
		try {
			GameInvoke.pay(ORDER);
			waitFor(() -> payFailures() == 2);
		} finally {
			settings.setProperty("ML_URL", url);
		}
	}

	/**
	 * Counts every matching Unity line logged so far, so the second failure is awaited as a count
	 * of 2, not 1.
	 */
	private static long payFailures() {
		return ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("SDKManager.OnResult(11|")).count();
	}

	@Test
	public void signedOrderReachesThePayPlugin() throws Exception {
		startGame();
		// Logs in by handing onLoginResult a player map directly, without the Login screen, then
		// waits for the token.
		Map<String, String> login = new HashMap<>();
		login.put("playerId", "p-1");
		login.put("playerSSign", "sign");
		MLSDK.getInstance().onLoginResult(login);
		waitFor(() -> MLSDK.getInstance().getUToken() != null);
		List<MLPayParams> paid = new ArrayList<>();
		set(MelreDorPay.getInstance(), UMLPay.class, "payPlugin", new MLPay() {
			public void pay(MLPayParams params) {
				paid.add(params);
			}

			public void toChannelPayExt(Activity activity, MLPayParams params, Map map) {
				MelreDorPay.getInstance().toGetOrder(activity, params, map);
			}

			public boolean isSupportMethod(String method) {
				return true;
			}
		});
		GameInvoke.pay(ORDER);
		waitFor(() -> !paid.isEmpty());
		assertTrue(paid.get(0).getOrderID().startsWith("ML"));
		assertFalse(new JSONObject(paid.get(0).getExtension()).getString("sign").isEmpty());
	}

	@Test
	public void logoutRoleDataAccountCenterAndVibrate() throws Exception {
		MainActivity game = startGame();
		logIn(game);
		// Logout tells the game through "SDKManager.OnLogout()" and leaves a token whose isSuc is
		// false rather than none.
		GameInvoke.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals("SDKManager.OnLogout()")));
		assertFalse(MLSDK.getInstance().getUToken().isSuc());

		assertFalse(GameInvoke.isSupportShowAccountCenter());
		List<Object> seen = new ArrayList<>();
		set(UMLUser.getInstance(), UMLUser.class, "userPlugin", new MLUserAdapter() {
			public boolean isSupportMethod(String method) {
				return true;
			}

			public void showAccountCenter() {
				seen.add("center");
			}

			public void submitExtraData(MLUserExtraData data) {
				seen.add(data);
			}
		});
		// The third to sixth arguments become role name, level, server id and server name, which
		// gives "小蛇|12|s1|一区" below.
		GameInvoke.setExtraData(3, "r1", "小蛇", "12", "s1", "一区", "1700000000", 60);
		MLUserExtraData role = (MLUserExtraData) seen.get(0);
		assertEquals("小蛇|12|s1|一区", role.getRoleName() + "|" + role.getRoleLevel() + "|" + role.getServerID() + "|"
				+ role.getServerName());
		assertTrue(GameInvoke.isSupportShowAccountCenter());
		GameInvoke.showAccountCenter();
		// showAccountCenter reaches the plugin only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("center", seen.get(1));

		GameInvoke.vibrate();
		Vibrator vibrator = (Vibrator) game.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {100, 100, 100, 1000}, shadowOf(vibrator).getPattern());
	}

	/** Logs in as a player does: GameInvoke.login opens Login, the player types a known account. */
	private static void logIn(MainActivity game) {
		// login starts the Login activity; the idle makes sure the start is recorded before it is
		// fetched and built from its intent.
		server.addAccount("payer1", "secret1");
		GameInvoke.login();
		shadowOf(Looper.getMainLooper()).idle();
		Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.edt_general_name)).setText("payer1");
		((EditText) login.findViewById(R.id.edt_psw)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the server has answered the typed account with a successful token.
		waitFor(() -> MLSDK.getInstance().getUToken() != null && MLSDK.getInstance().getUToken().isSuc());
	}

	/**
	 * getDeclaredField looks only at owner, so a field declared on a superclass of the target's
	 * class needs that superclass named here.
	 */
	private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Gives null while no dialog is showing, so waitFor keeps polling until the dialog is up.
	 */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
