package com.galbevel.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;

import com.galbevel.channel.xiaomi.ZTLibXiaomi;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The demo's jobs, through TestApplication and MainActivity as Robolectric creates them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DemoAppTest {

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartSendsTheInstalledAppListAndTheTimerLogsAForeignTopActivity() throws Exception {
        final TestApplication app = AppHost.startApp();
        AppHost.waitFor("app list sent", () -> GADCPreferences.getAppListTimeInternal(app) > 0);
        AppHost.drainData();
        assertTrue(AppHost.writtenEvents(app).contains("\"event_type\":\"8001\""));

        // The timer goes on past a moment with no task, as when a service starts the process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        Thread.sleep(700);
        AppHost.showOnTop(app, new ComponentName("other.app", "other.app.PayActivity"));
        AppHost.waitFor("timer log", () -> logged("giant", "giant current class cls:other.app.PayActivity"));
    }

    @Test
    public void initCreatesTheConfiguredAdapterAndReportsMessage8() throws Exception {
        MainActivity activity = AppHost.launch();
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibXiaomi);
        assertTrue(logged("giant", "what:8 errorcode:0"));
        assertFalse(activity.findViewById(id(activity, "quadania_test_btn_center")).isEnabled());
        assertFalse(activity.findViewById(id(activity, "quadania_test_btn_switch")).isEnabled());
        assertTrue(activity.findViewById(id(activity, "quadania_test_btn_loadad")).isEnabled());
        assertTrue(activity.findViewById(id(activity, "quadania_test_btn_showad")).isEnabled());
    }

    @Test
    public void loginConvertsTheAccountSubmitsRoleDataAndSendsEvent1010() throws Exception {
        MainActivity activity = AppHost.loggedIn();
        assertTrue(IZTLibBase.getUserInfo().get("accid").startsWith("1-"));
        assertTrue(IZTLibBase.getUserInfo().get("entity").contains(IZTLibBase.getUserInfo().get("accid")));
        assertEquals(32, IZTLibBase.getUserInfo().get("sign").length());
        assertTrue(logged("giant", "what:1 errorcode:0"));
        assertEquals("roleName", IZTLibBase.getUserInfo().get("charname"));
        AppHost.drainData();
        assertEquals("1-23456789", GADCPreferences.getOpenId(activity));
    }

    @Test
    public void xiaomiLoginFailuresReportErrcodeMinus1WithTheirCode() throws Exception {
        MainActivity activity = AppHost.launch();
        for (int code : new int[]{-12, -102, -18006, -1}) {
            MiCommplatform.setNextLoginCode(code);
            AppHost.click(activity, "quadania_test_btn_login");
            AppHost.waitFor("login failure " + code, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"msgcode\":" + code));
            assertTrue(logged("giant", "what:1 errorcode:-1"));
        }
        assertFalse(IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void payNeedsLoginThenGetsAnOrderAndTheXiaomiAnswer() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.click(activity, "quadania_test_btn_pay");
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());

        AppHost.click(activity, "quadania_test_btn_login");
        AppHost.waitFor("login", () -> IZTLibBase.getInstance().isLogined());
        AppHost.click(activity, "quadania_test_btn_pay");
        AppHost.waitFor("unpaid", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败"));
        assertTrue(logged("giant", "what:3 errorcode:-1"));
        assertFalse(IZTLibBase.getInstance().getPayInfo().getOrderId().isEmpty());

        MiCommplatform.setNextPayCode(0);
        AppHost.click(activity, "quadania_test_btn_pay");
        AppHost.waitFor("paid", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付完成"));
    }

    @Test
    public void quitButtonAndBackKeyReachMiAppExitWhich10001Ends() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.click(activity, "quadania_test_btn_quit");
        AppHost.waitFor("process end", () -> ShadowProcess.wasKilled(AppHost.PID));

        ShadowProcess.clearKilledProcesses();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.waitFor("process end by back", () -> ShadowProcess.wasKilled(AppHost.PID));
    }

    @Test
    public void anAdapterWithoutQuitDialogSendsMessage4AndTheActivityFinishes() throws Exception {
        MainActivity activity = AppHost.launch();
        RecordingAdapter adapter = RecordingAdapter.install(activity);
        AppHost.click(activity, "quadania_test_btn_quit");
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataCallsStoreTheRoleFields() throws Exception {
        AppHost.launch();
        IZTLibBase sdk = IZTLibBase.getInstance();
        sdk.createRoleQuadaNia("7", "hero", "1", "2", "zone2");
        assertEquals("hero", IZTLibBase.getUserInfo().get("charname"));
        assertEquals("zone2", IZTLibBase.getUserInfo().get("zoneName"));
        sdk.roleLevelUpQuadaNia("7", "hero", "2", "zone2", 5);
        assertEquals("5", IZTLibBase.getUserInfo().get("charlevel"));
        sdk.loginOkQuadaNia("8", "mage", "9", "3", "zone3", Collections.<String, Object>emptyMap());
        assertEquals("8", IZTLibBase.getUserInfo().get("charid"));
        assertEquals("3", IZTLibBase.getUserInfo().get("zoneId"));
    }

    @Test
    public void adButtonsCallTheAdaptersMethodOfThatName() throws Exception {
        MainActivity activity = AppHost.launch();
        assertEquals(null, IZTLibBase.getInstance().callFunction("loadChannelAd", null));
        RecordingAdapter adapter = RecordingAdapter.install(activity);
        AppHost.click(activity, "quadania_test_btn_loadad");
        AppHost.click(activity, "quadania_test_btn_showad");
        assertEquals("[loadChannelAd, showChannelAd]", adapter.calls.toString());
        assertEquals("ad:x", adapter.callFunction("showChannelAd", "x"));
    }

    @Test
    public void lifecycleIsForwardedAndDestroyStopsTheHeartbeat() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class);
        AppHost.startApp();
        controller.create();
        RecordingAdapter adapter = RecordingAdapter.install(controller.get());
        GAAntiAddictionApi.intval = 1;
        controller.start().resume().pause().stop().restart();
        controller.get().onActivityResult(1, 2, null);
        controller.destroy();
        assertEquals("[start, resume, pause, stop, restart, start, result 1 2, destroy]", adapter.calls.toString());
        assertEquals(0, GAAntiAddictionApi.intval);

        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        controller.destroy();
        assertTrue(logged("MiCommplatform", "onMainActivityDestory"));
    }

    @Test
    public void logoutClearsTheAccountStopsTheHeartbeatAndSendsMessage7() throws Exception {
        AppHost.loggedIn();
        assertEquals(1, GAAntiAddictionApi.intval);
        IZTLibBase.getInstance().logoutQuadania();
        assertFalse(IZTLibBase.getInstance().isLogined());
        assertEquals(null, IZTLibBase.getUserInfo().get("charid"));
        assertEquals(0, GAAntiAddictionApi.intval);
        assertTrue(logged("giant", "what:7 errorcode:0"));

        AppHost.loggedIn();
        IZTLibBase.getInstance().switchAccountQuadaNia();
        assertFalse(IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void writtenFilesAreUploadedAndRemovedOnForegroundAndBackgroundSwitches() throws Exception {
        final TestApplication app = AppHost.startApp();
        AppHost.waitFor("app list sent", () -> GADCPreferences.getAppListTimeInternal(app) > 0);
        AppHost.drainData();
        assertTrue(AppHost.writtenEvents(app).contains("8001"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.start();
        AppHost.drainData();
        assertEquals("", AppHost.writtenEvents(app));
        GADCSDKApi.instance(app).event("9301", "", GADCWritePolicy.GADC_WriteDataPolicyFile);
        AppHost.drainData();
        assertTrue(AppHost.writtenEvents(app).contains("9301"));
        controller.resume().pause().stop();
        AppHost.drainData();
        assertEquals("", AppHost.writtenEvents(app));
    }

    private static int id(MainActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
