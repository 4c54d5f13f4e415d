package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Upload and write choices. The default uploads on foreground and background switches, writes
 * events to file and has no trigger time.
 */
public class GADCSDKConfig implements GADCNoProguard {

    private final Set<GADCUploadPolicy> uploadPolicies = EnumSet.of(
            GADCUploadPolicy.GADC_UploadDataPolicyEnterForground,
            GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground);
    private int triggerTime = 0;
    private GADCWritePolicy writeDataPolicy = GADCWritePolicy.GADC_WriteDataPolicyFile;

    /**
     * Replaces the upload policies with the given ones; none given turns every upload policy off.
     */
    public void setUploadPolicies(GADCUploadPolicy... policies) {
        uploadPolicies.clear();
        Collections.addAll(uploadPolicies, policies);
    }

    public boolean isContainPolicy(GADCUploadPolicy policy) {
        return uploadPolicies.contains(policy);
    }

    /**
     * Seconds between timed uploads, used with GADC_UploadDataPolicyTimeTrigger.
     */
    public void setTriggerTime(int triggerTime) {
        this.triggerTime = triggerTime;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    /**
     * Policy used for events sent without an explicit one.
     */
    public void setWriteDataPolicy(GADCWritePolicy writeDataPolicy) {
        this.writeDataPolicy = writeDataPolicy;
    }

    public GADCWritePolicy getWriteDataPolicy() {
        return writeDataPolicy;
    }
}
