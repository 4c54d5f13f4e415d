/*
 * Stand-in for the support-v4 library's ActivityCompat (served only as an AAR): the one call that the
 * data SDK makes, handed on to the platform.
 */
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
