/*
 * Holds one scorer read from a JSON object; the constructor copies each field once and the getters
 * only return them.
 */
package com.bellalia.common.Entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scorer with his goals.
 */
public class Goleador {

	private String nombreCompleto;
	private String equipo;
	private String escudo;
	private int goles;

	/**
	 * NombreCompleto and Goles are required, so a missing one throws JSONException; a missing
	 * Equipo or Escudo reads as an empty string.
	 */
	public Goleador(JSONObject item) throws JSONException {
		nombreCompleto = item.getString("NombreCompleto");
		equipo = item.optString("Equipo");
		escudo = item.optString("Escudo");
		goles = item.getInt("Goles");
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public String getEquipo() {
		return equipo;
	}

	public String getEscudo() {
		return escudo;
	}

	public int getGoles() {
		return goles;
	}
}
