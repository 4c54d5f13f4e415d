/*
 * Describes the device for reporting. With the config flag set it gives only the OS code, a
 * converted Android ID and the WebView user agent. Otherwise it adds the full set of Build
 * properties plus root, debug and emulator checks. Each optional probe sits in its own try block,
 * so a failure drops only that key.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.NumericConvertUtils;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GADCBuild  extends GADCIData {

    public GADCBuild(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        try {
            // The early return below skips every b_ field and the root and emulator checks; a
            // failure reading the flag falls through to the full set.
            String is_gp_str = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
            if (!TextUtils.isEmpty(is_gp_str) && "1".equals(is_gp_str)) {
                dataMap.put("os", 2);
                dataMap.put("android_id", NumericConvertUtils.getConvertStr(getAndroidId()));

                try {
                    // WebSettings.getDefaultUserAgent exists from API 17, so older devices report
                    // an empty user agent, and any error leaves ua absent.
                    String ua = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? WebSettings.getDefaultUserAgent(this.context) : "";
                    dataMap.put("ua", ua);
                } catch (Throwable e) {
                }

                return dataMap;
            }
        } catch (Exception e) {
        }
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("os", 2);
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_abi", Build.CPU_ABI);
        dataMap.put("b_abi2", Build.CPU_ABI2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            StringBuilder stringBuilder = new StringBuilder();
            // ABIs are joined with commas and the trailing comma is cut, e.g.
            // arm64-v8a,armeabi-v7a.
            for (String abi : supportedABIs) {
                stringBuilder.append(abi).append(",");
            }
            dataMap.put("b_sup_abis", stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
        }

        dataMap.put("b_device", Build.DEVICE);
        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingering", Build.FINGERPRINT);
        dataMap.put("b_hardware", Build.HARDWARE);
        dataMap.put("b_host", Build.HOST);
        dataMap.put("is_root", GADCRootUtil.isDeviceRooted() ? 1 : 0);
        dataMap.put("b_id", Build.ID);
        dataMap.put("b_manu", Build.MANUFACTURER);
        dataMap.put("b_model", Build.MODEL);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_radio", Build.getRadioVersion());
        dataMap.put("b_serial", Build.SERIAL);
        dataMap.put("b_tags", Build.TAGS);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Build.TIME is epoch milliseconds, formatted in the default time zone.
        dataMap.put("b_time", dateFormat.format(Build.TIME));
        String androidId = getAndroidId();
        dataMap.put("android_id", androidId);

        try {
            if ((context.getApplicationInfo() != null)) {
                // b_isdebug is 1 when the host app is marked debuggable in its application flags.
                dataMap.put("b_isdebug", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0);
            }
        } catch (Throwable e) {
        }

        try {
            // IS_EMULATOR is read reflectively as a static boolean. When the field is absent or
            // unreadable, the isEmulator heuristic decides, and if that also throws the key is
            // left out.
            Field field = Build.class.getField("IS_EMULATOR");
            field.setAccessible(true);
            boolean isEmul = field.getBoolean(null);
            dataMap.put("b_isemulator", isEmul ? 1 : 0);
        } catch (Throwable e) {
            try {
                dataMap.put("b_isemulator", isEmulator() ? 1 : 0);
            } catch (Throwable e1) {
            }
        }

        dataMap.put("b_version_os", Build.VERSION.SDK_INT + "");
        dataMap.put("b_type", Build.TYPE);

        String ua = "";
        try {
            ua = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? WebSettings.getDefaultUserAgent(context) : "";
            dataMap.put("ua", ua);
        } catch (Throwable e) {
        }

        return dataMap;
    }

    private String getAndroidId() {
        try {
            // Reads the secure setting by its literal name; any exception gives an empty string.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception ex) {
            return "";
        }
    }

    private boolean isEmulator() {
        // Returns true as soon as any single heuristic matches on fingerprint, model, serial,
        // manufacturer, brand, device or product. The last check asks the telephony service for
        // the network operator name.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.equalsIgnoreCase("unknown")
                // From Android 8 an app reads the serial as "unknown" on every device.
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equalsIgnoreCase("google_sdk")
                || ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android");
    }
}
