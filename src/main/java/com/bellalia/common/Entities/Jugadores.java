/*
 * Binds StoredData to Jugador and adds two named wrappers: syncJugadores downloads and stores
 * through syncData, and getJugadores reads the stored list through getData.
 */
package com.bellalia.common.Entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stored squad, synced from urlDataFile.
 */
public class Jugadores extends StoredData<Jugador> {

	public Jugadores(Context context, String prefsName, String dataKey, String urlDataFile) {
		super(context, prefsName, dataKey, urlDataFile);
	}

	@Override
	protected Jugador parseItem(JSONObject item) throws JSONException {
		return new Jugador(item);
	}

	/**
	 * Does the same network download as syncData and returns false when the stored list is left
	 * unchanged.
	 */
	public boolean syncJugadores() {
		return syncData();
	}

	public ArrayList<Jugador> getJugadores() {
		return getData();
	}
}
