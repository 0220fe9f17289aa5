/*
 * Writes to android.util.Log at debug, info, warning or error level, always under the tag
 * FusionSDK. SDKucAdapterTest reads the lines back through ShadowLog using TAG.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

public final class MkLog {

    public static final String TAG = "FusionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
