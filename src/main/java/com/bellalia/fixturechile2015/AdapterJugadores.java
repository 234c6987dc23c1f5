package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Jugador;

import java.util.ArrayList;

/**
 * Squad list. An empty list still shows a single placeholder row.
 */
public class AdapterJugadores extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	private ArrayList<?> data;
	/**
	 * Each adapter keeps its own, from the activity it was made for.
	 */
	private LayoutInflater inflater = null;
	public Resources res;
	Jugador tempValues = null;
	int i = 0;

	/************* Constructor *****************/
	public AdapterJugadores(Activity a, ArrayList<?> d, Resources resLocal) {

		/********** Take passed values **********/
		activity = a;
		data = d;
		res = resLocal;

		/*********** Layout inflator to call external xml layout () **********************/
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/******** Size of the passed list; one placeholder row when empty ************/
	public int getCount() {

		// Returns 1 for an empty list so the placeholder row appears.
		if (data.size() <= 0) {
			return 1;
		} else {
				return data.size();
		}

	}

	/**
	 * Returns the position, not the Jugador.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {

		public TextView jugador;
		public TextView equipo;
		public TextView posicion;
		public TextView numero;
		public ImageView escudo;

	}

	/****** Depends upon data size called for each row , Create each ListView row *****/
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;

		// The placeholder row has no holder tag, so it is not reused for a data row.
		if (convertView == null || convertView.getTag() == null) {

			/****** Inflate item_jugador.xml file for each row *******/
			vi = inflater.inflate(R.layout.item_jugador, null);

			/****** View Holder Object to contain item_jugador.xml file elements ******/

			holder = new ViewHolder();
			holder.jugador = (TextView) vi.findViewById(R.id.jugador);
			holder.equipo = (TextView) vi.findViewById(R.id.equipo);
			holder.posicion = (TextView) vi.findViewById(R.id.posicion);
			holder.numero = (TextView) vi.findViewById(R.id.numero);
			holder.escudo = (ImageView) vi.findViewById(R.id.escudo);

			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// An empty list inflates a fresh placeholder view without a holder tag instead of filling
		// the recycled row.
		if (data.size() <= 0) {

			vi = inflater.inflate(R.layout.item_jugador_vacio, null);

		} 
		else {
			/***** Get each Model object from Arraylist ********/
			tempValues = null;
			// Every element of data must be a Jugador, or this cast throws.
			tempValues = (Jugador) data.get(position);
			
			/************ Set Model values in Holder elements ***********/

			holder.jugador.setText(tempValues.getNombreCompleto());
			holder.equipo.setText(tempValues.getEquipo());
			holder.posicion.setText(tempValues.getPosicion());
			
			// A number of 0 or less hides the field with GONE, so it takes no space.
			if (tempValues.getNumero()>0){
				holder.numero.setText(Integer.toString(tempValues.getNumero()));
				holder.numero.setVisibility(View.VISIBLE);
			} else {
				holder.numero.setVisibility(View.GONE);
			}

			// Goalkeepers get their own shirt icon
			try {
				// The match ignores case. A null position throws, is logged, and the row keeps the
				// icon it last showed.
				if (tempValues.getPosicion().equalsIgnoreCase("Arquero")){
					holder.escudo.setImageResource(R.drawable.arquero);
				} else {
					holder.escudo.setImageResource(R.drawable.camiseta);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vi;
	}

	@Override
	public void onClick(View v) {
	}

	
	private class OnLinkTransmisionClickListener implements View.OnClickListener {
		private String mLinkTransmision;

		OnLinkTransmisionClickListener(String LinkTransmision) {
			mLinkTransmision = LinkTransmision;
		}

		public void onClick(View view) {
			final Intent browse = new Intent("android.intent.action.VIEW",
					Uri.parse(mLinkTransmision));
			activity.startActivity(browse);

		}
	}

	private class OnEquipo2ClickListener implements View.OnClickListener {
		private int mPosition;

		OnEquipo2ClickListener(int position) {
			mPosition = position;
		}

		public void onClick(View view) {
			Toast.makeText(activity, "Equipo2 " + Integer.toString(mPosition), Toast.LENGTH_SHORT).show();

		}
	}
}
