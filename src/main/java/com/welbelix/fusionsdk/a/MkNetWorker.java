/*
 * Runs each HTTP request on a new thread and hands the response body, or the exception text, to an
 * MkRequestCallback on the main looper, tagged with the caller's handShakeCode so one callback can
 * tell its requests apart. Both post and get go through request: non-null data makes it a form
 * POST, and null leaves HttpURLConnection's default GET. The single instance holds no state, so
 * requests may overlap.
 */
package com.welbelix.fusionsdk.a;

import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.inf.MkRequestCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The network worker: each request runs off the main thread, and its answer is handed to the
 * callback on the main thread.
 */
public final class MkNetWorker {

    private static final MkNetWorker INSTANCE = new MkNetWorker();

    public static MkNetWorker getInstance() {
        return INSTANCE;
    }

    /** POSTs data as a form. */
    public void post(String url, int handShakeCode, String data, MkRequestCallback callBack) {
        request(url, handShakeCode, data, callBack);
    }

    /** GETs the url. */
    public void get(String url, int handShakeCode, MkRequestCallback callBack) {
        request(url, handShakeCode, null, callBack);
    }

    private void request(String url, int handShakeCode, String data, MkRequestCallback callBack) {
        // Bound to the main looper rather than the caller's thread, so callbacks run on the main
        // thread whichever thread called post or get.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // A server that never answers ends in onFail with a timeout exception after 15
                // seconds, instead of holding the thread forever.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Only null selects GET; an empty string still sends a POST with an empty body.
                if (data != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // HttpURLConnection throws here for an HTTP error status such as 404 or 500, so
                // those responses reach onFail and their body is never read.
                try (InputStream in = conn.getInputStream()) {
                    String result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    main.post(() -> callBack.onSuccess(handShakeCode, result));
                }
            } catch (Exception e) {
                // This catches every failure, from a malformed URL to a refused connection. The
                // message is the exception's class name plus its message.
                main.post(() -> callBack.onFail(handShakeCode, e.toString()));
            }
        }).start();
    }
}
