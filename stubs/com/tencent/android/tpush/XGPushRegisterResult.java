// Stand-in for the Tencent push SDK's a registration result (no member is read).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
