/*
 * Assembles the common identity and context fields attached to reported data. These are the GAID,
 * app unid, app id, ad and channel ids, optional account and game fields kept in preferences, the
 * local event time and time zone, and any extra channel JSON. Stored preference values come first;
 * when they are empty, adid and channelid fall back to reflective lookups in another SDK class and
 * to an assets file. build clears and refills the inherited map on every call.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCAssetsF2Str;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo  extends GADCIData {

    /**
     * Cached after the first build call, so handleStorageAppUnid runs only once per instance.
     */
    String appUnid;

    @SuppressLint("ApplySharedPref")
    public GADCBasicInfo(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        // Any failure obtaining the GAID only leaves the gaid key out; the rest of the map is
        // still built.
        try {
            String gaid = GADCAppUnid.getGAID(context);
            dataMap.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
        } catch (Throwable e) {
            GADCLog.d(e, "cannot get gaid");
        }
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = GADCAppUnid.handleStorageAppUnid(context);
        }
        dataMap.put("appunid", appUnid);
        try {
            // is_gp is added only when the config flag equals "1"; otherwise the key is absent
            // rather than set to another value.
            String is_gp_str = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
            if(!TextUtils.isEmpty(is_gp_str) && "1".equals(is_gp_str)){
                dataMap.put("is_gp", "1");
            }
        } catch (Throwable e) {
        }

        GADCSDKApi instance = GADCSDKApi.instance(context);
        // An app id set on the API singleton takes precedence over the one saved in preferences.
        if (TextUtils.isEmpty(instance.appId)) {
            dataMap.put("appid", GADCPreferences.getAppId(context));
        } else {
            dataMap.put("appid", instance.appId);
        }
        String adid = GADCPreferences.getAdId(context);
        String channelId = GADCPreferences.getChannelId(context);
        String openId = GADCPreferences.getOpenId(context);
        String account = GADCPreferences.getAccount(context);
        String charid = GADCPreferences.getCharid(context);
        String zoneid = GADCPreferences.getZoneid(context);
        String accType = GADCPreferences.getAccType(context);
        String language = GADCPreferences.getLanguage(context);
        String page = GADCPreferences.getPage(context);
        String level = GADCPreferences.getLevel(context);

        if (TextUtils.isEmpty(adid)) {
            dataMap.put("adid", adid());
        } else {
            dataMap.put("adid", adid);
        }
        if (TextUtils.isEmpty(channelId)) {
            dataMap.put("channelid", channelId());
        } else {
            dataMap.put("channelid", channelId);
        }
        // Optional fields are added only when non-empty, so a missing value means an absent key;
        // language and account type are stored under SysLanguage and openidtype.
        if (!TextUtils.isEmpty(openId)) {
            dataMap.put("openid", openId);
        }
        if (!TextUtils.isEmpty(account)) {
            dataMap.put("account", account);
        }
        if (!TextUtils.isEmpty(charid)) {
            dataMap.put("charid", charid);
        }
        if (!TextUtils.isEmpty(zoneid)) {
            dataMap.put("zoneid", zoneid);
        }
        if (!TextUtils.isEmpty(language)) {
            dataMap.put("SysLanguage", language);
        }
        if (!TextUtils.isEmpty(accType)) {
            dataMap.put("openidtype", accType);
        }
        if (!TextUtils.isEmpty(level)) {
            dataMap.put("level", level);
        }
        if (!TextUtils.isEmpty(page)) {
            dataMap.put("page", page);
        }
        // Event time uses the device's default time zone, with Locale.US keeping the digits ASCII.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        dataMap.put("eventtime", format.format(time));
        try {
            // Produces the zone ID, a comma and the short daylight-saving display name, which is
            // requested whether or not daylight time is in effect.
            dataMap.put("time_zone", TimeZone.getDefault().getID() + "," + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Channel JSON is merged last, after every other key is set, and a parse failure only
            // skips it.
            String channelInfo = GADCPreferences.getChannelJson(context);
            if (!TextUtils.isEmpty(channelInfo)) {
                dataMap.putAll(GADCJson2Map.json2MapO(channelInfo));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    private String adid() {
        String adid = "";
        try {
            // Reads the ad id from another SDK's user info by reflection. Invoking static
            // getUserInfo with the class as receiver works because the receiver is ignored for
            // static methods. Any lookup failure leaves adid empty.
            Class<?> zsdk = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getUserinfo = zsdk.getMethod("getUserInfo");
            Object obj = getUserinfo.invoke(zsdk);
            Method getMethod = obj.getClass().getMethod("get", String.class);
            adid = (String)getMethod.invoke(obj, "config.ad_id");
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | NullPointerException e) {
            GADCLog.d(e, "cannot get adid");
        }

        try {
            // A null or empty result falls through to the td_channel_id entry of the bundled
            // tdconfig.json; a missing key or bad JSON resets adid to an empty string.
            if (TextUtils.isEmpty(adid)) {
                String tdconfig = GADCAssetsF2Str.getAssetsFileString("tdconfig.json", this.context);
                if (!TextUtils.isEmpty(tdconfig)) {
                    JSONObject obConfig = new JSONObject(tdconfig);
                    adid = obConfig.getString("td_channel_id");
                }
            }
        } catch (Exception e) {
            adid = "";
        }

        return adid;
    }

    /**
     * Returns the other SDK's platform value as a raw Object that goes into the map unconverted,
     * or an empty string when the class or methods are unavailable.
     */
    private Object channelId() {
        try {
            Class<?> zsdk = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getInstance = zsdk.getMethod("getInstance");
            Object obj = getInstance.invoke(null);
            Method getChannelId = zsdk.getMethod("getPlatform");
            return getChannelId.invoke(obj);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | NullPointerException e) {
            GADCLog.d(e, "cannot get channelId");
        }

        return "";
    }
}
