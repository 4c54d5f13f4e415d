/*
 * Keeps SDK identifiers and settings on the device in two kinds of store. Most values sit in one
 * private SharedPreferences file, each under its own key, and come back as an empty string or zero
 * when absent. A few values are kept instead in plain-text files at the root of external storage,
 * one value per line. The file named after the package plus "-gadcsdk" holds the app list time
 * first and the unid second, and "giant_dcconfig" holds the GAID first and the MAC second. Every
 * file-backed method goes through writeOrReviseDataWithLine and readDataWithLine, which rewrite or
 * read a file by 1-based line number.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;

/**
 * Holds no instance state: all methods are static, and every value lives in one of the two stores,
 * so any Context of the app reaches the same data.
 */
public class GADCPreferences implements GADCNoProguard {

    /**
     * Name of the SharedPreferences file behind every preference-backed method here; renaming it
     * would leave values already saved under the old name unread.
     */
    private static final String PREFERNCE_FILE_NAME = "_GADC_SDK_PREFRENCE_";
    /**
     * Keys within that file; each must be read with the getter matching how it was written
     * (getString after putString, getLong after putLong), or SharedPreferences throws
     * ClassCastException.
     */
    private static final String ADID = "_adid_";
    private static final String CHANNELID = "_channelId_";
    private static final String OPENID = "_openId_";
    private static final String ACCOUNT = "_account_";
    private static final String CHARID = "_charid_";
    private static final String ZONEID = "_zoneid_";
    private static final String CHANNELDATA = "_channelData_";
    private static final String ACC_TYPE = "_acc_type_";
    private static final String LANGUAGE = "_language_";
    private static final String PAGE = "_page_";
    private static final String LEVEL = "_level_";
    private static final String BATTERY = "_battery_";
    private static final String APPID = "_appid_";
    private static final String REFRESHBATTIME = "-refreshbattime-";
    private static final String APP_LIST_TIME = "_apptime_";
    private static final String APP_UNID = "_appinid_";
    private static final String CUR_WRITE_FILE = "_cur_writting_file_";
    private static final String STARTED = "_started_";
    /**
     * Public, unlike the other keys, so code outside this class can name the same key.
     */
    public static final String OAID = "_oaid_";

    /**
     * apply() makes the value visible in memory at once and writes to disk in the background;
     * passing null makes SharedPreferences drop the key.
     */
    public static void saveAppUnidInternal(Context context, String unid) {
        context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putString(GADCPreferences.APP_UNID, unid).apply();
    }

