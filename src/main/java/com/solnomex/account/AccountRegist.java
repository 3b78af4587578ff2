/*
 * Runs the account registration screen. It checks the typed name, password and verification code,
 * starts worker threads for the requests, and turns the server's JSON answers into messages or a
 * jump to Login. The static methods take the activity as an argument, so other classes of the
 * package can drive it. Every text they report goes through showMessage to the handler. The
 * counting flag and leftSeconds hold the verification-code countdown, which startCountdown,
 * updateVcodeButton and the response handlers share. onDestroy saves the countdown's deadline in
 * the AccountInfo preferences and onCreate resumes it, so the wait survives reopening the screen.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *向服务端发送请求，实行注册
 */
public class AccountRegist extends Activity{
	EditText accountNameEdit;
	EditText passwordEdit;
	EditText vcodeEdit;
	Button userServiceButton, backToSmsLoginButton, backToLoginButton, vcodeButton, regButton, toGeneralRegButton;
	LinearLayout formLayout;
	/**
	 * Set to 2 only by markAccountRegType, and nothing in this class resets it;
	 * handleRegisterResponse passes the typed name and password on to Login only for that value,
	 * and empty strings otherwise.
	 */
	int regType;
	/**
	 * True while a countdown runs. startCountdown or markCounting set it, and it is cleared only
	 * when updateVcodeButton receives 0 or less.
	 */
	boolean counting;
	/**
	 * Seconds left on the running countdown. onDestroy turns it into a saved deadline, and the
	 * response handlers force it to 1 after a failed request.
	 */
	int leftSeconds;
	SharedPreferences prefs;
	Dialog dialog;
	
	Handler handler = new RegistHandler(this);
	/**
	 * Starts at most one countdown thread. While counting is true a call does nothing, so a
	 * repeated click or the resume in onCreate cannot start a second one.
	 */
	final void startCountdown(int seconds){
		if(!counting){
			counting = true;
			new AccountRegistCountdownThread(AccountRegist.this, seconds).start();
		}
	}

	/**
	 * Wraps the code and text in a Message and sends it to the handler, so callers on worker
	 * threads hand their text to the handler's thread; with a null handler the text is dropped.
	 */
	final void showMessage(int what, String msg){
		Message msgMessage = new Message();
		msgMessage.what = what;
		msgMessage.obj = msg;
		if(handler != null) handler.sendMessage(msgMessage);
	}

	private View.OnClickListener clickListener = new AccountRegistClickListener(this);
	
