/*
 * Phone-number login with a one-time code. getPhoneVcode checks the number, starts a 60-second
 * countdown and sends the code request on SendLoginCodeThread. smsLogin checks both fields and
 * runs VCodeLoginThread. Workers reach the UI through postMessage, and static helpers take the
 * activity as an argument to redraw the code button and apply JSON replies. The countdown end time
 * is saved in onDestroy and resumed in onCreate.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogin extends Activity{

	Handler handler = new SmsLoginHandler(this);
	/**手机号输入框*/
	private TextView phoneEdit;
	/**验证码输入框*/
	private TextView vcodeEdit;
	/**获取验证码按钮*/
	Button getVcodeButton;
	/**登陆按钮*/
	Button submitButton;
	/**打开协议按钮*/
	Button userServiceButton;
	Button loginModeButton;
	/**返回登录按钮*/
	Button backButton;
	/**是否正在倒计时*/
	boolean countingDown;
	/**倒计时秒*/
	int remainingSeconds;
	/**存储获取验证码倒计时时间点*/
	SharedPreferences prefs;
	
	/**点击事件*/
	private View.OnClickListener clickListener = new SmsLoginClickListener(this);

	/**
	 * Guarded by countingDown, so a call while a countdown runs starts no second thread. In this
	 * class, only updateCountdown with a count of 0 or less clears the flag.
	 */
	private void startCountdown(int seconds) {
		if (!this.countingDown) {  //只有没在读秒状态，才开启新的读秒
			this.countingDown = true;
			SmsLoginCountdownThread countDown = new SmsLoginCountdownThread(this, seconds);
			countDown.start();
		}
	}
	//消息机制 发送消息
	final void postMessage(int what, String msg) {
		// A fresh Message per call carries the code and text. sendMessage only queues it for the
		// handler, so worker threads may call this.
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		if (this.handler != null) {
			this.handler.sendMessage(message);
		}
	}

	// 更新获取验证码按钮的倒计时显示
	static void updateCountdown(SmsLogin login, int seconds) {
		// A positive count shows the highlighted button with white text and the time left, e.g. 42
		// fills the ml_tt_left_times format with 42. Zero or below restores the normal look and
		// label and clears countingDown.
		if (seconds > 0) {
			login.getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(login, "R.drawable.sl_btn_get_vercode1"));
			login.getVcodeButton.setTextColor(Color.rgb(255, 255, 255));
			login.getVcodeButton.setText(String.format(login.getString(ResourceHelper.getIdentifier(login,
					"R.string.ml_tt_left_times")), seconds));
		} else {
			login.getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(login, "R.drawable.sl_btn_get_vercode"));
			login.getVcodeButton.setText(login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_get_vercode")));
			login.countingDown = false;
		}
	}

	// 处理获取验证码的返回结果
	static void handleVcodeResponse(SmsLogin login, String response) {
		// A non-200 result, or a body that fails to parse, sets remainingSeconds to 1. The toast
		// shows the server's msg when parsing succeeds and the generic error text otherwise.
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("result") != 200) {
				login.remainingSeconds = 1;
			}
			login.postMessage(10, json.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			login.remainingSeconds = 1;
			login.postMessage(10, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_17")));
		}
	}

	// 处理验证码登录的返回结果
	static void handleLoginResponse(SmsLogin login, String response) {
		try {
			JSONObject json = new JSONObject(response);
			int result = json.getInt("result");
			// On success, these three stored values are what MelreDor.Login reads to auto-login next
			// time. The callback fires before the screen closes.
			if (result == 200) {
				JSONObject data = json.getJSONObject("data");
				login.prefs.edit().putString("refreshToken", data.getString("refreshToken")).commit();
				login.prefs.edit().putBoolean("bAutoLogin", true).commit();
				login.prefs.edit().putBoolean("flag2", true).commit();
				MelreDor.getInstance().getLoginCallback().onSuccess(json.getJSONObject("data"));
				login.finish();
			} else {
				// The result code goes to onFailure first, then msg is toasted. If msg is missing,
				// the catch shows the generic text after the callback has already run.
				MelreDor.getInstance().getLoginCallback().onFailure(result);
				login.postMessage(10, json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			login.postMessage(10, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_17")));
		}
	}

	/**
	 * Marks a countdown as running without starting a thread. This blocks startCountdown and
	 * getPhoneVcode until updateCountdown reaches 0.
	 */
	static void setCountingDown(SmsLogin login) {
		login.countingDown = true;
	}

	/**
	 * Does nothing while a countdown runs. The countdown starts before the request thread, so taps
	 * during the request are ignored.
	 */
	protected void getPhoneVcode() {
		if (!countingDown) {
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			} else {
				startCountdown(60); //开始读秒
				new SendLoginCodeThread(this, phone).start();  //发送验证码
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_tt_sms_login"));
		this.prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		
		this.phoneEdit = ((TextView) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_sms_username")));
		this.vcodeEdit = ((TextView) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_sms_vcode")));
		this.getVcodeButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.sms_btn_getVcode")));
		this.submitButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_submit")));
		this.userServiceButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_user_service")));
		this.loginModeButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_phong_login")));
		this.backButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_backto_login")));
		
		this.getVcodeButton.setOnClickListener(this.clickListener);
		this.submitButton.setOnClickListener(this.clickListener);
		this.userServiceButton.setOnClickListener(this.clickListener);
		this.loginModeButton.setOnClickListener(this.clickListener);
		this.backButton.setOnClickListener(this.clickListener);
		
		// Resume a countdown left by an earlier instance. For example, an end time 45000 ms ahead
		// restarts it at 45 s. An end time under a second ahead starts nothing.
		long endTime = this.prefs.getLong("vCodeLeftTime", 0L);
		long now = System.currentTimeMillis();
		if (endTime - now >= 1000L) {
			// The cast applies before the division, e.g. 45999 ms left gives 45 s.
			startCountdown((int) (endTime - now) / 1000);
		}
	}

	/**
	 * Saves an end time rather than a count, e.g. 30 s left becomes now plus 30000 ms. Without a
	 * countdown it saves 0, which onCreate treats as nothing to resume.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countingDown) {
			this.prefs
					.edit()
					.putLong("vCodeLeftTime",
							System.currentTimeMillis() + remainingSeconds * 1000)
					.commit();
		} else {
			this.prefs.edit().putLong("vCodeLeftTime", 0L).commit();
		}
	}

	// 拦截返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True only for the back key, consuming it so the screen stays open.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Checks the phone before the code and toasts only the first missing one. Both are trimmed, so
	 * spaces alone count as missing.
	 */
	protected void smsLogin() {
		String phone = phoneEdit.getText().toString().trim();
		String code = vcodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_14")));
		} else if (TextUtils.isEmpty(code)) {
			postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_11")));
		} else {
			new VCodeLoginThread(this, phone, code).start();
		}
	}

}
