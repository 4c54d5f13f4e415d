/*
 * Gathers the host app's package name, version code and name, install and last-update times, plus
 * the SDK version, into the inherited map each time build runs.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GADCApp  extends GADCIData {
    public static final String SDK_VERSION_NAME = "2.0.0";

    public GADCApp(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        // Clearing first means each call returns only this call's fields. The package name goes in
        // before the lookup, so it survives a failed lookup.
        dataMap.clear();
        try {
            dataMap.put("app_name", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            dataMap.put("app_ver_code", info.versionCode + "");
            dataMap.put("app_ver_name", info.versionName);
            // Both times are epoch milliseconds, and formatDate renders them in the device's
            // default time zone.
            dataMap.put("app_ver_update", formatDate(info.lastUpdateTime));
            dataMap.put("app_ins_update", formatDate(info.firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure only the version and time keys are missing, and sdk_version below
            // is still added.
            GADCLog.e(e, "NameNotFoundException error");
        }
        dataMap.put("sdk_version", SDK_VERSION_NAME);
        return dataMap;
    }

    private String formatDate(long date) {
        // Locale.US keeps the digits ASCII, giving 14 digits with the year first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return dateFormat.format(date);
    }
}
