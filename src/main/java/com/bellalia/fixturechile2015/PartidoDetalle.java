/*
 * Shows one match from the stored calendar in the same row layout as the lists, by giving
 * AdapterPartidos a list of the matching items.
 */
package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;

import java.util.ArrayList;

/**
 * Shows the match with the "idPartido" extra, found in the stored calendar.
 */
public class PartidoDetalle extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partido_detalle);

		// With no extra the id is 0, and only stored matches whose id is 0 are listed.
		int idPartido = getIntent().getIntExtra("idPartido", 0);
		// Reads only what is already stored under the calendario key and downloads nothing here,
		// so a match not yet stored shows as an empty list.
		Partidos partidos = new Partidos(this, "com.bellalia.fixturechile2015.datos", "calendario", "http://apps.torneosdata.example/torneos/GetCalendarioPorTorneo.asp?IdTorneo=6");
		ArrayList<Partido> partido = new ArrayList<Partido>();
		for (Partido p : partidos.getData()) {
			if (p.getIdPartido() == idPartido) {
				partido.add(p);
			}
		}
		ListView mainListView = (ListView) findViewById(R.id.mainListView);
		mainListView.setAdapter(new AdapterPartidos(this, partido, getResources()));
	}
}
