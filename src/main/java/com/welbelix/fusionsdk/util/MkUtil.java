/*
 * Small helpers that read the saved API key, build a log line for a request URL and show a short
 * Toast.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

public final class MkUtil {

    public static String getFusionSDKApiKey() {
        // Throws NullPointerException if no init params have been saved yet.
        return UsLocalSaveHelper.getInstance().getUsInitParams().getApiKey();
    }

    /** The line that logs which API a request goes to. */
    public static String isDebugNetApi(String url) {
        return "net api: " + url;
    }

    public static void showTip(Context context, String msg) {
        // Toast needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
