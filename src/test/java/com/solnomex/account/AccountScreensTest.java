/*
 * Drives the registration, quick registration, password reset, password change and agreement
 * screens through Robolectric against the shared test server, checking each screen's toasts, the
 * passwords the server ends up holding and the screen each one starts next. Most tests begin from
 * openLogin, which has the game ask for a login, and move on with next, which consumes the last
 * started intent and builds that activity from it. toastAfter compares the shown-toast count
 * before and after an action, so a toast already on screen never satisfies it. Resource ids and
 * strings are looked up by name through ResourceHelper.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;
import com.tencent.ace.shangqingrui.snake.GameInvoke;
import com.tencent.ace.shangqingrui.snake.GameTestBase;
import com.tencent.ace.shangqingrui.snake.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends GameTestBase {

	@Test
	public void registersWithSmsCodeThenLogsInAndSavesTheAccountPicture() {
		Login login = openLogin();
		login.findViewById(id("btn_toregist")).performClick();
		AccountRegist r = next(login, AccountRegist.class);
		r.accountNameEdit.setText("13800000501");
		// Waiting for the code request's toast lets the server issue a code before lastCode reads
		// it.
		toastAfter(r.vcodeButton::performClick);
		r.vcodeEdit.setText(server.lastCode("13800000501"));
		r.passwordEdit.setText("pw0501");
		r.regButton.performClick();
		// A successful registration shows up as the screen starting another activity, which must
		// be Login.
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		assertEquals("pw0501", server.getPassword("13800000501"));
		// The latest dialog is the CustomDialog that registration leaves open; it is still showing
		// while the game logs in.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
		next(r, Login.class);
		waitFor(AccountScreensTest::loggedIn);
		// Pressing OK writes a row to the external MediaStore images table, then finishes the
		// screen and closes the dialog.
		dialog.findViewById(id("btn_ok")).performClick();
		assertTrue(shadowOf(r.getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
		assertTrue(r.isFinishing() && !dialog.isShowing());
	}

	@Test
	public void registrationNamesTheMissingFieldAndShowsServerRefusals() {
		server.addAccount("13800000502", "taken");
		Login login = openLogin();
		login.findViewById(id("btn_toregist")).performClick();
		AccountRegist r = next(login, AccountRegist.class);
		// Empty fields are named one at a time: the code button with no account gives
		// ml_tt_login_12, and submitting gives ml_tt_login_2, 3 and 11 while the account, the
		// password and the code are still missing in turn.
		assertEquals(str("ml_tt_login_12"), toastAfter(r.vcodeButton::performClick));
		assertEquals(str("ml_tt_login_2"), toastAfter(r.regButton::performClick));
		r.accountNameEdit.setText("13800000503");
		assertEquals(str("ml_tt_login_3"), toastAfter(r.regButton::performClick));
		r.passwordEdit.setText("pw0503");
		assertEquals(str("ml_tt_login_11"), toastAfter(r.regButton::performClick));
		r.vcodeEdit.setText("000000");
		// With every field set, a wrong code and a taken account come back as the server's own
		// message text.
		assertEquals("验证码错误", toastAfter(r.regButton::performClick));
		r.accountNameEdit.setText("13800000502");
		assertEquals("该账号已被注册", toastAfter(r.regButton::performClick));
		// A refused code request ends a running countdown at its next tick.
		r.leftSeconds = 50;
		// The thread is started directly with the taken account, bypassing the button, and the
		// next assertion reads the value it leaves.
		assertEquals("该账号已被注册", toastAfter(() -> new SendRegisterCodeThread(r, "13800000502").start()));
		assertEquals(1, r.leftSeconds);
		// The form stays for another try; the dialog's other button just closes the screen.
		r.accountNameEdit.setText("13800000503");
		toastAfter(r.vcodeButton::performClick);
		r.vcodeEdit.setText(server.lastCode("13800000503"));
		r.regButton.performClick();
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		ShadowDialog.getLatestDialog().findViewById(id("btn_cancel")).performClick();
		assertTrue(r.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quickRegistrationOpensFromTheFormWithARandomAccountAndLogsIn() {
		Login login = openLogin();
		login.findViewById(id("btn_toregist")).performClick();
		AccountRegist r = next(login, AccountRegist.class);
		r.toGeneralRegButton.performClick();
		// The SMS form finishes as quick registration opens.
		assertTrue(r.isFinishing());
		GeneralRegist g = next(r, GeneralRegist.class);
		// A cancelled touch on the back button restores its normal look.
		g.backToLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// ACTION_DOWN swaps the background to ml_tt_back_2; the resource id the drawable was
		// created from is compared, not its pixels.
		assertEquals(drawable("ml_tt_back_2"), shadowOf(g.backToLoginButton.getBackground()).getCreatedFromResId());
		g.backToLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(drawable("ml_tt_back_1"), shadowOf(g.backToLoginButton.getBackground()).getCreatedFromResId());
		String first = g.nameEdit.getText() + "/" + g.passwordEdit.getText();
		// The form opens pre-filled with one capital letter and digits for the name and six digits
		// for the password, as in G0602/123456; the pair is the failure message.
		assertTrue(first, first.matches("[A-Z]\\d+/\\d{6}"));
		g.autoCreateButton.performClick();
		assertNotEquals(first, g.nameEdit.getText() + "/" + g.passwordEdit.getText());
		g.generalRegButton.performClick();
		waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		// The server holds the shown password under the shown name, so the generated pair is what
		// gets registered.
		assertEquals(g.passwordEdit.getText().toString(), server.getPassword(g.nameEdit.getText().toString()));
		next(g, Login.class);
		waitFor(AccountScreensTest::loggedIn);
	}

	@Test
	public void quickRegistrationNamesTheMissingFieldAndShowsServerRefusals() {
		server.addAccount("G0602", "taken");
		// The game is started first, since the request needs a game activity, as the next test
		// shows.
		startGame();
		GeneralRegist g = Robolectric.buildActivity(GeneralRegist.class).setup().get();
		// A name of one space counts as missing.
		g.nameEdit.setText(" ");
		assertEquals(str("ml_tt_login_2"), toastAfter(g.generalRegButton::performClick));
		g.nameEdit.setText("G0602");
		g.passwordEdit.setText("");
		assertEquals(str("ml_tt_login_8"), toastAfter(g.generalRegButton::performClick));
		g.passwordEdit.setText("pw0602");
		assertEquals("该账号已被注册", toastAfter(g.generalRegButton::performClick));
		// A refusal leaves the screen without starting another.
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void quickRegistrationThatFailsOnTheWaySaysSoAndClosesItsDialog() {
		// Building the request fails while the SDK has no game activity yet.
		GeneralRegist g = Robolectric.buildActivity(GeneralRegist.class).setup().get();
		assertEquals(str("ml_tt_login_10"), toastAfter(g.generalRegButton::performClick));
		// The screen's dialog is closed again after the failure toast.
		assertFalse(g.dialog.isShowing());
	}

	@Test
	public void resetsThePasswordWithAnSmsCode() {
		server.addAccount("13800000701", "old0701");
		Login login = openLogin();
		login.findViewById(id("btn_forgetmm")).performClick();
		FindPassword f = next(login, FindPassword.class);
		f.usernameEdit.setText("13800000701");
		toastAfter(f.vcodeButton::performClick);
		f.vcodeEdit.setText(server.lastCode("13800000701"));
		f.newPasswordEdit.setText("new0701");
		// Success gives toast ml_tt_login_20, and the screen then starts Login.
		assertEquals(str("ml_tt_login_20"), toastAfter(f.retrieveSubmitButton::performClick));
		assertEquals("new0701", server.getPassword("13800000701"));
		assertEquals(Login.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordResetNamesTheMissingFieldAndShowsServerRefusals() {
		server.addAccount("13800000702", "old0702");
		startGame();
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		// The code button with no account gives ml_tt_login_12; submitting gives ml_tt_login_14,
		// 15 and 16 while the account, the new password and the code are still missing in turn.
		assertEquals(str("ml_tt_login_12"), toastAfter(f.vcodeButton::performClick));
		assertEquals(str("ml_tt_login_14"), toastAfter(f.retrieveSubmitButton::performClick));
		f.usernameEdit.setText("13800000702");
		assertEquals(str("ml_tt_login_15"), toastAfter(f.retrieveSubmitButton::performClick));
		f.newPasswordEdit.setText("new0702");
		assertEquals(str("ml_tt_login_16"), toastAfter(f.retrieveSubmitButton::performClick));
		f.vcodeEdit.setText("000000");
		assertEquals("验证码错误", toastAfter(f.retrieveSubmitButton::performClick));
		// A refused reset keeps the old password.
		assertEquals("old0702", server.getPassword("13800000702"));
		// A refused code request ends a running countdown at its next tick.
		f.leftSeconds = 50;
		// The thread asks for a code for an account the server does not have.
		assertEquals("用户不存在", toastAfter(() -> new SendResetCodeThread(f, "13800000709").start()));
		assertEquals(1, f.leftSeconds);
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void changesThePassword() {
		server.addAccount("u0801", "old0801");
		Login login = openLogin();
		login.findViewById(id("btn_forgetmm")).performClick();
		FindPassword f = next(login, FindPassword.class);
		// Password change is reached from the reset screen's own button.
		f.findPwButton.performClick();
		MotifyPassword m = next(f, MotifyPassword.class);
		m.usernameEdit.setText("u0801");
		m.oldPwEdit.setText("old0801");
		m.newPwEdit.setText("new0801");
		assertEquals(str("ml_tt_login_20"), toastAfter(m.submitButton::performClick));
		assertEquals("new0801", server.getPassword("u0801"));
		assertEquals(Login.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeNamesTheMissingFieldAndRefusesAWrongOldPassword() {
		server.addAccount("u0802", "old0802");
		startGame();
		MotifyPassword m = Robolectric.buildActivity(MotifyPassword.class).setup().get();
		// Missing account, old password and new password give ml_tt_login_14, 15 and 16 in turn; a
		// wrong old password then gets the server's refusal and the stored password stays.
		assertEquals(str("ml_tt_login_14"), toastAfter(m.submitButton::performClick));
		m.usernameEdit.setText("u0802");
		assertEquals(str("ml_tt_login_15"), toastAfter(m.submitButton::performClick));
		m.oldPwEdit.setText("bad0802");
		assertEquals(str("ml_tt_login_16"), toastAfter(m.submitButton::performClick));
		m.newPwEdit.setText("new0802");
		assertEquals("原密码错误", toastAfter(m.submitButton::performClick));
		assertEquals("old0802", server.getPassword("u0802"));
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void codeCountdownsAreKeptAcrossScreensUnderTheirOwnKeys() {
		// Each screen is left with time still to go on its countdown ...
		ActivityController<AccountRegist> rc = Robolectric.buildActivity(AccountRegist.class).setup();
		// State is set directly on each live screen, which then goes through pause, stop and
		// destroy so whatever it keeps on close is written.
		rc.get().counting = true;
		rc.get().leftSeconds = 30;
		rc.pause().stop().destroy();
		ActivityController<FindPassword> fc = Robolectric.buildActivity(FindPassword.class).setup();
		fc.get().counting = true;
		fc.get().leftSeconds = 20;
		fc.pause().stop().destroy();
		// ... and counts on from there when opened again.
		List<Integer> regTicks = new ArrayList<>();
		List<Integer> pwTicks = new ArrayList<>();
		rc = Robolectric.buildActivity(AccountRegist.class);
		// The handler is swapped between building and setup, so the countdown messages that setup
		// starts pass through the recorder before reaching the screen's own handler.
		rc.get().handler = recorder(rc.get().handler, regTicks);
		rc.setup();
		fc = Robolectric.buildActivity(FindPassword.class);
		fc.get().handler = recorder(fc.get().handler, pwTicks);
		fc.setup();
		// Waits until each screen has posted its last tick.
		waitFor(() -> regTicks.contains(0) && pwTicks.contains(0));
		// The first tick must fall below the value left and within five seconds of it: 30 gives 25
		// to 29 for registration and 20 gives 15 to 19 for reset, which also fails if one key
		// served both screens.
		assertTrue(regTicks.toString(), regTicks.get(0) > 24 && regTicks.get(0) < 30);
		assertTrue(pwTicks.toString(), pwTicks.get(0) > 14 && pwTicks.get(0) < 20);
	}

	@Test
	public void agreementPageShowsThePoliciesAndCloses() {
		Login login = openLogin();
		login.findViewById(id("btn_log_user_service")).performClick();
		ServiceGame s = next(login, ServiceGame.class);
		// The page comes from Policies.html on the game server under getMainURL.
		assertEquals(MLSDK.getInstance().getMainURL() + "/Archives/Policies.html", shadowOf(s.webView).getLastLoadedUrl());
		((ServiceGame.JavaBind) shadowOf(s.webView).getJavascriptInterface("JavaBind")).close();
		assertTrue(s.isFinishing());
		login.findViewById(id("btn_toregist")).performClick();
		AccountRegist r = next(login, AccountRegist.class);
		// The same page opens from the registration form's agreement button and closes with its
		// cancel button.
		r.userServiceButton.performClick();
		s = next(r, ServiceGame.class);
		s.findViewById(id("ml_btn_service_cancel")).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void agreementLinksStayInThePageOnlyOnTheGameServer() {
		ServiceGame s = Robolectric.buildActivity(ServiceGame.class).setup().get();
		WebViewClient client = shadowOf(s.webView).getWebViewClient();
		String page = MLSDK.getInstance().getMainURL() + "/a.html";
		// A page on the game server is loaded in the same WebView and starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(s.webView, page));
		assertEquals(page, shadowOf(s.webView).getLastLoadedUrl());
		assertNull(shadowOf(s).getNextStartedActivity());
		// Another site's page, like another app's link, opens outside.
		for (String url : new String[] {"https://127.0.0.1/b.html", "weixin://wap/pay?x=1"}) {
			// Each outside URL also returns true, but goes out as an ACTION_VIEW intent carrying
			// the URL as data.
			assertTrue(client.shouldOverrideUrlLoading(s.webView, url));
			Intent view = shadowOf(s).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		// Outside links leave the WebView on the game page.
		assertEquals(page, shadowOf(s.webView).getLastLoadedUrl());
	}

	/** Starts the game and has it ask for a login as the SDK does; returns the Login screen it opens. */
	static Login openLogin() {
		MainActivity game = startGame();
		GameInvoke.login();
		// The game starts Login on its own timing, so the wait comes before next consumes the
		// intent.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		return next(game, Login.class);
	}

	/** Opens the screen that `from` started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent, so each started screen can be opened once;
		// building from it gives the screen the same intent the app sent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the action and returns the text of the toast it leads to. */
	static String toastAfter(Runnable action) {
		// The count taken first keeps an earlier toast from ending the wait.
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Passes every message on to the screen's handler, noting the countdown's seconds. */
	static Handler recorder(Handler screen, List<Integer> ticks) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message 14 carries the countdown's seconds as text in obj; other messages are
				// only forwarded.
				if (msg.what == 14) {
					ticks.add(Integer.valueOf(msg.obj.toString()));
				}
				// Forwarding every message lets the screen count down and update as it would
				// without the wrapper.
				screen.handleMessage(msg);
			}
		};
	}

	static boolean loggedIn() {
		// A login counts as done once a Unity-tagged log line mentions OnLoginSuc.
		return ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains("OnLoginSuc"));
	}

	static int id(String name) {
		// ResourceHelper takes the name in R.id.name form; drawable and str use the same form for
		// their types.
		return ResourceHelper.getIdentifier(context(), "R.id." + name);
	}

	static int drawable(String name) {
		return ResourceHelper.getIdentifier(context(), "R.drawable." + name);
	}

	static String str(String name) {
		return context().getString(ResourceHelper.getIdentifier(context(), "R.string." + name));
	}
}
