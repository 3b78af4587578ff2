/*
 * Receives the application-level events the SDK forwards. Attach keeps the base context, and
 * create starts push registration with that context, only logging the outcome under the TPush tag.
 * Attach must come before create, because registration uses the stored context. Configuration
 * changes are ignored.
 */
package com.tencent.ace.shangqingrui.snake;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.melredor.sdk.MLApplicationListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 游戏的Application代理（manifest的ML_Game_Application）：启动时注册推送
 */
public class GameApplication implements MLApplicationListener {

	private Context context;

	@Override
	public void onProxyAttachBaseContext(Context base) {
		context = base;
	}

	@Override
	public void onProxyCreate() {
		XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}

			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);
			}
		});
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	}
}
