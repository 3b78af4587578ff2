/*
 * Runs a username and password login off the main thread. The password is RSA-encrypted with the
 * SDK public key, the body is signed into X-App-Sign, and the post goes to the Login endpoint.
 * Login gets codes through showMessage: 11 shows the loading dialog, 13 carries the raw response,
 * 10 is a failure toast, and 12 comes at the end either way.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class LoginThread extends Thread {

	final Login owner;
	private final String username;
	private final String password;

	LoginThread(Login login, String username, String password) {
		this.owner = login;
		this.username = username;
		this.password = password;
	}

	public final void run() {
		Map params = new HashMap();
		String channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
		params.put("channelId", channelId);// 渠道ID
		params.put("userName", this.username);// 用户名
		String encryptedPassword = RSAUtils.encrypt(password, MLSDK
				.getInstance().getPublicKey(),"utf-8");
		params.put("password", encryptedPassword); // 账号密码
		
		Map headerParams = MLHttpUtils.getHeaderParams();//获取公共请求头参数
		//签名添加进请求头
		headerParams.put("X-App-Sign",
				MLHttpUtils.Sign(params, headerParams,
						MLSDK.getInstance().getAppKey()));
		
		
		owner.showMessage(11,owner.getString(ResourceHelper.getIdentifier(owner,
						"R.string.ml_tt_login_1")));  //显示加载框
		boolean sent = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login",
				params, headerParams);
		
		if (sent) {
			owner.showMessage(13,HttpProxy.getResult()); 
		} else {
			// Only a failed send calls the callback here, with -1. The sent branch makes no
			// callback call in this thread.
			MelreDor.getInstance().getLoginCallback().onFailure(-1);
			owner.showMessage(10, owner.getString(ResourceHelper.getIdentifier(
					owner, "R.string.ml_tt_login_7")));
		}
		owner.showMessage(12,null);
	}
}
