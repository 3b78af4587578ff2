/*
 * These tests switch the SDK onto its Huawei plugins by replacing the plugin factory's parsed
 * list, re-running the user and pay plugin inits, and then driving GameInvoke calls. Results show
 * up in the Unity log lines and in the state that the HMSAgent stub keeps. The second test calls
 * HuaWeiSDK's sign-string helpers and its private createPayReq directly, checking key order, empty
 * values and how a price becomes an amount.
 */
package com.tencent.ace.shangqingrui.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.melredor.MelreDorPay;
import com.melredor.sdk.HuaWeiSDK;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.plugin.UMLUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class HuaweiTest extends GameTestBase {
	/**
	 * True if any message logged under the tag contains the text, not only one that starts with
	 * it.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	private static boolean sent(String text) {
		return logged("Unity", "SDKManager." + text);
	}

	@Test
	public void huaweiChannelInitSignInRolePayLogoutAndSwitch() throws Exception {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		setTop(MainActivity.class.getName());
		waitFor(() -> MLSDK.getInstance().getPublicKey() != null);
		// Clearing the startup lines means the "OnResult(1|" checked below can only come from the
		// Huawei plugin init.
		ShadowLog.clear();
		// plugin_config.xml switched as the README says: the factory's parsed list, then MLSDK.init's plugin step
		Map plugins = new HashMap();
		plugins.put(1, "com.melredor.sdk.HuaWeiUser");
		plugins.put(2, "com.melredor.sdk.HuaWeiPay");
		// The list is keyed 1 and 2, one user class and one pay class; the inits that follow load
		// them from it.
		Field list = MLPluginFactory.class.getDeclaredField("supportedPlugins");
		list.setAccessible(true);
		list.set(MLPluginFactory.getInstance(), plugins);
		UMLUser.getInstance().init();
		MelreDorPay.getInstance().init();
		assertTrue(sent("OnResult(1|"));

		// Pausing the game hides the HMS float window and resuming shows it again, as the stub
		// records.
		game.pause();
		assertFalse(HMSAgent.Game.isFloatWindowShown());
		game.resume();
		assertTrue(HMSAgent.Game.isFloatWindowShown());

		GameInvoke.login();
		waitFor(() -> sent("OnLoginSuc("));

		GameInvoke.setExtraData(1, "r1", "Hero", "7", "s1", "S1", "0", 0);
		GamePlayerInfo info = HMSAgent.Game.getPlayerInfo();
		// Role "Hero", level "7" and server "s1" arrive in the saved GamePlayerInfo as role, rank
		// and area.
		assertEquals("s1|7|Hero", info.area + "|" + info.rank + "|" + info.role);

		String order = "p1|Gems|60 gems|600|60|s1|S1|r1|Hero|7|0";
		GameInvoke.pay(order);
		// The stub answers 30000 until a test sets it paid; HuaWeiSDK then logs "pay fail=30000"
		// and sends the game no OnResult(10|.
		waitFor(() -> logged("HUAWEISDK :", "pay fail=30000"));
		assertFalse(sent("OnResult(10|"));
		// The paid flag is static in the stub and is not among the singletons the base resets, so
		// finally clears it again.
		HMSAgent.Pay.setPaidForTest(true);
		try {
			GameInvoke.pay(order);
			waitFor(() -> sent("OnResult(10|"));
		} finally {
			HMSAgent.Pay.setPaidForTest(false);
		}

		GameInvoke.logout();
		waitFor(() -> sent("OnLogout("));

		// HMS reports an account change through the sign-in handler HuaWeiSDK.login gave it
		for (int i = 1; ; i++) {
			Class<?> c = Class.forName(HuaWeiSDK.class.getName() + "$" + i);
			if (LoginHandler.class.isAssignableFrom(c)) {
				Constructor<?> k = c.getDeclaredConstructors()[0];
				k.setAccessible(true);
				((LoginHandler) k.newInstance(HuaWeiSDK.getInstance())).onChange();
				break;
			}
		}
		assertTrue(sent("OnSwitchAccount("));
	}

	@Test
	public void signStringOrderEmptyValuesAndPayAmount() throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("b", 2);
		m.put("a", "1");
		m.put("c", null);
		m.put("d", "");
		// Keys are sorted, and null or empty values are dropped when the flag is false: {b=2,
		// a="1", c=null, d=""} gives "a=1&b=2", while true keeps them as "c=&d=".
		assertEquals("a=1&b=2", HuaWeiSDK.getNoSign(m, false));
		assertEquals("a=1&b=2&c=&d=", HuaWeiSDK.getNoSign(m, true));

		Method create = HuaWeiSDK.class.getDeclaredMethod("createPayReq", MLPayParams.class, String.class);
		create.setAccessible(true);
		MLPayParams p = new MLPayParams();
		p.setPrice(600);
		p.setProductName("Gems");
		p.setProductDesc("60 gems");
		p.setOrderID("o1");
		PayReq req = (PayReq) create.invoke(HuaWeiSDK.getInstance(), p, "sig");
		// The test fills in the two ids itself so the whole sign string is fixed; its keys are
		// sorted, and price 600 appears as amount=6.00.
		req.applicationID = "100";
		req.merchantId = "890";
		assertEquals("amount=6.00&applicationID=100&country=CN&currency=CNY&merchantId=890&productDesc=60 gems"
				+ "&productName=Gems&requestId=o1&sdkChannel=1&urlver=2", HuaWeiSDK.calculateSignString(req));
		p.setPrice(50);
		Locale locale = Locale.getDefault();
		// Under a German default locale a decimal comma could appear, yet price 50 still gives
		// "0.50"; 1999 gives "19.99".
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("0.50", ((PayReq) create.invoke(HuaWeiSDK.getInstance(), p, "sig")).amount);
		} finally {
			Locale.setDefault(locale);
		}
		p.setPrice(1999);
		assertEquals("19.99", ((PayReq) create.invoke(HuaWeiSDK.getInstance(), p, "sig")).amount);
	}
}
