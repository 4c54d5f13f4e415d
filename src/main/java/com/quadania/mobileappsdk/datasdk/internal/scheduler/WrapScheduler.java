package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs jobs repeatedly on the main looper: first after one interval, then every interval.
 */
public class WrapScheduler {

    private static WrapScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WrapScheduler(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used, reduced to its application context.
     */
    public static synchronized WrapScheduler getInstance(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            instance = new WrapScheduler(appContext != null ? appContext : ctx);
        }
        return instance;
    }

    public void addJob(final Job job) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, job.getIntervalMillis());
                job.getScheduledCallback().onJobScheduled(context, job);
            }
        }, job.getIntervalMillis());
    }
}
