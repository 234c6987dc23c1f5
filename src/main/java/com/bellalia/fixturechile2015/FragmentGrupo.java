/*
 * Extends the standings page with a second list of the group's matches, read under their own key
 * and URL arguments from the same preferences file. The matches are shown from storage on each
 * resume and again after a background sync succeeds. The refresh action runs the parent's update
 * and then starts this sync.
 */
package com.bellalia.fixturechile2015;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.common.Entities.Partidos;

/**
 * A group's page: its standings table and, below it, its matches.
 */
public class FragmentGrupo extends FragmentPosiciones {

	public static final String DATA_KEY_PARTIDOS = "dataKeyPartidos";
	public static final String URL_DATA_FILE_PARTIDOS = "urlDataFilePartidos";

	private ListView partidosListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The parent's view must contain partidosListView; if it does not, the field is null and
		// PopulatePartidos fails, with its catch only printing the trace.
		partidosListView = (ListView) view.findViewById(R.id.partidosListView);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the stored matches at once, so the list is filled while the download runs.
		PopulatePartidos();
		new SyncPartidosTask().execute("");
	}

	@Override
	public void update() {
		super.update();
		new SyncPartidosTask().execute("");
	}

	/**
	 * Builds a new Partidos on each call; it keeps no list of its own, so both reading and syncing
	 * go through SharedPreferences.
	 */
	private Partidos getPartidos() {
		return new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos",
				getArguments().getString(DATA_KEY_PARTIDOS),
				getArguments().getString(URL_DATA_FILE_PARTIDOS));
	}

	private void PopulatePartidos() {
		try {
			partidosListView.setAdapter(new AdapterPartidos(getActivity(), getPartidos().getData(), getResources()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SyncPartidosTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				return getPartidos().syncData();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On a failed sync the list keeps the stored matches already shown.
			if (result) {
				PopulatePartidos();
			}
		}
	}
}
