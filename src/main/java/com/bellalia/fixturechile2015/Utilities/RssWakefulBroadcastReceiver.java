/*
 * Runs a repeating feed check: setAlarm schedules an inexact repeating broadcast to this receiver,
 * and each onReceive starts RssService under a wake lock with the feed list, notification text and
 * package details as extras. The static alarmMgr field records whether scheduling has happened in
 * this process, and cancelAlarm clears it.
 */
package com.bellalia.fixturechile2015.Utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.bellalia.fixturechile2015.R;
import com.bellalia.rssservice_library.RssService;

public class RssWakefulBroadcastReceiver extends WakefulBroadcastReceiver 
{	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
		Intent i = new Intent(context, RssService.class);
		i.putExtra("UrlFeedsList", "http://feeds.example/torneos/fixturechile2015/feeds.txt");
		i.putExtra("ShowNotifications", true);
		Boolean showNotifications = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_new_message", true);
		// Replaces the true value put above with the user's preference, which defaults to true.
		i.putExtra("ShowNotifications", showNotifications );
		i.putExtra("NotificationColor", Color.RED);
		i.putExtra("NotificationTitle", context.getResources().getString(R.string.app_name));
		i.putExtra("NotificationText", "Hay noticias nuevas para leer");
		i.putExtra("PackageName", "com.bellalia.fixturechile2015");
		i.putExtra("ClassName", "com.bellalia.fixturechile2015.MainActivity");
		i.putExtra("ActionResp", "com.bellalia.intent.action.fixturechile2015.MESSAGE_PROCESSED");
		// startWakefulService holds a wake lock until the service signals completion, so the
		// device stays awake for the check.
		startWakefulService(context, i);
    }
    private static AlarmManager alarmMgr;
    private static PendingIntent alarmIntent;
    public static void setAlarm(Context context) 
    {
    	// Only the first call in a process schedules; later calls do nothing until cancelAlarm
    	// resets alarmMgr.
    	if(alarmMgr == null)
    	{
	        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(context, RssWakefulBroadcastReceiver.class);
	        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			// sync_frequency is stored as minutes in a string; the default 15 gives 15 * 1000 * 60
			// = 900000 ms. A non-numeric value throws NumberFormatException.
			int alarmInterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("sync_frequency", "15")) * 1000 * 60;
			// A zero or negative interval schedules nothing but still leaves alarmMgr set, so
			// later calls also skip scheduling.
			if(alarmInterval > 0)
			{
				// The first trigger is 30000 ms on the elapsed-realtime clock, which counts from
				// boot.
				alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
		                30 * 1000, alarmInterval, alarmIntent);
			}
    	}
    }
    public static void cancelAlarm(Context context) 
    {
        if (alarmMgr != null) 
        {
            alarmMgr.cancel(alarmIntent);
            // Clearing the field lets the next setAlarm rebuild the PendingIntent and reschedule.
            alarmMgr = null;
        }
    }
}
