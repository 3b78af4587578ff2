/* Stand-in for the game's server: a small HTTP server on 127.0.0.1 that answers the SDK's init, account, channel
 * verify, order and log requests and serves the agreement and pay pages and the update package, keeping everything
 * in memory. */
package com.melredor.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private static final String PAY_PAGE = "/v2/Pay/Page";
	/** The forced update's package (GET): a few bytes standing in for an apk. */
	public static final String PACKAGE = "/download/game.apk";
	public static final String PACKAGE_BYTES = "PK\u0003\u0004snake-update";

	private HttpServer server;
	private String appKey;
	private KeyPair keyPair;
	private String extInfo;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, String> accounts = new HashMap<String, String>();      // userName -> password
	private final Map<String, String> refreshTokens = new HashMap<String, String>(); // refreshToken -> userName
	private final Map<String, String> userTokens = new HashMap<String, String>();    // userToken -> userName
	private final Map<String, String> accessTokens = new HashMap<String, String>();  // accessToken -> userId
	private final Map<String, String> userIds = new HashMap<String, String>();       // channelId:channel user -> userId
	private final Map<String, String> codes = new HashMap<String, String>();         // sysType:sendTo -> code
	private final Map<String, String> lastCodes = new HashMap<String, String>();     // sendTo -> newest code
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private final List<String> logs = new ArrayList<String>();
	private String updateUrl;
	private boolean realNameRequired;
	private int orderSeq;

	public synchronized void start(int port, String appKey) throws IOException {
		this.appKey = appKey;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		extInfo = newToken();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The newest code sent to sendTo (there is no SMS here), or null. */
	public synchronized String lastCode(String sendTo) {
		return lastCodes.get(sendTo);
	}

	/** A non-null url makes the init answer 301 with it (forced update); null answers the config again. */
	public synchronized void setUpdateUrl(String url) {
		updateUrl = url;
	}

	/** When set, orders are answered with realNameFlag 1 instead of an order. */
	public synchronized void setRealNameRequired(boolean required) {
		realNameRequired = required;
	}

	/** The log values posted to /v2/Log, oldest first. */
	public synchronized List<String> getLogs() {
		return new ArrayList<String>(logs);
	}

	public synchronized void addAccount(String userName, String password) {
		accounts.put(userName, password);
	}

	public synchronized String getPassword(String userName) {
		return accounts.get(userName);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = "text/html; charset=UTF-8";
		String answer;
		try {
			if (path.equals("/Archives/Policies.html")) {
				answer = policiesPage();
			} else if (path.equals(PACKAGE)) {
				type = "application/vnd.android.package-archive";
				answer = PACKAGE_BYTES;
			} else if (path.equals(PAY_PAGE)) {
				answer = payPage(parse(exchange.getRequestURI().getRawQuery()).get("orderId"));
			} else {
				type = "application/json; charset=UTF-8";
				Map<String, String> params = parse(body);
				if (path.equals("/v2/Log")) {
					// The log printer posts without a sign.
					logs.add(params.get("log"));
					answer = answer(200, "ok", null).toString();
				} else if (!signOk(params, exchange.getRequestHeaders())) {
					answer = answer(403, "签名错误", null).toString();
				} else {
					answer = api(path, params).toString();
				}
			}
		} catch (RuntimeException e) {
			type = "application/json; charset=UTF-8";
			answer = answer(500, "服务器错误: " + e, null).toString();
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject api(String path, Map<String, String> p) {
		String name = p.get("userName");
		if (path.equals("/v2/App/Init")) {
			if (updateUrl != null) {
				return answer(301, "请更新到最新版本", json("url", updateUrl));
			}
			return answer(200, "success", json("time", System.currentTimeMillis(),
					"publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()),
					"extInfo", extInfo));
		} else if (path.equals("/v2/User/Login")) {
			String password = decrypt(p.get("password"));
			if (!accounts.containsKey(name)) {
				return answer(404, "用户不存在", null);
			}
			if (password == null || !password.equals(accounts.get(name))) {
				return answer(401, "密码错误", null);
			}
			return login(name);
		} else if (path.equals("/v2/User/AutoLogin")) {
			// A refresh token works once; the answer carries a new one.
			String user = refreshTokens.remove(p.get("refreshToken"));
			if (user == null) {
				return answer(401, "登录已失效，请重新登录", null);
			}
			return login(user);
		} else if (path.equals("/v2/User/SendVerifyCode")) {
			String sendTo = p.get("sendTo");
			String sysType = p.get("sysType");
			if (sendTo == null || sendTo.isEmpty()) {
				return answer(400, "请输入手机号", null);
			}
			if ("Register".equals(sysType)) {
				if (accounts.containsKey(sendTo)) {
					return answer(409, "该账号已被注册", null);
				}
			} else if ("Login".equals(sysType) || "Reset".equals(sysType)) {
				if (!accounts.containsKey(sendTo)) {
					return answer(404, "用户不存在", null);
				}
			} else {
				return answer(400, "验证码类型错误", null);
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(sysType + ":" + sendTo, code);
			lastCodes.put(sendTo, code);
			return answer(200, "验证码已发送", null);
		} else if (path.equals("/v2/User/VCodeLogin")) {
			// Logs in an existing account only; a new phone number registers first.
			if (!accounts.containsKey(name)) {
				return answer(404, "用户不存在", null);
			}
			if (!useCode("Login", name, p.get("vcode"))) {
				return answer(402, "验证码错误", null);
			}
			return login(name);
		} else if (path.equals("/v2/User/Register")) {
			// With a vcode (registration by phone) it needs a Register code; without one (quick registration) none.
			String password = decrypt(p.get("password"));
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return answer(400, "用户名或密码错误", null);
			}
			if (accounts.containsKey(name)) {
				return answer(409, "该账号已被注册", null);
			}
			if (p.containsKey("vcode") && !useCode("Register", name, p.get("vcode"))) {
				return answer(402, "验证码错误", null);
			}
			accounts.put(name, password);
			return login(name);
		} else if (path.equals("/v2/User/ResetPassword")) {
			String password = decrypt(p.get("npassword"));
			if (!accounts.containsKey(name)) {
				return answer(404, "用户不存在", null);
			}
			if (!useCode("Reset", name, p.get("vcode"))) {
				return answer(402, "验证码错误", null);
			}
			if (password == null || password.isEmpty()) {
				return answer(400, "新密码错误", null);
			}
			accounts.put(name, password);
			return answer(200, "密码已重置", null);
		} else if (path.equals("/v2/User/Passwd")) {
			String password = decrypt(p.get("password"));
			String newPassword = decrypt(p.get("npassword"));
			if (!accounts.containsKey(name)) {
				return answer(404, "用户不存在", null);
			}
			if (password == null || !password.equals(accounts.get(name))) {
				return answer(401, "原密码错误", null);
			}
			if (newPassword == null || newPassword.isEmpty()) {
				return answer(400, "新密码错误", null);
			}
			accounts.put(name, newPassword);
			return answer(200, "密码已修改", null);
		} else if (path.equals("/v2/User/VerifyChannel")) {
			return verifyChannel(p);
		} else if (path.equals("/v2/Pay/Order")) {
			return order(p);
		}
		return answer(404, "Not found: " + path, null);
	}

	private JSONObject login(String name) {
		String userToken = newToken();
		String refreshToken = newToken();
		userTokens.put(userToken, name);
		refreshTokens.put(refreshToken, name);
		return answer(200, "登录成功", json("userToken", userToken, "refreshToken", refreshToken, "userName", name));
	}

	/** The SDK's own channel sends ch_userToken from its login; Huawei sends ch_playerId with ch_playerSSign. */
	private JSONObject verifyChannel(Map<String, String> p) {
		String chUserId;
		Object extData = "";
		if (p.containsKey("ch_userToken")) {
			chUserId = userTokens.get(p.get("ch_userToken"));
			if (chUserId == null) {
				return answer(401, "登录已失效，请重新登录", null);
			}
		} else if (p.containsKey("ch_playerId") && p.containsKey("ch_playerSSign")) {
			chUserId = p.get("ch_playerId");
			// Handed back by the SDK as ch_playerId on its orders.
			extData = json("playerId", chUserId);
		} else {
			return answer(400, "渠道登录参数错误", null);
		}
		String key = p.get("channelId") + ":" + chUserId;
		String userId = userIds.get(key);
		if (userId == null) {
			userId = String.valueOf(userIds.size() + 1);
			userIds.put(key, userId);
		}
		String accessToken = newToken();
		accessTokens.put(accessToken, userId);
		return answer(200, "success", json("userId", userId, "chUserId", chUserId, "userToken", newToken(),
				"accessToken", accessToken, "extData", extData, "realNameFlag", realNameRequired ? 1 : 0, "guestFlag", 0));
	}

	private JSONObject order(Map<String, String> p) {
		if (!accessTokens.containsKey(p.get("accessToken"))) {
			return answer(401, "请先登录", null);
		}
		if (realNameRequired) {
			return json("result", 200, "msg", "请先完成实名认证", "realNameFlag", 1, "data", new JSONObject());
		}
		String orderId = "ML" + System.currentTimeMillis() + (++orderSeq);
		orders.put(orderId, p);
		if (p.containsKey("ch_playerId")) {
			String sign = rsaSign("orderId=" + orderId + "&amount=" + p.get("amount") + "&productId=" + p.get("productId")
					+ "&playerId=" + p.get("ch_playerId"));
			return answer(200, "success", json("orderId", orderId, "extData", json("sign", sign).toString()));
		}
		return answer(301, "请完成支付", json("payUrl", PAY_PAGE + "?orderId=" + orderId));
	}

	private String payPage(String orderId) {
		Map<String, String> order = orders.get(orderId);
		if (order == null) {
			return page("支付", "<p>订单不存在</p><p><a href=\"javascript:JavaBind.close()\">关闭</a></p>");
		}
		return page("支付", "<p>订单号：" + orderId + "</p>"
				+ "<p>商品：" + escape(order.get("productName")) + "</p>"
				+ "<p>金额：" + escape(order.get("amount")) + " 分</p>"
				+ "<p><a href=\"alipays://platformapi/startApp?orderId=" + orderId + "\">支付宝支付</a></p>"
				+ "<p><a href=\"weixin://wap/pay?orderId=" + orderId + "\">微信支付</a></p>"
				+ "<p><button onclick=\"JavaBind.close()\">关闭</button></p>");
	}

	private String policiesPage() {
		return page("用户协议", "<h3>用户协议</h3><p>使用本游戏即表示您同意遵守本协议及相关法律法规。</p>"
				+ "<p><a href=\"javascript:JavaBind.close()\">关闭</a></p>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// A code works once, and only for the purpose it was sent for.
	private boolean useCode(String sysType, String sendTo, String code) {
		String key = sysType + ":" + sendTo;
		if (code == null || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/** params plus the x-app- headers but x-app-sign; lower-case keys, sorted, key=value joined by &, + appKey, MD5 hex. */
	private boolean signOk(Map<String, String> params, Headers headers) {
		Map<String, String> all = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			all.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
		}
		String sign = null;
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			String key = e.getKey().toLowerCase(Locale.ROOT);
			if (key.equals("x-app-sign")) {
				sign = e.getValue().get(0);
			} else if (key.startsWith("x-app-")) {
				all.put(key, e.getValue().get(0));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append(appKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(sign);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA/ECB/PKCS1Padding over Base64 text with the private key; null when it does not decrypt. */
	private String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private String rsaSign(String content) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(keyPair.getPrivate());
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null) {
			return map;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static JSONObject answer(int result, String msg, JSONObject data) {
		return json("result", result, "msg", msg, "data", data == null ? new JSONObject() : data);
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				object.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}
}
