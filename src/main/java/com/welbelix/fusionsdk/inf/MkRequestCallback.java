package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.FsInitParams;

import java.util.HashMap;

/**
 * Gives the data of a request and takes the server's answer, on the main thread.
 */
public interface MkRequestCallback {

    HashMap<String, Object> getDataMap(FsInitParams initParams);

    void onSuccess(int handShakeCode, String result);

    void onFail(int handShakeCode, String msg);
}
