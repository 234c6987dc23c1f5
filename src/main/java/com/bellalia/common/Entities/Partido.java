/*
 * Holds one match read from a JSON object of the match data: teams, crests, kick-off, state,
 * score, penalty shootout, broadcast link and current period. The constructor reads each field
 * once and the getters only return them, so a changed match needs a new object built from newer
 * JSON.
 */
package com.bellalia.common.Entities;

import com.bellalia.common.Utilities.UtilityFunctions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One match, read from an object of the match data. Dates come as "yyyy-MM-dd HH:mm:ss".
 */
public class Partido {

	private int idPartido;
	private String equipo1;
	private String equipo2;
	private String escudoEquipo1;
	private String escudoEquipo2;
	private Date diaHora;
	private String estado;
	private int golesEquipo1;
	private int golesEquipo2;
	private boolean penales;
	private int penalesEquipo1;
	private int penalesEquipo2;
	private String linkTransmision;
	private String tipoPartido;
	private String nombreTorneoCorto;
	private String periodo;
	private Date horaInicioPeriodo;

	public Partido(JSONObject item) throws JSONException {
		// IdPartido, Equipo1, Equipo2, DiaHora and Estado are required. A missing one throws
		// JSONException, which fails the parse of the whole list that holds this match.
		idPartido = item.getInt("IdPartido");
		equipo1 = item.getString("Equipo1");
		equipo2 = item.getString("Equipo2");
		escudoEquipo1 = item.optString("EscudoEquipo1");
		escudoEquipo2 = item.optString("EscudoEquipo2");
		diaHora = UtilityFunctions.ConvertToDate(item.getString("DiaHora"));
		estado = item.getString("Estado");
		// An absent score defaults to 0 through optInt, so an absent score and a 0-0 result read
		// the same here.
		golesEquipo1 = item.optInt("GolesEquipo1");
		golesEquipo2 = item.optInt("GolesEquipo2");
		// Penales defaults to false when absent; the two shootout counts are read independently of
		// it and default to 0.
		penales = item.optBoolean("Penales");
		penalesEquipo1 = item.optInt("PenalesEquipo1");
		penalesEquipo2 = item.optInt("PenalesEquipo2");
		// A JSON null reads as "null", which AdapterPartidos treats as no link.
		linkTransmision = item.optString("LinkTransmision");
		// TipoPartido, NombreTorneoCorto and Periodo read as empty strings when absent.
		tipoPartido = item.optString("TipoPartido");
		nombreTorneoCorto = item.optString("NombreTorneoCorto");
		periodo = item.optString("Periodo");
		// Null while the start of the period is unknown.
		horaInicioPeriodo = item.isNull("HoraInicioPeriodo") ? null : UtilityFunctions.ConvertToDate(item.getString("HoraInicioPeriodo"));
	}

	public int getIdPartido() {
		return idPartido;
	}

	public String getEquipo1() {
		return equipo1;
	}

	public String getEquipo2() {
		return equipo2;
	}

	public String getEscudoEquipo1() {
		return escudoEquipo1;
	}

	public String getEscudoEquipo2() {
		return escudoEquipo2;
	}

	public Date getDiaHora() {
		return diaHora;
	}

	public String getEstado() {
		return estado;
	}

	public int getGolesEquipo1() {
		return golesEquipo1;
	}

	public int getGolesEquipo2() {
		return golesEquipo2;
	}

	public boolean getPenales() {
		return penales;
	}

	public int getPenalesEquipo1() {
		return penalesEquipo1;
	}

	public int getPenalesEquipo2() {
		return penalesEquipo2;
	}

	public String getLinkTransmision() {
		return linkTransmision;
	}

	public String getTipoPartido() {
		return tipoPartido;
	}

	public String getNombreTorneoCorto() {
		return nombreTorneoCorto;
	}

	public String getPeriodo() {
		return periodo;
	}

	public Date getHoraInicioPeriodo() {
		return horaInicioPeriodo;
	}
}
