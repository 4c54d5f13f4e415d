package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Named background threads, one per name, reused across calls. Tasks on one run in order.
 */
public class GADCThreadHandler {

    private static final Map<String, GADCThreadHandler> SUBS = new HashMap<>();

    private final ExecutorService executor;

    private GADCThreadHandler(final String name) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized GADCThreadHandler getSub(String name) {
        GADCThreadHandler sub = SUBS.get(name);
        if (sub == null) {
            sub = new GADCThreadHandler(name);
            SUBS.put(name, sub);
        }
        return sub;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
