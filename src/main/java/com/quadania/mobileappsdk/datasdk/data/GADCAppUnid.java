/*
 * Produces and caches device identifiers: a generated app unid, a random UUID kept as the GAID,
 * and a MAC address. handleStorageAppUnid, getGAID and getMac share one pattern. Each reads the
 * shared-storage preference when WRITE_EXTERNAL_STORAGE is granted and falls back to the internal
 * one. Each generates a value only when both are empty and writes it back where the permission
 * allows. getAppunid builds a new unid from the cached MAC or the IMEI plus a base-32 timestamp,
 * then scrambles it with reverseString and a four-character rotation.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.NumericConvertUtils;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GADCAppUnid {

    /**
     * Internal storage is read whenever the external read was skipped or came back empty, so
     * isGetFromInternal marks that the value did not come from external storage.
     */
    public static String handleStorageAppUnid(Context context) {
        String appunid = "";
        boolean isGetFromInternal = false;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 外部存储
            appunid = GADCPreferences.getAppUnid(context);
        }
        if (TextUtils.isEmpty(appunid)) {
            // 内部存储
            appunid = GADCPreferences.getAppUnidInternal(context);
            isGetFromInternal = true;
        }
        // A unid is generated only when neither store has one; once saved, later calls return the
        // stored value, keeping the identifier stable across launches.
        if (TextUtils.isEmpty(appunid)) {
            appunid = getAppunid(context);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveAppUnid(context, appunid);
            } else {
                GADCPreferences.saveAppUnidInternal(context, appunid);
            }
        } else if (isGetFromInternal) {
            // A value found only internally is copied to external storage once the permission is
            // granted, so both stores end up holding the same unid.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveAppUnid(context, appunid);
            }
        }
        return appunid;
    }

    public static String getAppunid(Context ctx) {
        // getMac may return a cached address rather than a fresh one, and either value may be
        // empty when no interface or telephony data is available.
        String MAC = getMac(ctx);
        String IMEI = imei(ctx);
        try {
            String is_gp_str = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
            // With the config flag equal to "1" both inputs pass through NumericConvertUtils
            // before use; any failure reading the config is swallowed and the raw values are kept.
            if (!TextUtils.isEmpty(is_gp_str) && "1".equals(is_gp_str)) {
                MAC = NumericConvertUtils.getConvertStr(MAC);
                IMEI = NumericConvertUtils.getConvertStr(IMEI);
            }
        } catch (Exception e) {
        }

        String result;
        // Five S letters zero-pad the milliseconds to five digits, so the string is all digits and
        // BigInteger can parse it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSSS");
        Calendar calendar = Calendar.getInstance();
        String currTime = dateFormat.format(calendar.getTime());
        String appUnid_default = "7abb1499522e";
        String appUnid = "27abb1499522e";
        String now = baseString(new BigInteger(currTime), 32);

        try {
            // Prefix rule: "2" plus the colon-free MAC when one exists, else "3" plus the IMEI
            // unless it is the all-zero value, else the fixed default already carrying the "2"
            // prefix.
            if (TextUtils.isEmpty(MAC)) {
                if (!TextUtils.isEmpty(IMEI) && !"000000000000000".equals(IMEI)) {
                    appUnid = "3" + IMEI;
                }
            } else {
                appUnid_default = MAC.replaceAll(":", "");
                appUnid = "2" + appUnid_default;
            }
            result = reverseString(appUnid + now);
            // Strings of 15 characters or fewer are only reversed; longer ones move their first
            // four characters to index 11, e.g. reversed QPONMLKJIHGFEDCBA becomes
            // MLKJIHGFEDCQPONBA.
            if (result.length() > 15) {
                result = result.substring(4, 15) + result.substring(0, 4) + result.substring(15);
            }
            return result;
        } catch (Exception e) {
            // The fallback reuses appUnid_default, which already holds the colon-free MAC if one
            // was found, and applies the same scramble.
            result = reverseString("2" + appUnid_default + now);
            if (result.length() > 15) {
                result = result.substring(4, 15) + result.substring(0, 4) + result.substring(15);
            }
            return result;
        }
    }

    /**
     * Reads every network interface into a name-to-address map; a name seen again later overwrites
     * the earlier entry.
     */
    private static String mac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            Map<String, byte[]> map = new HashMap<>();
            // hasWlan0 is set only for a wlan0 with a hardware address, so the loop below then
            // accepts no other interface.
            boolean hasWlan0 = false;

            for (NetworkInterface ni : interfaces) {
                String name = ni.getName();
                if (name.equalsIgnoreCase("wlan0") && ni.getHardwareAddress() != null) {
                    hasWlan0 = true;
                }

                map.put(ni.getName(), ni.getHardwareAddress());
            }

            Iterator<Map.Entry<String, byte[]>> entryIterator = map.entrySet().iterator();

            Map.Entry<String, byte[]> entry;
            // prefer wlan0 when present, skip interfaces without a hardware address
            do {
                // Without wlan0 the first entry with an address in HashMap iteration order wins,
                // and that order is not fixed. An exhausted iterator yields an empty string.
                if (!entryIterator.hasNext()) {
                    return "";
                }

                entry = entryIterator.next();
            } while ((hasWlan0 && !entry.getKey().equalsIgnoreCase("wlan0")) || entry.getValue() == null);

            StringBuilder buf = new StringBuilder();
            for (byte mac : entry.getValue()) {
                // Each byte becomes two upper-case hex digits plus a colon, e.g. bytes 0x0A, 0xFF
                // give 0A:FF: and then 0A:FF once the trailing colon is dropped; an empty address
                // stays empty.
                buf.append(String.format("%02X:", mac));
            }

            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            return buf.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String imei(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei is looked up by reflection, so a platform without it gives
            // NoSuchMethodException and an empty string. An exception thrown inside getImei, such
            // as a permission denial, arrives wrapped in InvocationTargetException and also yields
            // an empty string.
            Method method = telephonyManager.getClass().getMethod("getImei");
            method.setAccessible(true);
            return (String) method.invoke(telephonyManager);
        } catch (NoSuchMethodException | InvocationTargetException| IllegalAccessException e) {
            return "";
        }
    }

    /**
     * Reverses by splitting at the midpoint and swapping the recursively reversed halves, e.g.
     * abcd gives reverse(cd) + reverse(ab) = dcba; recursion depth grows with the log of the
     * length.
     */
    private static String reverseString(String str) {
        int len = str.length();
        if (len <= 1) {
            return str;
        } else {
            int mid = len / 2;
            String left = str.substring(0, mid);
            String right = str.substring(mid, len);
            return reverseString(right) + reverseString(left);
        }
    }

    private static String baseString(int number, int size) {
        return number == 0 ? "" : baseString(number / size, size) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number % size);
    }

    /**
     * Renders a non-negative value in the given radix with digits 0-9 then A-Z, most significant
     * first; e.g. 100 in base 32 is 3*32+4, giving "34", while zero yields an empty string rather
     * than "0".
     */
    private static String baseString(BigInteger number, int size) {
        if (number.signum() == 0) {
            return "";
        } else {
            BigInteger radix = BigInteger.valueOf(size);
            return baseString(number.divide(radix), size) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number.mod(radix).shortValue());
        }
    }

    /**
     * Same storage pattern as handleStorageAppUnid, but a missing value is replaced by a random
     * UUID string.
     */
    public static String getGAID(Context context) {
        String gaid = "";
        boolean isGetFromInternal = false;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            gaid = GADCPreferences.getConfigGAID(context);
        }
        if (TextUtils.isEmpty(gaid)) {
            gaid = GADCPreferences.getConfigGAIDInternal(context);
            isGetFromInternal = true;
        }
        if (TextUtils.isEmpty(gaid)) {
            gaid = UUID.randomUUID().toString();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveConfigGAID(context, gaid);
            } else {
                GADCPreferences.saveConfigGAIDInternal(context, gaid);
            }
        } else if (isGetFromInternal) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveConfigGAID(context, gaid);
            }
        }

        return gaid;
    }

    public static String getMac(Context context) {
        String mac = "";
        boolean isGetFromInternal = false;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mac = GADCPreferences.getConfigMac(context);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = GADCPreferences.getConfigMacInternal(context);
            isGetFromInternal = true;
        }
        // mac() can return an empty string, which is still saved; because empty counts as missing,
        // the next call queries the interfaces again.
        if (TextUtils.isEmpty(mac)) {
            mac = mac();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveConfigMac(context, mac);
            } else {
                GADCPreferences.saveConfigMacInternal(context, mac);
            }
        } else if (isGetFromInternal) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                GADCPreferences.saveConfigMac(context, mac);
            }
        }
        return mac;
    }
}
