package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;

/**
 * The game's side of the adapter: each result that the channel SDK reports arrives here.
 */
public interface MkSdkCallback {

    void onInitSuccess();

    void onLoginSuccess(ApiLoginAccount account);

    void onLogoutSuccess();

    void onExit();

    void onFailed(int code, String msg);
}
