/*
 * Walks one SDKucAdapter through a full game session in a single Robolectric test. It saves the
 * init params, sets a callback that prints each outcome, then inits, logs in, submits a role,
 * pays, logs out and exits. After each call whose result UCGameSdk posts to the main looper, it
 * idles the looper. It asserts nothing; the printed callback lines, interleaved with the log
 * echoed to stdout, show the flow.
 */
package com.welbelix.fusionsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welbelix.fusionsdk.adapter.SDKucAdapter;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkSdkCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, run under Robolectric: mvn -B -ntp test -Dtest=UcAdapterExample */
@RunWith(RobolectricTestRunner.class)
public class UcAdapterExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // shows what the library and the SDK stand-in log
        FsInitParams params = new FsInitParams();
        params.setApiKey("example-api-key");
        params.getSdkParams().put("game_id", "123");
        // This must be saved before initSDK, because the game_id 123 set here is the value that
        // appears in the SDK's init log.
        UsLocalSaveHelper.getInstance().setUsInitParams(params);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SDKucAdapter adapter = new SDKucAdapter();
        adapter.setSdkCallback(new MkSdkCallback() {
            public void onInitSuccess() {
                System.out.println("init: success");
            }

            public void onLoginSuccess(ApiLoginAccount account) {
                System.out.println("login: sid " + account.getParams().get("sid"));
            }

            public void onLogoutSuccess() {
                System.out.println("logout: success");
            }

            public void onExit() {
                System.out.println("exit: the game exits");
            }

            public void onFailed(int code, String msg) {
                System.out.println("failed: " + code + " " + msg);
            }
        });

        // The same init order the tests use: onExtend with code 0, then initSDK, then an idle to
        // deliver the init event.
        adapter.onExtend(0, activity);
        adapter.initSDK(activity);
        idle();
        adapter.login(activity, "uc");
        idle();
        GameRoleInfo role = new GameRoleInfo();
        // Data type 2 falls in the range SDKucAdapterTest expects to be forwarded, so this role
        // reaches submitRoleData.
        role.setDataType(2);
        role.setRoleID("1001");
        role.setRoleName("Hero");
        role.setRoleLevel(1);
        role.setServerID(1);
        role.setServerName("S1");
        adapter.submitGameRoleInfo(activity, role);
        // The ext string carries amount and cpOrderId, which show up in the SDK's pay log line.
        adapter.pay(activity, new FsOrderInfo(), role,
                new JSONObject().put("ext", "{\"amount\":\"1.00\",\"cpOrderId\":\"A1\"}"));
        idle();
        adapter.logout(activity);
        idle();
        // The process kill that follows exit is only recorded under Robolectric, so the test still
        // finishes normally.
        adapter.exit(activity);
        idle();
    }

    /**
     * Under Robolectric's paused main looper, posted tasks run only when idled, which is when the
     * callbacks print.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
