/*
 * Binds StoredData to Goleador: the base class downloads and stores the JSON array, and parseItem
 * turns each element into one Goleador.
 */
package com.bellalia.common.Entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored scorers, synced from urlDataFile.
 */
public class Goleadores extends StoredData<Goleador> {

	public Goleadores(Context context, String prefsName, String dataKey, String urlDataFile) {
		super(context, prefsName, dataKey, urlDataFile);
	}

	@Override
	protected Goleador parseItem(JSONObject item) throws JSONException {
		return new Goleador(item);
	}
}
