/*
 * Wires the process lifecycle into the SDK. attachBaseContext starts logging, installs MultiDex
 * and then hands the context to MLSDK. Configuration changes and onCreate are forwarded to MLSDK,
 * and onTerminate shuts the logger down before calling super.
 */
package com.melredor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.melredor.sdk.log.Log;

public class MLApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.init(base);

        // MultiDex is installed before MLSDK runs, so classes in secondary dex files can be loaded
        // from that point on.
        MultiDex.install(this);

        MLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        MLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MLSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        Log.destory();

        super.onTerminate();
    }
}
