/*
 * Bridges the SDK's login and payment flow onto the HMS agent through a lazily created singleton
 * that tracks one SDKState. initSDK reads the channel parameters, registers activity callbacks and
 * starts HMS. login, pay and logout read and move that state, and pay refuses to run until a login
 * has reached StateLogined. Outcomes go back through MLSDK.onResult as numeric codes (0 no
 * network, 1 and 2 init, 4 and 5 login or not logged in, 10 and 11 pay), and also through
 * onLoginResult, onSwitchAccount and onLogout. calculateSignString and getNoSign build a sorted
 * key=value string from a pay request.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.melredor.MelreDorPay;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HuaWeiSDK {
    /**
     * Declaration order matters: login and isLogined compare ordinals, so StateInited must follow
     * StateIniting and StateLogined must stay last.
     */
    enum SDKState{StateDefault, StateIniting, StateInited, StateLogin, StateLogined}

    /**
     * This one state is shared by init, login, logout and pay, and it is written inside the HMS
     * result handlers as well as by direct calls.
     */
    private SDKState state = SDKState.StateDefault;
    private static HuaWeiSDK instance;
    private static String TAG = "HUAWEISDK :";

    private HuaWeiSDK(){}

    /**
     * Creates the instance on the first call and returns the same one afterwards; HuaWeiPay
     * reaches the SDK only through this method.
     */
    public static HuaWeiSDK getInstance(){
        if (instance == null)
            instance = new HuaWeiSDK();
        return instance;
    }

    /**
     * Sent unchanged as the "version" entry of the login result map.
     */
    private String version = "20171227";

    private String appID;
    /**
     * Filled from HuaWei_PayID and used as the merchant ID of every pay request.
     */
    private String cpId;
    /**
     * Starts empty, so merchantName is empty rather than null if the decode in parseSDKParams
     * throws on the first run.
     */
    private String compName="";
    /**
     * Read from HuaWei_ShowType and passed as the second argument of HMSAgent.Game.login.
     */
    private int showType;
    private int orientation = 0; // 0 横屏 ,1竖屏

    /**
     * Must run before login or pay, because appID, cpId, showType and compName are set only here.
     * Any orientation value other than landscape or portrait falls back to 0.
     */
    private void parseSDKParams(MLSDKParams sdkParams) {
        String orn = sdkParams.getString("HuaWei_Orientation");
        if ("landscape".equalsIgnoreCase(orn)) {
            orientation = 0;
        } else if ("portrait".equalsIgnoreCase(orn)) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        appID = sdkParams.getString("HuaWei_AppID");
        cpId = sdkParams.getString("HuaWei_PayID");
        showType = sdkParams.getInt("HuaWei_ShowType");
        try {
            // the configured value arrives as ISO-8859-1, re-decode it as UTF-8
            compName = new String(sdkParams.getString("HuaWei_CompanyName").getBytes("ISO-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("huawei","compName:"+compName);
    }

    /**
     * Public entry point: it loads the channel parameters first and then starts HMS. The fallback
     * in login calls the private initSDK, so that path reuses whatever parameters were loaded
     * earlier.
     */
    public void initSDK(Activity activity, MLSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(activity);
    }
    private void initSDK(Activity activity) {
        state = SDKState.StateIniting;
        try {
            Log.e("huawei", "init 222222--------------");
            // The float window follows the activity: it is shown on each resume and hidden on each
            // pause, using MLSDK's current context both times.
            MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    Log.e(TAG, "activity:" + MLSDK.getInstance().getContext());
                    super.onResume();
                    HMSAgent.Game.showFloatWindow(MLSDK.getInstance().getContext());
                }

                @Override
                public void onPause() {
                    super.onPause();
                    HMSAgent.Game.hideFloatWindow(MLSDK.getInstance().getContext());
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                }

                @Override
                public void onCreate() {
                    super.onCreate();
                }
            });

            Log.e("huaweisdk","application11:"+MLSDK.getInstance().getApplication());

            // HMS is initialised with the Application, while connect and checkUpdate below are
            // given the activity context.
            HMSAgent.init(MLSDK.getInstance().getApplication());

            HMSAgent.connect(MLSDK.getInstance().getContext(), new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Log.e(TAG, "connect suc....");
                }
            });

            HMSAgent.checkUpdate(MLSDK.getInstance().getContext(), new CheckUpdateHandler() {
                @Override
                public void onResult(int retCode) {
                    Log.e(TAG, "checkUpdate suc....");
                }
            });
            // Success is reported as soon as these calls return. The connect and checkUpdate
            // handlers only log, so their outcome never changes the state or the code sent.
            MLSDK.getInstance().onResult(1, "init success");
            state = SDKState.StateInited;
        } catch (Exception e) {
            // On any exception the state returns to StateDefault, so a later login tries init
            // again; the failure reaches the listener as code 2.
            state = SDKState.StateDefault;
            e.printStackTrace();
            MLSDK.getInstance().onResult(2, "init failed." + e.getMessage());
        }
    }

    public void login() {
        // Before init has completed, login only starts init and returns without signing in, so the
        // caller has to call login again after code 1 arrives.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            Log.e("nani","login init");
            initSDK(MLSDK.getInstance().getContext());
            return;
        }
        if (!MLSDKTools.isNetworkAvailable(MLSDK.getInstance().getContext())){
            MLSDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }
        // A failed, cancelled or unauthenticated sign-in drops back to StateInited and is reported
        // as code 5.
        state = SDKState.StateLogin;
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData userData) {
                // Sign-in counts only when HMS returns 0, a non-null user and isAuth equal to 1.
                if (retCode == 0 && userData != null) {
                    int isAuth = userData.getIsAuth();
                    if(isAuth == 1){
                        //登录成功
                        state = SDKState.StateLogined;
                        // The map carries the HMS timestamp, the player ID, the auth sign, this
                        // SDK's version string and the level as text (level 12 becomes "12").
                        // onLoginResult receives it before code 4 is sent.
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("ts",userData.getTs());
                        map.put("playerId",userData.getPlayerId());
                        map.put("playerSSign", userData.getGameAuthSign());
                        map.put("version",version);
                        map.put("playerLevel",userData.getPlayerLevel()+"");
                        MLSDK.getInstance().onLoginResult(map);
                        MLSDK.getInstance().onResult(4,"login suc");
                        return;
                    }
                }
                Log.e(TAG, "game login: onResult: retCode=" + retCode);
                state = SDKState.StateInited;
                MLSDK.getInstance().onResult(5, "login failed." + retCode);
            }
            @Override
            public void onChange() {
                Log.e("huawei","**************onSwitchAccount*********************");
                MLSDK.getInstance().onSwitchAccount();
            }
        },showType);
    }
    /**
     * Copies the server ID into area, the role level into rank and the role name into role; the
     * save result code is discarded.
     */
    public void sendExtraData(MLUserExtraData userExtraData){
        GamePlayerInfo gpi = new GamePlayerInfo();
        Log.e(TAG,"serverId:"+userExtraData.getServerID());
        gpi.area = userExtraData.getServerID();
        gpi.rank = userExtraData.getRoleLevel();
        gpi.role = userExtraData.getRoleName();

        HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
            @Override
            public void onResult(int retCode) {
            }
        });
    }

    public void logout() {
        // Only resets the local state to StateInited and notifies the listener, with no HMS call.
        // The next pay is therefore refused until login succeeds again.
        state = SDKState.StateInited;
        MLSDK.getInstance().onLogout();
    }

    /**
     * Channel payment starts by fetching an order through MelreDorPay; the HMS pay call happens
     * later through pay().
     */
    public void toChannelPayExt(Activity activity, MLPayParams payParams,Map map) {
        MelreDorPay.getInstance().toGetOrder(activity, payParams, map);
    }

    /**
     * Combines per-order fields from payParams with the channel values loaded by parseSDKParams
     * and some fixed values: country CN, currency CNY, channel 1, URL version 2 and service
     * catalogue X6. The caller supplies the sign.
     */
    private PayReq createPayReq(MLPayParams payParams,String sign) {

        PayReq payReq = new PayReq();
        payReq.productName = payParams.getProductName();
        payReq.productDesc = payParams.getProductDesc();
        payReq.merchantId = cpId;
        payReq.applicationID = appID;

        // getPrice is in fen; dividing by 100 gives yuan with two decimals and a point in any
        // locale, e.g. 600 becomes "6.00" and 50 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String price = df.format(payParams.getPrice()/100.0);
        payReq.amount = price;
        Log.e(TAG,price);
        // The game's order ID becomes the HMS request ID.
        payReq.requestId = payParams.getOrderID();
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = compName;
        payReq.serviceCatalog = "X6";
        payReq.extReserved = "";
        payReq.sign = sign;

        return payReq;
    }


    public void pay(MLPayParams payParams) {
        // The checks run in order: not logged in gives code 5 and no network gives code 0, and
        // neither case starts HMS.
        if (!isLogined()) {
            MLSDK.getInstance().onResult(5, "The sdk is not logined.");
            return;
        }
        if (!MLSDKTools.isNetworkAvailable(MLSDK.getInstance().getContext())){
            MLSDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }
        try {

            // The extension must be a JSON object with a string field named sign, such as
            // {"sign":"abc"}. If parsing fails or sign is missing, the catch below reports code
            // 11.
            String extPay = payParams.getExtension();
            JSONObject json = new JSONObject(extPay);
            String sign = json.getString("sign");
            Log.e("huawei","sign: "+sign);

            PayReq payReq =  createPayReq(payParams,sign);

            HMSAgent.Pay.pay(payReq, new PayHandler() {
                @Override
                public void onResult(int retCode, PayResultInfo payInfo) {
                    // Success reaches the listener as code 10; every failure code, including
                    // -1005, 30002 and 30005, is logged and reported as code 11.
                    if (retCode == 0 && payInfo != null) {
                        //支付成功
                        Log.e(TAG,"pay suc="+retCode);
                        MLSDK.getInstance().onResult(10,"pay suc");

                    } else {
                        if(retCode!=-1005){
                            if(retCode == 30002){
                                Log.e(TAG,"pay fail="+retCode);
                            }else if(retCode == 30005){
                                Log.e(TAG,"pay fail="+retCode);
                            }else{
                                Log.e(TAG,"game pay: onResult: pay fail="+retCode);
                            }
                        }else{
                            Log.e(TAG,"pay fail="+retCode);
                            //支付失败
                        }
                        MLSDK.getInstance().onResult(11, "pay failed." + retCode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            MLSDK.getInstance().onResult(11, "pay failed." + "exception:" + e.getMessage());
        }
    }

    /**
     * Builds the unsigned string from the request fields.
     */
    public static String calculateSignString(PayReq request) {
        // Thirteen request fields are collected. The key is urlver in lower case even though the
        // getter is getUrlVer, and getNoSign with isSign false drops any field that is null or
        // empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", request.getMerchantId());
        params.put("applicationID", request.getApplicationID());
        params.put("productName", request.getProductName());
        params.put("productDesc", request.getProductDesc());
        params.put("requestId", request.getRequestId());
        params.put("amount", request.getAmount());
        params.put("partnerIDs", request.getPartnerIDs());
        params.put("currency", request.getCurrency());
        params.put("country", request.getCountry());
        params.put("url", request.getUrl());
        params.put("urlver", request.getUrlVer());
        params.put("expireTime", request.getExpireTime());
        params.put("sdkChannel", request.getSdkChannel());
        String noSignStr = getNoSign(params, false);
        Log.e(TAG, "NoSignString:" + noSignStr);
        return noSignStr;
    }

    /**
     * Keys are sorted in natural String order, which is case-sensitive, so keys starting with an
     * upper-case letter come before lower-case ones. Null becomes empty and non-String values go
     * through String.valueOf. With isSign false, empty values are skipped; with true they stay as
     * key=. For example, {currency:"CNY", amount:"6.00", url:null} with false gives
     * amount=6.00&currency=CNY. An empty map gives an empty string.
     */
    public static String getNoSign(Map<String, Object> ret, boolean isSign) {
        StringBuilder content = new StringBuilder();
        List<String> keys = new ArrayList<String>(ret.keySet());

        Collections.sort(keys);
        boolean isFirstParm = true;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = ret.get(key);
            String strValue = "";
            if (value == null) {
                strValue = "";
            } else if (value instanceof String) {
                strValue = (String) value;
            } else {
                strValue = String.valueOf(value);
            }

            if (!isSign && TextUtils.isEmpty(strValue)) {
                continue;
            }
            // The flag keeps the ampersand off the first pair written, even when leading keys were
            // skipped.
            content.append((isFirstParm ? "" : "&") + key + "=" + strValue);
            isFirstParm = false;
        }
        Log.e(TAG, "NoSignString1:" + content.toString());
        return content.toString();
    }

    /**
     * True only in StateLogined, because it is the last constant. A successful login sets that
     * state; logout or a failed login clears it.
     */
    public boolean isLogined(){
        return state.ordinal()>= SDKState.StateLogined.ordinal();
    }
}
