/*
 * Sends each log call to Android's logcat and, when a remote printer exists, to that printer as a
 * ULog with the level name DEBUG, INFO, WARNING or ERROR. init must run before remote output
 * starts. With a missing or empty URL it leaves the printer null, and logging stays local. destory
 * stops the printer and clears it, so later calls only log locally.
 */
package com.melredor.sdk.log;

import android.content.Context;

import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLSDKParams;

/**
 * The game's log: each call logs locally and, when ML_LOG_URL is set in
 * developer_config.properties, also goes to the remote log server in batches every
 * ML_LOG_INTERVAL ms.
 */
public class Log {
    private static URemoteLogPrinter printer;

    public static void init(Context context) {
        MLSDKParams params = MLPluginFactory.getInstance().getSDKParams(context);
        String url = params.getString("ML_LOG_URL");
        if (url != null && url.length() > 0) {
            // Without ML_LOG_INTERVAL the printer is built with a 1000 ms interval.
            int interval = params.contains("ML_LOG_INTERVAL") ? params.getInt("ML_LOG_INTERVAL") : 1000;
            printer = new URemoteLogPrinter(url, interval);
        }
    }

    public static void destory() {
        if (printer != null) {
            printer.stop();
            printer = null;
        }
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        printRemote("DEBUG", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        printRemote("INFO", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        printRemote("WARNING", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        printRemote("ERROR", tag, msg);
    }

    private static void printRemote(String level, String tag, String msg) {
        // Reads the static field once, so a destory that clears it between the null check and the
        // call cannot cause a NullPointerException.
        URemoteLogPrinter remote = printer;
        if (remote != null) {
            remote.print(new ULog(level, tag, msg));
        }
    }
}
