package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Subclasses get their callbacks on one background thread, one message at a time in the order
 * sent; the handler is usable once the constructor returns. The stop message ends the thread
 * after onStop.
 */
public abstract class IHandlerThread implements Handler.Callback {
	private static final String CLASSTAG = IHandlerThread.class.getSimpleName();
	private static final String TAG = "GiantSDKSocialBase";
	
	public static final int MSG_START = 0x01;
	public static final int MSG_STOP = 0x02;

	protected final Handler handler;

	public IHandlerThread() {
		GiantSDKLog.getInstance().i(TAG, CLASSTAG +":IHandlerThread()");
		final HandlerThread thread = new HandlerThread("MarsHandler");
		thread.start();
		// Passing this as the callback sends every message through handleMessage below.
		handler = new Handler(thread.getLooper(), this);
	}

	public void startThread() {
		GiantSDKLog.getInstance().i(TAG, CLASSTAG +":startThread()");
		startThread(0, 0, null);
	}

	public void startThread(int arg1, int arg2, Object obj) {
		GiantSDKLog.getInstance().i(TAG, CLASSTAG +":startThread(int, int, Object)");
		final Message msg = new Message();
		msg.what = MSG_START;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public void stopThread() {
		GiantSDKLog.getInstance().i(TAG, CLASSTAG +":stopThread()");
		stopThread(0, 0, null);
	}

	public void stopThread(int arg1, int arg2, Object obj) {
		GiantSDKLog.getInstance().i(TAG, CLASSTAG +":stopThread(int, int, Object)");
		final Message msg = new Message();
		msg.what = MSG_STOP;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	protected void onStart(Message msg) {
		// ignore by default.
	}

	protected abstract void onMessage(Message msg);

	protected void onStop(Message msg) {
		// ignore by default.
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			GiantSDKLog.getInstance().i(TAG, CLASSTAG +":handleMessage() -- start msg " + msg.what);
			onStart(msg);
			break;
		case MSG_STOP:
			GiantSDKLog.getInstance().i(TAG, CLASSTAG +":handleMessage() -- stop msg " + msg.what);
			onStop(msg);
			handler.getLooper().quitSafely();
			break;
		default:
			onMessage(msg);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing there.
		return false;
	}

}
