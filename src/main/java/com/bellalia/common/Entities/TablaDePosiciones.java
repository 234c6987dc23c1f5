/*
 * Binds StoredData to ItemTablaDePosiciones: the base class downloads and stores the JSON array,
 * and parseItem builds one standings row from each element.
 */
package com.bellalia.common.Entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored standings table, synced from urlDataFile.
 */
public class TablaDePosiciones extends StoredData<ItemTablaDePosiciones> {

	public TablaDePosiciones(Context context, String prefsName, String dataKey, String urlDataFile) {
		super(context, prefsName, dataKey, urlDataFile);
	}

	@Override
	protected ItemTablaDePosiciones parseItem(JSONObject item) throws JSONException {
		return new ItemTablaDePosiciones(item);
	}
}
