/*
 * Declares the data SDK's entry points, implemented by GADCSDKApi: registration, a debug switch,
 * the event overloads and the installed-app list report.
 */
package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

/**
 * Public calls of the data SDK, implemented by GADCSDKApi.
 */
public interface GADCSDKApiInterface extends GADCNoProguard {

    void registerSDK(String dcAppId);

    void registerSDK(String dcAppId, GADCSDKConfig config);

    void registerSDK(String dcAppId, String dcAdId, String dcChannelId);

    void registerSDK(String dcAppId, String dcAdId, String dcChannelId, GADCSDKConfig config);

    void isEnableDebug(boolean enable);

    void event(String eventId);

    void event(String eventId, String eventData);

    void event(String eventId, String eventData, GADCWritePolicy writePolicy);

    void event(String eventId, String eventData, int isFile, boolean isCollectBasedata);

    void event(String eventId, String eventData, GADCWritePolicy writePolicy, boolean isCollectBasedata);

    /**
     * CompatibleApplicationHandles calls this with INSTALLED_APP_LIST, the file write policy and
     * true.
     */
    void installedAppListEvent(String eventId, String eventData, GADCWritePolicy writePolicy, boolean isCollectBasedata);

    /**
     * Still reachable, since IZTLibBase.onGAEvent forwards to it.
     */
    @Deprecated
    void onGAEvent(String dcAppId, String eventId, String eventdata, int writePolicy, boolean isCollectBasedata);

    String sdkVersion();
}
