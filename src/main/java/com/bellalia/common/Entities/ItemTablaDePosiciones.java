/*
 * Holds one row of the standings table read from a JSON object; the fields are set once in the
 * constructor and only read afterwards.
 */
package com.bellalia.common.Entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One team's row of a standings table.
 */
public class ItemTablaDePosiciones {

	private String equipo;
	private String escudo;
	private int pj;
	private int pg;
	private int pe;
	private int pp;
	private int gf;
	private int gc;
	private int puntos;

	/**
	 * Only Equipo is required, so a missing team name throws JSONException; each count that is
	 * absent or not a number becomes 0 through optInt, so a row of just {"Equipo":"x"} shows all
	 * zeros.
	 */
	public ItemTablaDePosiciones(JSONObject item) throws JSONException {
		equipo = item.getString("Equipo");
		escudo = item.optString("Escudo");
		pj = item.optInt("Pj");
		pg = item.optInt("Pg");
		pe = item.optInt("Pe");
		pp = item.optInt("Pp");
		gf = item.optInt("Gf");
		gc = item.optInt("Gc");
		puntos = item.optInt("Puntos");
	}

	public String getEquipo() {
		return equipo;
	}

	public String getEscudo() {
		return escudo;
	}

	public int getPj() {
		return pj;
	}

	public int getPg() {
		return pg;
	}

	public int getPe() {
		return pe;
	}

	public int getPp() {
		return pp;
	}

	public int getGf() {
		return gf;
	}

	public int getGc() {
		return gc;
	}

	public int getPuntos() {
		return puntos;
	}
}
