/*
 * Holds the match fields a stored alarm needs: its id, both team names and the kick-off time. All
 * four start as 0 or null and are filled only through the setters.
 */
package com.bellalia.fixturechile2015.Entities;

import java.util.Date;

/**
 * A stored match alarm.
 */
public class PartidoAlarm {

	private int idPartido;
	private String equipo1;
	private String equipo2;
	private Date diaHora;

	public int getIdPartido() {
		return idPartido;
	}

	public void setIdPartido(int idPartido) {
		this.idPartido = idPartido;
	}

	public String getEquipo1() {
		return equipo1;
	}

	public void setEquipo1(String equipo1) {
		this.equipo1 = equipo1;
	}

	public String getEquipo2() {
		return equipo2;
	}

	public void setEquipo2(String equipo2) {
		this.equipo2 = equipo2;
	}

	public Date getDiaHora() {
		return diaHora;
	}

	public void setDiaHora(Date diaHora) {
		this.diaHora = diaHora;
	}
}
