/*
 * Screen for changing an account password. It binds three text fields and three buttons from a
 * named layout and sends every click to one PasswordClickListener. Results come back through
 * PasswordHandler. The AccountInfo preferences are shared with the login screens, and onDestroy
 * records a countdown end time under vCodeLeftTimePw.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnomex.utils.ResourceHelper;

public class MotifyPassword extends Activity {
	Handler handler = new PasswordHandler(this);
	SharedPreferences prefs;
	Button findPwButton;
	Button backButton;
	Button submitButton;
	EditText usernameEdit;
	EditText oldPwEdit;
	EditText newPwEdit;
	Dialog loadingDialog;
	private boolean codeTimerRunning;
	private int codeSeconds;
	private View.OnClickListener clickListener = new PasswordClickListener(this);

	/**
	 * Worker threads may call this, because sendMessage only queues the Message. PasswordHandler,
	 * built with the activity on the main thread, then runs it there. msg may be null, as for code
	 * 12.
	 */
	final void postMessage(int what, String msg) {
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		if (this.handler != null)
			this.handler.sendMessage(message);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.sl_tt_pw_setting"));
		this.findPwButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_to_findpw")));
		this.backButton = ((Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_backto_login")));
		this.submitButton = ((Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_setting_submit")));
		this.usernameEdit = ((EditText) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_setting_username")));
		this.oldPwEdit = ((EditText) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_setting_oldpw")));
		this.newPwEdit = ((EditText) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_setting_newpw")));
		this.backButton.setOnClickListener(this.clickListener);
		this.findPwButton.setOnClickListener(this.clickListener);
		this.submitButton.setOnClickListener(this.clickListener);
		this.prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
	}

	/**
	 * Stores an end time, not a count. With codeSeconds at 30 it writes now plus 30000 ms;
	 * otherwise it writes 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.codeTimerRunning) {
			this.prefs
					.edit()
					.putLong("vCodeLeftTimePw",
							System.currentTimeMillis() + this.codeSeconds
									* 1000).commit();
		} else {
			this.prefs.edit().putLong("vCodeLeftTimePw", 0L).commit();
		}
	}

	// 拦截返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True only for the back key, so back is consumed and the screen stays open. The buttons
		// are the way out.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
