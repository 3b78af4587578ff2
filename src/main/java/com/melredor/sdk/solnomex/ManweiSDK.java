/*
 * Process-wide singleton that tracks the channel's progress through ManweiState. initSDK stores
 * the activity, registers a lifecycle callback with MLSDK and reports success with code 1. login
 * then opens the account library's login screen, whose listener moves the state to StateLogined.
 * logout drops back to StateInited and notifies MLSDK. Payment calls pass straight to MelreDorPay.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.solnomex.account.MelreDor;
import com.melredor.MelreDorPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManweiSDK {
    private Activity activity;

    /**
     * Package-visible because ManweiLoginListener writes it and ManweiActivityCallback reads
     * logTag.
     */
    ManweiState state = ManweiState.StateDefault;
    String logTag = "MANWESDK";

    private static ManweiSDK instance = null;

    private ManweiSDK() {
    }

    private void init(Activity activity) {
        this.activity = activity;
        MLSDK.getInstance().setActivityCallback(new ManweiActivityCallback(this));

        state = ManweiState.StateInited;
        MLSDK.getInstance().onResult(1, "init success");
    }

    /**
     * Lazily created without synchronization, so callers are expected to reach it from one thread.
     */
    public static ManweiSDK getInstance() {
        if (instance == null) {
            instance = new ManweiSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, MLSDKParams sdkParams) {
        init(activity);
    }

    public boolean isInited() {
        // The ordinal comparison relies on enum order: StateLogin counts as inited, and
        // StateLogined counts as both inited and logged in.
        return state.ordinal() >= ManweiState.StateInited.ordinal();
    }

    public boolean isLogined() {
        return state.ordinal() >= ManweiState.StateLogined.ordinal();
    }

    public void login() {
        boolean isTopActivity = false;
        if (!isInited()) {
            // When not yet inited, login only initializes and returns without showing the screen,
            // so a second call is needed.
            init(activity);
        } else {
            Context context = MLSDK.getInstance().getContext();
            if (context != null) {
                // Skip opening the login screen again if it is already on top
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Requests only the topmost task, then checks whether its top activity's class
                // name contains "account.Login".
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks
                        .get(0);
                ComponentName cn = runningTaskInfo.topActivity;
                Log.d("classname", "isTopActivity = " + cn.getClassName());
                if (cn.getClassName().contains("account.Login")) {
                    isTopActivity = true;
                } else {
                    isTopActivity = false;
                }
                Log.d("classname", "isTop = " + isTopActivity);
            }

            // With a null context the check is skipped and isTopActivity stays false, so the login
            // screen opens.
            if (!isTopActivity) {
                state = ManweiState.StateLogin;
                MelreDor.getInstance().Login(activity, new ManweiLoginListener(this));
            }
        }
    }


    public void loginResponse(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            // optInt yields 0 for absent keys; only guestFlag and regFlag reach the log.
            int realNameFlag = jsonObject.optInt("realNameFlag");
            int guestFlag = jsonObject.optInt("guestFlag");
            int regFlag = jsonObject.optInt("regFlag");
            Log.e("TAG","guestF:"+guestFlag+"regFlag"+regFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void logout() {
        if (isLogined()) {
            // Only a logged-in session triggers onLogout; in any earlier state this does nothing.
            state = ManweiState.StateInited;
            MLSDK.getInstance().onLogout();
        }
    }

    public void toChannelPayExt(Activity activity, MLPayParams payParams, Map map) {
        MelreDorPay.getInstance().toGetOrder(activity, payParams, map);
    }

}
