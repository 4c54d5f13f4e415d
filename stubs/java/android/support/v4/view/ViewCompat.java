/*
 * Stand-in for the support-v4 library's ViewCompat (served only as an AAR): the calls that the
 * real-name dialog makes, handed on to the platform.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setTranslationZ(View view, float translationZ) {
        view.setTranslationZ(translationZ);
    }
}
