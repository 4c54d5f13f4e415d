/*
 * Two small helpers: debug logging under IZTLibBase.TAG, and short toasts, which need a thread
 * with a Looper, normally the main thread.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ZTGiantCommonUtils {

    public static class ZTLog {
        public static void d(String msg) {
            Log.d(IZTLibBase.TAG, msg);
        }
    }

    public static class ZTToast {
        public static void showShort(Context context, String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
