/*
 * Handles the match alarm broadcast scheduled by PartidosAlarmManager: onReceive copies the match
 * id and team names from the extras into fields, then showNotification builds a notification that
 * opens MainActivity and deletes the stored alarm entry. showNotification reads those fields, so
 * it must run after they are set.
 */
package com.bellalia.fixturechile2015.Utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bellalia.fixturechile2015.MainActivity;
import com.bellalia.fixturechile2015.R;

public class Receiver extends BroadcastReceiver 
{	
	private int mIdPartido;
	private String mEquipo1;
	private String mEquipo2;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		mIdPartido = intent.getExtras().getInt("requestCode");
		mEquipo1 = intent.getExtras().getString("equipo1");
		mEquipo2 = intent.getExtras().getString("equipo2");
		showNotification(context);
		// Rebuilds the PendingIntent with the same request code and intent and cancels it, so the
		// fired alarm's PendingIntent is released.
		PendingIntent pi = PendingIntent.getBroadcast(context, mIdPartido, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		pi.cancel();
	}
	public void showNotification(Context context) 
	{
		try
		{
			Intent i = new Intent(context, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(context.getResources().getString(R.string.app_name))
			.setContentText("Está por comenzar " + mEquipo1 + " vs. " + mEquipo2);
			mBuilder.setContentIntent(pi);
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setAutoCancel(true);
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The match id is the notification id, so a second alert for the same match replaces
			// the first; removing the stored entry afterwards makes HasAlarm return false.
			mNotificationManager.notify(mIdPartido, mBuilder.build());
			PartidosAlarmManager.RemoveAlarm(context, mIdPartido);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
