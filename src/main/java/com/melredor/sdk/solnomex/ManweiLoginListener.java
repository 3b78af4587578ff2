/*
 * Receives the account library's login result. On success it reads userToken, marks the SDK logged
 * in and passes the token with a fixed channel marker to MLSDK.onLoginResult.
 */
package com.melredor.sdk.solnomex;

import com.solnomex.account.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ManweiLoginListener implements OnLoginListener {
    final ManweiSDK sdk;

    ManweiLoginListener(ManweiSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onFailure(int code) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void onSuccess(JSONObject response) {
        try {
            String userToken = response.getString("userToken");
            // State changes before MLSDK is notified, so isLogined is already true for code
            // reacting to the result.
            sdk.state = ManweiState.StateLogined;
            Map data = new HashMap();
            data.put("userToken", userToken);
            data.put("solnomex", "solnomex");
            MLSDK.getInstance().onLoginResult(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
