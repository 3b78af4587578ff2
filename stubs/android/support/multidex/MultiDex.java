// Stand-in for the support library's MultiDex: the platform loads secondary dex files itself from API 21 on, so install does nothing.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
