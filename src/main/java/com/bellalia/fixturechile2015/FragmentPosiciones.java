/*
 * Shows a standings table: each time the fragment resumes, it fills a container with one row per
 * team from the data TablaDePosiciones returns. It then starts a background sync that uses the
 * same data key and source address, both taken from the fragment arguments. When the sync reports
 * success, the table is rebuilt on the UI thread, unless the Updating flag, which
 * PopulateTablaDePosiciones sets and clears, marks a fill as in progress. The activity's
 * indeterminate progress indicator is shown when a sync starts and hidden when it finishes,
 * whatever the outcome.
 */
package com.bellalia.fixturechile2015;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.Entities.ItemTablaDePosiciones;
import com.bellalia.common.Entities.TablaDePosiciones;

import java.util.ArrayList;

public class FragmentPosiciones extends BaseFragment {

	/**
	 * These are argument keys the caller must put in the fragment's Bundle; getArguments() is read
	 * without a null check, so arguments must be set before the fragment is shown.
	 */
	public static final String TITULO = "titulo";
	public static final String DATA_KEY_TABLA_POSICIONES = "dataKeyTablaPosiciones";
	public static final String URL_DATA_FILE_TABLA_POSICIONES = "urlDataFileTablaPosiciones";


	/**
	 * True only while PopulateTablaDePosiciones is rebuilding the rows; onPostExecute skips its
	 * rebuild while it is set.
	 */
	private boolean Updating = false;

	public FragmentPosiciones() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_posiciones, container,
				false);
		setFragmentView(view);
		// Needs a host activity with an action bar and a TITULO argument.
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The data already available is drawn first, so the table shows before the sync completes;
		// it is refreshed afterwards if the sync succeeds.
		PopulateTablaDePosiciones();
		SyncData();
	}


	/***
	 * Funcion para llamar al task que actualiza los datos.
	 */
	private void SyncData() {
		// Hidden again in SyncDataTask.onPostExecute; the activity must have requested the
		// progress feature (MainActivity does so in onCreate).
		getActivity().setProgressBarIndeterminateVisibility(true);
		SyncDataTask syncDataTask = new SyncDataTask();
		// doInBackground never reads this string argument; the task builds its own
		// TablaDePosiciones from the fragment arguments.
		syncDataTask.execute("");
	}


	/***
	 * Funcion para llenar la tabla.
	 */
	private void PopulateTablaDePosiciones() {
		Updating = true;

		LinearLayout cntTablaDePosiciones = (LinearLayout) getFragmentView().findViewById(R.id.containerTablaDePosiciones);
		TablaDePosiciones tablaDePosiciones = new TablaDePosiciones(this.getActivity(), 
				"com.bellalia.fixturechile2015.datos", 
				getArguments().getString(DATA_KEY_TABLA_POSICIONES),
				getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES));

		ArrayList<ItemTablaDePosiciones> tabla = tablaDePosiciones.getData(); 
		// Old rows are removed first, so repeated calls replace the table instead of appending to
		// it; an empty list leaves the container empty.
		cntTablaDePosiciones.removeAllViews();


		if(!tabla.isEmpty()) {
			LinearLayout item;
			ImageView escudoEquipo;
			TextView equipo, pj, pg, pe, pp, gf, gc, pts;

			for(ItemTablaDePosiciones itemTDP : tabla) {
				item = (LinearLayout)View.inflate(getActivity(), R.layout.item_tabla_de_posiciones, null);
				escudoEquipo = (ImageView)item.findViewById(R.id.escudoEquipo);
				equipo = (TextView)item.findViewById(R.id.equipo);
				pj = (TextView)item.findViewById(R.id.pj);
				pg = (TextView)item.findViewById(R.id.pg);
				pe = (TextView)item.findViewById(R.id.pe);
				pp = (TextView)item.findViewById(R.id.pp);
				gf = (TextView)item.findViewById(R.id.gf);
				gc = (TextView)item.findViewById(R.id.gc);
				pts = (TextView)item.findViewById(R.id.puntos);

				try{
					// Any exception from the crest lookup is printed, and the row is still added,
					// just without a crest image.
					escudoEquipo.setImageResource(ConstValues.getEscudo.get(itemTDP.getEscudo()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				equipo.setText(itemTDP.getEquipo());
				// Rows whose team name matches R.string.equipo, ignoring case, get the highlight
				// colour.
				if(itemTDP.getEquipo().equalsIgnoreCase(getResources().getString(R.string.equipo)))
					equipo.setTextColor(getResources().getColor(R.color.equipo));
				
				pj.setText(Integer.toString(itemTDP.getPj()));
				pg.setText(Integer.toString(itemTDP.getPg()));
				pe.setText(Integer.toString(itemTDP.getPe()));
				pp.setText(Integer.toString(itemTDP.getPp()));
				gf.setText(Integer.toString(itemTDP.getGf()));
				gc.setText(Integer.toString(itemTDP.getGc()));
				pts.setText(Integer.toString(itemTDP.getPuntos()));

				cntTablaDePosiciones.addView(item);
			}
		}


		Updating = false;
	}
	
	@Override
	public void update() {
		// Called through BaseFragment to refresh on demand; the table is redrawn only if the sync
		// succeeds.
		SyncData();		
	}
	
	private class SyncDataTask extends AsyncTask<String, Void, String> {



		@Override
		protected String doInBackground(String... urls) {
			String result = null;

			try {
				TablaDePosiciones tablaDePosiciones = new TablaDePosiciones(FragmentPosiciones.this.getActivity(), 
						"com.bellalia.fixturechile2015.datos", 
						getArguments().getString(DATA_KEY_TABLA_POSICIONES),
						getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES));

				// Only a true result from syncData yields "Ok"; false or any exception leaves
				// null, which onPostExecute treats as failure.
				if(tablaDePosiciones.syncData())
					result = "Ok";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The spinner is hidden on both success and failure; exceptions here, for example
				// when getActivity() returns null, are printed instead of propagating.
				getActivity().setProgressBarIndeterminateVisibility(false);
				if(result != null) {
					if(!Updating)
						PopulateTablaDePosiciones();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
