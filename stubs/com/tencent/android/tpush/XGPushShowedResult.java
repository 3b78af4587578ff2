// Stand-in for the Tencent push SDK's shown-notification result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final int notifactionId;
    private final String title;
    private final String content;

    public XGPushShowedResult(int notifactionId, String title, String content) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
    }

    public int getNotifactionId() {
        return notifactionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
