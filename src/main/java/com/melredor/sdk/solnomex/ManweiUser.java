/*
 * User adapter that initializes ManweiSDK when constructed and forwards login, switchLogin, logout
 * and loginResponse to the singleton; isSupportMethod answers from those same four names.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.utils.Arrays;

public class ManweiUser extends MLUserAdapter {
    private String[] supportedMethods = new String[]{
            "login",
            "switchLogin", "logout", "loginResponse"};

    public ManweiUser(Activity activity) {
        // Each construction reruns init, which registers a new activity callback and reports init
        // success to MLSDK again.
        ManweiSDK.getInstance().initSDK(activity, MLSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        ManweiSDK.getInstance().login();
    }

    @Override
    public void loginResponse(String msg) {
        ManweiSDK.getInstance().loginResponse(msg);
    }

    @Override
    public void logout() {
        ManweiSDK.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        // Switching account reuses login, which skips reopening the screen when it is already on
        // top.
        ManweiSDK.getInstance().login();
    }
}
