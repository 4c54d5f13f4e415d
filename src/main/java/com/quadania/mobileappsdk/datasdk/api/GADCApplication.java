package com.quadania.mobileappsdk.datasdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;

import java.util.Date;

/**
 * Application subclass that counts started activities to spot foreground and background switches
 * and uploads buffered data on each switch.
 */
public class GADCApplication extends Application implements Application.ActivityLifecycleCallbacks, GADCNoProguard {

    private int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the main process, whose name equals the package name, goes on. Other processes, or
        // a failed name lookup that returns "", skip callback registration and the app list task.
        int pid = android.os.Process.myPid();
        String processName = getProcessName(pid);
        if (!getPackageName().equals(processName)) {
            return;
        }
        registerActivityLifecycleCallbacks(this);

        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                // The report time is read from the first store, and from the internal store only
                // when the first holds 0 (never saved).
                long saveAppListTime = GADCPreferences.getAppListTime(GADCApplication.this);
                if (saveAppListTime == 0) {
                    saveAppListTime = GADCPreferences.getAppListTimeInternal(GADCApplication.this);
                }
                // Report the installed app list when it was never sent or was sent at least a week ago
                if (saveAppListTime == 0 || isLatestWeek(saveAppListTime)) {
                    GADCLog.i("log 8001 event task, it is installed app list task....");
                    GADCSDKApi.instance(GADCApplication.this).installedAppListEvent(GADCConstants.INSTALLED_APP_LIST, "", GADCWritePolicy.GADC_WriteDataPolicyFile, true);

                    // Where the send time is kept depends on write-external-storage permission at
                    // the moment of sending.
                    if (ActivityCompat.checkSelfPermission(GADCApplication.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        GADCPreferences.saveAppListTime(GADCApplication.this, String.valueOf(new Date().getTime()));
                    } else {
                        GADCPreferences.saveAppListTimeInternal(GADCApplication.this, new Date().getTime());
                    }
                } else {
                    // On API 23+, a time saved internally while permission was missing is copied
                    // to the first store once permission is granted, so later runs find it there
                    // first.
                    long saveAppListTimeInternal = GADCPreferences.getAppListTimeInternal(GADCApplication.this);
                    if (isM() && saveAppListTimeInternal > 0) {
                        if (ActivityCompat.checkSelfPermission(GADCApplication.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            GADCPreferences.saveAppListTime(GADCApplication.this, String.valueOf(saveAppListTimeInternal));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of 0 before the increment means no activity was visible, so this start is the
        // move to foreground.
        if (activityCount == 0) {
            // With no config at all, the upload always runs. Otherwise it runs only if the
            // EnterForground policy is set.
            if (GADCSDKApi.instance(this).config == null ||
                    GADCSDKApi.instance(this).config != null && GADCSDKApi.instance(this).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterForground)) {
                GADCLog.i("background to frontground, uploading data...");
                GADCFile.traverseToZipAndUpload(this);
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 after the decrement means the last started activity stopped and the app went
        // to background.
        activityCount--;
        if (activityCount == 0) {
            if (GADCSDKApi.instance(this).config == null ||
                    GADCSDKApi.instance(this).config != null && GADCSDKApi.instance(this).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground)) {
                GADCLog.i("frontground to background, uploading data...");
                GADCFile.traverseToZipAndUpload(this);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 用于获取当前运行的进程名
     */
    private String getProcessName(int pid) {
        // Returns "" for a bad pid, a missing service, an empty process list or no match. onCreate
        // treats "" as not the main process.
        if (pid <= 0) {
            return "";
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null || am.getRunningAppProcesses().isEmpty()) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == pid) {
                return runningAppProcessInfo.processName;
            }
        }
        return "";
    }

    static boolean isLatestWeek(long time) {
        long now = new Date().getTime();
        long between = now - time;
        // Days are cut down by integer division. 604800000 ms gives 7 days and returns true, 6.9
        // days gives 6 and returns false, and a time in the future gives a negative value and
        // returns false.
        int days = (int) (between / (1000 * 60 * 60 * 24));//天
        if (days >= 7) {
            return true;
        }
        return false;
    }

    private boolean isM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
