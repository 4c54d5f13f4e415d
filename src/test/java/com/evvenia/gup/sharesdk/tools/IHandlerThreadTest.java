package com.evvenia.gup.sharesdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IHandlerThreadTest {

    @Test
    public void subclassGetsStartItsOwnMessagesThenStopInOrderOnOneBackgroundThread() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final Set<Thread> threads = new HashSet<Thread>();
        final CountDownLatch stopped = new CountDownLatch(1);
        IHandlerThread thread = new IHandlerThread() {
            @Override
            protected void onStart(Message msg) {
                calls.add("start");
                threads.add(Thread.currentThread());
            }

            @Override
            protected void onMessage(Message msg) {
                calls.add("message " + msg.what);
                threads.add(Thread.currentThread());
            }

            @Override
            protected void onStop(Message msg) {
                calls.add("stop");
                threads.add(Thread.currentThread());
                stopped.countDown();
            }
        };
        thread.startThread();
        thread.handler.sendEmptyMessage(5);
        thread.stopThread();
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertEquals("[start, message 5, stop]", calls.toString());
        assertEquals(1, threads.size());
        assertNotSame(Thread.currentThread(), threads.iterator().next());
    }
}