	/*
	 * 更新获取验证码按钮的倒计时显示
	 */
	static void updateVcodeButton(AccountRegist regist, int seconds){
		// Above 0 the button shows the remaining seconds through the ml_tt_left_times format
		// string. At 0 or below it returns to the idle drawable and text and clears counting,
		// which lets requestVcode and startCountdown run again.
		if(seconds > 0){
			regist.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.sl_btn_get_vercode1"));
			regist.vcodeButton.setTextColor(Color.rgb(255, 255, 255));
			regist.vcodeButton.setText(String.format(regist.getString(ResourceHelper.getIdentifier(regist,
					"R.string.ml_tt_left_times")), seconds));
		}else{
			regist.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.sl_btn_get_vercode"));
			regist.vcodeButton.setText(regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_get_vercode")));
			regist.counting = false;
		}
	}
	
	/*
	 * 处理注册结果；成功后跳转到登录界面
	 */
	static void handleRegisterResponse(AccountRegist regist, String response){
		try {
			JSONObject jobj = new JSONObject(response);
			// A result of 200 is success and any other value shows the server's msg. An answer
			// that is not JSON, or that lacks result or msg, falls into the catch and shows the
			// ml_tt_login_17 text.
			if (jobj.getInt("result") == 200) {
				String username = "";
				String password = "";
				if (regist.regType == 2) {
					username = regist.accountNameEdit.getText().toString().trim();
					password = regist.passwordEdit.getText().toString().trim();
				}
				// The raw response goes along as regSucc. Login.onCreate hands it to
				// handleLoginResponse, so a registration answer is read with the same result and
				// data fields as a login answer.
				Intent intent = new Intent(regist, Login.class);
				intent.putExtra("regSucc", response);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				regist.startActivity(intent);
				// The dialog is built on this activity after Login has been started; nothing here
				// finishes this activity.
				CustomDialog.Builder builder = new CustomDialog.Builder(regist);
				builder.setPositiveButton(new AccountRegistSaveImageListener(regist), new AccountRegistDismissListener(regist));
				builder.create().show();
			} else {
				regist.showMessage(10, jobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_17")));
		}
	}
	
	/*
	 * 处理获取验证码的结果
	 */
	static void handleVcodeResponse(AccountRegist regist, String response){
		try {
			JSONObject jobj = new JSONObject(response);
			// On failure or a malformed answer, setting leftSeconds to 1 makes the running countdown
			// end at its next tick, so the user can request a code again almost at once.
			if (jobj.getInt("result") != 200) {
				regist.leftSeconds = 1;
			}
			regist.showMessage(10, jobj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			regist.leftSeconds = 1;
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_17")));
		}
	}
	
	/*
	 * 检查输入后提交注册
	 */
	static void submitRegister(AccountRegist regist){
		// Fields are checked in the order name, password, code. The first empty one shows its own
		// message and no registration thread starts.
		String name = regist.accountNameEdit.getText().toString().trim();
		String password = regist.passwordEdit.getText().toString().trim();
		String vcode = regist.vcodeEdit.getText().toString().trim();
		if (name != null && !"".equals(name)) {
			if (password != null && !"".equals(password)) {
				if (vcode != null && !"".equals(vcode)) {
					new RegisterThread(regist, name, password, vcode).start();
				} else {
					regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_11")));
				}
			} else {
				regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_3")));
			}
		} else {
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
		}
	}
	
	/*
	 * 请求验证码并开始60秒倒计时
	 */
	static void requestVcode(AccountRegist regist){
		// Clicks during a countdown are ignored. The 60-second countdown starts before the request
		// thread, so a failed answer can still cut it short through leftSeconds.
		if (!regist.counting) {
			String name = regist.accountNameEdit.getText().toString().trim();
			if (name != null && !"".equals(name)) {
				regist.startCountdown(60);
				new SendRegisterCodeThread(regist, name).start();
			} else {
				regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_12")));
			}
		}
	}
	
	/**
	 * Sets counting without starting a countdown thread, so startCountdown and requestVcode treat
	 * a countdown as running until updateVcodeButton clears the flag.
	 */
	static void markCounting(AccountRegist regist){
		regist.counting = true;
	}
	
	static void markAccountRegType(AccountRegist regist){
		regist.regType = 2;
	}
	
	/**
	 * Errors from loading the layout are only printed, so the view lookups below still run
	 * afterwards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		try {
			int id = ResourceHelper.getIdentifier(this, "R.layout.sl_tt_reg_account");
			setContentView(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		formLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.layout_account_reg"));
		userServiceButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_user_service"));
		backToSmsLoginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_smsLogin"));
		regButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_account_reg"));
		toGeneralRegButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_togeneral_reg"));
		vcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));
		
		accountNameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_name"));
		passwordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_pw"));
		vcodeEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_vcode"));
		backToLoginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regbackto_login"));
		
		userServiceButton.setOnClickListener(clickListener);
		backToSmsLoginButton.setOnClickListener(clickListener);
		regButton.setOnClickListener(clickListener);
		toGeneralRegButton.setOnClickListener(clickListener);
		vcodeButton.setOnClickListener(clickListener);
		backToLoginButton.setOnClickListener(clickListener);
		
		// A saved deadline of 0, or under a second ahead, leaves the button idle. Example: a
		// deadline 42,500 ms ahead resumes a 42-second countdown.
		long endTimestamp = prefs.getLong("vCodeLeftTime", 0);
		long currentTimestamp = System.currentTimeMillis();
		if ((endTimestamp - currentTimestamp) >= 1000) {
			startCountdown(((int)(endTimestamp - currentTimestamp)) / 1000);
		}
	}
	
	/**
	 * Returning true for Back marks the key as handled, so it does not leave the screen; every
	 * other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(counting){
			// Example: 30 seconds left at time T stores T + 30,000 ms. With no countdown running,
			// 0 is stored, which onCreate treats as idle.
			prefs.edit().putLong("vCodeLeftTime", System.currentTimeMillis() + leftSeconds * 1000).commit();
		}else{
			prefs.edit().putLong("vCodeLeftTime", 0L).commit();
		}
	}
}
