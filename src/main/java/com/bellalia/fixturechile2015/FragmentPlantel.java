/*
 * Shows a list of players in a ListView. It fills the list at once from whatever a Jugadores built
 * from the DATA_KEY and URL_DATA_FILE arguments returns. It then runs a background sync and
 * rebuilds the list only if that sync reports success. update() reruns just the sync. The
 * activity's progress indicator is on from the start of a sync until its result comes back.
 */
package com.bellalia.fixturechile2015;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.common.Entities.Jugadores;

public class FragmentPlantel extends BaseFragment {

    public static final String URL_DATA_FILE = "urlDataFile";
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";

    AdapterJugadores adapterJugadores;
    ListView mainListView;
    Jugadores jugadores;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        View view = inflater.inflate(R.layout.fragment_plantel, container, false);
        setFragmentView(view);

        mainListView = (ListView) view.findViewById(R.id.mainListView);

        // The list is filled before syncing, so existing rows show while the sync is still
        // running.
        PopulateListView();
        SyncJugadores();

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void SyncJugadores()
    {
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        SyncJugadoresTask syncJugadoresTask = new SyncJugadoresTask();
        // doInBackground ignores the empty string. AsyncTask runs doInBackground off the main
        // thread and onPostExecute back on it.
        syncJugadoresTask.execute("");
    }

    private class SyncJugadoresTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            // This stays null unless syncJugadores() returns true. A false result and an exception
            // therefore both leave the current list untouched.
            String syncResult = null;

            try {

                Jugadores jugadoresAux =
                        new Jugadores(getActivity(), "com.bellalia.fixturechile2015.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));


                if (jugadoresAux.syncJugadores()){
                    syncResult = "Ok";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            return syncResult;
        }

        protected void onPostExecute(String syncResult) {
            try {
                // The indicator is cleared whatever the sync result, before any repopulating.
                getActivity().setProgressBarIndeterminateVisibility(false);

                if (syncResult != null) {
                    PopulateListView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void PopulateListView()
    {
        try {

            // A new Jugadores and a new adapter are built on every call, replacing the old adapter
            // rather than notifying it.
            jugadores = new Jugadores(getActivity(), "com.bellalia.fixturechile2015.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
            adapterJugadores = new AdapterJugadores(getActivity(), jugadores.getJugadores(), getResources());
            mainListView.setAdapter(adapterJugadores);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void update() {

        SyncJugadores();
    }

}
