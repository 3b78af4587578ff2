// Stand-in for the Tencent push SDK's a clicked notification (no member is read).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
