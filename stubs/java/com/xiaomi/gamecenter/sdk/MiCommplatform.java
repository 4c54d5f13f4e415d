/*
 * Stand-in for the Xiaomi game SDK's MiCommplatform: the calls the channel adapter makes. Each call
 * logs what it received; answers come back on the main thread. Login answers 0 with a new account,
 * pay answers -18004 (cancelled, nothing paid), exit answers 10001. A test may set the next code of
 * each kind; a set code is used once, then the default returns.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    /** Seeded from the clock so uids from different class loaders of one JVM do not repeat. */
    private static final AtomicLong NEXT_UID = new AtomicLong(System.currentTimeMillis());
    private static Integer nextLoginCode;
    private static Integer nextPayCode;
    private static Integer nextExitCode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** The code of the next login answer only; 0 (success) by default. */
    public static synchronized void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /** The code of the next pay answer only; -18004 (cancelled) by default. */
    public static synchronized void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** The code of the next exit answer only; 10001 (exit confirmed) by default. */
    public static synchronized void setNextExitCode(int code) {
        nextExitCode = code;
    }

    private static synchronized int takeLoginCode() {
        int code = nextLoginCode != null ? nextLoginCode : 0;
        nextLoginCode = null;
        return code;
    }

    private static synchronized int takePayCode() {
        int code = nextPayCode != null ? nextPayCode : -18004;
        nextPayCode = null;
        return code;
    }

    private static synchronized int takeExitCode() {
        int code = nextExitCode != null ? nextExitCode : 10001;
        nextExitCode = null;
        return code;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.d(TAG, "onMainActivityCreate: " + activity);
    }

    public void onMainActivityDestory(Activity activity) {
        Log.d(TAG, "onMainActivityDestory: " + activity);
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = takeLoginCode();
        final MiAccountInfo account = code == 0
                ? new MiAccountInfo(NEXT_UID.incrementAndGet(), UUID.randomUUID().toString()) : null;
        Log.d(TAG, "miLogin: " + activity + " -> " + code + (account != null ? " uid " + account.getUid() : ""));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = takePayCode();
        Log.d(TAG, "miUniPay: " + activity + " " + buyInfo + " -> " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = takeExitCode();
        Log.d(TAG, "miAppExit: " + activity + " -> " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData data) {
        Log.d(TAG, "submitRoleData: " + activity + " " + data);
    }
}
