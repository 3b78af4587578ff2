// Stand-in for the Tencent push SDK's base receiver: delivers the "shown" push broadcast to onNotifactionShowedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the shown broadcast reaches a callback in this stub; the Tencent push SDK's own
        // receiver also dispatches registration, tag, text message and click results to the other
        // abstract methods.
        if (ACTION_SHOWED.equals(intent.getAction())) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getIntExtra("id", 0),
                    intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
