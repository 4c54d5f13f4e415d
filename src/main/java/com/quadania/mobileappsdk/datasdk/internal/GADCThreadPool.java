package com.quadania.mobileappsdk.datasdk.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's serial queue: events, file writes and uploads run on it one at a time, in order.
 */
public class GADCThreadPool {

    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gadc-serial");
            thread.setDaemon(true);
            return thread;
        }
    });
}
