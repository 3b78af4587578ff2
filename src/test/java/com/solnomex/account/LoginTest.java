/*
 * Tests the Login screen against the test server: name and password login, automatic login from a
 * stored refresh token, cancelling or refusing that token, field checks and server refusals, the
 * remember and auto-login boxes, and HttpProxy reading an answer with no charset. Success is
 * counted from Unity-tagged log lines holding .OnLoginSuc(, and loginAs waits for that count to
 * grow. Stored names and passwords in the screen's prefs are read back through AESEncode.decrypt.
 * idle drains the main looper so posted toasts, dialogs and screen starts are visible to the
 * assertions.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.AESEncode;
import com.solnomex.utils.HttpProxy;
import com.tencent.ace.shangqingrui.snake.GameInvoke;
import com.tencent.ace.shangqingrui.snake.GameTestBase;
import com.tencent.ace.shangqingrui.snake.MainActivity;
import com.tencent.ace.shangqingrui.snake.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTestBase {
	@Test
	public void playerLogsInWithNameAndPassword() throws Exception {
		server.addAccount("ann", "pw1");
		Login login = loginAs(startGame(), "ann", "pw1");
		// A good login leaves a successful token, one success line, a finishing screen and both
		// fields stored encrypted.
		assertTrue(MLSDK.getInstance().getUToken().isSuc());
		assertEquals(1, successes());
		assertTrue(login.isFinishing());
		assertEquals("ann", new AESEncode().decrypt(login.prefs.getString("username", "")));
		assertEquals("pw1", new AESEncode().decrypt(login.prefs.getString("password", "")));
	}

	@Test
	public void storedTokenLogsInAutomatically() {
		server.addAccount("bob", "pw2");
		MainActivity game = startGame();
		Login login = loginAs(game, "bob", "pw2");
		// The refresh token saved by the first login is kept to compare later.
		String token = login.prefs.getString("refreshToken", null);
		// With a token stored, a second login request shows a dialog with ml_tt_login_5 instead of
		// the screen and logs in again.
		GameInvoke.login();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.ml_tt_login_5), text(dialog.findViewById(R.id.tipTextView)));
		waitFor(() -> successes() == 2 && !dialog.isShowing());
		// The automatic login stores a new token.
		assertNotEquals(token, login.prefs.getString("refreshToken", null));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void cancelOrRefusedTokenSendsPlayerToLogin() throws Exception {
		MainActivity game = startGame();
		// A stale token with both auto-login flags set makes the next login request try the token.
		context().getSharedPreferences("AccountInfo", 0).edit().putString("refreshToken", "stale")
				.putBoolean("bAutoLogin", true).putBoolean("flag2", true).commit();
		// Robolectric's SystemClock.sleep returns at once; its lock keeps AutoLoginThread in its 2 s wait.
		synchronized (ShadowPausedSystemClock.class) {
			GameInvoke.login();
			idle();
			// Cancel is pressed while the thread is still waiting.
			ShadowDialog.getLatestDialog().findViewById(R.id.ml_btn_cancel).performClick();
		}
		// Each AutoLoginThread gets up to five seconds to end, so its work is done before the
		// checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AutoLoginThread) {
				thread.join(5000);
			}
		}
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Login.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(game).getNextStartedActivity()); // the token was never sent

		// Left alone this time, the stale token is sent, turned down, the dialog closes and Login
		// opens.
		GameInvoke.login();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		assertEquals(Login.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksFieldsAndShowsRefusals() {
		MainActivity game = startGame();
		server.addAccount("cat", "pw3");
		// The listener is replaced so failure codes can be read.
		List<Object> results = listen(game);
		Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// Decrypting an empty string throws, yet with nothing stored the screen opens with both
		// fields empty.
		assertThrows(Exception.class, () -> new AESEncode().decrypt(""));
		assertEquals("", text(login.usernameEdit) + text(login.passwordEdit));
		login.findViewById(R.id.btn_login).performClick();
		// An empty name gives ml_tt_login_2 and a name without password ml_tt_login_3; neither
		// reaches the listener, as the later size checks show.
		assertToast(login.getString(R.string.ml_tt_login_2));
		type(login, R.id.edt_general_name, "cat");
		login.findViewById(R.id.btn_login).performClick();
		assertToast(login.getString(R.string.ml_tt_login_3));
		type(login, R.id.edt_psw, "bad");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password reaches the listener as 401 with the server's message as toast; an
		// unknown name below gives 404.
		waitFor(() -> results.size() == 1);
		assertEquals(401, results.get(0));
		assertToast("密码错误");
		type(login, R.id.edt_general_name, "dog");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> results.size() == 2);
		assertEquals(404, results.get(1));
		assertToast("用户不存在");
		// Refusals keep the screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void boxesStoreRememberAndAutoLoginFlags() throws Exception {
		MainActivity game = startGame();
		server.addAccount("eve", "pw5");
		Login login = openLogin(game);
		SharedPreferences prefs = login.prefs;
		// flag1 follows the remember box and flag2 the auto-login box: starting with both on,
		// clearing auto-login leaves flag2 false, clearing remember leaves both false, ticking
		// auto-login sets both, and clearing it again keeps flag1 only.
		login.checkAutoLoginButton.performClick();
		assertFalse(prefs.getBoolean("flag2", true));
		login.checkRememberButton.performClick();
		assertFalse(prefs.getBoolean("flag1", true) || prefs.getBoolean("flag2", true));
		login.checkAutoLoginButton.performClick();
		assertTrue(prefs.getBoolean("flag1", false) && prefs.getBoolean("flag2", false));
		login.checkAutoLoginButton.performClick();
		assertTrue(prefs.getBoolean("flag1", false) && !prefs.getBoolean("flag2", true));
		loginAs(login, "eve", "pw5");
		assertEquals("pw5", new AESEncode().decrypt(prefs.getString("password", "")));
		// With auto-login off, the login leaves bAutoLogin false.
		assertFalse(prefs.getBoolean("bAutoLogin", false));

		login = openLogin(game);
		// With remember on, the next screen opens with name and password filled in.
		assertEquals("evepw5", text(login.usernameEdit) + text(login.passwordEdit));
		login.checkRememberButton.performClick();
		loginAs(login, "eve", "pw5");
		// Logging in with remember cleared stores an empty password, while the name is still shown
		// next time.
		assertEquals("", prefs.getString("password", null));
		login = openLogin(game);
		assertEquals("eve", text(login.usernameEdit) + text(login.passwordEdit));
	}

	@Test
	public void answerWithoutACharsetIsReadAsUtf8() throws Exception {
		byte[] body = "{\"result\":401,\"msg\":\"密码错误\"}".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port; the handler answers text/plain with no charset.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		plain.start();
		try {
			// sendPost must return true for the 200 answer, and getResult must give the same text
			// the UTF-8 bytes hold.
			assertTrue(HttpProxy.sendPost("http://127.0.0.1:" + plain.getAddress().getPort() + "/", new HashMap(), new HashMap()));
			assertEquals(new String(body, StandardCharsets.UTF_8), HttpProxy.getResult());
		} finally {
			plain.stop(0);
		}
	}

	/** Opens the login screen as the game does. */
	private static Login openLogin(MainActivity game) {
		GameInvoke.login();
		idle();
		return Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static Login loginAs(MainActivity game, String name, String password) {
		return loginAs(openLogin(game), name, password);
	}

	private static Login loginAs(Login login, String name, String password) {
		// The count taken first means only this login's success ends the wait.
		long before = successes();
		type(login, R.id.edt_general_name, name);
		type(login, R.id.edt_psw, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> successes() > before);
		return login;
	}

	/** Takes the place of the SDK's login listener. */
	static List<Object> listen(MainActivity game) {
		List<Object> results = new ArrayList<Object>();
		MelreDor.getInstance().Login(game, new OnLoginListener() {
			// Successes add their data object and failures their code, in arrival order.
			public void onSuccess(JSONObject data) {
				results.add(data);
			}

			public void onFailure(int code) {
				results.add(code);
			}
		});
		return results;
	}

	static long successes() {
		return ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.contains(".OnLoginSuc(")).count();
	}

	static void assertToast(String text) {
		// Draining the main looper first lets a toast posted there be shown before it is read.
		idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
