/*
 * Sends a password change from a background thread. The channel id, the user name and both
 * passwords are RSA-encrypted with the SDK public key, signed into X-App-Sign, and posted to the
 * Passwd endpoint. MotifyPassword hears back only through postMessage codes: 11 opens the loading
 * dialog, 17 carries the raw response for PasswordHandler to parse, and 10 shows a failure toast.
 */
package com.solnomex.account;

import android.util.Log;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class ChangePasswordThread extends Thread {

	final MotifyPassword owner;

	private final String username;
	private final String oldPassword;
	private final String newPassword;

	ChangePasswordThread(MotifyPassword activity,
			String username, String oldPassword, String newPassword) {
		this.owner = activity;
		this.username = username;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public final void run() {
		Map params = new HashMap();
		String channelId = Integer.toString(MLSDK.getInstance()
				.getCurrChannel());
		params.put("channelId", channelId);// 渠道ID
		params.put("userName", this.username);// 用户名
		String encryptedPassword = RSAUtils.encrypt(this.oldPassword, MLSDK
				.getInstance().getPublicKey(), "utf-8");
		params.put("password", encryptedPassword); // 账号密码
		String encryptedNewPassword = RSAUtils.encrypt(this.newPassword, MLSDK
				.getInstance().getPublicKey(), "utf-8");
		params.put("npassword", encryptedNewPassword);// 新账号密码

		Map headerParams = MLHttpUtils.getHeaderParams();
		headerParams.put(
				"X-App-Sign",
				MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance()
						.getAppKey()));
		owner.postMessage(11,owner.getString(ResourceHelper
				.getIdentifier(owner,"R.string.ml_tt_login_9")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl()
				+ "/Passwd", params, headerParams);
				
		Log.e("ChangePassword", "flag:" + flag);
		if (flag) {
			owner.postMessage(17, HttpProxy.getResult());
		} else {
			owner.postMessage(10, owner.getString(ResourceHelper
					.getIdentifier(owner,"R.string.ml_tt_login_17")));
		}
		// Sent after either branch, so the dialog opened by code 11 closes whether or not the post
		// went through.
		owner.postMessage(12,null);
	}
}
