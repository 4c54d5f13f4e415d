/*
 * Application subclass that runs ZTBaseApplication's onCreate and then starts a Timer. Every 300
 * ms the timer checks the top activity of the foreground task and logs its package and class
 * whenever that class name does not contain MainActivity.
 */
package com.galbevel.channel.demo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTBaseApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TestApplication extends ZTBaseApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		doTask();
	}

	private void doTask() {
		Timer timer = new Timer();
		// First run after 300 ms, then every 300 ms on the Timer's own thread; the timer is never
		// cancelled, so it lasts as long as the process.
		timer.schedule(new MyTask(getApplicationContext()), 300, 300);
	}

	private static class MyTask extends TimerTask {
		private Context context;

		public MyTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			showCurrentClass(context);
		}

	}

	private static void showCurrentClass(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// get the info from the currently running task
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		// A process started without an activity, by a service or a receiver, has no task yet.
		if (taskList.isEmpty()) {
			return;
		}
		ComponentName cn = taskList.get(0).topActivity;
		// This is a substring test, so a class in any package whose name contains MainActivity is
		// not logged.
		if (!cn.getClassName().contains("MainActivity")) {
			Log.e("giant", "giant current pkg:"+cn.getPackageName());
			Log.e("giant", "giant current class cls:"+cn.getClassName());
		}
	}
}
