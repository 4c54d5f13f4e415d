package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;

/**
 * Called on the main thread each time a job's interval passes.
 */
public interface JobScheduledCallback {

    void onJobScheduled(Context context, Job job);
}
