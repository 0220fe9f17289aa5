/* Stand-in for the game platform's SDK, which no registry serves: not the real SDK. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers each call with an event, posted to the main looper and delivered to the registered
 * receivers' methods whose @Subscribe event matches. Logs what it is given under its own tag.
 */
public class UCGameSdk {

    public static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;
    private boolean loggedIn;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        ParamInfo info = (ParamInfo) params.get("gameParams");
        Log.i(TAG, "initSdk gameId=" + info.getGameId() + " orientation=" + info.getOrientation());
        inited = info.getGameId() > 0;
        if (inited) {
            post(1, null);
        } else {
            post(2, "invalid game id " + info.getGameId());
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        loggedIn = true;
        // Login succeeds at once in this stub, with no screen shown and a random UUID as the
        // token, whereas the real SDK shows the platform's login screen.
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        post(loggedIn ? 13 : 14, null);
        loggedIn = false;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        post(15, "exit");
    }

    /** A billing stand-in: nothing is ever paid, the pay screen closes unpaid. */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        Log.i(TAG, "pay " + params);
        post(8, new OrderInfo());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    private void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void checkInited(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!inited) {
            throw new AliNotInitException("sdk is not inited");
        }
    }

    private void post(int event, Object arg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        method.setAccessible(true);
                        try {
                            method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
