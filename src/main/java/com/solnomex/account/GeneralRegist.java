/*
 * Runs the plain registration screen. It prefills a random name and six-digit password, checks the
 * fields, and starts a worker thread that registers them with the SDK's current channel. A
 * successful JSON answer is forwarded to Login, with the typed credentials when regType is 1, and
 * a dialog is shown on this screen; failures become messages through the handler. A child activity
 * ending with result code 15 makes this screen pass the same intent up and finish.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/*
 * 普通注册或返回普通登录界面的接口
 * 
 */
public class GeneralRegist extends Activity{
	EditText nameEdit;
	EditText passwordEdit;
	Button saveRegButton, backToLoginButton, autoCreateButton, generalRegButton;
	LinearLayout formLayout;
	/**
	 * Set to 1 only by markGeneralRegType; only then are the name and password sent on to Login
	 * after a success.
	 */
	int regType;
	Dialog dialog;
	private SharedPreferences prefs;	
	/**
	 * Filled by submitRegister just before the registration thread starts.
	 */
	String channelId = "";
	Handler handler = new GeneralRegistHandler(this);
	
	/*
	 * 生成随机的账号和密码
	 */
	final void fillRandomCredentials() {
		SecureRandom random = new SecureRandom();
		char c = "ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(random.nextInt(24));
		
		long time = System.currentTimeMillis() / 100 - 14515776000L;	//以0.1秒为单位的时间戳减去固定偏移
		String name = c + Long.toString(time);
		String pwd = Integer.toString(random.nextInt(900000) + 100000);
		nameEdit.setText(name);
		passwordEdit.setText(pwd);
	}
	
	/**
	 * Hands the code and text to the handler so worker threads can report; nothing happens with a
	 * null handler.
	 */
	final void showMessage(int what, String msg){
		Message msgMessage = new Message();
		msgMessage.what = what;
		msgMessage.obj = msg;
		if(handler != null) handler.sendMessage(msgMessage);
	}
	
	private View.OnClickListener clickListener = new GeneralRegistClickListener(this);
	/**
	 * The same touch listener is attached to all four buttons alongside the click listener.
	 */
	private View.OnTouchListener touchListener = new GeneralRegistTouchListener(this);
	
	/*
	 * 处理注册结果；成功后跳转到登录界面
	 */
	static void handleRegisterResponse(GeneralRegist regist, String response){
		try {
			JSONObject jobj = new JSONObject(response);
			// On 200 the raw answer goes to Login as regSucc, where handleLoginResponse reads it.
			// Other results show the server's msg, and unreadable JSON shows the ml_tt_login_17
			// text.
			if (jobj.getInt("result") == 200) {
				String username = "";
				String password = "";
				if (regist.regType == 1) {
					username = regist.nameEdit.getText().toString().trim();
					password = regist.passwordEdit.getText().toString().trim();
				}
				Intent intent = new Intent(regist, Login.class);
				intent.putExtra("regSucc", response);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				regist.startActivity(intent);
				CustomDialog.Builder builder = new CustomDialog.Builder(regist);
				builder.setPositiveButton(new GeneralRegistSaveImageListener(regist), new GeneralRegistDismissListener(regist));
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
	 * 检查输入后提交注册
	 */
	static void submitRegister(GeneralRegist regist){
		String name = regist.nameEdit.getText().toString().trim();
		String password = regist.passwordEdit.getText().toString().trim();
		// The name is checked before the password. The first empty one shows its message and
		// nothing is sent.
		if (name != null && !"".equals(name)) {
			if (password != null && !"".equals(password)) {
				// The channel is read from the SDK on each submission, so a changed channel is
				// picked up on the next attempt.
				regist.channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
				new GeneralRegisterThread(regist, name, password).start();
			} else {
				regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_8")));
			}
		} else {
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
		}
	}
	
	static void markGeneralRegType(GeneralRegist regist){
		regist.regType = 1;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 15 is passed up unchanged, intent included, and this screen closes; any
		// other result is ignored.
		if (resultCode == 15) {
			setResult(15, intent);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A failed layout load is only printed, and the view lookups still run.
		try {
			int id = ResourceHelper.getIdentifier(this, "R.layout.ml_tt_reg_general");
			setContentView(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);

		formLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.layout_general_reg"));
		generalRegButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_general_reg"));
		saveRegButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_tosave_reg"));
		autoCreateButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_auto_create"));
		nameEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_name"));
		passwordEdit=(EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_pw"));
			
		backToLoginButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regtoback_login"));
		generalRegButton.setOnClickListener(clickListener);
		autoCreateButton.setOnClickListener(clickListener);
		backToLoginButton.setOnClickListener(clickListener);
		saveRegButton.setOnClickListener(clickListener);
		generalRegButton.setOnTouchListener(touchListener);
		backToLoginButton.setOnTouchListener(touchListener);
		autoCreateButton.setOnTouchListener(touchListener);
		saveRegButton.setOnTouchListener(touchListener);
		// Runs last because it writes into nameEdit and passwordEdit, which must already be looked
		// up.
		fillRandomCredentials();	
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity is destroyed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
