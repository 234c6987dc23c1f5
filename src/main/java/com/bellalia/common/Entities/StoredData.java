package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.common.Utilities.DownloadDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list kept as a JSON array in the SharedPreferences file prefsName under dataKey. syncData()
 * downloads urlDataFile and stores it only when it parses; getData() reads what is stored.
 */
public abstract class StoredData<T> {

	private Context context;
	private String prefsName;
	private String dataKey;
	private String urlDataFile;

	protected StoredData(Context context, String prefsName, String dataKey, String urlDataFile) {
		this.context = context;
		this.prefsName = prefsName;
		this.dataKey = dataKey;
		this.urlDataFile = urlDataFile;
	}

	/** Builds one item from one object of the array. */
	protected abstract T parseItem(JSONObject item) throws JSONException;

	/**
	 * Returns false, keeping the stored data, when the download fails or does not parse.
	 */
	public boolean syncData() {
		try {
			String data = new DownloadDataHelper().downloadData(urlDataFile).toString();
			parse(data);
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(dataKey, data);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * An empty list when nothing is stored.
	 */
	public ArrayList<T> getData() {
		try {
			return parse(getPreferences().getString(dataKey, "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	private ArrayList<T> parse(String data) throws JSONException {
		JSONArray array = new JSONArray(data);
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(parseItem(array.getJSONObject(i)));
		}
		return list;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
