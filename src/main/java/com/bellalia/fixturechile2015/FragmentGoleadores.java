/*
 * Specialises FragmentLista for scorers: the stored list is read as Goleadores and shown through
 * AdapterGoleadores, with nothing extra done after a sync.
 */
package com.bellalia.fixturechile2015;

import android.widget.BaseAdapter;

import com.bellalia.common.Entities.Goleador;
import com.bellalia.common.Entities.Goleadores;
import com.bellalia.common.Entities.StoredData;

import java.util.ArrayList;

/**
 * Lists the scorers.
 */
public class FragmentGoleadores extends FragmentLista<Goleador> {

    @Override
    protected StoredData<Goleador> getStoredData(String prefsName, String dataKey, String urlDataFile) {
        return new Goleadores(getActivity(), prefsName, dataKey, urlDataFile);
    }

    /**
     * Called again with a fresh list after each successful sync, so each call builds a new
     * adapter.
     */
    @Override
    protected BaseAdapter createAdapter(ArrayList<Goleador> data) {
        return new AdapterGoleadores(getActivity(), data, getResources());
    }
}
