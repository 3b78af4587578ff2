/*
 * Hooks a host game into a set of plugins and relays plugin results back to the game, using one
 * shared instance. onAppAttachBaseContext loads the SDK params and manifest meta-data that most
 * getters read, and builds Application proxy listeners by reflection; until it runs those getters
 * return 0 or empty strings. init(Activity) then stores the activity, counts launches in shared
 * preferences, initialises each plugin and starts an InitTask in the background. postInit parses
 * an init reply and either stores the server time offset, public key and extra info or posts
 * message 30 or 32. Activity lifecycle calls go to registered activity callbacks, and auth, login,
 * pay and logout results go to registered listeners.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.solnomex.utils.CustomDialog;
import com.melredor.MelreDorPay;
import com.melredor.download.MLUpdatePackage;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.plugin.UMLDownload;
import com.melredor.sdk.plugin.UMLPush;
import com.melredor.sdk.plugin.UMLShare;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MLSDK {
	/**
	 * Game listeners that receive results in the order they were added; setSDKListener keeps nulls
	 * and duplicates out.
	 */
	protected List listeners = new ArrayList();
	/**
	 * Created by the first getInstance call and shared by all later callers.
	 */
	private static MLSDK instance;
	static String TAG = "MLSDK";
	Activity activity;
	MLUpdatePackage updatePackage;
	Dialog dialog;
	private SharedPreferences prefs;
	/**
	 * Launch counter kept in the "AccountVists" preferences; init increments and saves it, and
	 * getVists reports one less.
	 */
	int vists=0;
	/**
	 * Server time minus requestTime, set by postInit on a 200 reply; 0 until then.
	 */
	private long curTime=0;
	/**
	 * Cached channel number from getLogicChannel; 0 means not resolved yet, so lookup is tried
	 * again.
	 */
	private int logicChannel;
	private String publicKey = null;
	private String extInfo = null;
	private String accessToken = null;
	private Application application;
	private Bundle metaData;
	private MLSDKParams sdkParams;
	
	/** 维护接入Activity生命周期回调的监听器对象列表 **/
	private List activityCallbacks = new ArrayList(1);
	/** 维护接入Application生命周期回调的监听器对象列表 **/
	private List applicationListeners = new ArrayList(2);
	
	static{
		// Runs when the class is first loaded, before any instance exists; if the native library
		// can't be found, class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("MLFunc");
	}
	protected MLSDK()
	{
		
	}
	String sdkUserID = null;
	MelreDorToken uToken = null;
	public MelreDorToken getUToken() {
		return uToken;
	}
	/**
	 * Subtracted from the server time in postInit; if it is still 0 at that point, curTime equals
	 * the raw server time.
	 */
	long requestTime=0;
	private boolean ready = false;
	int loginCount=0;
	private int timeout = 1000;
	/**
	 * Lazily creates the instance on first use; the protected constructor leaves the fields at
	 * their declared defaults.
	 */
	public static MLSDK getInstance()
	{
		if(instance==null)
		{
			instance = new MLSDK();
		}
		return instance;
	}
	Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Receives the codes sent by postMessage and is also handed to MLUpdatePackage in init, so
	 * both share one message channel.
	 */
	Handler messageHandler = new MessageHandler(this);
	private String imei = null;
	private String advertisingId = null;
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Needs the activity stored by init; the confirm and cancel listeners keep a reference to this
	 * SDK so they can act on it after the user taps.
	 */
	public void customDialog(String text){
		CustomDialog.Builder builder = new CustomDialog.Builder(activity,"R.layout.ml_init_toast_warn", text);
		builder.setPositiveButton(new InitConfirmListener(this),new InitCancelListener(this));
		builder.createCommon().show();
	}
	/**
	 * The flag only picks this overload; text goes to the download confirm listener, while the
	 * dialog itself is built with an empty string.
	 */
	public void customDialog(int flag,String text){
		CustomDialog.Builder builder = new CustomDialog.Builder(activity,"R.layout.ml_init_down_toast_warn", "");
		builder.setPositiveButton(new DownloadConfirmListener(this,text), new DownloadCancelListener(this));
		builder.createCommon().show();
	}
	/**
	 * A new Message carries the code in what and the text in obj; it is handled on the handler's
	 * own looper, and nothing is sent if the handler is null.
	 */
	private void postMessage(int what, String description)
	{
		//提示主界面
		Message msg = new Message();
		msg.what=what;
		msg.obj=description;
		if(messageHandler!=null){
			messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The id and token are replaced only on success, so a failed auth leaves the previous values
	 * in place. Listeners hear the result before any dialog is shown.
	 */
	void onAuthResult(MelreDorToken authResult) {
		if(authResult.isSuc()){
			sdkUserID = authResult.getSdkUserID();
			uToken = authResult;
		}
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onAuthResult(authResult);
		}
		if(authResult.isSuc()){
			// A real-name flag of 1 adds a dialog on top of whatever the listeners did.
			if(uToken.getRealNameFlag() == 1){
				CustomDialog.Builder builder = new CustomDialog.Builder(activity,"R.layout.ml_realname_warn", "");
				builder.setPositiveButton(new RealNameConfirmListener(this), new RealNameCancelListener(this));
				builder.createCommon().show();
			}
			// guest accounts on channels whose id ends in 33 get an extra notice dialog
			String channel = Integer.toString(getInstance().getCurrChannel());
			// This keeps the last two decimal digits, so channel 10033 gives "33" and channel 5 gives "5".
			String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());
			// Channel 133 also ends in 33 and qualifies; the guest dialog appears only when the
			// guest flag is 1 as well.
			if(uToken.getGuestFlag() == 1 && Integer.parseInt(channelSuffix) == 33){
				CustomDialog.Builder builder = new CustomDialog.Builder(activity,"R.layout.ml_hw_dialog_toast", "");
				builder.setPositiveButton(new GuestConfirmListener(this), new GuestCancelListener(this));
				builder.createCommon().show();
			}
		}
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	/**
	 * The first non-empty ID is cached. A failure stores "" so the next call tries again. The Play
	 * services lookup blocks and throws when called on the main thread, which lands in the catch
	 * as an empty ID.
	 */
	public String getAdVertisingID(Activity context) {
		if(advertisingId!=null&&advertisingId.length()>0){
			return advertisingId;
		}
        try {
        	AdvertisingIdClient.Info adInfo;
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			advertisingId=adInfo.getId();
		} catch (Exception e) {
			advertisingId="";
			Log.e("MLSDK", "AdVertisingID is nothing");
		}
        return advertisingId;
    }
	/**
	 * Returns 0 when the params are not loaded yet or the key is absent.
	 */
	public int getAppID(){
		if(sdkParams == null || !sdkParams.contains("ML_APPID")){
			return 0;
		}
		return sdkParams.getInt("ML_APPID");
	}

	public String getAppKey(){
		if (sdkParams == null || !sdkParams.contains("ML_APPKEY")) {
			return "";
		}
		return sdkParams.getString("ML_APPKEY");
	}

	public Application getApplication(){
		return application;
	}

	public Activity getContext(){
		return activity;
	}

	public long getCurTime(){
		return curTime;
	}

	public int getCurrChannel(){
		if(sdkParams==null){
			return 0;
		}
		if (!sdkParams.contains("ML_Channel")) {
			return 0;
		}else{
			return sdkParams.getInt("ML_Channel");
		}

	}

	/**
	 * With channel 10033, version name 1.2 and BId x this gives "100331.2_x"; without a BId it
	 * gives "100331.2".
	 */
	public String getCurrChannelBid(){
		if(sdkParams!=null){
			if (sdkParams.contains("BId")) {
				return getCurrChannel() + MLSDKTools.getAppVersionName(activity) + "_"
						+ sdkParams.getString("BId");
			}
		}
		return getCurrChannel() + MLSDKTools.getAppVersionName(activity);
	}

	public String getExtInfo() {
		return extInfo;
	}

	/**
	 * Uses the telephony device id and caches it. When that is null or the permission is refused,
	 * it falls back to an id stored in "AccountImType", creating one as "ML" plus the current
	 * epoch milliseconds on first use. commit writes it synchronously, so later launches reuse the
	 * same value.
	 */
	public String getImei(Context mContext){
		if(imei!=null&&imei.length()>0){
			return imei;
		}
		try{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				if(imei==null)
				{
					prefs = mContext.getSharedPreferences("AccountImType", Context.MODE_PRIVATE);
					imei=prefs.getString("imei", "UNKNOW");
					if(imei.equals("UNKNOW")){
						imei= "ML"+System.currentTimeMillis();
						prefs.edit().putString("imei",imei).commit();
						Log.d("IM_TYPE2", imei);
					}
				}

		}
		catch(SecurityException e)
		{
			prefs = mContext.getSharedPreferences("AccountImType", Context.MODE_PRIVATE);
			imei=prefs.getString("imei", "UNKNOW");
			if(imei.equals("UNKNOW")){
				imei= "ML"+System.currentTimeMillis();
				prefs.edit().putString("imei",imei).commit();
				Log.d("IM_TYPE2", imei);
			}
		}
		Log.d("IM_TYPE2", imei);
		return imei;
	}

	/**
	 * Reads the channel through MLSDKTools using the Application saved in onAppAttachBaseContext.
	 * Only positive values are cached. A non-numeric string makes parseInt throw
	 * NumberFormatException.
	 */
	public int getLogicChannel(){
		if(logicChannel>0){
			return logicChannel;
		}
		String channel = MLSDKTools.getLogicChannel(application,"MLchannel_");
		if(!TextUtils.isEmpty(channel)){
			logicChannel = Integer.parseInt(channel);
			return logicChannel;
		}else {
			logicChannel=0;
		}
		return logicChannel;

	}
	/**
	 * isAuth depends on this value, so an empty URL turns off the server login report.
	 */
	public String getMainURL() {

		if(sdkParams==null){
			return "";
		}
		if (!sdkParams.contains("ML_URL")) {
			return "";
		}
		return sdkParams.getString("ML_URL");
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public String getPublicKey() {
		return publicKey;
	}
	
	public MLSDKParams getSDKParams() {
		return sdkParams;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public String getSDKVersionCode() {
		if(sdkParams == null || !sdkParams.contains("ML_SDK_VERSION_CODE")){
			return "";
		}
		return sdkParams.getString("ML_SDK_VERSION_CODE");
	}

	/**
	 * init saves the count after incrementing from a default of 1, so the first launch gives 1 and
	 * the second gives 2; before init it returns -1.
	 */
	public int getVists(){
		return vists-1;
	}

	/**
	 * The activity is stored first because the dialogs and update package use it. Plugin info is
	 * loaded before the plugins are initialised in the order shown. The catch sees only errors
	 * from scheduling the task, not from the task's own work.
	 */
	public void init(Activity activity)
	{
		//加载插件 配置信息
		this.activity = activity;
		updatePackage = new MLUpdatePackage(activity, messageHandler);
		prefs = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		vists=prefs.getInt("vists", 1);
		vists++;
		prefs.edit().putInt("vists", vists).commit();
		MLPluginFactory.getInstance().loadPluginInfo(activity);
		//初始化各插件
		//UMLPush推送
		UMLPush.getInstance().init();
		//UMLUser登录
		UMLUser.getInstance().init();
		//MelreDorPay支付
		MelreDorPay.getInstance().init();
		//UMLShare分享
		UMLShare.getInstance().init();
		//MLAnalytics数据统计
		MLAnalytics.getInstance().init();
		UMLDownload.getInstance().init();
		try	{

			new InitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
		catch (Exception e1) {
		Log.e(TAG, "init fail:" + e1.getMessage());
		}
	}

	/**
	 * True only when ML_URL is configured; onLoginResult uses it to decide whether to start
	 * LoginInfoTask.
	 */
	public boolean isAuth()
	{
		if(TextUtils.isEmpty(getMainURL()))
		{
			return false;
		}
		return true;
	}

	/**
	 * The match is a substring test, so a partial class name such as "Main" matches any top class
	 * whose name contains it. get(0) throws if no task is returned.
	 */
	public boolean isTopActivity(String cmdName) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Log.d("classname","isTopActivity = " + cn.getClassName());
		boolean isTop = cn.getClassName().contains(cmdName);
		Log.d("classname","isTop = " + isTop);
		return isTop;
	}

	/**
	 * Forwards to each registered activity callback in the order added; the other lifecycle
	 * methods below follow the same pattern.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onActivityResult(requestCode, resultCode, data);
			}

		}
	}
	/**
	 * Clearing first keeps a repeated attach from adding the proxies twice. The proxy list is
	 * comma-separated, and empty entries are skipped, so ".A,,.B" yields two listeners. The game's
	 * own class is added last, so it receives each callback after the proxies.
	 */
	public void onAppAttachBaseContext(Application app, Context context) {
		applicationListeners.clear();
		application = app;
		sdkParams = MLPluginFactory.getInstance().getSDKParams(context);
		metaData = MLPluginFactory.getInstance().getMetaData(context);
		// 解析application代理类配置字符串，初始化每个代理类的对象实例并维护到内部集合
		if(metaData.containsKey("ML_APPLICATION_PROXY_NAME")){
        	String proxyNames = metaData.getString("ML_APPLICATION_PROXY_NAME");
        	String[] split = proxyNames.split(",");
        	for(int i = 0;i < split.length;i++){
        		if(TextUtils.isEmpty(split[i])){
        			continue;
        		}
        		Log.d("MLSDK", "add a new application listener:"+split[i]);
        		MLApplicationListener listener = createApplicationListener(split[i]);
        		if(listener != null){
        			applicationListeners.add(listener);
    			}
        	}
        }
		// 解析游戏端默认的application代理类配置字符串，初始化每个代理类的对象实例并维护到内部集合
		if(metaData.containsKey("ML_Game_Application")){
			String proxyNames = metaData.getString("ML_Game_Application");
			MLApplicationListener listener = createApplicationListener(proxyNames);
			if(listener != null){
				Log.e("USDK","add a game application listener:"+proxyNames);
				applicationListeners.add(listener);
			}
        }
		// Each created listener receives the base context, in list order, before onAppCreate can
		// reach it.
		for (MLApplicationListener listener : (List<MLApplicationListener>) applicationListeners) {
			listener.onProxyAttachBaseContext(context);
		}
	}

	/**
	 * Relays the new configuration to each Application proxy listener in list order.
	 */
	public void onAppConfigurationChanged(Application app, Configuration newConfig) {
		for (MLApplicationListener listener : (List<MLApplicationListener>) applicationListeners) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	/**
	 * Relays Application creation to each proxy listener in list order.
	 */
	public void onAppCreate(Application app) {
		for (MLApplicationListener listener : (List<MLApplicationListener>) applicationListeners) {
			listener.onProxyCreate();
		}
	}

	public void onBackPressed() {
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onBackPressed();
			}

		}
	}

	/**
	 * Every listener is asked, but each answer overwrites the previous one, so the last listener's
	 * bitmap is returned; with no listeners it is null.
	 */
	public Bitmap onBitmap() {
		Bitmap bitmap = null;
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			bitmap = listener.onBitmap();
		}
		Log.e(TAG,"bit is "+bitmap);
		return bitmap;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG,"onConfigurationChanged...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onConfigurationChanged(newConfig);
			}

		}
	}

	public void onCreate() {
		Log.d(TAG,"onCreate...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onCreate();
			}

		}
	}

	/**
	 * Passes the raw string unchanged to every listener.
	 */
	public void onCustomData(String params) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onCustomData(params);
		}
	}

	public void onDestroy() {
		Log.d(TAG,"onDestroy...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onDestroy();
			}
		}
	}

	public void onInitResult(MLInitResult result) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onInitResult(result);
		}
	}

	/**
	 * Listeners are told first; the server login report runs in the background only when isAuth
	 * allows it.
	 */
	public void onLoginResult(Map params) {

		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onLoginResult(params);
		}
		if(isAuth())
		{
			new LoginInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
		}
	}
	/**
	 * The stored token is marked unsuccessful rather than removed, so getUToken still returns it
	 * with isSuc false, and sdkUserID keeps its old value.
	 */
	public void onLogout() {
		if(uToken!=null)
		{
			getInstance().getUToken().setSuc(false);
		}
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onLogout();
		}
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG,"onNewIntent...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onNewIntent(intent);
			}

		}
	}

	public void onPause() {
		Log.d(TAG,"onPause...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onPause();
			}

		}
	}
	
	/**
	 * Hands the same result object to each listener in order.
	 */
	public void onPayResult(MLPayResult result) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onPayResult(result);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

		}
	}

	public void onRestart() {
		Log.d(TAG,"onRestart...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onRestart();
			}

		}
	}

	/**
	 * Relays a plain code and message to every listener.
	 */
	public void onResult(int result, String message) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onResult(result, message);
		}
	}

	public void onResume() {
		Log.d(TAG,"onResume...");
		if(this.activityCallbacks == null) {
			Log.e(TAG,"onResume22...");
			return;
		} else {
			Log.e(TAG,"onResume11...");
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onResume();
			}

		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onSaveInstanceState(outState);
			}

		}
	}

	public void onStart() {
		Log.d(TAG,"onStart...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onStart();
			}

		}
	}

	public void onStop() {
		Log.d(TAG,"onStop...");
		if(this.activityCallbacks == null) {
			return;
		} else {
			Iterator iterator = this.activityCallbacks.iterator();

			while(iterator.hasNext()) {
				MLActivityCallback callback = (MLActivityCallback)iterator.next();
				callback.onStop();
			}

		}
	}
	/**
	 * Without params, listeners are told but no login report starts.
	 */
	public void onSwitchAccount() {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onSwitchAccount();
		}
	}

	/**
	 * Unlike onLoginResult, this starts LoginInfoTask without checking isAuth.
	 */
	public void onSwitchAccount(Map params) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			MelreDorListener listener = (MelreDorListener)iterator.next();
			listener.onSwitchAccount(params);
		}
		new LoginInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
	}
	/**
	 * A null, empty or "null" reply is reported as message 32. Code 200 reads data.time, publicKey
	 * and extInfo: with time 5000 and requestTime 4200, curTime becomes 800. Code 301 posts
	 * data.url as message 30, and any other code posts message 32.
	 */
	public void postInit(String result)
	{
		if (result == null || "".equals(result) || "null".equals(result)) {
			postMessage(32, "初始化失败：result is null");
			Log.e(TAG, "初始化失败：result is null");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultCode = jsonObject.getInt("result");
			if (resultCode == 200) {
				jsonObject = jsonObject.getJSONObject("data");
				curTime = jsonObject.getLong("time")-requestTime;
				publicKey = jsonObject.getString("publicKey");
				extInfo = jsonObject.getString("extInfo");
				Log.e(TAG, "LOAD CONFIG suc");
			} else if(resultCode == 301) {
				String url = jsonObject.getJSONObject("data").getString("url");
				postMessage(30,url);
			} else {
				Log.e(TAG, "初始化失败:result =  " + resultCode);
				postMessage(32, "初始化失败：" + resultCode);

			}
		}
		catch (Exception e) {
			// A malformed body or a missing key is reported as a failed init, message 32.
			e.printStackTrace();
			postMessage(32, "初始化失败：" + e.getMessage());
		}
	}
	
	/**
	 * 将回调接口以类名的形式配置到ML_APPLICATION_PROXY_NAME和ML_Game_Application后，根据配置创建对应的实例对象
	 * @param className 配置的类名
	 * @return 类名对应的对象实例
	 */
	private static MLApplicationListener createApplicationListener(String className){
		// The loaded class needs a public no-argument constructor. A missing class or a failed
		// instantiation is printed, and null is returned, which the callers skip.
		MLApplicationListener result = null;
        if(className != null && !MLSDKTools.isNullOrEmpty(className)){
            String tmpName = className;
            // A name starting with "." is resolved under com.melredor.sdk, so ".Foo" becomes
            // "com.melredor.sdk.Foo".
            if(tmpName.startsWith(".")){
                tmpName = "com.melredor.sdk"+tmpName;
            }
            try {
				result = (MLApplicationListener) Class.forName(tmpName).newInstance();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
		return result;
	}

	/**
	 * post queues the runnable even when called on the main thread, so it runs later, not inline.
	 * The activity is used only when no handler exists.
	 */
	public void runOnMainThread(Runnable r) {
		if(mainThreadHandler != null)
			mainThreadHandler.post(r);
		else if(activity != null)
			activity.runOnUiThread(r);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Duplicates are detected with equals, and null is ignored.
	 */
	public void setActivityCallback(MLActivityCallback callback) {
		if(!this.activityCallbacks.contains(callback) && callback != null)
			this.activityCallbacks.add(callback);

	}

	/**
	 * Same rule as setActivityCallback: duplicates by equals and null are not added.
	 */
	public void setSDKListener(MelreDorListener listen) {
		if(!listeners.contains(listen) && listen != null)
			listeners.add(listen);

	}
}
