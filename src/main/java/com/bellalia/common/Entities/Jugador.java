/*
 * Holds one squad player read from a JSON object, with fields fixed at construction.
 */
package com.bellalia.common.Entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One squad player. A number of 0 means the player has none.
 */
public class Jugador {

	private String nombreCompleto;
	private String equipo;
	private String posicion;
	private int numero;

	/**
	 * Only NombreCompleto is required; an absent Numero reads as 0 through optInt, and absent text
	 * fields read as empty strings.
	 */
	public Jugador(JSONObject item) throws JSONException {
		nombreCompleto = item.getString("NombreCompleto");
		equipo = item.optString("Equipo");
		posicion = item.optString("Posicion");
		numero = item.optInt("Numero");
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public String getEquipo() {
		return equipo;
	}

	public String getPosicion() {
		return posicion;
	}

	public int getNumero() {
		return numero;
	}
}
