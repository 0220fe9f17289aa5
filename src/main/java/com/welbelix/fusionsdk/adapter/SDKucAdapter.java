/*
 * Maps the fusion SDK's BaseAdapter calls onto the UC game SDK reached through
 * UCGameSdk.defaultSdk(). On init, an Activity that was only brought to front is marked as a
 * repeat and finished, and later lifecycle hooks for it just log. Otherwise UC is initialized and
 * an event receiver is registered. Login, logout, pay and exit only start UC calls. Their results
 * arrive through the receiver's @Subscribe methods, which switch to the UI thread of the stored
 * _activity and call the base class's after* callbacks. onExtend must run before a normal init,
 * because ucSdkInit reads the intent of the static intentActivity.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class SDKucAdapter extends BaseAdapter {

    /**
     * Set in doInitSdkConfig; every receiver handler posts its work onto this Activity's UI
     * thread.
     */
    private Activity _activity;
    private String ACCOUNT_ID = "";
    /**
     * Read from the game_id SDK param at init and parsed with Integer.parseInt in ucSdkInit, so a
     * non-numeric value throws NumberFormatException there, which that method's catch does not
     * cover.
     */
    private String _ucGameID;
    /**
     * Set by onExtend; the data string of its intent becomes pullup_info for the first UC init.
     */
    private static Activity intentActivity;

    /**
     * True once doInitSdkConfig has finished a brought-to-front Activity; onDestroy and
     * onActivityResult then skip UC work.
     */
    public boolean mRepeatCreate = false;
    /**
     * Set only by the init-success event; while false, onActivityResult retries init.
     */
    private boolean mInitSucc = false;

    @Override
    public void initSDK(final Activity activity) {
        doInitSdkConfig(activity);
    }

    @Override
    public void onExtend(int code, Activity activity) {
        intentActivity = activity;
    }

    private void doInitSdkConfig(final Activity activity) {
        _ucGameID = this.getSdkParam("game_id");
        _activity = activity;
        // A brought-to-front launch is finished without initializing UC or registering the
        // receiver.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            MkLog.d("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
        } else {
            ucSdkInit(activity);
        }
    }

    @Override
    public void login(final Activity activity, String platformName) {
        ucSdkLogin(activity);
    }

    @Override
    public void logout(final Activity activity) {
        ucSdkLogout(activity);
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo,
                    GameRoleInfo mGameRoleInfo, JSONObject payArgs) {
        ucSdkPay(activity, orderInfo, mGameRoleInfo, payArgs);
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        // Do nothing
    }

    @Override
    public void onDestroy(Activity activity) {
        // A repeat instance never registered the receiver, so only a normal instance unregisters
        // it and clears the field.
        if (mRepeatCreate) {
            MkLog.d("onDestroy is repeat activity!");
        } else {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void exit(Activity activity) {
        ucSdkExit(activity);
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // sdk初始化成功返回
            mInitSucc = true;
            // mInitSucc is set before posting, so onActivityResult stops retrying init even before
            // afterInitSDK has run.
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    afterInitSDK();
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // sdk初始化失败
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    afterInitSDKFailed(31001, msg);
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // 登录成功
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    Map<String, String> kv = new HashMap<>();
                    kv.put("sid", sid);
                    // The login result has an empty account string and only the session id under
                    // key sid; the same map is then stored as pay extras.
                    afterLoginSDK(new ApiLoginAccount("", kv));
                    setUsPayExts(kv);
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // 登录失败
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    afterLoginSDKFailed(32002, msg);
                }
            });
        }

        // Order creation is only logged; no success callback is sent from the adapter.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            // 创建订单成功
            MkLog.d("pay create succ");
        }

        // Closing the pay screen only logs; no pay result callback is sent from here.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            // 支付界面关闭
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    MkLog.d("pay exit 支付界面关闭");
                }
            });
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // 注销成功
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    afterLogoutSDK();
                }
            });
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // 注销失败
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    afterLogoutSDKFailed(33002, "注销失败");
                }
            });
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            // 确认退出，结束进程
            _activity.runOnUiThread(new Runnable() {
                // afterExitSDK runs just before the process is killed, so anything it does must
                // finish synchronously.
                public void run() {
                    afterExitSDK();
                    Process.killProcess(Process.myPid());
                }
            });
        }

        // Cancelling exit needs no action; the game keeps running.
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            // 取消退出，继续游戏
        }
    };

    private void ucSdkInit(Activity activity) {
        // pullup_info is taken from intentActivity, not from the activity passed in; the receiver
        // is registered after initSdk is called.
        ucSdkInit(activity, intentActivity.getIntent().getDataString());
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    private void ucSdkInit(Activity activity, String pullup_url) {
        ParamInfo gameParamInfo = new ParamInfo();
        // Only LANDSCAPE and SENSOR_LANDSCAPE map to landscape; every other requested orientation,
        // including unspecified, is sent as portrait.
        gameParamInfo.setGameId(Integer.parseInt(_ucGameID));
        int mOrientation = activity.getRequestedOrientation();
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullup_url);
        // Only AliLackActivityException is caught, its stack trace is printed, and no failure
        // callback fires.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private void ucSdkLogin(Activity activity) {
        try {
            // Either UC exception is reported at once as afterLoginSDKFailed(32002); success and
            // other failures arrive later through the receiver.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            MkLog.e(e.getMessage(), e);
            afterLoginSDKFailed(32002,"登录失败");
        } catch (AliNotInitException e) {
            MkLog.e(e.getMessage(), e);
            afterLoginSDKFailed(32002,"登录失败");
        }
    }

    private void ucSdkExit(Activity activity) {
    	MkLog.e("ucSdkExit");
        try {
			// Exceptions are only printed; the confirm or cancel result comes back through events
			// 15 and 16.
			UCGameSdk.defaultSdk().exit(activity,null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }


    private void ucSdkLogout(Activity activity) {
        try {
            MkLog.i("ucSdkLogout");
			UCGameSdk.defaultSdk().logout(activity,null);
		} catch (AliNotInitException | AliLackActivityException e) {
            // A synchronous failure is reported with the same code and text as the logout-failure
            // event.
            afterLogoutSDKFailed(33002,"注销失败");
		}
    }

    private void ucSdkPay(Activity activity, FsOrderInfo fsOrderInfo,
                          GameRoleInfo gameRoleInfo, JSONObject payArgsExt) {
        MkLog.w("ucSdkPay");
        ACCOUNT_ID = this.getLoginAccount();
        try {
            // UC order fields come from the JSON string under ext in payArgs, not from fsOrderInfo
            // or gameRoleInfo; missing keys become empty strings through optString.
            JSONObject jsonObject = new JSONObject(payArgsExt.optString("ext"));
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("callbackInfo",
                    jsonObject.optString("callbackInfo"));
            sdkParams.put("notifyUrl",
                    jsonObject.optString("notifyUrl"));
            sdkParams.put("amount",
                    jsonObject.optString("amount"));
            sdkParams.put("cpOrderId",
                    jsonObject.optString("cpOrderId"));
            sdkParams.put("accountId",
                    jsonObject.optString("accountId"));
            sdkParams.put("signType",
                    jsonObject.optString("signType"));
            sdkParams.put("sign",
                    jsonObject.optString("sign"));

            MkLog.d("sdkParams:"+sdkParams.toString());
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            afterPaySDKFailed(34002, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int responseCode, Intent data) {
        super.onActivityResult(activity, requestCode, responseCode, data);
        // Init is retried with no pullup info until an init-success event has arrived; the
        // receiver is not registered again here.
        if (mRepeatCreate) {
            MkLog.d("onActivityResult is repeat activity!");
        } else if (!mInitSucc) {
            ucSdkInit(activity, null);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (mRepeatCreate) {
            MkLog.d("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            MkLog.d("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            MkLog.d("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRepeatCreate) {
            MkLog.d("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mRepeatCreate) {
            MkLog.d("is repeat activity!");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mRepeatCreate) {
            MkLog.d("AppActivity:onPause is repeat activity!");
        }
    }

    /**
     * TreeMap sorts by key, sign, signType and null values are skipped, pairs are written as
     * key=value with no separator, apiKey is appended, every & is removed and the MD5 is returned.
     * Example: {b=2, a=1&x, sign=s} with key K gives a=1xb=2K.
     */
    public static String sign(Map<String, String> reqMap, String apiKey) {
        TreeMap<String, String> paraMap = new TreeMap<String, String>(reqMap);  //自动排序
        StringBuilder sb = new StringBuilder(1024);
        Set<Map.Entry<String, String>> paraMapSet = paraMap.entrySet();
        for (Map.Entry<String, String> entry : paraMapSet) {
            boolean isExclude = "sign".equals(entry.getKey()) || "signType".equals(entry.getKey());
            if (!isExclude) {
                if(entry.getValue()!=null){
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }

        sb.append(apiKey);
        String txt=sb.toString().replaceAll("&",""); //去掉所有&
        return MkMD5.stringToMD5(txt);
    }
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // Only data types 2, 3 and 4 are forwarded to UC; other types stop after the base class
        // call.
        if (gameRoleInfo.getDataType() == 3
                || gameRoleInfo.getDataType() == 4
                || gameRoleInfo.getDataType() == 2) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", gameRoleInfo.getRoleID());
            sdkParams.put("roleName", gameRoleInfo.getRoleName());
            // roleLevel is widened to long and zoneId turned into a String before being put.
            sdkParams.put("roleLevel", (long) gameRoleInfo.getRoleLevel());
            sdkParams.put("roleCTime", gameRoleInfo.getCreateRoleTime());
            sdkParams.put("zoneId", String.valueOf(gameRoleInfo.getServerID()));
            sdkParams.put("zoneName", gameRoleInfo.getServerName());
            MkLog.d(sdkParams.toString());
            // Submission failures are only logged; the caller is not told.
            try {
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
            } catch (AliNotInitException e) {
                MkLog.e(e.getMessage(), e);
            } catch (AliLackActivityException e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

}
