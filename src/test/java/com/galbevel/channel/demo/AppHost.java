package com.galbevel.channel.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.PlatformServer;

/**
 * The host's part for the launcher and the tests: the platform stand-in, a main process with a
 * task list, the app and its main screen. Robolectric keeps static state between tests, so the
 * SDK's singletons are dropped first.
 */
public final class AppHost {
    public static final int PID = 4242;

    /** Starts the application as the main process, with MainActivity on top of the task list. */
    public static TestApplication startApp() {
        reset();
        ShadowProcess.setPid(PID);
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        showOnTop(app, new ComponentName(app, MainActivity.class));
        return app;
    }

    /** Gives the host's task list one task, with that activity on top. */
    public static void showOnTop(Context context, ComponentName topActivity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    public static MainActivity launch() {
        startApp();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches the app and logs in through the login button. */
    public static MainActivity loggedIn() throws Exception {
        MainActivity activity = launch();
        click(activity, "quadania_test_btn_login");
        waitFor("login", () -> IZTLibBase.getInstance().isLogined());
        return activity;
    }

    public static void click(Activity activity, String idName) {
        activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
    }

    /** Lets the main looper run until the condition holds, failing after 15 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the data SDK's queue has run what was queued before. */
    public static void drainData() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        if (!latch.await(15, TimeUnit.SECONDS)) {
            throw new AssertionError("data SDK queue did not drain");
        }
    }

    /** The event lines that the data SDK has written and not yet uploaded. */
    public static String writtenEvents(Context context) throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = new File(context.getFilesDir(), "gadc").listFiles();
        for (File file : files == null ? new File[0] : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    /** Starts the platform stand-in and drops the SDK state that a previous test left in static fields. */
    public static void reset() {
        PlatformServer.start();
        try {
            setStatic(GADCSDKApi.class, "api", null);
            setStatic(GAAntiAddictionApi.class, "instance", null);
            setStatic(GADCWrappedData.class, "instance", null);
            setStatic(WrapScheduler.class, "instance", null);
            setStatic(IGADCBase.class, "instance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        GAAntiAddictionApi.isShowing = false;
        GAAntiAddictionApi.intval = 0;
        GAAntiAddictionApi.duration = 0;
        for (String key : new String[]{"accid", "entity", "sign", "charid", "charname", "charlevel", "zoneId", "zoneName", "config.ad_id"}) {
            IZTLibBase.getUserInfo().set(key, null);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
