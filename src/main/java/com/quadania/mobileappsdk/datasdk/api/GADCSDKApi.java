package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCMCPTool;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.Job;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobScheduledCallback;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 单例，使用instance初始化
 *
 */
final public class GADCSDKApi implements GADCSDKApiInterface {
    public static final String TAG = "GiantSdkDC";

    private static GADCSDKApi api = null;
    public String buriedPointSwitch = "";
    public String appId = null;
    public Context context;
    public GADCSDKConfig config;

    /**
     * Lazy singleton. Only the first caller's context is used, reduced to its application context,
     * and later contexts are ignored.
     */
    public static synchronized GADCSDKApi instance(Context ctx) {
        if (api == null) {
            api = new GADCSDKApi(ctx);
        }
        return api;
    }

    /**
     * Throws unless instance(Context) has already run.
     */
    @Deprecated
    public static GADCSDKApi instance() {
        if (api == null) {
            throw new RuntimeException("GADCSDKApi is not init");
        }
        return api;
    }

    private GADCSDKApi(Context ctx) {
        this.context = ctx.getApplicationContext();
        GADCWrappedData.instance(ctx);
        GADCLog.tag(TAG);
    }

    public void logDeactivateApp(Activity activity) {
        Log.i(TAG, "GADCSDKApi:doEvent-logDeactivateApp");
        CompatibleApplicationHandles.onActivityStop(activity, true);
    }

    public void hookApplicationCallbacks(Context context) {
        GADCLog.i("hookApplicationLifecycleCallbacks in init process...");
        CompatibleApplicationHandles.hookApplicationLifecycleCallbacks(context.getApplicationContext());
    }

