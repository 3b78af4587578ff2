/*
 * Integer codes for the six plugin kinds; MelreDorAnalytics uses PLUGIN_TYPE_ANALYTICS as its
 * PLUGIN_TYPE.
 */
package com.melredor.sdk;

public class MLConstants {
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
}
