// Stand-in for the Play services advertising-id client: there are no Play services here, so the lookup fails as on such a device.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    public static class Info {
        private String id;

        public String getId() {
            return id;
        }
    }
}