    public void startTracking(String appId) {
        // Sets appId here only when none is set yet. registerSDK always overwrites it.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
        File f = new File(GADCMCPTool.getPackageCodePath(context));
        String id = GADCMCPTool.readApk(f);
        // An APK tag holding "giantadid" is split on "__" and its second part is set as
        // config.ad_id by reflection. If the class is absent, or the tag has no "__" and the index
        // throws, the error is caught and only printed.
        if (!TextUtils.isEmpty(id) && id.contains("giantadid")) {
            try {
                Class<?> clazz = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
                Method m = clazz.getMethod("getUserInfo");
                Object invoke = m.invoke(clazz);
                Method m2 = invoke.getClass().getMethod("set", String.class, String.class);
                m2.invoke(invoke, "config.ad_id", id.split("__")[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        CompatibleApplicationHandles.initEvent(context);
    }

    @Override
    public void registerSDK(@NonNull String dcAppId) {
        registerSDK(dcAppId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(@NonNull String dcAppId, @Nullable GADCSDKConfig config) {
        registerSDK(dcAppId, null, null, config);
    }

    @Override
    public void registerSDK(@NonNull String dcAppId, @Nullable String dcAdId, @Nullable String dcChannelId) {
        registerSDK(dcAppId, dcAdId, dcChannelId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(@NonNull String dcAppId, @Nullable String dcAdId, @Nullable String dcChannelId,
                            @Nullable GADCSDKConfig config) {

        if (TextUtils.isEmpty(dcAppId)) {
            throw new RuntimeException("appId cannot be null");
        }

        this.appId = dcAppId;
        GADCPreferences.saveAppId(context, dcAppId);
        GADCPreferences.saveAdId(context, dcAdId);
        GADCPreferences.saveChannelId(context, dcChannelId);

        this.config = config;

        if (this.config == null) {
            this.config = new GADCSDKConfig();
        }

        // The test uses the parameter, so passing null config never schedules the timed upload,
        // even though a default config is stored.
        if (config != null && instance(context).config != null
                && instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger)) {

            if (config.getTriggerTime() > 0) {
                int triggerTime = config.getTriggerTime();
                // Shorter intervals are raised to 10 s. For example, 5 gives 10, which becomes
                // 10000 ms below.
                if (triggerTime < 10) {//如果设置了上传时间，则时间最小为10秒
                    triggerTime = 10;
                }

                Job job = new Job();
                job.setJobType(0);
                job.setIntervalMillis(triggerTime * 1000);
                job.setScheduledCallback(new JobScheduledCallback() {
                    @Override
                    public void onJobScheduled(Context context, Job job) {
                        GADCFile.traverseToZipAndUpload(context);
                    }
                });
                WrapScheduler.getInstance(context).addJob(job);
            }

        }
    }

    @Override
    public void isEnableDebug(boolean enable) {
        if (enable) {
            GADCLog.open(true);
        } else {
            GADCLog.open(false);
        }
    }

    @Override
    public void event(@NonNull String eventId) {
        event(eventId, "");
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData) {
        event(eventId, eventData, null);
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData, @Nullable GADCWritePolicy writePolicy) {
        event(eventId, eventData, writePolicy, true);
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData, @Nullable int isFile,
                      @Nullable boolean isCollectBasedata) {
        // 0 selects the network policy, and any other value selects the file policy.
        event(eventId, eventData, (isFile == 0 ? GADCWritePolicy.GADC_WriteDataPolicyNetwork
                : GADCWritePolicy.GADC_WriteDataPolicyFile), isCollectBasedata);
    }

    //核心方法
    @Override
    public void event(@NonNull final String eventId, @Nullable final String eventData,
                      @Nullable final GADCWritePolicy writePolicy, @Nullable boolean isCollectBasedata) {

        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }

        // Event 1010 also runs the app list handling right away on the caller's thread, before the
        // event itself is queued.
        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, eventData);
        }

        // The serial executor keeps events in call order. Errors are only logged, so callers never
        // see them.
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, isCollectBasedata, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "GADCSDKApi:doEvent- error");
                }
            }
        });
    }

    @Override
    public void installedAppListEvent(@NonNull final String eventId, @Nullable final String eventData,
                                      @Nullable final GADCWritePolicy writePolicy, @Nullable final boolean isCollectBasedata) {
        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }

        // Same queue as event(), and isAppList=true adds the installed app data to base_data.
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, isCollectBasedata, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "GADCSDKApi:doEvent- error");
                }
            }
        });
    }

    @Override
    @Deprecated
    public void onGAEvent(String dcAppId, String eventId, String eventdata, int writePolicy, boolean isCollectBasedata) {

        if (TextUtils.isEmpty(dcAppId)) {
            throw new RuntimeException("appId cannot be null");
        }

        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }

        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, eventdata);
        }

        this.appId = dcAppId;
        // Uses the same mapping: 0 means network and anything else means file.
        final GADCWritePolicy finalWritePolicy = writePolicy == 0 ? GADCWritePolicy.GADC_WriteDataPolicyNetwork
                : GADCWritePolicy.GADC_WriteDataPolicyFile;
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doEvent(eventId, eventdata, finalWritePolicy, isCollectBasedata, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doEvent(String eventId, String eventData, GADCWritePolicy finalWritePolicy, boolean isCollectBasedata, boolean isAppList) {
        Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + (finalWritePolicy == null ? "null" : finalWritePolicy.name()));

        //=============更新登录信息到sharedpreferences
        try {
            // Known login fields in eventData are saved to preferences. If the JSON is invalid,
            // the error is only logged and the event is still built and sent.
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject json = new JSONObject(eventData);
                if (json.has("openid")) {
                    GADCPreferences.saveOpenId(context, json.getString("openid"));
                }
                if (json.has("account")) {
                    GADCPreferences.saveAccount(context, json.getString("account"));
                }
                if (json.has("charid")) {
                    GADCPreferences.saveCharid(context, json.getString("charid"));
                }
                if (json.has("zoneid")) {
                    GADCPreferences.saveZoneid(context, json.getString("zoneid"));
                }
                if (json.has("openidtype")) {
                    GADCPreferences.saveAccType(context, json.getString("openidtype"));
                }
                if (json.has("SysLanguage")) {
                    GADCPreferences.saveLanguage(context, json.getString("SysLanguage"));
                }
                if (json.has("page")) {
                    GADCPreferences.savePage(context, json.getString("page"));
                }
                if (json.has("level")) {
                    GADCPreferences.saveLevel(context, json.getString("level"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + e.getMessage());
        }

        //=========================透传======================
        try {
            // Passes the raw event through to IGADCBase. Any failure there is ignored so the event
            // still gets recorded.
            IGADCBase.getInstance().onGAEvent(eventId, eventData);
        } catch (Throwable e) {
        }

        //============== 通过wrappedData收集基础数据，然后生成gadc需要的json ===========
        Map<String, String> object = new HashMap<>();
        GADCWrappedData wrappedData = GADCWrappedData.instance(context);
        Map<String, Object> map = new HashMap<String, Object>();
        // If building base data throws, map stays the empty HashMap and the event goes out with
        // empty base_data.
        try {
            map = isCollectBasedata ? wrappedData.buildAllData() : wrappedData.buildSimpleData();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (isAppList) {
            map.putAll(wrappedData.appInstalledData());
        }

        // The fields sent are base_data (JSON), event_type (the event id) and extra_data, which is
        // added only when eventData is non-empty.
        object.put("base_data", GADCMap2Json.mapO2Json(map));
        object.put("event_type", eventId);
        if (!TextUtils.isEmpty(eventData)) {
            object.put("extra_data", eventData);
        }
        // Must stay the last put so the signature covers every field above. Adding a field after
        // it would leave that field unsigned.
        object.put("sign", GADCMd5.md5(object));

        GADCLog.d("GADCSDKApi:doEvent-" + object.toString());

        // Writes to file unless the policy is explicitly network, or the policy is null and
        // config's default is network. For example, null policy with null config writes to file.
        boolean isWriteFile = finalWritePolicy != GADCWritePolicy.GADC_WriteDataPolicyNetwork
                && !(finalWritePolicy == null && config != null
                && config.getWriteDataPolicy() == GADCWritePolicy.GADC_WriteDataPolicyNetwork);
        if (isWriteFile) {
            try {
                // A failed write is only logged, and the event is not uploaded instead.
                GADCFile.write(context, GADCMap2Json.mapS2Json(object));
            } catch (IOException e) {
                GADCLog.e(e, "write new line into file error");
            }
        } else {
            GADCUploader.uploadSingleContent(context, object);
        }
    }

    @Override
    public String sdkVersion() {
        return "1.1.3";
    }
}
