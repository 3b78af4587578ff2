/*
 * Robolectric tests that launch MainActivity and drive the SDK through helpers inherited from
 * GameTestBase: settings, startGame, waitFor, server and context. They cover init failure and
 * retry, a forced update download, parsing of init and verify replies, login on a one-digit
 * channel, callback fan-out and order across a full lifecycle, and application proxies named in
 * manifest metadata. Dialog text is read from the latest showing dialog, and asynchronous steps
 * are awaited with waitFor.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;
import com.melredor.server.GameServer;
import com.tencent.ace.shangqingrui.snake.GameTestBase;
import com.tencent.ace.shangqingrui.snake.MainActivity;
import com.tencent.ace.shangqingrui.snake.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SdkTest extends GameTestBase {
	@Test
	public void initFailureDialogRetriesAndExits() throws Exception {
		Properties settings = settings();
		String key = settings.getProperty("ML_APPKEY");
		// A changed app key makes the first init fail, and the server's 403 appears in the failure
		// dialog.
		settings.setProperty("ML_APPKEY", "changed");
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> dialogMessage() != null);
		assertEquals("初始化失败：403", dialogMessage());
		// The real key is restored before the ok button starts the retry, so the retry succeeds.
		// Success shows as a public key being set and no dialog showing.
		settings.setProperty("ML_APPKEY", key);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> MLSDK.getInstance().getPublicKey() != null);
		assertNull(dialogMessage());
		// Feeding a 500 answer straight to postInit shows the failure dialog again; idling the
		// main looper runs the posted UI work first.
		MLSDK.getInstance().postInit("{\"result\":500,\"msg\":\"x\",\"data\":{}}");
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel on the failure dialog finishes the game activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void forcedUpdateDownloadsThePackageAndStartsTheInstaller() throws Exception {
		// The update URL points at the package this same server hosts, so init answers with a
		// forced update prompt.
		server.setUpdateUrl(MLSDK.getInstance().getMainURL() + GameServer.PACKAGE);
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> dialogMessage() != null);
		assertEquals(game.getString(R.string.ml_down_url_messages), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.tencent.ace.shangqingrui.snake.fileprovider/external_files/update.apk",
				install.getDataString());
		// The installer reads the package back through the link's provider.
		try (InputStream apk = game.getContentResolver().openInputStream(install.getData())) {
			// ISO-8859-1 maps each byte to exactly one char, so the bytes compare one to one with
			// PACKAGE_BYTES.
			assertEquals(GameServer.PACKAGE_BYTES, new String(apk.readAllBytes(), "ISO-8859-1"));
		}
	}

	@Test
	public void postInitStoresTheConfigOrReportsByMessage() {
		MainActivity game = startGame();
		MLSDK sdk = MLSDK.getInstance();
		// With the request sent at 1000 and a server time of 1500, the stored offset is 1500 -
		// 1000 = 500, which getHeaderParams adds to X-App-Time.
		sdk.requestTime = 1000;
		sdk.postInit("{\"result\":200,\"data\":{\"time\":1500,\"publicKey\":\"K\",\"extInfo\":\"E\"}}");
		assertEquals(500, sdk.getCurTime());
		assertEquals("K", sdk.getPublicKey());
		assertEquals("E", sdk.getExtInfo());
		String failed = "初始化失败：result is null";
		// A 301 answer with a URL gives the update prompt, and other result codes give the failure
		// text with the code appended. null, the empty string and the text null all count as a
		// missing result.
		String[][] cases = {{"{\"result\":301,\"data\":{\"url\":\"http://u\"}}", game.getString(R.string.ml_down_url_messages)},
				{"{\"result\":404,\"data\":{}}", "初始化失败：404"}, {null, failed}, {"", failed}, {"null", failed}};
		for (String[] c : cases) {
			sdk.postInit(c[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[0], c[1], dialogMessage());
			// Every expected text is non-null here, so each dialog is dismissed and the next case
			// reads a fresh one.
			if (c[1] != null) {
				ShadowDialog.getLatestDialog().dismiss();
			}
		}
		// A malformed answer is a failed init too.
		for (String malformed : new String[] {"{oops", "{\"result\":200,\"data\":{}}", "{\"result\":301}"}) {
			// Covers unparseable JSON, a 200 answer without data fields and a 301 answer without
			// data.
			sdk.postInit(malformed);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(malformed, dialogMessage() != null && dialogMessage().startsWith("初始化失败："));
			ShadowDialog.getLatestDialog().dismiss();
		}
		// None of the failed answers overwrote the offset or key stored by the good one.
		assertEquals(500, sdk.getCurTime());
		assertEquals("K", sdk.getPublicKey());
	}

	@Test
	public void singleDigitChannelVerifiesAndLogsIn() throws Exception {
		Properties settings = settings();
		String channel = settings.getProperty("ML_Channel");
		// A one-digit channel id; the finally block restores the shared setting for later tests.
		settings.setProperty("ML_Channel", "5");
		try {
			startGame();
			Map<String, String> login = new HashMap<>();
			login.put("playerId", "p-5");
			login.put("playerSSign", "sign");
			// Verification finishes asynchronously, so success is judged once a token has been
			// stored.
			MLSDK.getInstance().onLoginResult(login);
			waitFor(() -> MLSDK.getInstance().getUToken() != null);
			assertTrue(MLSDK.getInstance().getUToken().isSuc());
		} finally {
			settings.setProperty("ML_Channel", channel);
		}
	}

	@Test
	public void lifecycleReachesRegisteredCallbacksOnceEachInOrder() {
		List<String> calls = new ArrayList<>();
		List<String> heard = new ArrayList<>();
		MLActivityCallback a = recorder(MLActivityCallback.class, "a", calls);
		MLActivityCallback b = recorder(MLActivityCallback.class, "b", calls);
		MelreDorListener la = recorder(MelreDorListener.class, "a", heard);
		MelreDorListener lb = recorder(MelreDorListener.class, "b", heard);
		MLSDK sdk = MLSDK.getInstance();
		// Registration includes null and repeated entries. The expected call lists show that nulls
		// are skipped, a repeat is not added twice, and first-registration order is kept.
		for (Object o : new Object[] {a, null, a, b}) {
			sdk.setActivityCallback((MLActivityCallback) o);
		}
		for (Object o : new Object[] {la, null, lb, la}) {
			sdk.setSDKListener((MelreDorListener) o);
		}
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		// A rotation keeps the game activity: the change is forwarded, and a login reaches Unity once.
		MainActivity kept = game.get();
		Configuration turned = new Configuration(kept.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(turned);
		assertSame(kept, game.get());
		Map<String, String> login = new HashMap<>();
		login.put("playerId", "p-2");
		login.put("playerSSign", "sign");
		sdk.onLoginResult(login);
		waitFor(() -> sdk.getUToken() != null);
		// Messages to Unity are counted through log lines tagged Unity that start with the object
		// and method name.
		assertEquals(1, ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("SDKManager.OnLoginSuc(")).count());
		game.newIntent(new Intent()).saveInstanceState(new Bundle()).pause().stop();
		game.get().onBackPressed();
		game.destroy();
		List<String> expected = new ArrayList<>();
		// Each forwarded callback must reach a and then b exactly once. onRestart is absent
		// because the activity is never restarted.
		for (String call : new String[] {"onCreate", "onStart", "onResume", "onConfigurationChanged", "onNewIntent", "onSaveInstanceState",
				"onPause", "onStop", "onBackPressed", "onDestroy"}) {
			expected.add("a." + call);
			expected.add("b." + call);
		}
		assertEquals(expected, calls);
		// Listener events keep their order too: one result, then the login result and the auth
		// result for the single login, each reaching a before b.
		assertEquals(Arrays.asList("a.onResult", "b.onResult", "a.onLoginResult", "b.onLoginResult", "a.onAuthResult",
				"b.onAuthResult"), heard);
	}

	@Test
	public void applicationProxiesFromMetaDataAreCreatedAndCalled() throws Exception {
		assertTrue(tpushLogs() > 0);
		Context app = context();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("ML_APPLICATION_PROXY_NAME", ".SdkTest$Probe,,no.such.Proxy,com.melredor.sdk.SdkTest$Probe2,");
		// The list is static and shared with Probe2, so it is cleared before counting.
		Probe.calls.clear();
		int pushes = tpushLogs();
		MLSDK.getInstance().onAppAttachBaseContext(MLSDK.getInstance().getApplication(), app);
		MLSDK.getInstance().onAppCreate(MLSDK.getInstance().getApplication());
		// Every proxy is attached before any is created, in listed order, and the missing class
		// does not stop the rest.
		assertEquals(Arrays.asList("Probe.attach", "Probe2.attach", "Probe.create", "Probe2.create"), Probe.calls);
		// GameApplication's create also runs once more, adding one TPush log line.
		assertEquals(pushes + 1, tpushLogs());
	}

	@Test
	public void verifyRefusalsAndExtDataForms() throws Exception {
		startGame();
		Map<String, String> login = new HashMap<>();
		login.put("userToken", "unknown");
		assertFalse(MelreDorVerify.auth(login).isSuc());
		login.clear();
		login.put("playerId", "p-1");
		login.put("playerSSign", "sign");
		MelreDorToken token = MelreDorVerify.auth(login);
		assertTrue(token.isSuc());
		assertEquals("p-1", token.getExtData().get("playerId"));
		Method parse = MelreDorVerify.class.getDeclaredMethod("parseToken", String.class);
		parse.setAccessible(true);
		// extData given as an empty string, the string null or JSON null yields an empty map in
		// each case, not null.
		for (String ext : new String[] {"\"\"", "\"null\"", "null"}) {
			token = (MelreDorToken) parse.invoke(null, "{\"result\":200,\"data\":{\"userId\":\"7\",\"extData\":" + ext + "}}");
			assertEquals("7", token.getSdkUserID());
			assertTrue(token.getExtData().isEmpty());
		}
		// null, the empty string, a 401 result even with user data, and unparseable text all give
		// an unsuccessful token.
		for (String refusal : new String[] {null, "", "{\"result\":401,\"data\":{\"userId\":\"7\"}}", "oops"}) {
			assertFalse(((MelreDorToken) parse.invoke(null, refusal)).isSuc());
		}
	}

	public static class Probe implements MLApplicationListener {
		static final List<String> calls = new ArrayList<>();

		public void onProxyAttachBaseContext(Context context) {
			// getSimpleName reports the runtime class, so Probe2 records its own name through the
			// inherited methods.
			calls.add(getClass().getSimpleName() + ".attach");
		}

		public void onProxyCreate() {
			calls.add(getClass().getSimpleName() + ".create");
		}

		public void onProxyConfigurationChanged(Configuration config) {
		}
	}

	public static class Probe2 extends Probe {
	}

	private static int tpushLogs() {
		// GameApplication's push registration answers in the log (no device id under Robolectric: a failure)
		return ShadowLog.getLogsForTag("TPush").size();
	}

	/** Records "name.method" of each call; equals is identity, as the SDK's duplicate check needs. */
	private static <T> T recorder(Class<T> type, String name, List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(p, m, args) -> m.getName().equals("equals") ? (Object) (p == args[0]) : calls.add(name + "." + m.getName()) ? null : null));
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog counts, so a dismissed one reads as null.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
