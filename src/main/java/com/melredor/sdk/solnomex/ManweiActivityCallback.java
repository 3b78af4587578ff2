/*
 * Activity lifecycle callback that ManweiSDK.init registers with MLSDK. It logs new-intent, pause,
 * restart, resume, start and stop events under the SDK's log tag, and leaves the other handlers
 * empty.
 */
package com.melredor.sdk.solnomex;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.melredor.sdk.MLActivityCallbackAdapter;

final class ManweiActivityCallback extends MLActivityCallbackAdapter {
    final ManweiSDK sdk;

    ManweiActivityCallback(ManweiSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Results, back presses, configuration changes, creation and destruction are left empty, so
     * these events have no effect here.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void onBackPressed() {
    }

    public final void onConfigurationChanged(Configuration newConfig) {
    }

    public final void onCreate() {
    }

    public final void onDestroy() {
    }

    public final void onNewIntent(Intent intent) {
        // Logged at error level, so the trace shows even when lower levels are filtered out.
        Log.e(sdk.logTag, "onNewIntent.....");
    }

    public final void onPause() {
        Log.e(sdk.logTag, "onPause.....");
    }

    public final void onRestart() {
        Log.e(sdk.logTag, "onRestart.....");
    }

    public final void onResume() {
        Log.e(sdk.logTag, "onResume.....");
    }

    public final void onStart() {
        Log.e(sdk.logTag, "onStart.....");
    }

    public final void onStop() {
        Log.e(sdk.logTag, "onStop.....");
    }
}
