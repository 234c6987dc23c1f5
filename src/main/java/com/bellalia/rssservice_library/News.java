/*
 * A plain bean for one news item: date, title, description, link, source and read state. Every
 * field starts as null or false until a setter fills it.
 */
package com.bellalia.rssservice_library;

import java.util.Date;

/**
 * One stored news item.
 */
public class News {

	private Date fechaHora;
	private String titulo;
	private String descripcion;
	private String link;
	private String fuente;
	private boolean leida;

	public Date getFechaHora() {
		return fechaHora;
	}
	public void setFechaHora(Date fechaHora) {
		this.fechaHora = fechaHora;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getFuente() {
		return fuente;
	}
	public void setFuente(String fuente) {
		this.fuente = fuente;
	}
	public boolean getLeida() {
		return leida;
	}
	public void setLeida(boolean leida) {
		this.leida = leida;
	}
}
