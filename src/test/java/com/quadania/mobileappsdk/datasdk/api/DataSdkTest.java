package com.quadania.mobileappsdk.datasdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.galbevel.channel.demo.AppHost;
import com.galbevel.channel.demo.MainActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The data SDK's jobs through GADCSDKApi, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataSdkTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private GADCSDKApi api;

    @Before
    public void setUp() {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
        AppHost.showOnTop(app, new ComponentName(app, MainActivity.class));
        api = GADCSDKApi.instance(app);
    }

    private String events() throws Exception {
        AppHost.drainData();
        return AppHost.writtenEvents(app);
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void registerKeepsTheIdsAndUploadsOnTheTimerNoSoonerThanTenSeconds() throws Exception {
        GADCSDKConfig config = new GADCSDKConfig();
        config.setUploadPolicies(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger);
        config.setTriggerTime(5);
        api.registerSDK("5174", "ad7", "ch9", config);
        assertEquals("5174", GADCPreferences.getAppId(app));
        assertEquals("ad7", GADCPreferences.getAdId(app));
        assertEquals("ch9", GADCPreferences.getChannelId(app));
        assertSame(config, api.config);

        api.event("9001", "", GADCWritePolicy.GADC_WriteDataPolicyFile);
        assertTrue(events().contains("9001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(events().contains("9001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", events());
    }

    @Test
    public void eventIsWrittenWithBaseDataTypeExtraAndSignOrSentAtOnce() throws Exception {
        api.event("9002", "{\"openid\":\"1-42\",\"charid\":\"c1\",\"level\":\"3\"}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        JSONObject line = new JSONObject(events().trim());
        assertEquals("9002", line.getString("event_type"));
        assertEquals("c1", new JSONObject(line.getString("extra_data")).getString("charid"));
        assertTrue(new JSONObject(line.getString("base_data")).has("appunid"));
        assertEquals(32, line.getString("sign").length());
        assertEquals("1-42", GADCPreferences.getOpenId(app));
        assertEquals("c1", GADCPreferences.getCharid(app));
        assertEquals("3", GADCPreferences.getLevel(app));

        api.onGAEvent("5174", "9003", "", 0, false);
        assertFalse(events().contains("9003"));
        api.onGAEvent("5174", "9004", "", 1, false);
        assertTrue(events().contains("9004"));
    }

    @Test
    public void baseDataSendsTheStoreFlagAndAsciiTimesInANativeDigitLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            api.event("9011", "", GADCWritePolicy.GADC_WriteDataPolicyFile);
            JSONObject base = new JSONObject(new JSONObject(events().trim()).getString("base_data"));
            assertTrue(base.getString("eventtime").matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}"));
            assertTrue(base.getString("b_time").matches("[0-9]{14}"));
            assertTrue(base.getString("app_ins_update").matches("[0-9]{14}"));
            assertFalse(base.has("is_gp"));

            IGADCBase.mInstanceConfigInfo.put("config.gadc.is_gp", "1");
            api.event("9012", "", GADCWritePolicy.GADC_WriteDataPolicyFile);
            String[] lines = events().trim().split("\n");
            assertEquals("1", new JSONObject(new JSONObject(lines[lines.length - 1]).getString("base_data")).getString("is_gp"));
        } finally {
            Locale.setDefault(locale);
            IGADCBase.mInstanceConfigInfo.remove("config.gadc.is_gp");
        }
    }

    @Test
    public void writePolicyFallsBackToTheConfigOnlyWhenNoneIsGiven() throws Exception {
        api.event("9101", "", (GADCWritePolicy) null);
        assertTrue(events().contains("9101"));
        GADCSDKConfig config = new GADCSDKConfig();
        config.setWriteDataPolicy(GADCWritePolicy.GADC_WriteDataPolicyNetwork);
        api.registerSDK("5174", config);
        api.event("9102", "", (GADCWritePolicy) null);
        api.event("9103", "", GADCWritePolicy.GADC_WriteDataPolicyFile);
        String written = events();
        assertFalse(written.contains("9102"));
        assertTrue(written.contains("9103"));
    }

    @Test
    public void signCoversEveryFieldOfTheEvent() throws Exception {
        api.event("9201", "{\"k\":1}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        JSONObject line = new JSONObject(events().trim());
        Map<String, String> fields = new HashMap<String, String>();
        for (Iterator<String> keys = line.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, line.getString(key));
        }
        String sign = fields.remove("sign");
        assertEquals(3, fields.size());
        assertEquals(GADCMd5.md5(fields), sign);
        for (String key : fields.keySet()) {
            Map<String, String> changed = new HashMap<String, String>(fields);
            changed.put(key, fields.get(key) + "x");
            assertNotEquals(key, sign, GADCMd5.md5(changed));
        }
    }

    @Test
    public void startTrackingTakesTheApkAdIdAndSendsFirstThenLaterStart() throws Exception {
        // A fresh install that has already sent another event still starts for the first time.
        api.event("7001", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        AppHost.drainData();
        // Robolectric's package code path is the app's resource APK: give it a packer's comment.
        Path apk = new File(app.getPackageCodePath()).toPath();
        byte[] original = Files.readAllBytes(apk);
        byte[] comment = "giantadid__777".getBytes("UTF-8");
        ByteArrayOutputStream tagged = new ByteArrayOutputStream();
        tagged.write(original, 0, original.length - 2);
        tagged.write(new byte[]{(byte) comment.length, 0});
        tagged.write(comment);
        Files.write(apk, tagged.toByteArray());
        try {
            api.startTracking("5174");
        } finally {
            Files.write(apk, original);
        }
        assertEquals("777", IZTLibBase.getUserInfo().get("config.ad_id"));
        assertTrue(events().contains("\"event_type\":\"1002\""));
        api.startTracking("5174");
        String written = events();
        assertEquals(1, count(written, "\"event_type\":\"1002\""));
        assertEquals(1, count(written, "\"event_type\":\"1001\""));
    }

    @Test
    public void loginEventSendsTheInstalledAppListOncePerWeek() throws Exception {
        api.event("1010", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        api.event("1010", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        String written = events();
        assertEquals(1, count(written, "\"event_type\":\"8001\""));
        assertTrue(written.contains("app_list"));

        GADCPreferences.saveAppListTimeInternal(app, System.currentTimeMillis() - 7 * DAY + 60000);
        api.event("1010", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        assertEquals(1, count(events(), "\"event_type\":\"8001\""));
        GADCPreferences.saveAppListTimeInternal(app, System.currentTimeMillis() - 7 * DAY);
        api.event("1010", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        assertEquals(2, count(events(), "\"event_type\":\"8001\""));
        GADCPreferences.saveAppListTimeInternal(app, System.currentTimeMillis() + DAY);
        api.event("1010", "{}", GADCWritePolicy.GADC_WriteDataPolicyFile);
        assertEquals(2, count(events(), "\"event_type\":\"8001\""));
    }

    @Test
    public void onlineTimeIsSentOnDeactivateAndThroughHookedCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.logDeactivateApp(activity);
        assertTrue(events().contains("\"event_type\":\"2008\""));
        assertTrue(events().contains("online_time"));

        GADCSDKConfig keepFiles = new GADCSDKConfig();
        keepFiles.setUploadPolicies();
        api.registerSDK("5174", keepFiles);
        api.hookApplicationCallbacks(app);
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(2, count(events(), "\"event_type\":\"2008\""));
    }

    @Test
    public void debugSwitchesTheDataSdkLogOnAndOff() {
        api.isEnableDebug(true);
        api.hookApplicationCallbacks(app);
        api.isEnableDebug(false);
        api.hookApplicationCallbacks(app);
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shown += item.msg.contains("hookApplicationLifecycleCallbacks in init process") ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void appUnidIsReadExternalFirstThenInternalAndCopiedOutwardOncePermitted() {
        String unid = GADCAppUnid.handleStorageAppUnid(app);
        assertEquals(unid, GADCPreferences.getAppUnidInternal(app));
        assertEquals(unid, GADCAppUnid.handleStorageAppUnid(app));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(unid, GADCAppUnid.handleStorageAppUnid(app));
        assertEquals(unid, GADCPreferences.getAppUnid(app));
        GADCPreferences.saveAppUnid(app, "external-unid");
        assertEquals("external-unid", GADCAppUnid.handleStorageAppUnid(app));
        // The app list time on line 1 of the same file leaves the unid on line 2.
        GADCPreferences.saveAppListTime(app, "12345");
        assertEquals("external-unid", GADCPreferences.getAppUnid(app));
        assertEquals(12345, GADCPreferences.getAppListTime(app));
    }
}
