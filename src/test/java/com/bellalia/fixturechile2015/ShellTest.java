/*
 * Exercises the app's frame around the screens: drawer and back navigation, the refresh item, the
 * settings and the alarms they drive, the boot path, the version check and the message dialogs.
 * setUp starts Host and serves the default data plus match 93, and alarmButton finds that match's
 * alarm toggle on the third page of Fase Final. Alarms are told apart by type: newsAlarm finds the
 * news alarm, and ScreensTest.matchAlarms lists match alarms, whose times are compared with
 * ScreensTest.kickOff less ten minutes.
 */
package com.bellalia.fixturechile2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.fixturechile2015.Entities.DrawerItem;
import com.bellalia.fixturechile2015.Utilities.PartidosAlarmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app shell: drawer, back, refresh, settings, match alarms, boot, the version check and the message dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShellTest {

	/**
	 * Match 93 kicks off at 20:00 one day ahead, Buenos Aires time, so its alarm ten minutes
	 * earlier is still in the future.
	 */
	private static final String MATCH_TOMORROW = "match|93|24|" + Host.buenosAires(1, "20:00") + "|Hora Programada|Chile|Perú";

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.serve(MATCH_TOMORROW);
	}

	@After
	public void tearDown() {
		Host.stopServing();
	}

	/**
	 * Gives the class of the fragment in content_frame, so tests can tell which screen the drawer
	 * or a back press left on.
	 */
	private static Class<?> screen(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass();
	}

	/**
	 * Returns the first ELAPSED_REALTIME_WAKEUP alarm, treated as the news alarm, or null once the
	 * frequency setting has removed it.
	 */
	private static ShadowAlarmManager.ScheduledAlarm newsAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : Host.alarms().getScheduledAlarms()) {
			if (alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Opens Fase Final and returns the alarm toggle of the row whose view id is 93 on page 2.
	 */
	private static ImageView alarmButton(MainActivity activity) throws Exception {
		Host.open(activity, "Fase Final");
		return (ImageView) ScreensTest.page(activity, 2).findViewById(93).findViewById(R.id.addAlarm);
	}

	@Test
	public void theDrawerListsItsEntriesAndEachOpensItsScreen() throws Exception {
		MainActivity activity = Host.launch();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < drawer.getCount(); i++) {
			entries.add(((DrawerItem) drawer.getItemAtPosition(i)).getItemName());
		}
		assertEquals(Arrays.asList("Portada", "Calendario", "Grupos", "Fase Final", "Goleadores", "Plantel", "Configuración"), entries);

		// Six screens for the first six entries; the seventh, Configuración, starts
		// SettingsActivity instead of replacing the fragment.
		List<Class<?>> screens = Arrays.<Class<?>>asList(FragmentPortada.class, FragmentFases.class, FragmentGrupos.class,
				FragmentFaseFinal.class, FragmentGoleadores.class, FragmentPlantel.class);
		for (int i = 0; i < screens.size(); i++) {
			Host.open(activity, entries.get(i));
			assertEquals(screens.get(i), screen(activity));
		}
		Host.open(activity, "Configuración");
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromASectionReturnsToTheFrontPageAndFromTheFrontPageLeaves() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Goleadores");
		// The first back press from a section swaps FragmentPortada in without finishing; the
		// second, from the front page, finishes the activity.
		activity.onBackPressed();
		Host.idle();
		assertEquals(FragmentPortada.class, screen(activity));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRefreshItemReloadsThePageOnScreen() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Grupos");
		View grupo2 = ScreensTest.page(activity, 1);
		// Adds one finished match to the data after the page was built; the refresh must reload
		// page 1, so its match list grows from six to seven.
		Host.edit("match|92|30|2015-06-21 20:00|Finalizado|Jamaica|Uruguay|5|0");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		assertEquals(7, ((ListView) grupo2.findViewById(R.id.partidosListView)).getAdapter().getCount());
	}

	@Test
	public void eachSettingChangesWhatTheAppReads() throws Exception {
		// The settings screen opens on the defaults: notifications on, sync every 15 minutes and
		// today's matches on the front page.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference("notifications_new_message");
		ListPreference frequency = (ListPreference) settings.findPreference("sync_frequency");
		CheckBoxPreference portada = (CheckBoxPreference) settings.findPreference("partido_portada");
		assertTrue(notifications.isChecked());
		assertEquals("15", frequency.getValue());
		assertTrue(portada.isChecked());

		// Setting 60 reschedules the news alarm at 60 × 60 × 1000 = 3,600,000 ms; setting -1
		// cancels it, so newsAlarm finds none.
		frequency.setValue("60");
		assertEquals(60 * 60 * 1000, newsAlarm().interval);
		frequency.setValue("-1");
		assertNull(newsAlarm());

		// With notifications off, a refresh still stores and lists all five items but posts
		// nothing; with partido_portada off, the today block is GONE.
		notifications.setChecked(false);
		portada.setChecked(false);
		MainActivity activity = Host.launch();
		assertEquals(View.GONE, activity.findViewById(R.id.cntCalendarioHoy).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		assertEquals(5, NewsTest.news(activity).getAdapter().getCount());
		assertEquals(0, NewsTest.notifications().size());
	}

	@Test
	public void anAlarmToggledOnAMatchRowNotifiesBeforeKickOffAndIsThenDropped() throws Exception {
		MainActivity activity = Host.launch();
		ImageView alarm = alarmButton(activity);
		// The icon's resource id shows the toggle state: add-alarm when unset, alarms when set.
		assertEquals(R.drawable.ic_action_add_alarm, shadowOf(alarm.getDrawable()).getCreatedFromResId());
		alarm.performClick();
		assertEquals(R.drawable.ic_action_alarms, shadowOf(alarm.getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList(ScreensTest.kickOff(1) - 600000), ScreensTest.matchAlarms());
		// A second click clears the alarm and restores the add icon.
		alarm.performClick();
		assertEquals(R.drawable.ic_action_add_alarm, shadowOf(alarm.getDrawable()).getCreatedFromResId());
		assertEquals(Collections.emptyList(), ScreensTest.matchAlarms());

		// Set again and then fired, the alarm posts a notification naming both teams, and
		// afterwards HasAlarm reports nothing stored for match 93.
		alarm.performClick();
		Host.fireAlarms();
		List<String> texts = new ArrayList<String>();
		for (Notification notification : NewsTest.notifications()) {
			texts.add(shadowOf(notification).getContentText().toString());
		}
		assertTrue(texts.contains("Está por comenzar Chile vs. Perú"));
		assertFalse(PartidosAlarmManager.HasAlarm(activity, 93));
	}

	@Test
	public void afterBootTheNewsAlarmIsSetAndStoredMatchAlarmsAreRegisteredAgain() throws Exception {
		MainActivity activity = Host.launch();
		alarmButton(activity).performClick();
		// After Host.reboot, the news alarm must be back at the default 15 × 60 × 1000 = 900,000
		// ms and match 93's alarm must be registered again from storage.
		Host.reboot();
		assertEquals(15 * 60 * 1000, newsAlarm().interval);
		assertEquals(Arrays.asList(ScreensTest.kickOff(1) - 600000), ScreensTest.matchAlarms());
	}

	@Test
	public void theVersionCheckStoresTheAdSettingsAndAsksToUpdateToANewerVersion() throws Exception {
		Host.edit("version|1,0,0,3,0");
		MainActivity activity = Host.launch();
		SharedPreferences config = activity.getSharedPreferences("FixtureChile2015", 0);
		assertEquals(0, config.getInt("InterstitialOn", -1));
		assertEquals(3, config.getInt("InterstitialFq", -1));
		// This version line stores InterstitialOn 0 and InterstitialFq 3 and raises no update
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Host.edit("version|2,0,1,5,0");
		activity = Host.launch();
		// A dialog appears, but its neutral button leaves the activity running and starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Host.edit("version|2,1,1,5,0");
		activity = Host.launch();
		// With this version line the neutral button opens the store page and finishes the
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMessageDialogShowsItsTextsAndItsOkClosesTheScreenAndConfirmCallsItsListener() throws Exception {
		MainActivity activity = Host.launch();
		// Called with true, the dialog shows its title, its message and an Ok button, and pressing
		// Ok finishes the activity.
		UtilityFunctions.showMessage("Aviso", "Sin conexión", activity, true, 0, R.drawable.ic_launcher);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Aviso", "Sin conexión", "Ok"), Host.texts(message.getWindow().getDecorView()));
		message.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());

		AtomicBoolean confirmed = new AtomicBoolean();
		// The positive button must run the first listener passed; the AtomicBoolean records that
		// it ran, since a lambda cannot assign a local variable.
		UtilityFunctions.Confirm("Borrar", "¿Seguro?", "Sí", "No", activity, (dialog, which) -> confirmed.set(true), null, 0, R.drawable.ic_launcher);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(confirmed.get());
	}
}
