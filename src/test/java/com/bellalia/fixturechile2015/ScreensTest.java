/*
 * Checks the match screens (calendar, groups, final stage, scorers, squad, front page and match
 * detail) against the data Host serves, plus the countdown, match row buttons, crest downloads and
 * match alarms. setUp picks the phone's clock by test name, then serves the default data with one
 * extra match, 90, at 23:59 on day offset 0. Tests switch screens with Host.open and pager pages
 * with page, and find a match row by using the match id as a view id. kickOff and matchAlarms are
 * also used by ShellTest for alarm times.
 */
package com.bellalia.fixturechile2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The match data screens, fed by the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ScreensTest {

	/** 1 day, 2 hours, 3 minutes and 30 seconds before the opening match (2015-06-11 20:30 in Buenos Aires). */
	private static final long OPENING_EVE = ZonedDateTime.of(2015, 6, 10, 18, 26, 30, 0, ZoneId.of("America/Argentina/Buenos_Aires")).toInstant().toEpochMilli();

	/**
	 * Exposes the running test's name so setUp can choose the clock before anything is launched.
	 */
	@Rule
	public TestName test = new TestName();

	/**
	 * Both countdown tests start with theCountdown, so renaming either one would start it at the
	 * current time and break its expected digits.
	 */
	@Before
	public void setUp() throws Exception {
		// The countdown's test sets the phone's clock to the eve of the opening match, the others to now.
		Host.start(test.getMethodName().startsWith("theCountdown") ? OPENING_EVE : System.currentTimeMillis());
		// Match 90 is the row the front page's today list shows and opens; its time string comes
		// from Host.buenosAires in the yyyy-MM-dd HH:mm form that kickOff parses.
		Host.serve("match|90|24|" + Host.buenosAires(0, "23:59") + "|Hora Programada|Chile|Perú");
	}

	@After
	public void tearDown() {
		Host.stopServing();
	}

	/**
	 * Switches the pager without animation, idles so the page's fragment gets created, then
	 * fetches that fragment through the adapter and returns its view.
	 */
	static View page(MainActivity activity, int position) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(position, false);
		Host.idle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/**
	 * Counts the rows of the ListView with the given id inside view through its adapter, so rows
	 * that are not laid out still count.
	 */
	private static int count(View view, int listId) {
		return ((ListView) view.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void calendarioListsTheServedMatchesAndKeepsThemWhenTheServerIsDown() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Calendario");
		assertEquals("Calendario", activity.getActionBar().getTitle());
		assertEquals(26, count(activity.getWindow().getDecorView(), R.id.mainListView));
		assertEquals(Arrays.asList("Grupo A", "Copa América", "Finalizado"), Host.texts(activity.findViewById(R.id.mainListView)).subList(0, 3));

		// With the server stopped, reopening Calendario must still list 26 rows, taken from what
		// the first open stored.
		Host.stopServing();
		Host.open(activity, "Calendario");
		assertEquals(26, count(activity.getWindow().getDecorView(), R.id.mainListView));
	}

	@Test
	public void gruposShowEachGroupsStandingsAndMatches() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Grupos");
		View grupo1 = page(activity, 0);
		ViewGroup tabla = (ViewGroup) grupo1.findViewById(R.id.containerTablaDePosiciones);
		assertEquals(4, tabla.getChildCount());
		// The leading team's row reads its name followed by seven numbers in the table's column
		// order.
		assertEquals(Arrays.asList("Chile", "2", "1", "1", "0", "5", "3", "4"), Host.texts(tabla.getChildAt(0)));
		TextView equipo = (TextView) tabla.getChildAt(0).findViewById(R.id.equipo);
		assertEquals(activity.getResources().getColor(R.color.equipo), equipo.getCurrentTextColor());
		assertEquals(6, count(grupo1, R.id.partidosListView));

		View grupo2 = page(activity, 1);
		assertEquals("Argentina", Host.texts(((ViewGroup) grupo2.findViewById(R.id.containerTablaDePosiciones)).getChildAt(0)).get(0));
		assertEquals(6, count(grupo2, R.id.partidosListView));
	}

	@Test
	public void faseFinalShowsEachStageAndTheBracket() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Fase Final");
		View cuartos = page(activity, 0);
		assertEquals(4, count(cuartos, R.id.mainListView));
		// Match 21 went to penalties; match 20 has not started.
		List<String> penales = Host.texts(cuartos.findViewById(21));
		assertTrue(penales.containsAll(Arrays.asList("Argentina", "0 (5)", "Colombia", "0 (4)")));
		assertTrue(Host.texts(cuartos.findViewById(20)).containsAll(Arrays.asList("Bolivia", "-", "Perú")));
		// Pages 1 and 2 hold two matches each, and page 3 shows the bracket image in a WebView.
		assertEquals(2, count(page(activity, 1), R.id.mainListView));
		assertEquals(2, count(page(activity, 2), R.id.mainListView));
		WebView llave = (WebView) page(activity, 3).findViewById(R.id.webView);
		assertEquals("http://apps.torneos.example/torneos/fixturechile2015/draw2.png", shadowOf(llave).getLastLoadedUrl());
	}

	@Test
	public void goleadoresListsTheScorersMostFirst() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Goleadores");
		ListView goleadores = (ListView) activity.findViewById(R.id.mainListView);
		assertEquals(9, goleadores.getAdapter().getCount());
		assertEquals(Arrays.asList("Arturo Vidal", "Chile", "2"), Host.texts(goleadores.getChildAt(0)));
	}

	@Test
	public void plantelListsTheSquad() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Plantel");
		assertEquals("Plantel", activity.getActionBar().getTitle());
		ListView plantel = (ListView) activity.findViewById(R.id.mainListView);
		assertEquals(10, plantel.getAdapter().getCount());
		assertEquals(Arrays.asList("1", "Claudio Bravo", "Arquero", "Chile"), Host.texts(plantel.getChildAt(0)));
	}

	@Test
	public void frontPageListsTodayAndTheCalendarAndARowOpensTheMatch() throws Exception {
		MainActivity activity = Host.launch();
		ListView hoy = (ListView) activity.findViewById(R.id.hoyListView);
		// The single row in today's list is match 90, whose id the click passes as the idPartido
		// extra.
		assertEquals(1, hoy.getAdapter().getCount());
		assertEquals(26, ((ListView) activity.findViewById(R.id.calendarioListView)).getAdapter().getCount());

		shadowOf(hoy).performItemClick(0);
		Intent detalle = shadowOf(activity).getNextStartedActivity();
		assertEquals(90, detalle.getIntExtra("idPartido", 0));
		// Builds the detail screen from the intent the row started, so it loads match 90 through
		// that extra.
		PartidoDetalle partido = Robolectric.buildActivity(PartidoDetalle.class, detalle).setup().get();
		List<String> texts = Host.texts(partido.findViewById(R.id.mainListView));
		assertTrue(texts.containsAll(Arrays.asList("Final", "Chile", "Perú", "Hora Programada")));
	}

	@Test
	public void theCountdownShowsTheTimeLeftUntilTheOpeningMatchThenHides() throws Exception {
		MainActivity activity = Host.launch();
		View countDown = activity.findViewById(R.id.countDown);
		assertEquals(View.VISIBLE, countDown.getVisibility());
		// Days, hours and minutes are shown two digits each, with seconds dropped, giving 01, 02,
		// 03 at the set clock.
		assertEquals(Arrays.asList("01", "02", "03"), Host.texts(countDown));

		// Advancing the looper two days moves past kick-off, after which the countdown is GONE,
		// not just INVISIBLE.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofDays(2));
		assertEquals(View.GONE, countDown.getVisibility());
	}

	/** The receivers registered for the news broadcast. */
	private static int newsReceivers() {
		// Builds the broadcast the front page listens for, with the default category so it can
		// match the registered filter; the number of matching receivers tells whether the front
		// page has registered its receiver.
		Intent news = new Intent("com.bellalia.intent.action.fixturechile2015.MESSAGE_PROCESSED").addCategory(Intent.CATEGORY_DEFAULT);
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).size();
	}

	@Test
	public void theCountdownAndTheNewsReceiverEndWithTheFrontPageAndStartAgainWithIt() throws Exception {
		MainActivity activity = Host.launch();
		View countDown = activity.findViewById(R.id.countDown);
		assertEquals(1, newsReceivers());

		Host.open(activity, "Calendario");
		// Leaving the front page unregisters the news receiver.
		assertEquals(0, newsReceivers());
		// Two minutes pass while Calendario is shown, yet the minutes still read 03, so the
		// countdown stopped ticking when the front page was left.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals("03", ((TextView) countDown.findViewById(R.id.minutes)).getText().toString());

		Host.open(activity, "Portada");
		assertEquals(1, newsReceivers());
		// On return the countdown starts again from the current clock: 1 day 2 h 3 min 30 s less 2
		// min leaves 1 day 2 h 1 min, shown as 01, 02, 01.
		assertEquals(Arrays.asList("01", "02", "01"), Host.texts(activity.findViewById(R.id.countDown)));
	}

	@Test
	public void aMatchRowLeftFromAnEmptyListIsNotReusedForAMatch() throws Exception {
		MainActivity activity = Host.launch();
		ListView calendario = (ListView) activity.findViewById(R.id.calendarioListView);
		// Takes the row an adapter over an empty match list returns for position 0 and passes it
		// to the calendar adapter as convertView; the calendar adapter must still bind match data,
		// so Chile appears.
		View empty = new AdapterPartidos(activity, new ArrayList<Partido>(), activity.getResources()).getView(0, null, calendario);
		View row = ((BaseAdapter) calendario.getAdapter()).getView(0, empty, calendario);
		assertEquals("Chile", ((TextView) row.findViewById(R.id.equipo1)).getText().toString());
	}

	@Test
	public void aCrestCutOffMidDownloadIsDownloadedAgainNextTime() throws Exception {
		// Adds match 95, whose second team's crest file is haiti.png, fetched from the image path
		// that the handler below overrides.
		Host.edit("match|95|29|" + Host.buenosAires(0, "23:58") + "|Hora Programada|Chile|Haití");
		// A length of 0 makes the response chunked; ten bytes are written and then the handler
		// throws, so the client receives a crest cut off mid-stream.
		Host.server.createContext("/Torneos/Images/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[10]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		MainActivity activity = Host.launch();
		// The partial download must not be left behind as the crest file.
		assertFalse(new File(activity.getFilesDir(), "haiti.png").exists());

		// With the failing handler removed, reopening Portada downloads the crest again and the
		// row for match 95 shows it.
		Host.server.removeContext("/Torneos/Images/");
		Host.open(activity, "Portada");
		assertTrue(new File(activity.getFilesDir(), "haiti.png").exists());
		View row = activity.findViewById(R.id.hoyListView).findViewById(95);
		assertNotNull(((ImageView) row.findViewById(R.id.escudoEquipo2)).getDrawable());
	}

	@Test
	public void aMatchRowsVideoButtonOpensItsLinkAndIsHiddenWithoutOne() throws Exception {
		MainActivity activity = Host.launch();
		Host.open(activity, "Calendario");
		View calendario = activity.findViewById(R.id.mainListView);
		// Match 1 has a video link, so its button starts a view intent; match 2 has none, so its
		// button is INVISIBLE.
		calendario.findViewById(1).findViewById(R.id.linkTransmision).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/partido/1", video.getDataString());
		assertEquals(View.INVISIBLE, calendario.findViewById(2).findViewById(R.id.linkTransmision).getVisibility());
	}

	@Test
	public void aMatchRowSharesItsPictureWithTheKnownAppsOnly() throws Exception {
		Host.shareApps();
		MainActivity activity = Host.launch();
		((ListView) activity.findViewById(R.id.hoyListView)).getChildAt(0).findViewById(R.id.shareIt).performClick();

		// Host.shared returns the intent the share click produced; for a match row its text starts
		// with the shared-from line.
		Intent share = Host.shared(activity);
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals("content://media/external/images/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Compartido desde Fixture Chile 2015"));
	}

	@Test
	public void aStoredListChangesOnlyWhenTheServedDataParses() throws Exception {
		// Every Partidos instance here uses the same datos and final pair, so each new instance
		// reads what earlier ones stored.
		Context context = RuntimeEnvironment.getApplication();
		String url = "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=24";
		// Nothing is stored before the first sync.
		assertTrue(new Partidos(context, "datos", "final", url).getData().isEmpty());
		assertTrue(new Partidos(context, "datos", "final", url).syncData());
		// Neither of these URLs returns data that parses as matches, so syncData returns false and
		// the two stored matches stay as they were.
		assertFalse(new Partidos(context, "datos", "final", "http://apps.torneos.example/Torneos/FixtureChile2015/version.txt").syncData());
		assertFalse(new Partidos(context, "datos", "final", "http://apps.torneos.example/torneos/Nada.asp").syncData());
		assertEquals(2, new Partidos(context, "datos", "final", url).getData().size());
	}

	@Test
	public void syncedKickOffTimesMoveStoredMatchAlarms() throws Exception {
		Host.edit("match|91|24|" + Host.buenosAires(2, "20:00") + "|Hora Programada|Chile|Perú");
		MainActivity activity = Host.launch();
		Host.open(activity, "Fase Final");
		page(activity, 2).findViewById(91).findViewById(R.id.addAlarm).performClick();
		// The alarm is set 600000 ms, ten minutes, before match 91's kick-off two days ahead.
		assertEquals(Arrays.asList(kickOff(2) - 600000), matchAlarms());

		// Moving the match one day later and refreshing must move the stored alarm to ten minutes
		// before the new time, leaving exactly one alarm.
		Host.edit("match|91|24|" + Host.buenosAires(3, "20:00") + "|Hora Programada|Chile|Perú");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		assertEquals(Arrays.asList(kickOff(3) - 600000), matchAlarms());
	}

	/**
	 * Parses the same string Host.buenosAires serves and reads it as Buenos Aires local time,
	 * giving the kick-off instant in epoch milliseconds.
	 */
	static long kickOff(int days) {
		return LocalDateTime.parse(Host.buenosAires(days, "20:00"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
				.atZone(ZoneId.of("America/Argentina/Buenos_Aires")).toInstant().toEpochMilli();
	}

	/**
	 * Collects the trigger times of RTC_WAKEUP alarms only, which are the match alarms;
	 * ShellTest.newsAlarm finds the news alarm by its ELAPSED_REALTIME_WAKEUP type instead.
	 */
	static List<Long> matchAlarms() {
		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : Host.alarms().getScheduledAlarms()) {
			if (alarm.type == AlarmManager.RTC_WAKEUP) {
				times.add(alarm.triggerAtTime);
			}
		}
		return times;
	}
}
