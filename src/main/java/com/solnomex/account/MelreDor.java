/*
 * Starts login. A lazily created singleton holds the caller's listener, the AccountInfo
 * preferences, the autoLogin switch and the auto-login dialog, which other classes in the package
 * read and set directly. Login chooses between silent login with the stored token and the manual
 * Login screen. getLoginCallback lets both paths report back.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melredor.sdk.MLSDK;

public class MelreDor {
	private static MelreDor instance;
	private boolean loginFlag;
	SharedPreferences prefs;
	boolean autoLogin;
	Dialog loadingDialog;
	private OnLoginListener loginListener;

	public static MelreDor getInstance() {
		if (instance == null) {
			instance = new MelreDor();
		}
		return instance;
	}

	public void Login(Activity activity, OnLoginListener listener) {
		loginListener = listener;
		if (loginListener == null) {
			Log.e("MLSDK", "MGame loginCallBack is null");
			return;
		}
		if (activity == null) {
			Log.e("MLSDK", "MGame login activity is null");
			return;
		}
		// If the top activity's class name contains com.solnomex.account.Login, a login screen is
		// already up and the call returns doing nothing. With no SDK context, the check is
		// skipped.
		boolean isTop = false;
		if (MLSDK.getInstance().getContext() == null) {
			isTop = false;
		} else {
			ActivityManager am = (ActivityManager) MLSDK.getInstance()
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am
					.getRunningTasks(1).get(0).topActivity;
			String className = cn.getClassName();
			Log.d("classname", "isTopActivity = " + cn.getClassName());
			if (className.contains("com.solnomex.account.Login")) {
				isTop = true;
			}
			Log.d("classname", "isTop = " + isTop);
		}
		if (isTop) {
			return;
		}
		prefs = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		autoLogin = prefs.getBoolean("bAutoLogin", false);
		loginFlag = prefs.getBoolean("flag2", false);
		// Both stored flags must be true. For example, bAutoLogin true with flag2 false still
		// opens the Login screen.
		if (autoLogin && loginFlag) {
			MLSDK.getInstance().runOnMainThread(
					new LoginLoadingRunnable(this, activity));
		} else {
			Intent intent = new Intent(activity, Login.class);
			activity.startActivity(intent);
		}
	}

	public OnLoginListener getLoginCallback() {
		return loginListener;
	}
}
