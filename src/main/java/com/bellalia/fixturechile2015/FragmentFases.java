/*
 * Specialises FragmentLista for matches: it stores the list as Partidos, shows it through
 * AdapterPartidos and, after each successful sync, hands the new data to PartidosAlarmManager.
 */
package com.bellalia.fixturechile2015;

import android.widget.BaseAdapter;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Entities.StoredData;
import com.bellalia.fixturechile2015.Utilities.PartidosAlarmManager;

import java.util.ArrayList;

/**
 * Lists a stage's matches. Stored match alarms follow the synced kick-off times.
 */
public class FragmentFases extends FragmentLista<Partido> {

    @Override
    protected StoredData<Partido> getStoredData(String prefsName, String dataKey, String urlDataFile) {
        return new Partidos(getActivity(), prefsName, dataKey, urlDataFile);
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<Partido> data) {
        return new AdapterPartidos(getActivity(), data, getResources());
    }

    /**
     * Runs on the sync task's background thread; the cast holds because getStoredData here always
     * returns a Partidos.
     */
    @Override
    protected void onSynced(StoredData<Partido> data) {
        PartidosAlarmManager.RefreshAlarms(getActivity(), (Partidos) data);
    }
}
