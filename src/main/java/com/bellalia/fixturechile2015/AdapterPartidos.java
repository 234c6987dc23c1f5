/*
 * Binds a list of match records to rows of an AdapterView, showing one placeholder row when the
 * list is empty. getView looks up a row's child views once, when the row is inflated, and keeps
 * them in a ViewHolder tag for recycled rows. It then fills in the teams, the score, the status,
 * the date and time, both crests, the match type and the live clock. Each bind also creates three
 * click listeners that capture that match's values. They toggle a notification through
 * PartidosAlarmManager, open the broadcast link, or share a bitmap of the whole row. The listeners
 * reach the system through the activity the adapter was built with.
 */
package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.fixturechile2015.Utilities.PartidosAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AdapterPartidos extends BaseAdapter implements View.OnClickListener 
{ 	
    /*********** AdapterPartidos Interface Objects declaration ************/

	private Activity activity;
	/**
	 * Elements are cast to Partido in getView, so every element must be a Partido when the list is
	 * not empty.
	 */
	private ArrayList<?> data;
	/**
	 * Each adapter keeps its own, from the activity it was made for.
	 */
	private LayoutInflater inflater=null;
	public Resources res;
	/**
	 * Reused across getView calls to hold the match being bound; it is only valid inside one call.
	 */
	Partido tempValues=null;
	int i=0;

	/*************  AdapterPartidos Constructor *****************/
	public AdapterPartidos(Activity a, ArrayList<?> d,Resources resLocal) 
	{
		/********** Take passed values **********/
		activity = a;
		data=d;
		res = resLocal;

		/***********  Layout inflater to call external xml layout ***********/
		inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/******** Size of data, at least one row for the empty view ***********/
	public int getCount() {
		
		// An empty list still reports one row, so getView is called for position 0 and can show
		// the empty-state layout; e.g. 0 matches gives 1, 5 matches gives 5.
		return data.size()<=0?1:data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Partido, so callers of getItem get an Integer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	/*********  ViewHolder class declare  *******/
    public static class ViewHolder
    {
		public TextView Equipo1;
		public TextView Equipo2;
		public TextView GolesEquipo1;
		public TextView GolesEquipo2;
		public TextView Estado;
		public TextView Fecha;
		public TextView DiaSemana;
		public TextView Hora;
		public ImageView EscudoEquipo1;
		public ImageView EscudoEquipo2;
		public ImageView LinkTransmision;
		public ImageView AddAlarm;
		public TextView Periodo;
		public TextView TiempoDeJuego;
		public LinearLayout cntTiempoDeJuego;
		public TextView TipoDePartido;
		public TextView Torneo;
		public ImageView Share;
    }

	/****** Depends upon data size called for each row , Create each rowview ***/
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder; // View lookup cache
		// Child views are looked up only when a row is inflated. Recycled rows reuse the holder
		// stored in their tag; the empty-state row has none, so it is not reused.
		if(convertView==null || convertView.getTag()==null)
        {
			/****** Inflate item_partido_sin_torneo.xml file for each row *******/
			vi = inflater.inflate(R.layout.item_partido_sin_torneo, null);
			holder = new ViewHolder();
			holder.Equipo1 = (TextView) vi.findViewById(R.id.equipo1);
			holder.Equipo2 = (TextView) vi.findViewById(R.id.equipo2);
			holder.GolesEquipo1 = (TextView) vi.findViewById(R.id.golesEquipo1);
			holder.GolesEquipo2 = (TextView) vi.findViewById(R.id.golesEquipo2);
			holder.Estado = (TextView) vi.findViewById(R.id.estado);
			holder.Fecha = (TextView) vi.findViewById(R.id.fecha);
			holder.DiaSemana = (TextView) vi.findViewById(R.id.diasemana);
			holder.Hora = (TextView) vi.findViewById(R.id.hora);
			holder.EscudoEquipo1 = (ImageView) vi.findViewById(R.id.escudoEquipo1);
			holder.EscudoEquipo2 = (ImageView) vi.findViewById(R.id.escudoEquipo2);
			holder.LinkTransmision = (ImageView) vi.findViewById(R.id.linkTransmision);
			holder.AddAlarm = (ImageView) vi.findViewById(R.id.addAlarm);
			holder.Periodo= (TextView) vi.findViewById(R.id.periodo);
			holder.TiempoDeJuego= (TextView) vi.findViewById(R.id.tiempoDeJuego);
			holder.cntTiempoDeJuego= (LinearLayout) vi.findViewById(R.id.cntTiempoDeJuego);
			holder.TipoDePartido = (TextView) vi.findViewById(R.id.tipoDePartido);
			holder.Torneo = (TextView) vi.findViewById(R.id.torneo);
			holder.Share = (ImageView) vi.findViewById(R.id.shareIt);
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)vi.getTag();
		}

		// In the empty case, a freshly inflated empty layout replaces vi and is returned untagged,
		// and the holder built above is dropped.
		if(data.size()<=0)
		{
			vi = inflater.inflate(R.layout.item_partido_vacio, null);
		}
		else
		{
			/***** Get each Model object from Arraylist ********/
			tempValues=null;
			// The position is valid here because getCount returns data.size() whenever the list is
			// not empty.
			tempValues = ( Partido ) data.get( position );

			/************  Set Model values in Holder elements ***********/
			vi.setId(tempValues.getIdPartido());
			holder.Equipo1.setText( tempValues.getEquipo1() );
			holder.Equipo2.setText( tempValues.getEquipo2() );
			
            // MostrarGoles decides from the status text whether goals are shown; otherwise both
            // sides show "-".
            if (!UtilityFunctions.MostrarGoles(tempValues.getEstado()))
            {
            	holder.GolesEquipo1.setText("-");
            	holder.GolesEquipo2.setText("-");
            }
            else
            {
            	if (!tempValues.getPenales())
            	{
            		holder.GolesEquipo1.setText( Integer.toString(tempValues.getGolesEquipo1()));
            	}
            	else
            	{
            		// With penalties the shoot-out count is appended in brackets, e.g. goals 1 and
            		// penalties 4 give "1 (4)".
            		holder.GolesEquipo1.setText( Integer.toString(tempValues.getGolesEquipo1()) + " (" + Integer.toString(tempValues.getPenalesEquipo1()) + ")");
            	}
            	
            	if (!tempValues.getPenales())
            	{
            		holder.GolesEquipo2.setText( Integer.toString(tempValues.getGolesEquipo2()));
            	}
            	else
            	{
            		holder.GolesEquipo2.setText( Integer.toString(tempValues.getGolesEquipo2()) + " (" + Integer.toString(tempValues.getPenalesEquipo2()) + ")");
            	}
            	
            }
            
			holder.Estado.setText(tempValues.getEstado());
			if (!UtilityFunctions.MostrarFecha(tempValues.getEstado()))
            {
            	holder.Fecha.setText("");
            	holder.DiaSemana.setText("");
            }
            else
            {
            	// Date parts use the device locale, so "dd/MM" gives e.g. "28/06" and "EE" gives
            	// the short weekday name in the device language.
            	SimpleDateFormat  fechaFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
            	holder.Fecha.setText(fechaFormat.format(tempValues.getDiaHora()));
            	SimpleDateFormat  diaSemanaFormat = new SimpleDateFormat("EE", Locale.getDefault());
            	holder.DiaSemana.setText(diaSemanaFormat.format(tempValues.getDiaHora()));
            }
            if (!UtilityFunctions.MostrarHora(tempValues.getEstado()))
            {
            	holder.Hora.setText("");
            }
            else
            {
            	SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            	holder.Hora.setText(horaFormat.format(tempValues.getDiaHora()));
            }
            // Any exception from the local crest lookup falls back to the "equiponodefinido"
            // drawable and starts a download of the crest into the same ImageView.
            try
            {
            	holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo.get(tempValues.getEscudoEquipo1()));
            }
            catch(Exception e)
            {
            	holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
            	UtilityFunctions.downloadImageFromServer(tempValues.getEscudoEquipo1(), holder.EscudoEquipo1, activity);
            }
            try
            {
            	holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo.get(tempValues.getEscudoEquipo2()));
            }
            catch(Exception e)
            {
            	holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
            	UtilityFunctions.downloadImageFromServer(tempValues.getEscudoEquipo2(), holder.EscudoEquipo2, activity);
            }
            // The link icon is hidden both when the link is empty and when it is the literal text
            // "null".
            if (tempValues.getLinkTransmision().isEmpty() || tempValues.getLinkTransmision().equals("null"))
            {
            	holder.LinkTransmision.setVisibility(View.INVISIBLE);
            }
            else
            {
            	holder.LinkTransmision.setVisibility(View.VISIBLE);
            }
            if (tempValues.getEstado().equals("Finalizado"))
            {
            	holder.LinkTransmision.setImageResource(R.drawable.ic_action_video);
            }
            else
            {
            	holder.LinkTransmision.setImageResource(R.drawable.ic_action_video);
            }
            // Listeners are replaced on every bind so a recycled row never keeps the link, alarm
            // or view of the match it showed before.
            holder.LinkTransmision.setOnClickListener(new OnLinkTransmisionClickListener(tempValues.getLinkTransmision()));
            // The share listener gets vi, the whole row, not the button, so the shared image is
            // the full match row.
            holder.Share.setOnClickListener(new OnShareClickListener(vi));
            // The alarm button stays visible when ShowAlarm allows a new alarm or an alarm already
            // exists, so an existing alarm can still be cancelled; it is hidden only when both are
            // false.
            if (!PartidosAlarmManager.ShowAlarm(tempValues.getEstado(), tempValues.getDiaHora()) && !PartidosAlarmManager.HasAlarm(activity, tempValues.getIdPartido()))
            {
            	holder.AddAlarm.setVisibility(View.INVISIBLE);
            }
            else
            {
            	holder.AddAlarm.setVisibility(View.VISIBLE);
            }
            if (PartidosAlarmManager.HasAlarm(activity, tempValues.getIdPartido()))
            {
            	holder.AddAlarm.setImageResource(R.drawable.ic_action_alarms);
            }
            else
            {
            	holder.AddAlarm.setImageResource(R.drawable.ic_action_add_alarm);
            }
            holder.AddAlarm.setOnClickListener(new OnAddAlarmClickListener(tempValues.getDiaHora(), tempValues.getIdPartido(), tempValues.getEstado(), tempValues.getEquipo1(), tempValues.getEquipo2()));
            
            holder.TipoDePartido.setText(tempValues.getTipoPartido());
            holder.Torneo.setText(tempValues.getNombreTorneoCorto());
            
            // The live block is shown only for the exact status "En Juego"; any other status hides
            // it.
            if (tempValues.getEstado().equals("En Juego"))
            {
            	holder.cntTiempoDeJuego.setVisibility(View.VISIBLE);
            	if (!tempValues.getPeriodo().isEmpty())
            	{
            		// Period code "P" is shown as "Penales"; other non-empty codes are shown as
            		// they are.
            		if(tempValues.getPeriodo().equals("P"))
            		{
            			holder.Periodo.setText("Penales");
            		}
            		else
            		{
            			holder.Periodo.setText(tempValues.getPeriodo());
            		}
            		holder.Periodo.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		holder.Periodo.setVisibility(View.GONE);
            	}
            	
            	// No running clock during the "ET" or "P" periods, or when the period start time
            	// is unknown.
            	if (!tempValues.getPeriodo().equals("ET") && !tempValues.getPeriodo().equals("P") && tempValues.getHoraInicioPeriodo()!=null)
            	{
            		holder.TiempoDeJuego.setVisibility(View.VISIBLE);
            		Time today = new Time(Time.getCurrentTimezone());
            		today.setToNow();
            		// Minutes elapsed since the current period started
            		long diff = (today.toMillis(false) - tempValues.getHoraInicioPeriodo().getTime())/(60 * 1000);
            		holder.TiempoDeJuego.setText(String.format("%02d", diff) + "'");
            	}
            	else
            	{
            		holder.TiempoDeJuego.setVisibility(View.GONE);
            	}
            }
            else
            {
            	holder.cntTiempoDeJuego.setVisibility(View.GONE);
            }
            
		}
		return vi;
	}
	

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Holds copies of one match's values at bind time, so a click acts on that match even if the
	 * list changes later.
	 */
	private class OnAddAlarmClickListener implements View.OnClickListener 
	{
	      private int mIdPartido;
	      private Date mDiaHora;
	      private String mEstado;
	      private String mEquipo1;
	      private String mEquipo2;
	      OnAddAlarmClickListener(Date diaHora, int idPartido, String estado, String equipo1, String equipo2)
	      {
	    	  mDiaHora = diaHora;
	    	  mIdPartido = idPartido;
	    	  mEstado = estado;
	    	  mEquipo1 = equipo1;
	    	  mEquipo2 = equipo2;
	      }
	      public void onClick(View v) 
	      {
	    	  try
	    	  {
	    		  // AddRemoveAlarm toggles the alarm, then HasAlarm is read again to learn which
	    		  // way it went and which icon and message to show.
	    		  PartidosAlarmManager.AddRemoveAlarm(activity, mIdPartido, mEquipo1, mEquipo2, mDiaHora);
	    		  // v is the alarm ImageView itself, and findViewById returns the view itself when
	    		  // its own id matches, so addAlarm and v are the same view.
	    		  ImageView addAlarm = (ImageView) v.findViewById(R.id.addAlarm);
	    		  if (!PartidosAlarmManager.HasAlarm(activity, mIdPartido))
	    		  {
	    			  addAlarm.setImageResource(R.drawable.ic_action_add_alarm);
	    			  // After a cancel, the button stays visible only if a new alarm could still
	    			  // be set for this status and time.
	    			  if (PartidosAlarmManager.ShowAlarm(mEstado, mDiaHora))
	    			  {
	    				  v.setVisibility(View.VISIBLE);
	    			  }
	    			  else
	    			  {
	    				  v.setVisibility(View.INVISIBLE);
	    			  }
	    			  Toast.makeText(activity.getBaseContext(), "Se canceló la notificación para el encuentro seleccionado", Toast.LENGTH_SHORT).show();
	    		  }
	    		  else
	    		  {
	    			  addAlarm.setImageResource(R.drawable.ic_action_alarms);
	    			  Toast.makeText(activity.getBaseContext(), "Se agregó una notificación para el encuentro seleccionado" , Toast.LENGTH_SHORT).show();
	    		  }
	    	  }
	    	  catch (Exception e)
	    	  {
	    		  // Any failure while toggling shows the generic error message for a longer time,
	    		  // and the icon is left unchanged.
	    		  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
	    	  }
	      }
	}
	
	private class OnLinkTransmisionClickListener implements View.OnClickListener 
	{
	      private String mLinkTransmision;
	      OnLinkTransmisionClickListener(String linkTransmision)
	      {
	    	  mLinkTransmision = linkTransmision;
	      }
	      public void onClick(View v) {
	    	  try
	    	  {
	    		  // The link is opened with ACTION_VIEW, so the system picks a handler for the
	    		  // URI; if none can start it, the catch shows the error message.
	    		  Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkTransmision));
	    		  activity.startActivity(browse);
	    	  }
	    	  catch (Exception e)
	    	  {
	    		  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
	    	  }
	      }
	}
	
	private class OnShareClickListener implements View.OnClickListener 
	{
	      private View mV;
	      /**
	       * Set on each click; it holds the content URI of the most recently stored image.
	       */
	      private Uri path;
	      OnShareClickListener(View v)
	      {
	    	  mV = v;
	      }
	      public void onClick(View v) {
	    	  
	    	  try
	    	  {
	    		  // The row is drawn into a bitmap, stored in the media store under a random UUID
	    		  // title so repeated shares do not clash, and the returned URI is handed to the
	    		  // share helper along with app name and store text.
	    		  Bitmap b = UtilityFunctions.loadBitmapFromView(mV);
	    		  path = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), b, UUID.randomUUID().toString(), null));
	    		  UtilityFunctions.share(path, activity, "", activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));
	    	  }
	    	  catch (Exception e) 
	    	  {
	    		  // Also when the media store stores nothing (insertImage gives null) or refuses.
	    		  Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
	    	  }
	      }
	}
}
