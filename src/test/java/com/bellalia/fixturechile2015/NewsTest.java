/*
 * Drives the app under Robolectric against feeds served by Host, checking that a refresh or the
 * news alarm stores fetched items, lists them on the front page and posts one notification only
 * when something new arrived. Each test launches MainActivity, starts a fetch through the refresh
 * menu item or the alarms, and calls Host.idle before asserting. setUp starts Host and serves the
 * default data for every test, and tearDown stops serving, so each test begins with a fresh
 * server. The static helpers news and notifications are also used by ShellTest.
 */
package com.bellalia.fixturechile2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.rssservice_library.News;
import com.bellalia.rssservice_library.NewsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** News: fetching, the new-news notification, the front page's list, read marks, links and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class NewsTest {

	/**
	 * Runs before every test, so each one gets its own started Host and a server holding the
	 * default feeds; a test that needs other data edits Host or adds server contexts after this.
	 */
	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stopServing();
	}

	/**
	 * Returns the front page's news ListView; tests read its adapter count for stored rows and its
	 * children for rows that have been laid out.
	 */
	static ListView news(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.newsListView);
	}

	/**
	 * Reads every notification the app has posted through the shadow of the application's
	 * NotificationManager, so posts made outside the activity count too; an empty list means
	 * nothing was posted since the last cancelAll.
	 */
	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void theRefreshActionStoresEachNewItemOnceNotifiesAndListsIt() throws Exception {
		MainActivity activity = Host.launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// Lets the work started by the refresh run to completion before the list and notifications
		// are read.
		Host.idle();

		// Six items served; the filtered feed's item outside its categories is left out.
		assertEquals(5, news(activity).getAdapter().getCount());
		assertFalse(Host.texts(news(activity)).contains("VENTA DE ENTRADAS PARA LA FINAL"));
		View newest = news(activity).getChildAt(0);
		assertEquals("VAMOS POR EL GRUPO, DICE EL TÉCNICO", ((TextView) newest.findViewById(R.id.tituloNews)).getText().toString());
		// A freshly fetched item shows its unread marker.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.leidaNews).getVisibility());
		assertEquals(1, notifications().size());
		assertEquals("Hay noticias nuevas para leer", shadowOf(notifications().get(0)).getContentText());

		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Notifications were cleared just above, so the zero count below proves that the second
		// refresh, which finds the same five items already stored, posts nothing and adds no
		// duplicate rows.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		assertEquals(5, news(activity).getAdapter().getCount());
		assertEquals(0, notifications().size());
	}

	@Test
	public void anItemWithABadDateOrNoTitleSpoilsNoOtherItemOfItsFeed() throws Exception {
		// Host.edit adds a feed named Prueba; its three items, served by the context below, have
		// an unparseable date, no title and a valid entry, in that order.
		Host.edit("feed|Prueba");
		String rss = "<rss><channel><title>Prueba</title>"
				+ "<item><title>Fecha rara</title><link>http://news.example/p/1</link><description>Uno</description><pubDate>11/06/2015</pubDate></item>"
				+ "<item><link>http://news.example/p/2</link><description>Dos</description><pubDate>Mon, 15 Jun 2015 10:00:00 -0300</pubDate></item>"
				+ "<item><title>Tres</title><link>http://news.example/p/3</link><description>Tres</description><pubDate>Tue, 16 Jun 2015 10:00:00 -0300</pubDate></item>"
				+ "</channel></rss>";
		// Serves the raw RSS as UTF-8 with its exact byte length, then closes the exchange so the
		// client reads a complete response.
		Host.server.createContext("/rss/Prueba.xml", exchange -> {
			byte[] body = rss.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		MainActivity activity = Host.launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();

		Map<String, News> stored = new HashMap<String, News>();
		// Reads back what was stored rather than what the list shows; stored titles come back
		// upper-cased, hence the keys below.
		for (News item : new NewsList(activity).getTop30NewsList()) {
			stored.put(item.getTitulo(), item);
		}
		assertTrue(stored.containsKey("FECHA RARA"));
		assertEquals("http://news.example/p/3", stored.get("TRES").getLink());
		// The pubDate with its -0300 offset must land on the same instant as the ISO form, so the
		// two are compared in epoch milliseconds.
		assertEquals(ZonedDateTime.parse("2015-06-16T10:00-03:00").toInstant().toEpochMilli(), stored.get("TRES").getFechaHora().getTime());
		assertEquals(7, stored.size());
	}

	/** A media store that the app may not write to. */
	public static class RefusingGallery extends Host.Gallery {
		/**
		 * Every insert fails as a missing storage permission would, so the share code's handling
		 * of a SecurityException is exercised.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new SecurityException("no storage permission");
		}
	}

	@Test
	public void sharingARowThatTheMediaStoreRefusesShowsTheErrorMessage() throws Exception {
		// Registers the refusing provider under the media authority, so any insert into the media
		// store during sharing throws.
		Robolectric.setupContentProvider(RefusingGallery.class, "media");
		MainActivity activity = Host.launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		news(activity).getChildAt(0).findViewById(R.id.shareIt).performClick();
		assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

		// Clears recorded toasts so the next assertion can only pass on a toast raised by the
		// calendar row's share.
		ShadowToast.reset();
		((ListView) activity.findViewById(R.id.calendarioListView)).getChildAt(0).findViewById(R.id.shareIt).performClick();
		assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNewsAlarmFetchesNewsAndTheyAreReadOnceTheFrontPageIsLeft() throws Exception {
		MainActivity activity = Host.launch();
		// Only the alarms fetch here: no refresh is clicked, yet five rows and a notification
		// appear.
		Host.fireAlarms();
		assertEquals(5, news(activity).getAdapter().getCount());
		assertEquals("Fixture Chile 2015", shadowOf(notifications().get(0)).getContentTitle());
		assertEquals(View.VISIBLE, news(activity).getChildAt(0).findViewById(R.id.leidaNews).getVisibility());

		// Leaving the front page for Calendario and coming back is what turns the unread marker
		// invisible.
		Host.open(activity, "Calendario");
		Host.open(activity, "Portada");
		assertEquals(View.INVISIBLE, news(activity).getChildAt(0).findViewById(R.id.leidaNews).getVisibility());
	}

	@Test
	public void aNewsRowOpensItsLinkAndEveryFqthOpenGoesThroughTheAdStandIn() throws Exception {
		Host.edit("version|1,0,1,2,0");
		MainActivity activity = Host.launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();

		for (int open = 1; open <= 3; open++) {
			// Each pass clicks the first row and takes the next started activity, so every one of
			// the three opens must start its own view intent for the same link.
			shadowOf(news(activity)).performItemClick(0);
			Intent browse = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals("http://news.example/roja/2", browse.getDataString());
		}
		// The first open counts up to InterstitialFq (2); the later ones find no ad, so the
		// count stays and each link opens at once.
		assertEquals(2, activity.getSharedPreferences("FixtureChile2015", 0).getInt("StopCount", 0));
	}

	@Test
	public void aNewsRowSharesItsPictureAndLinkWithTheKnownAppsOnly() throws Exception {
		// Sets up the apps a share may target; the assertions check that the intent names a single
		// package and carries the picture's media URI and the link text.
		Host.shareApps();
		MainActivity activity = Host.launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		Host.idle();
		news(activity).getChildAt(0).findViewById(R.id.shareIt).performClick();

		Intent share = Host.shared(activity);
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals("content://media/external/images/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertEquals("Accede a la Noticia Completa en: http://news.example/roja/2\nCompartido desde Fixture Chile 2015\n"
				+ "https://play.google.com/store/apps/details?id=com.example.app", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
