package com.quadania.mobileappsdk.log;

import android.util.Log;

public class GiantSDKLog {
    private static final GiantSDKLog instance = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return instance;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
