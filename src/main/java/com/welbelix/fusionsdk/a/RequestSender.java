/*
 * Builds and dispatches API requests: both send overloads go through doSend, which reads the
 * stored init parameters, asks the callback for the request map, and passes the encoded result to
 * the MkNetWorker singleton. POST requests get a sign field. It is the MD5 of the keys in
 * ascending order, each written as key=value with no separator, followed by the API key. GET
 * requests append the encoded map to the URL unsigned. Exceptions are logged and shown as a tip on
 * the given Activity.
 */
package com.welbelix.fusionsdk.a;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkParamsUtil;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求发送器
 */
public final class RequestSender {

    /**
     * Selectors compared in doSend; any other value is only logged and nothing is sent.
     */
    public static int METHOD_POST = 1;
    public static int METHOD_GET = 2;

    /**
     * POST overload: the caller chooses the handshake code passed through to MkNetWorker.
     */
    public static void send(Activity mActivity, String url,
                            MkRequestCallback callBack, int handShakeCode) {
        RequestSender.doSend(mActivity, url, METHOD_POST, callBack,
                handShakeCode);
    }

    /**
     * GET overload: always uses handshake code 10004, and the encoded map is concatenated directly
     * onto url.
     */
    public static void send(Activity mActivity, String url,
                            MkRequestCallback callBack) {
        RequestSender.doSend(mActivity, url, METHOD_GET, callBack,
                10004);
    }

    private static void doSend(Activity mActivity, String url, int method,
                               MkRequestCallback callBack, int handShakeCode) {
        FsInitParams mFsSdkInitParams = UsLocalSaveHelper.getInstance()
                .getUsInitParams();
        // Without stored init params the request is dropped and the callback is never invoked.
        if (null == mFsSdkInitParams) {
            MkLog.d("初始化参数为空");
            return;
        }
        try {
            if (method == RequestSender.METHOD_POST) {
                HashMap<String, Object> kv = callBack
                        .getDataMap(mFsSdkInitParams);
                List<String> keys = new ArrayList<String>();
                for (HashMap.Entry<String, Object> entry : kv.entrySet()) {
                    keys.add(entry.getKey());
                }
                // Sorting makes the signature independent of HashMap order, e.g. {b=2, a=1}
                // becomes "a=1b=2" before the API key is appended.
                Collections.sort(keys);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    // String.valueOf turns a null value into the text "null", which is then
                    // signed.
                    String value = String.valueOf(kv.get(key));
                    sb.append(key).append("=").append(value);
                }
                String params = sb.toString();
                String signStr = params + MkUtil.getFusionSDKApiKey();
                String sign = MkMD5.stringToMD5(signStr);
                // sign is added only after hashing, so it is not part of its own input but is
                // still encoded with the rest.
                kv.put("sign", sign);
                StringBuffer params_str = MkParamsUtil.encode(kv, "utf-8");
                MkLog.w(MkUtil.isDebugNetApi(url));
                String strData = params_str.toString();
                MkNetWorker.getInstance().post(url, handShakeCode, strData, callBack);
            } else if (method == RequestSender.METHOD_GET) {
                HashMap<String, Object> kv = callBack
                        .getDataMap(mFsSdkInitParams);
                StringBuffer params_str = MkParamsUtil.encode(kv, "utf-8");
                String urlStr = url + params_str.toString();
                MkNetWorker.getInstance().get(urlStr, handShakeCode, callBack);
            } else {
                MkLog.d("MkNetWorker 暂不支持该请求方法");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(mActivity, "发送API请求数据出错！");
        }
    }
}
