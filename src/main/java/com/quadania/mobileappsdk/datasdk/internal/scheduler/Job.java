package com.quadania.mobileappsdk.datasdk.internal.scheduler;

/**
 * A repeating task for WrapScheduler: its callback runs every interval.
 */
public class Job {

    private int jobType;
    private long intervalMillis;
    private JobScheduledCallback scheduledCallback;

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public JobScheduledCallback getScheduledCallback() {
        return scheduledCallback;
    }

    public void setScheduledCallback(JobScheduledCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
    }
}
