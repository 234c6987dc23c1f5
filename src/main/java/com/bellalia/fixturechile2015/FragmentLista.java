/*
 * Drives every list screen: a subclass says how to read and store its data through getStoredData
 * and how to show it through createAdapter. On view creation the stored list is shown at once and
 * a background sync starts. When the sync succeeds, onSynced runs on the worker thread and the
 * list is rebuilt from storage on the main thread. The refresh action calls update, which starts
 * the same sync.
 */
package com.bellalia.fixturechile2015;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bellalia.common.Entities.StoredData;

import java.util.ArrayList;

/**
 * Lists the data stored under DATA_KEY. Stored data is shown first, then synced from
 * URL_DATA_FILE and listed again.
 */
public abstract class FragmentLista<T> extends BaseFragment {

    public static final String URL_DATA_FILE = "urlDataFile";
    /**
     * Has the same value as FragmentGrupos.TITULO.
     */
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";

    ListView mainListView;

    protected abstract StoredData<T> getStoredData(String prefsName, String dataKey, String urlDataFile);

    protected abstract BaseAdapter createAdapter(ArrayList<T> data);

    /** Runs in the background after a successful sync. */
    protected void onSynced(StoredData<T> data) {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The arguments must be set before the fragment is shown; with none, this call and
        // getStoredData throw NullPointerException.
        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        View view = inflater.inflate(R.layout.fragment_lista, container, false);
        // Hands the view to BaseFragment, whose onCreateView returns it and turns on the refresh
        // menu; that is why the method ends with the super call.
        setFragmentView(view);

        mainListView = (ListView) view.findViewById(R.id.mainListView);

        PopulateListView();
        SyncData();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * All list screens share one preferences file and differ only by data key, so two screens with
     * the same DATA_KEY read and overwrite the same stored list.
     */
    private StoredData<T> getStoredData() {
        return getStoredData("com.bellalia.fixturechile2015.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
    }

    private void SyncData() {
        // The indicator stays on until onPostExecute, whether the sync succeeds or not.
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        new SyncDataTask().execute("");
    }

    private class SyncDataTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            // Stays null on any failure, which tells onPostExecute to keep the list already shown.
            String syncResult = null;
            try {
                StoredData<T> data = getStoredData();
                if (data.syncData()) {
                    onSynced(data);
                    syncResult = "Ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return syncResult;
        }

        /**
         * If the fragment was detached during the download, getActivity returns null and the catch
         * absorbs the resulting NullPointerException.
         */
        protected void onPostExecute(String syncResult) {
            try {
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (syncResult != null) {
                    PopulateListView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void PopulateListView() {
        try {
            // Reads storage again rather than keeping a parsed list; a JSON error there gives an
            // empty list, because getData returns one.
            mainListView.setAdapter(createAdapter(getStoredData().getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        SyncData();
    }
}
