package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * Callbacks from the SDK to the game; DefaultMelreDorListener gives empty implementations. onBitmap
 * may return null.
 */
public interface MelreDorListener {
    void onInitResult(MLInitResult initResult);

    void onLoginResult(Map map);

    void onAuthResult(MelreDorToken token);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(Map map);

    //用户自定义的数据提交后回调
    void onCustomData(String result);

    void onPayResult(MLPayResult payResult);

    void onResult(int code, String msg);

    Bitmap onBitmap();
}
