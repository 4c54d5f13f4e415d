package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

/**
 * Log with a settable tag. While closed (the default) only errors are printed.
 */
public class GADCLog {

    private static String tag = "GADC";
    private static boolean open = false;

    public static void tag(String newTag) {
        tag = newTag;
    }

    public static void open(boolean isOpen) {
        open = isOpen;
    }

    public static void i(String msg) {
        if (open) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (open) {
            Log.d(tag, msg);
        }
    }

    public static void d(Throwable e, String msg) {
        if (open) {
            Log.d(tag, msg, e);
        }
    }

    public static void e(Throwable e, String msg) {
        Log.e(tag, msg, e);
    }
}
