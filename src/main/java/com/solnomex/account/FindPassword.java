/*
 * Runs the forgotten-password screen. It checks the username, new password and verification code,
 * starts worker threads to request a code or reset the password, and reacts to the server's JSON
 * answers. The static methods take the activity so other package classes can drive it, and they
 * report text only through showMessage. The countdown state works as on the registration screen
 * but is saved under its own key, vCodeLeftTimePw, so each screen keeps its own wait in the shared
 * AccountInfo preferences.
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

import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *忘记密码界面；
 * 向服务端取回密码
 */
public class FindPassword extends Activity{
	EditText usernameEdit;
	EditText newPasswordEdit;
	EditText vcodeEdit;
	Button backToLoginButton, findPwButton, retrieveSubmitButton, vcodeButton;
	Dialog dialog;
	/**
	 * Guards startCountdown and requestVcode. It is set by startCountdown or markCounting and
	 * cleared when updateVcodeButton gets 0 or less.
	 */
	boolean counting;
	/**
	 * Remaining seconds. It is set to 1 after a failed code request and turned into a deadline by
	 * onDestroy.
	 */
	int leftSeconds;
	SharedPreferences prefs;
	
	Handler handler = new FindPasswordHandler(this);

	/**
	 * A second call while a countdown runs is ignored, so only one countdown thread is started at
	 * a time.
	 */
	final void startCountdown(int seconds){
		if(!counting){
			counting = true;
			new FindPasswordCountdownThread(FindPassword.this, seconds).start();
		}
	}

	/**
	 * Sends the code and text to the handler, letting worker threads report; with a null handler
	 * nothing is shown.
	 */
	final void showMessage(int what, String msg){
		Message msgMessage = new Message();
		msgMessage.what = what;
		msgMessage.obj = msg;
		if(handler != null) handler.sendMessage(msgMessage);
	}

	private View.OnClickListener clickListener = new FindPasswordClickListener(this);
	
	/*
	 * 更新获取验证码按钮的倒计时显示
	 */
	static void updateVcodeButton(FindPassword activity, int seconds){
		// Above 0 the button shows the seconds left. At 0 or below it restores the idle look and
		// clears counting, which re-enables code requests.
		if(seconds > 0){
			activity.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.sl_btn_get_vercode1"));
			activity.vcodeButton.setTextColor(Color.rgb(255, 255, 255));
			activity.vcodeButton.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity,
					"R.string.ml_tt_left_times")), seconds));
		}else{
			activity.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.sl_btn_get_vercode"));
			activity.vcodeButton.setText(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_get_vercode")));
			activity.counting = false;
		}
	}
	
	/*
	 * 处理重置密码的结果；成功后返回登录界面
	 */
	static void handleResetResponse(FindPassword activity, String response){
		try {
			JSONObject jobj = new JSONObject(response);
			// On 200 the success text is queued, Login is started with no extras, and this screen
			// finishes. Other results show the server's msg.
			if (jobj.getInt("result") == 200) {
				activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_20")));
				activity.startActivity(new Intent(activity, Login.class));
				activity.finish();
			} else {
				activity.showMessage(10, jobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_17")));
		}
	}
	
	/*
	 * 处理获取验证码的结果
	 */
	static void handleVcodeResponse(FindPassword activity, String response){
		try {
			JSONObject jobj = new JSONObject(response);
			// Any result other than 200, or an unreadable answer, sets leftSeconds to 1 so the
			// running countdown ends on its next tick and a new code can be asked for.
			if (jobj.getInt("result") != 200) {
				activity.leftSeconds = 1;
			}
			activity.showMessage(10, jobj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.leftSeconds = 1;
			activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_17")));
		}
	}
	
	/*
	 * 检查输入后提交新密码
	 */
	static void submitReset(FindPassword activity){
		// Fields are checked in the order username, new password, code, and the first empty field
		// shows its own message.
		String username = activity.usernameEdit.getText().toString().trim();
		String newPassword = activity.newPasswordEdit.getText().toString().trim();
		String vcode = activity.vcodeEdit.getText().toString().trim();
		if (username != null && !"".equals(username)) {
			if (newPassword != null && !"".equals(newPassword)) {
				if (vcode != null && !"".equals(vcode)) {
					// The thread takes the code before the new password, which differs from the
					// order the fields are read in.
					new ResetPasswordThread(activity, username, vcode, newPassword).start();
				} else {
					activity.showMessage(10,
							activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_16")));
				}
			} else {
				activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_15")));
			}
		} else {
			activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_14")));
		}
	}
	
	/*
	 * 请求验证码并开始60秒倒计时
	 */
	static void requestVcode(FindPassword activity){
		// Ignored while counting. Otherwise the 60-second countdown starts before the request, so
		// a failure can still shorten it.
		if (!activity.counting) {
			String username = activity.usernameEdit.getText().toString().trim();
			if (username != null && !"".equals(username)) {
				activity.startCountdown(60);
				new SendResetCodeThread(activity, username).start();
			} else {
				activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_12")));
			}
		}
	}
	
	/**
	 * Marks a countdown as running without starting a thread.
	 */
	static void markCounting(FindPassword activity){
		activity.counting = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		int id = ResourceHelper.getIdentifier(this, "R.layout.sl_tt_pw_retrieve");
		setContentView(id);
		
		backToLoginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_backto_login"));
		findPwButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_find_pw"));
		retrieveSubmitButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_retrieve_submit"));
		vcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));
		
		usernameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_retrieve_username"));
		newPasswordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_retrieve_pw"));
		vcodeEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_pw_vcode"));
		
		backToLoginButton.setOnClickListener(clickListener);
		findPwButton.setOnClickListener(clickListener);
		retrieveSubmitButton.setOnClickListener(clickListener);
		vcodeButton.setOnClickListener(clickListener);
		
		// Opened here because the saved deadline read just below needs it, and onDestroy writes
		// through it later.
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// A saved deadline at least a second ahead resumes the countdown. Example: 15,900 ms left
		// restarts it at 15 seconds, since the integer division rounds down.
		long endTimestamp = prefs.getLong("vCodeLeftTimePw", 0);
		long currentTimestamp = System.currentTimeMillis();
		if ((endTimestamp - currentTimestamp) >= 1000) {
			startCountdown(((int)(endTimestamp - currentTimestamp)) / 1000);
		}
	}
	
	/**
	 * Back is reported as handled so it cannot close the screen; other keys return false.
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
			// While counting, stores now plus leftSeconds in milliseconds; for example, 12 seconds
			// left at time T gives T + 12,000. Otherwise 0 is stored, so the next onCreate stays
			// idle.
			prefs.edit().putLong("vCodeLeftTimePw", System.currentTimeMillis() + leftSeconds * 1000).commit();
		}else{
			prefs.edit().putLong("vCodeLeftTimePw", 0L).commit();
		}
	}
}
