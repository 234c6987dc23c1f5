/*
 * Keeps per-match reminder alarms in step with a list saved in shared preferences. Public calls
 * read the list with GetAlarms, change it in memory, schedule or cancel the matching AlarmManager
 * broadcast to Receiver, then write the whole list back with SaveAlarms. The match id is both the
 * list key and the PendingIntent request code, which is how CancelAlarm finds the broadcast that
 * SetAlarm registered. The refresh methods re-register alarms from stored or freshly loaded match
 * data.
 */
package com.bellalia.fixturechile2015.Utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.fixturechile2015.Entities.PartidoAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PartidosAlarmManager
{
	/**
	 * Turns the date into its toString text and parses it back in the device time zone before
	 * scheduling; a parse failure leaves dt null and schedules nothing. The three extras are what
	 * Receiver reads back.
	 */
	private static void SetAlarm(Context ctx, int idPartido, String equipo1, String equipo2, Date diaHora)
	{
		Intent intent = new Intent(ctx.getApplicationContext(), Receiver.class);
	    intent.putExtra("requestCode", idPartido);
	    intent.putExtra("equipo1", equipo1);
	    intent.putExtra("equipo2", equipo2);
	    AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		dateFormatter.setTimeZone(TimeZone.getDefault());
		Date dt = null;
		try {
			dt = dateFormatter.parse(diaHora.toString());
		} catch (ParseException e) { e.printStackTrace(); }
		if(dt != null)
		{
			// Fire the alarm 10 minutes before the match starts
			long alarm_time = dt.getTime() - (1000 * 60 * 10);
			// Example: a match at 21:00 gives 600000 ms less, an alarm at 20:50. This test only
			// skips results at or before the epoch and does not compare against the current time.
			if(alarm_time > 0)
			{
				// Flags 0 with request code idPartido; CancelAlarm rebuilds the same intent and
				// code so the system returns an equal PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, idPartido, intent, 0);
			    am.set(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
			}
		}
	}
	/**
	 * Only the request code and the Receiver component identify the PendingIntent, because extras
	 * are ignored when intents are matched, so the team names need not equal those passed to
	 * SetAlarm.
	 */
	private static void CancelAlarm(Context ctx, int idPartido, String equipo1, String equipo2, Date diaHora)
	{
		Intent intent = new Intent(ctx.getApplicationContext(), Receiver.class);
	    intent.putExtra("requestCode", idPartido);
	    intent.putExtra("equipo1", equipo1);
	    intent.putExtra("equipo2", equipo2);
	    AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, idPartido, intent, 0);
	    am.cancel(pendingIntent);
	    // Cancelling the PendingIntent as well as the alarm removes it from the system, so a later
	    // getBroadcast with flags 0 creates a fresh one.
	    pendingIntent.cancel();
	}
	/**
	 * Rebuilds the list from "id;equipo1;equipo2;diaHora" entries. An empty string gives an empty
	 * list. Team names must not contain ',' or ';', and each entry needs all four fields. An entry
	 * whose date does not parse is left out.
	 */
	private static ArrayList<PartidoAlarm> GetAlarms(Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("com.bellalia.fixturechile2015.datos", Context.MODE_PRIVATE);
		String alarms = sharedPref.getString("alarms", "");
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);		
		// Stored dates are read back in this fixed zone, while SetAlarm parses in the device
		// default zone.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));								
		Date dt = null;
		ArrayList<PartidoAlarm> alarmList = new ArrayList<PartidoAlarm>();
		if(alarms.length() > 0)
		{
			// Stored as "id;equipo1;equipo2;diaHora" entries separated by commas
			String[] entries = alarms.split(",");
			for(int i = 0; i < entries.length; i++)
			{
				String[] fields = entries[i].split(";");
				try {
					dt = dateFormatter.parse(fields[3]);
					// Only ParseException is caught here; a non-numeric id throws
					// NumberFormatException out of the method.
					AddAlarmToList(alarmList, Integer.parseInt(fields[0]), fields[1], fields[2], dt);
				} catch (ParseException e) { e.printStackTrace(); }
			}
			return alarmList;
		}
		else return alarmList;
	}
	private static void AddAlarmToList(ArrayList<PartidoAlarm> alarmList, int idPartido, String equipo1, String equipo2, Date diaHora)
	{
		PartidoAlarm partidoAlarm = new PartidoAlarm();
		partidoAlarm.setIdPartido(idPartido);
		partidoAlarm.setEquipo1(equipo1);
		partidoAlarm.setEquipo2(equipo2);
		partidoAlarm.setDiaHora(diaHora);
		alarmList.add(partidoAlarm);
	}
	/**
	 * Scans the whole list and keeps the last matching index, so if an id appears twice only its
	 * last entry is removed; an absent id leaves the list unchanged.
	 */
	private static void RemoveAlarmFromList(ArrayList<PartidoAlarm> alarmList, int idPartido)
	{
		int pos = -1;
		int i = 0;
		for (PartidoAlarm a : alarmList) {
			if(a.getIdPartido() == idPartido)				
				pos = i;
			i++;
		}
		if(pos >= 0)
			alarmList.remove(pos);			
	}
	public static void RemoveAlarm(Context ctx, int idPartido)
	{
		ArrayList<PartidoAlarm> alarmList = GetAlarms(ctx);
		RemoveAlarmFromList(alarmList, idPartido);
		SaveAlarms(alarmList, ctx);
	}
	/**
	 * With no stored entry for the id it adds and schedules, otherwise it removes and cancels,
	 * then saves either way. HasAlarm reads preferences again, which still match alarmList because
	 * nothing is saved before the check.
	 */
	public static void AddRemoveAlarm(Context ctx, int idPartido, String equipo1, String equipo2, Date diaHora)
	{
		ArrayList<PartidoAlarm> alarmList = GetAlarms(ctx);
		if(!HasAlarm(ctx, idPartido))
		{
			AddAlarmToList(alarmList, idPartido, equipo1, equipo2, diaHora);
			SetAlarm(ctx, idPartido, equipo1, equipo2, diaHora);
		}
		else
		{	
			RemoveAlarmFromList(alarmList, idPartido);
			CancelAlarm(ctx, idPartido, equipo1, equipo2, diaHora);
		}
		SaveAlarms(alarmList, ctx);
	}
	private static void SaveAlarms(ArrayList<PartidoAlarm> alarmList, Context ctx)
	{
		SharedPreferences sharedPref = ctx.getSharedPreferences("com.bellalia.fixturechile2015.datos", Context.MODE_PRIVATE);
		String alarms = "";
		if(alarmList.size() > 0)
		{
			for (PartidoAlarm a : alarmList) {
				// Date.toString writes the "EEE MMM dd HH:mm:ss zzz yyyy" form that GetAlarms
				// parses as the fourth field.
				String alarm = Integer.toString(a.getIdPartido()) + ";" + a.getEquipo1() + ";" + a.getEquipo2() + ";" + a.getDiaHora().toString(); 
				alarms += alarm + ",";
			}
			// Drops the trailing comma; an empty list stores the empty string, which GetAlarms
			// turns into an empty list.
			alarms = alarms.substring(0, alarms.length() - 1);
		}		
		SharedPreferences.Editor editor = sharedPref.edit();		
		editor.putString("alarms", alarms);
		editor.commit();
	}
	/**
	 * True only if more than 15 minutes remain before diaHora and estado matches one of the two
	 * accepted strings. Example: 20 minutes ahead gives 1200000 ms, above 900000, so estado
	 * decides; exactly 15 minutes gives false.
	 */
	public static boolean ShowAlarm(String estado, Date diaHora)
	{		
		Time now = new Time();
		now.setToNow();
		long milisNow = now.toMillis(true);
		boolean result = (diaHora.getTime() - milisNow > (1000 * 60 * 15)) ? true : false;
		result = (result && (estado.equals("Hora Programada") || estado.equals("No Comenzado")));
		return (result) ? true : false;
	}
	/**
	 * Reads the stored list on each call, so it reflects only changes already saved.
	 */
	public static boolean HasAlarm(Context ctx, int idPartido)
	{
		boolean alarmUp = false;
		ArrayList<PartidoAlarm> alarmList = GetAlarms(ctx);
		for (PartidoAlarm a : alarmList) {if(a.getIdPartido() == idPartido) alarmUp = true;};
		return alarmUp;
	}
	/**
	 * For each given match that already has a stored alarm, replaces the alarm and its list entry
	 * with the match's current teams and date. Matches without an alarm are not added. HasAlarm
	 * reads preferences, which stay in step with alarmList because of the save inside the loop.
	 */
	public static void RefreshAlarms(Context ctx, Partidos partidos)
	{
		ArrayList<PartidoAlarm> alarmList = GetAlarms(ctx);
		for (Partido p : partidos.getData()) 
		{
			if(HasAlarm(ctx, p.getIdPartido()))
			{
				try
				{
					CancelAlarm(ctx, p.getIdPartido(), p.getEquipo1(), p.getEquipo2(), p.getDiaHora());
					RemoveAlarmFromList(alarmList,p.getIdPartido());
					SetAlarm(ctx, p.getIdPartido(), p.getEquipo1(), p.getEquipo2(), p.getDiaHora());
					AddAlarmToList(alarmList, p.getIdPartido(), p.getEquipo1(), p.getEquipo2(), p.getDiaHora());
					SaveAlarms(alarmList, ctx);
				}
				catch(Exception e) {e.printStackTrace();}
			}
		}		
	}
	/**
	 * Re-registers every stored alarm from the saved data without changing the list; exceptions
	 * are caught per entry so one failure does not stop the rest.
	 */
	public static void RefreshAlarms(Context ctx)
	{
		ArrayList<PartidoAlarm> alarmList = GetAlarms(ctx);
		for (PartidoAlarm a : alarmList) 
		{
			try
			{
				CancelAlarm(ctx, a.getIdPartido(), a.getEquipo1(), a.getEquipo2(), a.getDiaHora());
				SetAlarm(ctx, a.getIdPartido(), a.getEquipo1(), a.getEquipo2(), a.getDiaHora());				
			}
			catch(Exception e) {e.printStackTrace();}
		}		
	}
}
