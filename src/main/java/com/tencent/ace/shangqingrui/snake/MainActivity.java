/*
 * Results reach the SDKManager object as Unity messages whose fields are joined with '|'. Each
 * lifecycle and system callback calls the superclass first and then MLSDK, except back presses,
 * where the SDK is told first. Resume, pause and stop also keep AndroidNotificator's background
 * flag current.
 */
package com.tencent.ace.shangqingrui.snake;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melredor.sdk.DefaultMelreDorListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.verify.MelreDorToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏主界面：初始化SDK，把SDK的回调转发给Unity的SDKManager对象，并把生命周期转发给SDK
 */
public class MainActivity extends UnityPlayerActivity {

	/**
	 * Name of the Unity scene object that receives every message; it must match that object's name
	 * in the game.
	 */
	private static final String GAME_OBJECT = "SDKManager";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameInvoke.setActivity(this);
		// The listener is set before init, so results produced during init already reach Unity.
		MLSDK.getInstance().setSDKListener(new DefaultMelreDorListener() {

			@Override
			public void onResult(int code, String msg) {
				// Example: code 200 with message ok arrives as "200|ok".
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnResult", code + "|" + msg);
			}

			@Override
			public void onAuthResult(MelreDorToken token) {
				if (token.isSuc()) {
					// A successful token sends the SDK user id and token as "id|token"; a failed
					// one sends OnLoginFail with an empty payload.
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginSuc", token.getSdkUserID() + "|" + token.getToken());
				} else {
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginFail", "");
				}
			}

			@Override
			public void onLogout() {
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLogout", "");
			}

			@Override
			public void onSwitchAccount() {
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnSwitchAccount", "");
			}
		});
		MLSDK.getInstance().init(this);
		// init runs before the forwarded onCreate, so the SDK is set up when its own creation step
		// runs.
		MLSDK.getInstance().onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MLSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MLSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on resume and set on both pause and stop, so the flag reads true whenever the
		// game is not in front.
		AndroidNotificator.m_inBack = false;
		MLSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidNotificator.m_inBack = true;
		MLSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AndroidNotificator.m_inBack = true;
		MLSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MLSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MLSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MLSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// The SDK sees the back press before the activity's own handling runs.
		MLSDK.getInstance().onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
