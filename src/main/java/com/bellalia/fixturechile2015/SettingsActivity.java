package com.bellalia.fixturechile2015;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bellalia.fixturechile2015.Utilities.RssWakefulBroadcastReceiver;

/**
 * Configuración: news notifications, the news sync interval and matches on the front page.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The news alarm is set once per process, so a new interval needs it cancelled first.
		if (key.equals("sync_frequency")) {
			RssWakefulBroadcastReceiver.cancelAlarm(this);
			RssWakefulBroadcastReceiver.setAlarm(this);
		}
	}
}
