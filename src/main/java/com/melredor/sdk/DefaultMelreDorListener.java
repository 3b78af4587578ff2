/*
 * No-op implementation of MelreDorListener, so a game can subclass it and override only the
 * callbacks it needs. Every method except onBitmap does nothing; onBitmap logs an error and
 * returns null.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;
import android.util.Log;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

public class DefaultMelreDorListener implements MelreDorListener {
    @Override
    public void onInitResult(MLInitResult result) {

    }

    @Override
    public void onLoginResult(Map map) {

    }

    @Override
    public void onAuthResult(MelreDorToken token) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSwitchAccount() {

    }

    @Override
    public void onSwitchAccount(Map map) {

    }

    @Override
    public void onCustomData(String result) {

    }

    @Override
    public void onPayResult(MLPayResult result) {

    }

    @Override
    public void onResult(int code, String msg) {

    }

    @Override
    public Bitmap onBitmap() {
        Log.e("defult", "Bitmap is null");
        return null;
    }
}