    /**
     * A presence test only: true once the key is stored at all, even when its value is an empty
     * string.
     */
    public static boolean hasAppUnidInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).contains(GADCPreferences.APP_UNID);
    }

    public static String getAppUnidInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.APP_UNID, "");
    }

    /**
     * Always stores true; hasStartedInternal tests only for the key, and nothing in this class
     * removes it, so once set the flag stays set.
     */
    public static void saveStartedInternal(Context context) {
        context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(GADCPreferences.STARTED, true).apply();
    }

    public static boolean hasStartedInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).contains(GADCPreferences.STARTED);
    }

    /**
     * Writes the second line of the package-named file; the first line belongs to saveAppListTime
     * and survives the rewrite.
     */
    public static void saveAppUnid(Context context, String unid) {
        String fileName = context.getPackageName() + "-gadcsdk";
        writeOrReviseDataWithLine(context, 2, unid, fileName);
    }

    /**
     * Gives "" when the file is missing or unreadable, and null when the file exists but has fewer
     * than two lines.
     */
    public static String getAppUnid(Context context) {
        String fileName = context.getPackageName() + "-gadcsdk";
        return readDataWithLine(context, 2, fileName);
    }

    /**
     * getAppListTimeInternal returns 0 both for a stored 0 and for no value;
     * hasAppListTimeInternal is the way to tell the two apart.
     */
    public static void saveAppListTimeInternal(Context context, long time) {
        context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putLong(GADCPreferences.APP_LIST_TIME, time).apply();
    }

    public static long getAppListTimeInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getLong(GADCPreferences.APP_LIST_TIME, 0);
    }

    public static boolean hasAppListTimeInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).contains(GADCPreferences.APP_LIST_TIME);
    }


    /**
     * Takes the time as text and puts it on the first line of the package-named file;
     * getAppListTime parses it back into a long.
     */
    public static void saveAppListTime(Context context, String time) {
        String fileName = context.getPackageName() + "-gadcsdk";
        writeOrReviseDataWithLine(context, 1, time, fileName);
    }

    public static long getAppListTime(Context context) {
        String fileName = context.getPackageName() + "-gadcsdk";
        String time = readDataWithLine(context, 1, fileName);
        // A missing file, a missing line (null) and an empty line all give 0, as does text
        // Long.valueOf rejects: "123" yields 123, "12a" yields 0.
        if (!TextUtils.isEmpty(time)) {
            try {
                return Long.valueOf(time);
            } catch (Exception ignored) {
                return 0;
            }
        } else {
            return 0;
        }
    }


    // Replaces the given 1-based line of a file on external storage, padding with empty lines when it is missing
    private static synchronized void writeOrReviseDataWithLine(Context context, int line, String data, String fileName) {
        // The method is synchronized on the class, so two writers in this process cannot
        // interleave their read-modify-write of a file; readDataWithLine takes no such lock.
        LineNumberReader reader = null;
        FileWriter writer = null;
        try {

            // Files sit directly in the external storage root under the caller's name; a missing
            // file is created empty so the read below sees zero lines instead of failing.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            reader = new LineNumberReader(new FileReader(file));
            StringBuilder stringBuilder = new StringBuilder();
            String content = reader.readLine();
            boolean isExist = false;
            // Copying goes on to the end of file, so empty lines and the lines after them are
            // written back.
            while (content != null) {
                // getLineNumber() counts the lines already returned, so just after the first
                // readLine it is 1, which matches the 1-based line argument.
                if (line == reader.getLineNumber()) {
                    isExist = true;
                    // Replacing the whole string with data swaps the line even when it is empty,
                    // since "".replace("", "x") gives "x".
                    content = content.replace(content, data);
                }

                // A separator goes before every line except the first, so the rebuilt text has no
                // trailing newline: lines A and B become "A\nB".
                if (reader.getLineNumber() > 1) {
                    stringBuilder.append("\n");
                    stringBuilder.append(content);
                } else {
                    stringBuilder.append(content);
                }

                content = reader.readLine();
            }


            if (stringBuilder.length() > 0 && isExist) {

            } else {
                for (int i = 2; i <= line; i++) {
                    stringBuilder.append("\n");
                }

                stringBuilder.append(data);

            }


            // Opening with append false truncates the file, so the rebuilt text replaces the whole
            // content in a single write.
            writer = new FileWriter(file, false);
            writer.write(stringBuilder.toString());
            writer.close();


        } catch (Exception e) {
            // Any failure is only printed; the caller gets no sign that the value was not stored.
            e.printStackTrace();
        } finally {
            // On success the writer was already closed above; this close covers the paths where an
            // exception came first.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the requested 1-based line of a file in the external storage root, or "" when the
     * file is missing or reading throws.
     */
    private static String readDataWithLine(Context context, int line, String fileName) {
        BufferedReader bufferedReader = null;

        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // A missing file returns "" before any stream is opened.
        if (!file.exists()) {
            return "";
        }
        LineNumberReader lineNumberReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));

            lineNumberReader = new LineNumberReader(bufferedReader);
            String result = "";
            int curLine = 1;

            // Reads line times and keeps only the last result. Once the file runs out, readLine
            // keeps returning null, so a line past the end gives null; a line of 0 or less skips
            // the loop and gives "".
            while (curLine <= line) {
                result = lineNumberReader.readLine();
                curLine = curLine + 1;
            }

            return result;
        } catch (Throwable e) {

            // Throwable is caught, so errors as well as exceptions end in a warning log and an
            // empty result.
            Log.w("GiantSdkDC", "GADCPreferences:readDataWithLine: file is  " + e.getMessage());
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // lineNumberReader wraps bufferedReader, so this closes the same stream a second time,
            // which a BufferedReader ignores.
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Stores a name under CUR_WRITE_FILE; getCurWriteName returns "" when none is stored, and
     * removeCurWriteName deletes the key instead of writing an empty value.
     */
    public static void saveCurWriteName(Context context, String name) {
        context.getSharedPreferences(PREFERNCE_FILE_NAME,
                Context.MODE_PRIVATE).edit().putString(CUR_WRITE_FILE, name).apply();
    }

    public static String getCurWriteName(Context context) {
        return context.getSharedPreferences(PREFERNCE_FILE_NAME,
                Context.MODE_PRIVATE).getString(CUR_WRITE_FILE, "");
    }

    public static void removeCurWriteName(Context context) {
        context.getSharedPreferences(PREFERNCE_FILE_NAME,
                Context.MODE_PRIVATE).edit().remove(CUR_WRITE_FILE).apply();
    }


    /**
     * Unlike the guarded setters further down, saveAdId and saveChannelId store whatever they
     * receive, so an empty string overwrites the earlier value.
     */
    public static void saveAdId(Context context, String adid) {
        context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putString(GADCPreferences.ADID, adid).apply();
    }

    public static String getAdId(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.ADID, "");
    }

    public static void saveChannelId(Context context, String channelId) {
        context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putString(GADCPreferences.CHANNELID, channelId).apply();
    }

    public static String getChannelId(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.CHANNELID, "");
    }

    /**
     * Null or empty input is ignored, so the earlier value stays. The same guard is used by every
     * setter from here through saveAppId and by the config and OAID setters, so none of them can
     * clear a key.
     */
    public static void saveOpenId(Context context, String openId) {
        if (!TextUtils.isEmpty(openId))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.OPENID, openId).apply();
    }

    public static String getOpenId(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.OPENID, "");
    }

    public static void saveAccount(Context context, String account) {
        if (!TextUtils.isEmpty(account))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.ACCOUNT, account).apply();
    }

    public static String getAccount(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.ACCOUNT, "");
    }

    public static void saveCharid(Context context, String charid) {
        if (!TextUtils.isEmpty(charid))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.CHARID, charid).apply();
    }

    public static String getCharid(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.CHARID, "");
    }

    public static void saveZoneid(Context context, String zoneid) {
        if (!TextUtils.isEmpty(zoneid))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.ZONEID, zoneid).apply();
    }

    public static String getZoneid(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.ZONEID, "");
    }

    public static void saveChannelJson(Context context, String json) {
        if (!TextUtils.isEmpty(json))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.CHANNELDATA, json).apply();
    }

    public static String getChannelJson(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.CHANNELDATA, "");
    }

    public static void saveAccType(Context context, String acctype) {
        if (!TextUtils.isEmpty(acctype))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.ACC_TYPE, acctype).apply();
    }

    public static String getAccType(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.ACC_TYPE, "");
    }

    public static void saveLanguage(Context context, String language) {
        if (!TextUtils.isEmpty(language))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.LANGUAGE, language).apply();
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.LANGUAGE, "");
    }

    public static void savePage(Context context, String page) {
        if (!TextUtils.isEmpty(page))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.PAGE, page).apply();
    }

    public static String getPage(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.PAGE, "");
    }

    public static void saveLevel(Context context, String level) {
        if (!TextUtils.isEmpty(level))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.LEVEL, level).apply();
    }

    public static String getLevel(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.LEVEL, "");
    }

    /**
     * The battery value is kept as text, exactly as given.
     */
    public static void saveBattery(Context context, String battery) {
        if (!TextUtils.isEmpty(battery))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.BATTERY, battery).apply();
    }

    public static String getBattery(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.BATTERY, "");
    }

    /**
     * Stored as a long under REFRESHBATTIME; getRefreshTime reads it back with 0 standing for no
     * value saved.
     */
    public static void saveRefreshTime(Context context, long time) {
        context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                putLong(REFRESHBATTIME, time).apply();
    }

    public static long getRefreshTime(Context context) {
        return context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getLong(REFRESHBATTIME, 0L);
    }

    public static void saveAppId(Context context, String appId) {
        if (!TextUtils.isEmpty(appId))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.APPID, appId).apply();
    }

    public static String getAppId(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.APPID, "");
    }


    /**
     * Keys for the preference-backed GAID and MAC values; the methods without the Internal suffix
     * keep their values in the giant_dcconfig file instead.
     */
    private static final String CONFIGGAID = "_giantdcconfigid_";
    private static final String CONFIGMAC = "_giantdcconfigmac_";

    public static void saveConfigGAIDInternal(Context context, String val) {
        if (!TextUtils.isEmpty(val))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.CONFIGGAID, val).apply();
    }

    public static String getConfigGAIDInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.CONFIGGAID, "");
    }

    public static void saveConfigMacInternal(Context context, String val) {
        if (!TextUtils.isEmpty(val))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.CONFIGMAC, val).apply();
    }

    public static String getConfigMacInternal(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.CONFIGMAC, "");
    }

    /**
     * The giant_dcconfig file keeps the GAID on its first line and the MAC on its second; each
     * setter rewrites only its own line and keeps the other.
     */
    public static void saveConfigGAID(Context context, String val) {
        String fileName = "giant_dcconfig";
        writeOrReviseDataWithLine(context, 1, val, fileName);
    }

    /**
     * Like the other file-backed getters, this gives "" for a missing file and null when the
     * requested line is absent.
     */
    public static String getConfigGAID(Context context) {
        String fileName = "giant_dcconfig";
        return readDataWithLine(context, 1, fileName);
    }

    public static void saveConfigMac(Context context, String val) {
        String fileName = "giant_dcconfig";
        writeOrReviseDataWithLine(context, 2, val, fileName);
    }

    public static String getConfigMac(Context context) {
        String fileName = "giant_dcconfig";
        return readDataWithLine(context, 2, fileName);
    }


    /**
     * Stored under the public OAID key; empty input is ignored, as in the other guarded setters.
     */
    public static void saveOAId(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid))
            context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit().
                    putString(GADCPreferences.OAID, oaid).apply();
    }

    public static String getOAId(Context context) {
        return context.getSharedPreferences(GADCPreferences.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).getString(GADCPreferences.OAID, "");
    }
}
