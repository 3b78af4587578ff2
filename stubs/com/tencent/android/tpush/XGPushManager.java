// Stand-in for the Tencent push SDK's manager: no push service here, so registration answers with the device's ANDROID_ID as token.
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

public class XGPushManager {
    public static void cancelNotifaction(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (token == null) {
            callback.onFail(null, -1, "no device id");
        } else {
            callback.onSuccess(token, 0);
        }
    }
}
