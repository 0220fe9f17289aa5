/*
 * Tests SDKucAdapter with the UCGameSdk class under Robolectric. Each MkSdkCallback outcome is
 * recorded as a string in results, and what reached the SDK is checked through its log lines under
 * UCGameSdk.TAG. UCGameSdk posts its events to the main looper, so a test idles the looper before
 * it expects a callback. setUp resets the SDK's singleton, saves game_id 123 and builds a fresh
 * activity and adapter.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;

import cn.uc.gamesdk.UCGameSdk;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkSdkCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SDKucAdapterTest {

    private final List<String> results = new ArrayList<>();
    private ApiLoginAccount account;
    private Activity activity;
    private SDKucAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a new stand-in SDK: nothing inited, nothing registered.
        Field sdk = UCGameSdk.class.getDeclaredField("sdk");
        // sdk is a private static field, so reflection is needed and set takes a null target. With
        // the field cleared, defaultSdk builds a new instance, and receivers registered in earlier
        // tests no longer get events.
        sdk.setAccessible(true);
        sdk.set(null, null);
        setGameId("123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SDKucAdapter();
        adapter.setSdkCallback(new MkSdkCallback() {
            public void onInitSuccess() {
                results.add("init");
            }

            public void onLoginSuccess(ApiLoginAccount loginAccount) {
                account = loginAccount;
                results.add("login");
            }

            public void onLogoutSuccess() {
                results.add("logout");
            }

            public void onExit() {
                results.add("exit");
            }

            // A failure is recorded as code and message, for example "31001 invalid game id 0".
            public void onFailed(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
    }

    private void setGameId(String gameId) {
        FsInitParams params = new FsInitParams();
        params.getSdkParams().put("game_id", gameId);
        UsLocalSaveHelper.getInstance().setUsInitParams(params);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        // The same order the example uses: onExtend with code 0, then initSDK, then an idle so the
        // init event is delivered.
        adapter.onExtend(0, activity);
        adapter.initSDK(activity);
        idle();
    }

    private String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        // Joins the message of each log line under the tag, one per line. If nothing was logged,
        // the result is an empty string.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void initSendsGameIdAndOrientation() {
        // The landscape request must come before init for the SDK log to show LANDSCAPE. A plain
        // activity gives PORTRAIT, as initWithBadGameIdFails checks.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        init();
        assertEquals(List.of("init"), results);
        assertTrue(logs(UCGameSdk.TAG).contains("initSdk gameId=123 orientation=LANDSCAPE"));
    }

    @Test
    public void initWithBadGameIdFails() {
        // UCGameSdk.initSdk accepts only a game id above 0. Game id 0 makes it post a failure, and
        // the adapter is expected to pass it on with code 31001 and the SDK's message.
        setGameId("0");
        init();
        assertEquals(List.of("31001 invalid game id 0"), results);
        assertTrue(logs(UCGameSdk.TAG).contains("orientation=PORTRAIT"));
    }

    @Test
    public void broughtToFrontRelaunchFinishesAndInitsNothing() {
        // An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to set
        // mRepeatCreate and be finished. It should also never reach the SDK: no callback and no
        // SDK log. onStart is expected to log the repeat under MkLog.TAG.
        activity = Robolectric.buildActivity(Activity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        init();
        adapter.onStart(activity);
        assertTrue(adapter.mRepeatCreate);
        assertTrue(activity.isFinishing());
        assertTrue(results.isEmpty());
        assertEquals("", logs(UCGameSdk.TAG));
        assertTrue(logs(MkLog.TAG).contains("onStart is repeat activity!"));
    }

    @Test
    public void loginHandsTheSidToTheCaller() {
        init();
        adapter.login(activity, "uc");
        idle();
        assertEquals(List.of("init", "login"), results);
        // UCGameSdk.login posts a random UUID as the sid, so the test checks only that the sid is
        // not empty.
        assertFalse(account.getParams().get("sid").isEmpty());
    }

    @Test
    public void loginBeforeInitFails() {
        // Without init, UCGameSdk.login throws AliNotInitException, and the adapter is expected to
        // report code 32002.
        adapter.login(activity, "uc");
        idle();
        assertEquals(List.of("32002 登录失败"), results);
    }

    @Test
    public void logoutAfterLoginSucceedsAndWithoutLoginFails() {
        init();
        // The first logout runs before any login, so the SDK posts its failure event, reported as
        // 33002. Then login and logout both succeed. All three events queue on the main looper and
        // a single idle delivers them in call order.
        adapter.logout(activity);
        adapter.login(activity, "uc");
        adapter.logout(activity);
        idle();
        assertEquals(List.of("init", "33002 注销失败", "login", "logout"), results);
    }

    @Test
    public void payHandsTheExtFieldsToTheSdk() throws Exception {
        init();
        // ext is a JSON string nested inside payArgs. Its amount and cpOrderId are expected in the
        // SDK's pay log, and the event UCGameSdk.pay posts is expected to produce no callback.
        JSONObject payArgs = new JSONObject().put("ext", "{\"amount\":\"1.00\",\"cpOrderId\":\"A1\"}");
        adapter.pay(activity, null, null, payArgs);
        idle();
        assertEquals(List.of("init"), results);
        String sdkLog = logs(UCGameSdk.TAG);
        assertTrue(sdkLog.contains("amount=1.00"));
        assertTrue(sdkLog.contains("cpOrderId=A1"));
    }

    @Test
    public void payWithoutExtFails() {
        init();
        // Without ext, the failure is expected at once, before any idle. Entry 0 is init, so the
        // 34002 failure is at index 1; only its code is checked.
        adapter.pay(activity, null, null, new JSONObject());
        assertEquals("34002", results.get(1).split(" ")[0]);
    }

    @Test
    public void exitReachesTheCallerThenKillsTheProcess() {
        init();
        // After idle, onExit is expected first and then a kill of this process. Robolectric's
        // ShadowProcess records the kill rather than performing it.
        adapter.exit(activity);
        idle();
        assertEquals(List.of("init", "exit"), results);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleDataOfTypesTwoToFourGoesToTheSdk() {
        init();
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(7);
        role.setServerID(3);
        role.setServerName("S3");
        role.setDataType(1);
        // With data type 1, no submitRoleData line should appear. Type 3 must log the role's
        // fields, with serverID as zoneId and serverName as zoneName. UCGameSdk.submitRoleData
        // logs synchronously, so no idle is needed.
        adapter.submitGameRoleInfo(activity, role);
        assertFalse(logs(UCGameSdk.TAG).contains("submitRoleData"));
        role.setDataType(3);
        adapter.submitGameRoleInfo(activity, role);
        String sdkLog = logs(UCGameSdk.TAG);
        assertTrue(sdkLog.contains("roleId=r1"));
        assertTrue(sdkLog.contains("roleLevel=7"));
        assertTrue(sdkLog.contains("zoneId=3"));
        assertTrue(sdkLog.contains("zoneName=S3"));
    }

    @Test
    public void activityResultAfterInitAndDestroyLeaveTheSdkQuiet() {
        init();
        // An activity result with null data must not trigger a callback. After onDestroy, a login
        // is expected to reach no callback at all, so results stays ["init"].
        adapter.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        idle();
        adapter.onDestroy(activity);
        adapter.login(activity, "uc");
        idle();
        assertEquals(List.of("init"), results);
    }

    @Test
    public void signHashesSortedPairsWithoutSignOrAmpersands() {
        Map<String, String> req = new HashMap<>();
        req.put("amount", "1&2");
        req.put("cpOrderId", "A1");
        req.put("sign", "x");
        req.put("signType", "MD5");
        // A fixed expected digest for this map and key K. A change in how sign orders, filters or
        // joins the pairs, or how it uses the key, fails this test if it alters the result.
        assertEquals("6c2a7badce59682822778ecf7368b8a7", SDKucAdapter.sign(req, "K"));
    }
}
