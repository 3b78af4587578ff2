// Stand-in for the HMS agent (connection, game sign-in and role info, pay); no HMS here, so it answers locally.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMSAgent {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    // Always connected, never an update to install.
    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static class Game {
        // Key the sign-in signatures are made with, one per process.
        private static final byte[] signKey = new byte[32];
        static {
            new SecureRandom().nextBytes(signKey);
        }

        private static boolean floatWindowShown;
        private static GamePlayerInfo playerInfo;

        public static void showFloatWindow(Activity activity) {
            // This only records a flag and draws nothing, unlike the HMS agent, which shows the
            // floating window.
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        // For tests: whether the float window is showing.
        public static boolean isFloatWindowShown() {
            return floatWindowShown;
        }

        /**
         * Signs in the local player: the id comes from the device's ANDROID_ID, the auth sign is an
         * HMAC-SHA256 over playerId + ts (Base64).
         */
        public static void login(LoginHandler handler, int showType) {
            String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing ANDROID_ID becomes the text "null", so all such devices share one
            // playerId; the HMS agent takes the id from the signed-in Huawei account.
            String playerId = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
            String ts = String.valueOf(System.currentTimeMillis());
            String sign;
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
                sign = Base64.getEncoder().encodeToString(mac.doFinal((playerId + ts).getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            handler.onResult(0, new GameUserData(playerId, ts, 1, 1, sign));
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            playerInfo = info;
            handler.onResult(0);
        }

        // For tests: the role info last saved.
        public static GamePlayerInfo getPlayerInfo() {
            return playerInfo;
        }
    }

    public static class Pay {
        private static boolean paid;

        // For tests only: makes pay answer paid.
        public static void setPaidForTest(boolean isPaid) {
            paid = isPaid;
        }

        // Unpaid unless a test set it: 30000 = the user cancelled.
        public static void pay(PayReq payReq, PayHandler handler) {
            if (paid) {
                handler.onResult(0, new PayResultInfo(0, payReq.requestId));
            } else {
                handler.onResult(30000, null);
            }
        }
    }
}
