package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import org.json.JSONArray;

import java.util.List;

/**
 * Singleton joining the collectors into the base_data map of an event. One GADCBasicInfo is kept
 * so its cached app unid holds.
 */
public class GADCWrappedData {

    private static GADCWrappedData instance;

    private final Context context;
    private final GADCApp app;
    private final GADCBasicInfo basicInfo;
    private final GADCBuild build;

    private GADCWrappedData(Context context) {
        this.context = context;
        app = new GADCApp(context);
        basicInfo = new GADCBasicInfo(context);
        build = new GADCBuild(context);
    }

    /**
     * Only the first caller's context is used, reduced to its application context.
     */
    public static synchronized GADCWrappedData instance(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            instance = new GADCWrappedData(appContext != null ? appContext : ctx);
        }
        return instance;
    }

    /**
     * App, basic and build fields in one new map.
     */
    public synchronized GADCHashMap buildAllData() {
        GADCHashMap map = new GADCHashMap();
        map.putAll(app.build());
        map.putAll(basicInfo.build());
        map.putAll(build.build());
        return map;
    }

    /**
     * The basic fields alone, in a new map.
     */
    public synchronized GADCHashMap buildSimpleData() {
        GADCHashMap map = new GADCHashMap();
        map.putAll(basicInfo.build());
        return map;
    }

    /**
     * "app_list": JSON array text of the installed package names.
     */
    public GADCHashMap appInstalledData() {
        JSONArray names = new JSONArray();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                names.put(info.packageName);
            }
        }
        GADCHashMap map = new GADCHashMap();
        map.put("app_list", names.toString());
        return map;
    }
}
