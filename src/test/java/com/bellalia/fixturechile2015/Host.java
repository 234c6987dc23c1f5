package com.bellalia.fixturechile2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the host's part around the app under Robolectric: runs the app's background tasks and
 * started services, and fires its alarms.
 */
final class Host {

	private static PausedExecutorService background;

	private Host() {
	}

	/**
	 * Sets the phone's clock to the real time and routes AsyncTask work through a queue that
	 * idle() drains; call before the app starts.
	 */
	static void start() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Lets queued work finish: main looper, background tasks and started services. */
	@SuppressWarnings("unchecked")
	static void idle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = background.runAll() > 0;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				busy = true;
				Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
				Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
			}
		}
	}

	/** Fires every scheduled alarm once, then lets the work it starts finish. */
	static void fireAlarms() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		idle();
	}
}
