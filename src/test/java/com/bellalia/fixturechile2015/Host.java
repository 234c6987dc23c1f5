package com.bellalia.fixturechile2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.fixturechile2015.Entities.DrawerItem;
import com.bellalia.fixturechile2015.Utilities.RssWakefulBroadcastReceiver;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dataserver.DataServer;

/**
 * Does the host's part around the app under Robolectric: the phone's clock, a fresh process,
 * the data server stand-in reached through the JVM proxy settings, the app's background tasks
 * and started services, its alarms and a reboot.
 */
final class Host {

	private static PausedExecutorService background;
	/** The running data server; a test may add its own answers for a path. */
	static HttpServer server;
	static Path data;

	private Host() {
	}

	/**
	 * A fresh process whose clock shows the real time, with AsyncTask work routed through a
	 * queue that idle() drains; call before the app starts.
	 */
	static void start() {
		start(System.currentTimeMillis());
	}

	/** The same with the phone's clock at now (epoch ms); Robolectric's clock can't be set back later. */
	static void start(long now) {
		SystemClock.setCurrentTimeMillis(now);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		RssWakefulBroadcastReceiver.cancelAlarm(RuntimeEnvironment.getApplication());
	}

	/** Serves the sample data file with the given lines added (a later version line wins). */
	static void serve(String... extraLines) throws Exception {
		data = Files.createTempFile("fixture", ".txt");
		edit(extraLines);
		server = DataServer.start(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	/** Rewrites the served data file as the sample with the given lines added. */
	static void edit(String... extraLines) throws Exception {
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/dataserver/fixture.txt")));
		lines.addAll(Arrays.asList(extraLines));
		Files.write(data, lines);
	}

	static void stopServing() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A data file date-time, the given days from now at hh:mm in Buenos Aires. */
	static String buenosAires(int days, String time) {
		return ZonedDateTime.now(ZoneId.of("America/Argentina/Buenos_Aires")).plusDays(days)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd ")) + time;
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

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires every scheduled alarm once, then lets the work it starts finish. */
	static void fireAlarms() throws Exception {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			alarms().fireAlarm(alarm);
		}
		idle();
	}

	/** A reboot: every alarm is gone, the process is new, then BOOT_COMPLETED is sent. */
	static void reboot() throws Exception {
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			alarmManager.cancel(alarm.operation);
		}
		start();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	/** Launches the app as a phone does and lets its work finish. */
	static MainActivity launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Taps the drawer entry with that name. */
	static void open(MainActivity activity, String entry) throws Exception {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((DrawerItem) drawer.getItemAtPosition(i)).getItemName().equals(entry)) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		idle();
	}

	/**
	 * The phone's part in sharing: its media store, and two apps that take images, listed first
	 * one that the app doesn't offer, then WhatsApp.
	 */
	static void shareApps() {
		Robolectric.setupContentProvider(Gallery.class, "media");
		for (String app : new String[] {"com.example.notes", "com.whatsapp"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Share";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
		}
	}

	/** Waits for the share thread to start its chooser and returns the intent it offers. */
	static Intent shared(Activity activity) throws Exception {
		for (int wait = 0; wait < 500; wait++) {
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			if (chooser != null) {
				return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** The phone's media store, as far as MediaStore.Images.Media.insertImage uses it. */
	public static class Gallery extends ContentProvider {
		private int rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, ++rows);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try {
				return ParcelFileDescriptor.open(File.createTempFile("media", ".jpg"), ParcelFileDescriptor.parseMode(mode));
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The visible texts under view, in screen order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown()) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
