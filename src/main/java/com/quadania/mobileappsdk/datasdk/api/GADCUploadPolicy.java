/*
 * Upload triggers checked through GADCSDKConfig.isContainPolicy; the default config sets the first
 * two.
 */
package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

/**
 * When buffered event files are uploaded.
 */
public enum GADCUploadPolicy implements GADCNoProguard {
    GADC_UploadDataPolicyEnterForground,
    GADC_UploadDataPolicyEnterBackground,
    GADC_UploadDataPolicyTimeTrigger
}
