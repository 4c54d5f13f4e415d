package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

public class ZTDeviceUtil {

    /**
     * The device's stored unique id, the one the data SDK keeps as appunid.
     */
    public static String getDeviceUdid(Context context) {
        return GADCAppUnid.handleStorageAppUnid(context);
    }
}
