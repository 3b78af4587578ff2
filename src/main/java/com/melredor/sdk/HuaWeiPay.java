/*
 * Adapts the MLPay plugin interface to the HuaWeiSDK singleton. pay and toChannelPayExt pass their
 * arguments through unchanged, isSupportMethod reports true for any name, and the constructor
 * ignores its Activity.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public class HuaWeiPay implements MLPay {

    public HuaWeiPay(Activity ctx) {

    }

    @Override
    public void pay(MLPayParams data) {
        HuaWeiSDK.getInstance().pay(data);
    }

    @Override
    public void toChannelPayExt(Activity act, MLPayParams params, Map map) {
        HuaWeiSDK.getInstance().toChannelPayExt(act, params, map);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
