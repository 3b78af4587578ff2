/*
 * Routes the user plugin calls to the HuaWeiSDK singleton, which each construction initialises
 * with the activity and MLSDK's settings; isSupportMethod answers from a fixed list of four names.
 */
package com.melredor.sdk;

import android.app.Activity;

import com.melredor.sdk.utils.Arrays;

/**
 * User adapter for the Huawei channel: initialises HuaWeiSDK on construction and forwards calls to
 * the singleton.
 */
public class HuaWeiUser extends MLUserAdapter {
    /**
     * Names isSupportMethod checks; showAccountCenter and loginResponse are not listed and keep
     * the base class's empty behaviour.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "switchLogin", "logout", "submitExtraData"};

    public HuaWeiUser(Activity activity) {
        HuaWeiSDK.getInstance().initSDK(activity, MLSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        HuaWeiSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching account runs the same login call as a first login.
        HuaWeiSDK.getInstance().login();
    }

    @Override
    public void logout() {
        HuaWeiSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(MLUserExtraData data) {
        HuaWeiSDK.getInstance().sendExtraData(data);
    }
}
