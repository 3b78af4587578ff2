/*
 * Shows the login form filled from the AccountInfo preferences, sends credentials through a worker
 * thread, and processes the server's JSON answer. handleLoginResponse is the shared end point. It
 * is called with a registration answer from the starting intent's regSucc extra or from a result
 * with code 15, and other classes of the package can call it too. On success it notifies the login
 * callback and stores the refresh token. Depending on the remember and auto-login flags, it also
 * stores the encrypted credentials, then finishes. Stored credentials are decrypted on start, and
 * both cipher helpers fall back to an empty string when AESEncode throws.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnomex.utils.AESEncode;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity{
	EditText usernameEdit;
	EditText passwordEdit;
	private Button loginButton, forgetPwButton, userServiceButton, phoneLoginButton;
	private TextView registerText;
	Button checkRememberButton,checkAutoLoginButton;
	/**
	 * The remember-password and auto-login choices, read from flag1 and flag2 in onCreate with
	 * true as the default.
	 */
	boolean rememberPassword,autoLogin;
	Dialog dialog;
	SharedPreferences prefs;
	/**
	 * Read from bAutoLogin, false by default; handleLoginResponse writes true there when both
	 * choices hold.
	 */
	private boolean autoLoginFlag;
	/**
	 * Stored credentials after decryption; they are empty strings when decrypt throws.
	 */
	String decryptedUsername;
	String decryptedPassword;
	
	//加载本地库 MLFunc
	static {
		// Runs once when the class is initialised; if the library cannot be loaded, an
		// UnsatisfiedLinkError is thrown.
		System.loadLibrary("MLFunc");
	}
	
	Handler handler = new LoginHandler(this);
	/**
	 * Sends the code and text to the handler so worker threads can report; the text is dropped
	 * when handler is null.
	 */
	final void showMessage(int what, String msg){
		Message msgMessage = new Message();
		msgMessage.what = what;
		msgMessage.obj = msg;
		if(handler != null) handler.sendMessage(msgMessage);
	}
	
	/*
	 * 在新线程中发起登录请求
	 */
	static void startLogin(Login login, String username, String password) {
		// Each call starts a new LoginThread with the given credentials.
		new LoginThread(login, username, password).start();
	}
	
	/*
	 * 格式解析；登录
	 */
	final void handleLoginResponse(String response) {
		try {
			JSONObject jobj = new JSONObject(response);
			// getInt throws when result is missing, and the catch below then shows the failure.
			int result = jobj.getInt("result");	//获取字段result
			if (result == 200) {
				// The callback is notified before anything is saved; a missing refreshToken is saved
				// as empty, so the login still completes.
				MelreDor.getInstance().getLoginCallback().onSuccess(jobj.getJSONObject("data"));  //登录结果输入到MLCallback接口
				// Reads data again for the token. Had data been missing, the getJSONObject call
				// above would already have thrown into the catch before the callback.
				JSONObject data = jobj.getJSONObject("data");
				prefs.edit().putString("refreshToken", data.optString("refreshToken")).commit();
				// With remember on, both fields are saved encrypted, and with auto-login also on,
				// bAutoLogin and flag2 are set true. With remember off, only the password is
				// cleared and the saved username stays.
				if (rememberPassword) {
					String username = usernameEdit.getText().toString().trim();
					String password = passwordEdit.getText().toString().trim();
					// Credentials are stored through encrypt, which yields an empty string on
					// failure, so a failed encryption saves an empty value.
					prefs.edit().putString("username", encrypt(username)).commit();
					prefs.edit().putString("password", encrypt(password)).commit();
					if (autoLogin) {
						prefs.edit().putBoolean("bAutoLogin", true).commit();
						prefs.edit().putBoolean("flag2", true).commit();
					}
				}else{
					prefs.edit().putString("password", "").commit();
				}
				// Finishes only on success, so a failed login keeps the form open.
				finish();
			} else {
				// Failures pass the server's numeric result to the callback before the msg is
				// shown.
				MelreDor.getInstance().getLoginCallback().onFailure(result);
				showMessage(10, jobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_17")));
		}
	}

	/*
	 * 字符串加密
	 */
	private static String encrypt(String s) {
		// Returns an empty string instead of throwing when AESEncode fails.
		String retVal = "";
		try {
			retVal = new AESEncode().encrypt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/*
	 * 字符串解密
	 */
	private static String decrypt(String s) {
		// Same fallback for decryption, so onCreate can fill the fields even when stored values
		// cannot be decrypted.
		String retVal = "";
		try {
			retVal= new AESEncode().decrypt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 15 carries the registration answer and credentials back in the extras. They take
		// the same path as a login answer, and the ml_tt_login_4 message follows whatever the
		// outcome.
		if (resultCode == 15) {
			Bundle bundle = intent.getExtras();
			String regSucc = bundle.getString("regSucc");
			usernameEdit.setText(bundle.getString("username"));
			passwordEdit.setText(bundle.getString("password"));
			handleLoginResponse(regSucc);
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4"))); 
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		try {
			int id = ResourceHelper.getIdentifier(this, "R.layout.sl_tt_login");
			setContentView(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Lookup errors are printed, and the method goes on with whatever views were found.
		try {
		    usernameEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_name"));
		    passwordEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_psw"));
		    checkRememberButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_select1"));
		    checkAutoLoginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_select2"));
		    checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
		    checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
		   
		    loginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_login"));
		    registerText=(TextView)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_toregist"));
		    forgetPwButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_forgetmm"));
			userServiceButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_log_user_service"));
			phoneLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phong_login"));
		} catch (Exception e) {	
			e.printStackTrace();
		}
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// With empty preferences, remember and auto-login start on and bAutoLogin starts off.
		rememberPassword = prefs.getBoolean("flag1", true);
		autoLogin = prefs.getBoolean("flag2", true);
		autoLoginFlag = prefs.getBoolean("bAutoLogin", false);

		// The trimmed stored values are decrypted. The username is put back in every case, the
		// password only when remember is on.
		decryptedUsername = decrypt(prefs.getString("username", "").trim());
		decryptedPassword = decrypt(prefs.getString("password", "").trim());

		usernameEdit.setText(decryptedUsername);
		if (rememberPassword) {
			checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_2"));
			passwordEdit.setText(decryptedPassword);
			// The auto-login box gets the same drawable as the remember box only when both flags
			// hold. With remember off, both boxes get sl_tt_check_1.
			if(autoLogin){
				checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_2"));
			}else{
				checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_1"));
			}
		} else {
			checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_1"));
			checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_1"));
		}
		Intent intent = getIntent();
		// A regSucc extra comes from a registration screen. The form is filled with the passed
		// credentials, which may be empty, and the answer is processed as a login, which finishes
		// this screen on success.
		if (intent.getStringExtra("regSucc") != null){
			String username = intent.getStringExtra("username");
			String password = intent.getStringExtra("password");
			String regSucc = intent.getStringExtra("regSucc");

			usernameEdit.setText(username);
			passwordEdit.setText(password);

			handleLoginResponse(regSucc);
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4")));
		}

		// Listeners are attached last, after the form reflects the saved state.
		checkRememberButton.setOnClickListener(new RememberPasswordCheckListener(this));
		checkAutoLoginButton.setOnClickListener(new AutoLoginCheckListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		registerText.setOnClickListener(new RegisterClickListener(this));
		forgetPwButton.setOnClickListener(new ForgetPasswordClickListener(this));
		userServiceButton.setOnClickListener(new ServiceClickListener(this));
		phoneLoginButton.setOnClickListener(new PhoneLoginClickListener(this));
	}

	/**
	 * Back is consumed; other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed when the activity is destroyed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
