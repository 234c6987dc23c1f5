/*
 * Binds StoredData to Partido, so each element of the downloaded or stored JSON array becomes one
 * Partido built by its constructor.
 */
package com.bellalia.common.Entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored match list, synced from urlDataFile.
 */
public class Partidos extends StoredData<Partido> {

	public Partidos(Context context, String prefsName, String dataKey, String urlDataFile) {
		super(context, prefsName, dataKey, urlDataFile);
	}

	@Override
	protected Partido parseItem(JSONObject item) throws JSONException {
		return new Partido(item);
	}
}
