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

import com.bellalia.common.Entities.Goleador;

import java.util.ArrayList;

/**
 * Top scorers list. An empty list still shows a single placeholder row.
 */
public class AdapterGoleadores extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	private ArrayList<?> data;
	/**
	 * Each adapter keeps its own, from the activity it was made for.
	 */
	private LayoutInflater inflater = null;
	public Resources res;
	Goleador tempValues = null;
	int i = 0;

	/************* Constructor *****************/
	public AdapterGoleadores(Activity a, ArrayList<?> d, Resources resLocal) {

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
	 * Returns the position, not the Goleador.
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
		public TextView goles;
		public ImageView escudo;

	}

	/****** Depends upon data size called for each row , Create each ListView row *****/
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;

		// The placeholder row has no holder tag, so it is not reused for a data row.
		if (convertView == null || convertView.getTag() == null) {

			/****** Inflate item_goleador.xml file for each row *******/
			vi = inflater.inflate(R.layout.item_goleador, null);

			/****** View Holder Object to contain item_goleador.xml file elements ******/

			holder = new ViewHolder();
			holder.jugador = (TextView) vi.findViewById(R.id.jugador);
			holder.equipo = (TextView) vi.findViewById(R.id.equipo);
			holder.goles = (TextView) vi.findViewById(R.id.goles);
			holder.escudo = (ImageView) vi.findViewById(R.id.escudo);

			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// An empty list inflates a fresh placeholder view without a holder tag instead of filling
		// the recycled row.
		if (data.size() <= 0) {

			vi = inflater.inflate(R.layout.item_goleador_vacio, null);

		} else {
			/***** Get each Model object from Arraylist ********/
			tempValues = null;
			// Every element of data must be a Goleador, or this cast throws.
			tempValues = (Goleador) data.get(position);
			
			/************ Set Model values in Holder elements ***********/

			holder.jugador.setText(tempValues.getNombreCompleto());
			holder.equipo.setText(tempValues.getEquipo());
			holder.goles.setText(Integer.toString(tempValues.getGoles()));

			try {
				// Any lookup failure is only logged, and the recycled row keeps its previous
				// crest.
				holder.escudo.setImageResource(ConstValues.getEscudo.get(tempValues
							.getEscudo()));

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
