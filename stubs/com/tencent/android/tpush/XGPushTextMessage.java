// Stand-in for the Tencent push SDK's a pass-through message (no member is read).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
