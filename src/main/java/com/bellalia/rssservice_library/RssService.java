/*
 * An IntentService that, for each intent, reads its settings from the extras and downloads a feed
 * list with one "name,url[,cat1;cat2]" row per line. It builds one RssReader per feed and fetches
 * them one after another on the worker thread. Readers store items through writeToDatabase and
 * getData, then call parseReady. parseReady shows a notification when any reader has inserted
 * items and Notificado is still false. onDestroy closes the database and broadcasts that loading
 * has finished.
 */
package com.bellalia.rssservice_library;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Binder;
import android.support.v4.app.NotificationCompat;

import com.bellalia.common.Utilities.DownloadDataHelper;

import java.util.ArrayList;

public class RssService extends IntentService {
	/**
	 * Keys of the intent extras read in onHandleIntent; ACTION_RESP is the broadcast action used
	 * when no ActionResp extra is given.
	 */
	public static final String URL_FEEDS_LIST = "UrlFeedsList";
	public static final String SHOW_NOTIFICATIONS = "ShowNotifications";
	public static final String NOTIFICATION_TITLE = "NotificationTitle";
	public static final String NOTIFICATION_TEXT = "NotificationText";
	public static final String NOTIFICATION_COLOR = "NotificationColor";
	public static final String INTENT_PACKAGE_NAME = "PackageName";
	public static final String INTENT_CLASS_NAME = "ClassName";
	public static final String INTENT_ACTION_RESP = "ActionResp";
	public static final String ACTION_RESP =
			"com.bellalia.intent.action.MESSAGE_PROCESSED";

	/*
	 * Binder que da acceso a la instancia del servicio.
	 */
	public class ServiceBinder extends Binder {
		public RssService getServerInstance() {
			return RssService.this;
		}
	}

	/**
	 * Reset for each intent and set once a notification is shown, so parseReady stops notifying
	 * again for that intent.
	 */
	public boolean Notificado = false;
	private ArrayList<RssReader> rssList;
	private String urlFeedsList;
	private Boolean showNotifications = true;
	private int notificationColor = Color.CYAN;
	private String notificationTitle = "Noticias";
	private String notificationText = "Hay noticias nuevas para leer";
	private String packageName;
	private String className;
	private String actionResp;
	private DBManager dbmanager;

	public RssService() {  
	    super("RssService");  
	}  

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// One database manager serves every intent of this instance; onDestroy closes it.
			if (dbmanager == null) {
				dbmanager = new DBManager(this);
			}
			dbmanager.updateDB();
			// Each intent notifies its own new items.
			Notificado = false;
			// A missing extras bundle throws and is caught below. A missing string comes back as
			// null. A missing title, text or color keeps the value it had, at first the one above.
			urlFeedsList = intent.getExtras().getString(URL_FEEDS_LIST);
			showNotifications = intent.getExtras().getBoolean(SHOW_NOTIFICATIONS, true);
			notificationTitle = intent.getExtras().getString(NOTIFICATION_TITLE, notificationTitle);
			notificationText = intent.getExtras().getString(NOTIFICATION_TEXT, notificationText);
			notificationColor = intent.getExtras().getInt(NOTIFICATION_COLOR, notificationColor);
			packageName = intent.getExtras().getString(INTENT_PACKAGE_NAME);
			className = intent.getExtras().getString(INTENT_CLASS_NAME);
			actionResp = intent.getExtras().getString(INTENT_ACTION_RESP);

			DownloadDataHelper ddHelper = new DownloadDataHelper();
			String urlFeedsListData = ddHelper.downloadData(urlFeedsList).toString();
			Feeds feeds = new Feeds();
			if (urlFeedsListData.length() > 0) {
				// A row "Sports,url,Sport;Local" gives name "Sports", that url and categories
				// {"Sport","Local"}. A two-column row has no filter, rows with fewer columns are
				// skipped, and columns after the third are ignored.
				String[] rows = urlFeedsListData.split("\n");
				for(int i = 0; i < rows.length; i++) {
					// Splitting on newline leaves a carriage return at the end of CRLF lines;
					// removing it keeps it out of the last column.
					rows[i] = rows[i].replace("\n", "");
					rows[i] = rows[i].replace("\r", "");
					String[] cols = rows[i].split(",");
					if (cols.length > 2) {
						feeds.AddFeed(cols[0], cols[1], cols[2].split(";"));
					} else if (cols.length == 2) {
						feeds.AddFeed(cols[0], cols[1], null);
					}
				}
			}

			// Rebuilt on each intent, so parseReady only looks at this intent's readers.
			rssList = new ArrayList<RssReader>();
			for (Feed f : feeds.getFeeds()) {
				RssReader rr = new RssReader(f.getUrl(), this, f.getName(), f.getCategories());
				rssList.add(rr);
			}
			// Runs every fetch one after another on the IntentService worker thread.
			UpdateNow();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}                  
	/**
	 * Synchronized on the service, so database writes and reads are serialized.
	 */
	public synchronized void writeToDatabase(String qry) {
		dbmanager.addLocalData(qry);
	}

	public synchronized Cursor getData(String qry) {
		return dbmanager.getLocalDataByQry(qry);
	}
	public void UpdateNow() {
		for (int i = 0; rssList.size() > i; i++) {
			rssList.get(i).fetchXML();
		}
	}

	/**
	 * Sends a default-category broadcast with the caller's action, or ACTION_RESP when none was
	 * given.
	 */
	private void Notify() {
		Notificado = true;
		//Notifica a la activity que ha cargado todo
		Intent broadcastIntent = new Intent();
		if (actionResp != null) {
			broadcastIntent.setAction(actionResp);
		} else {
			broadcastIntent.setAction(RssService.ACTION_RESP);
		}
	    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
	}

	private void showNotification (Context context) {
		try {
			if (showNotifications) {
				// The tapped notification opens the activity named by the package and class
				// extras. SINGLE_TOP reuses that activity if it is already on top. Any exception
				// here is printed and swallowed.
				Intent intent = new Intent().setClassName( packageName, className);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(notificationTitle)
				.setContentText(notificationText);
				mBuilder.setContentIntent(pi);
				// The LED blinks 300 ms on and 300 ms off.
				mBuilder.setLights(notificationColor, 300, 300);
				mBuilder.setAutoCancel(true);
				// The fixed id 1 makes each new notification replace the previous one.
				NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// mId allows you to update the notification later on.
				mNotificationManager.notify(1, mBuilder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each reader calls this after it parses. With three feeds where only the second inserts, the
	 * first call finds no NewItems because later readers have not fetched yet. The second call
	 * notifies and sets Notificado, so the third call does nothing.
	 */
	public void parseReady() {
		if (!Notificado ) {
		   for(int i = 0; i<rssList.size(); i++){
			   if (rssList.get(i).NewItems) {
				   showNotification(RssService.this);
				   Notificado = true;
			   }
		   }		
		}
	}

	@Override
	public void onDestroy() {
		// dbmanager is still null if no intent was handled.
		if (dbmanager != null) {
			dbmanager.close();
		}
		Notify();
	    super.onDestroy();
	}
}
