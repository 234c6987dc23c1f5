/*
 * On any broadcast it receives, starts the repeating feed check and re-registers every saved match
 * alarm from preferences.
 */
package com.bellalia.fixturechile2015.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RssBroadcastReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		RssWakefulBroadcastReceiver.setAlarm(context);
		PartidosAlarmManager.RefreshAlarms(context);
	}
}
