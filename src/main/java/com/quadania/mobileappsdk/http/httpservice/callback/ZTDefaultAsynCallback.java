package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Called on the main thread with a request's outcome; each method logs it.
 */
public class ZTDefaultAsynCallback<T> {
    private static final String TAG = "ZTHttp";

    public void onSuccess(T response) {
        GiantSDKLog.getInstance().d(TAG, "onSuccess");
    }

    public void onServerFailure(int code, String message) {
        GiantSDKLog.getInstance().e(TAG, "onServerFailure: " + code + " " + message);
    }

    public void onNetFailure(Throwable ex) {
        GiantSDKLog.getInstance().e(TAG, "onNetFailure: " + ex);
    }
}
