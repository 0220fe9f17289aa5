/*
 * Base class for channel adapters. The game drives setup, login, pay and the activity lifecycle
 * through the abstract methods and the empty hooks. A subclass reports each outcome by calling a
 * protected after* method, which forwards it to the MkSdkCallback given to setSdkCallback.
 * setSdkCallback must run before any after* call, because those calls use sdkCallback without a
 * null check. Channel configuration comes from the init params saved in UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkSdkCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * A channel adapter: the game calls it, and each channel result goes to the game's MkSdkCallback
 * through the after* methods.
 */
public abstract class BaseAdapter {

    private MkSdkCallback sdkCallback;
    private ApiLoginAccount loginAccount;
    private Map<String, String> usPayExts;

    public void setSdkCallback(MkSdkCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    public abstract void initSDK(Activity activity);

    public abstract void onExtend(int code, Activity activity);

    public abstract void login(Activity activity, String platformName);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject payArgs);

    public abstract void showFloatView(Activity activity, boolean isShow);

    public abstract void onDestroy(Activity activity);

    public abstract void exit(Activity activity);

    public abstract boolean isShowExitDialog();

    /**
     * The hooks from here down do nothing by default, so a subclass overrides only the lifecycle
     * events its channel needs.
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
    }

    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /** A channel param from the saved init params, such as game_id. */
    protected String getSdkParam(String key) {
        // Until setUsInitParams has run, getUsInitParams gives null and this throws
        // NullPointerException. A key absent from the map gives null.
        return UsLocalSaveHelper.getInstance().getUsInitParams().getSdkParams().get(key);
    }

    /** The logged-in account's id, "" before any login. */
    public String getLoginAccount() {
        // This is the uid of the account last passed to afterLoginSDK. afterLogoutSDK does not
        // clear it, so it still returns that id after a logout.
        return loginAccount == null ? "" : loginAccount.getUid();
    }

    protected void setUsPayExts(Map<String, String> usPayExts) {
        this.usPayExts = usPayExts;
    }

    protected void afterInitSDK() {
        sdkCallback.onInitSuccess();
    }

    /**
     * Every failure path, whether init, login, logout or pay, arrives at the single onFailed. The
     * code the subclass passes is the only way the game can tell which step failed.
     */
    protected void afterInitSDKFailed(int code, String msg) {
        sdkCallback.onFailed(code, msg);
    }

    protected void afterLoginSDK(ApiLoginAccount account) {
        // The account is stored before the callback runs, so onLoginSuccess can already read
        // getLoginAccount.
        loginAccount = account;
        sdkCallback.onLoginSuccess(account);
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        sdkCallback.onFailed(code, msg);
    }

    protected void afterLogoutSDK() {
        sdkCallback.onLogoutSuccess();
    }

    protected void afterLogoutSDKFailed(int code, String msg) {
        sdkCallback.onFailed(code, msg);
    }

    protected void afterPaySDKFailed(int code, String msg) {
        sdkCallback.onFailed(code, msg);
    }

    protected void afterExitSDK() {
        sdkCallback.onExit();
    }
}
