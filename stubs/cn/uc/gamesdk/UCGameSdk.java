/*
 * Stand-in for the UC game SDK (sign-in and billing; not served here). It delivers its results by
 * event number to the registered receiver's @Subscribe methods: initSdk -> 1 (2 for a game id
 * below 1), login -> 4 with a new session id (5 when the activity is finishing), pay -> 8 unpaid
 * unless a test's own call to setPaid(true) made it pay (7 with a Bundle), exit -> a confirm dialog:
 * confirm -> 15, cancel -> 16.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sDefault = new UCGameSdk();
    private static boolean sPaid = false;

    private SDKEventReceiver mReceiver;
    private boolean mInited;

    public static UCGameSdk defaultSdk() {
        return sDefault;
    }

    /** For tests only: whether pay answers paid (7) instead of unpaid (8). */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** The latest receiver replaces the earlier one. */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() < 1) {
            mInited = false;
            send(2, "invalid game id");
            return;
        }
        mInited = true;
        send(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (activity.isFinishing()) {
            send(5, "login activity is finishing");
            return;
        }
        send(4, UUID.randomUUID().toString().replace("-", ""));
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!sPaid) {
            send(8, "not paid");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cp_order_id", String.valueOf(params.get("cp_order_id")));
        bundle.putString("order_amount", String.valueOf(params.get("order_amount")));
        send(7, bundle);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "exit canceled");
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!mInited) {
            throw new AliNotInitException();
        }
    }

    /** Calls the receiver's methods marked with this event number, passing args that fit. */
    private void send(int event, Object... args) {
        Log.i(TAG, "event " + event);
        if (mReceiver == null) {
            return;
        }
        for (Method method : mReceiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            Object[] callArgs = new Object[method.getParameterTypes().length];
            System.arraycopy(args, 0, callArgs, 0, Math.min(args.length, callArgs.length));
            try {
                method.setAccessible(true);
                method.invoke(mReceiver, callArgs);
            } catch (Exception e) {
                Log.e(TAG, "event " + event, e);
            }
        }
    }
}
