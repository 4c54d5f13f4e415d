package com.quadania.mobileappsdk.datasdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import org.json.JSONObject;

import java.util.Date;

/**
 * What GADCApplication does, for apps whose Application is not a GADCApplication.
 */
final class CompatibleApplicationHandles {

    /**
     * Start of the current foreground period, in ms.
     */
    static long foregroundTime = System.currentTimeMillis();

    private CompatibleApplicationHandles() {
    }

    /**
     * Counts started activities like GADCApplication does, and uploads on foreground and
     * background switches. appContext must be the Application.
     */
    static void hookApplicationLifecycleCallbacks(final Context appContext) {
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int activityCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityCount == 0) {
                    foregroundTime = System.currentTimeMillis();
                    if (uploadOn(appContext, GADCUploadPolicy.GADC_UploadDataPolicyEnterForground)) {
                        GADCLog.i("background to frontground, uploading data...");
                        GADCFile.traverseToZipAndUpload(appContext);
                    }
                }
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    onActivityStop(activity, false);
                    if (uploadOn(appContext, GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground)) {
                        GADCLog.i("frontground to background, uploading data...");
                        GADCFile.traverseToZipAndUpload(appContext);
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
        });
    }

    /**
     * With no config the upload always runs, otherwise only when the policy is set.
     */
    private static boolean uploadOn(Context context, GADCUploadPolicy policy) {
        GADCSDKConfig config = GADCSDKApi.instance(context).config;
        return config == null || config.isContainPolicy(policy);
    }

    /**
     * Sends the seconds spent in foreground so far. deactivate closes the period, so the next
     * report counts from now.
     */
    static void onActivityStop(Activity activity, boolean deactivate) {
        long seconds = (System.currentTimeMillis() - foregroundTime) / 1000;
        try {
            JSONObject data = new JSONObject();
            data.put("online_time", seconds);
            GADCSDKApi.instance(activity).event(GADCConstants.ONLINE_TIME, data.toString());
        } catch (Exception e) {
            GADCLog.e(e, "online time event error");
        }
        if (deactivate) {
            foregroundTime = System.currentTimeMillis();
        }
    }

    /**
     * The first startTracking of an install sends FIRST_START, every later one NON_FIRST_START.
     */
    static void initEvent(Context context) {
        String eventId = GADCPreferences.hasStartedInternal(context)
                ? GADCConstants.NON_FIRST_START : GADCConstants.FIRST_START;
        GADCPreferences.saveStartedInternal(context);
        GADCSDKApi.instance(context).event(eventId);
    }

    /**
     * Sends the installed app list when none went out within the last 7 whole days (the rule of
     * GADCApplication.isLatestWeek), using and saving the send time like GADCApplication.
     */
    static void installedAppListEvent(Context context, String eventData) {
        long saved = GADCPreferences.getAppListTime(context);
        if (saved == 0) {
            saved = GADCPreferences.getAppListTimeInternal(context);
        }
        if (saved != 0 && !GADCApplication.isLatestWeek(saved)) {
            return;
        }
        long now = new Date().getTime();
        GADCSDKApi.instance(context).installedAppListEvent(GADCConstants.INSTALLED_APP_LIST, eventData,
                GADCWritePolicy.GADC_WriteDataPolicyFile, true);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            GADCPreferences.saveAppListTime(context, String.valueOf(now));
        } else {
            GADCPreferences.saveAppListTimeInternal(context, now);
        }
    }
}
