/*
 * Callback interface for login outcomes, with one method for each outcome.
 */
package com.solnomex.account;

import org.json.JSONObject;

/**
 * 登录结果回调：成功时带服务端返回的data，失败时带结果码（网络失败为-1）
 */
public interface OnLoginListener {
	void onSuccess(JSONObject data);

	void onFailure(int code);
}
