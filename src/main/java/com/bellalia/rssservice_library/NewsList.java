/*
 * Reads stored news rows from the local NEWS table into News objects, and can mark every row as
 * read. Each method opens its own DBManager with the context given at construction.
 */
package com.bellalia.rssservice_library;

import android.content.Context;
import android.database.Cursor;
import android.net.ParseException;

import java.util.ArrayList;
import java.util.Date;

public class NewsList {
	private ArrayList<News> newsList;
	private Context newsListContext;
	public NewsList(Context ctx) {
		newsList = new ArrayList<News>();
		newsListContext = ctx;
	}
	/**
	 * Updates every row with no WHERE clause, so all stored news counts as read afterwards.
	 */
	public void setNewsLeidas() {
		DBManager dbmanager = new DBManager(newsListContext);
		String qry;
		qry = "UPDATE NEWS SET LEIDA = 1";
		dbmanager.addLocalData(qry);		
	}
	/**
	 * Rows come newest first by FECHAHORA, at most 50 of them, and each becomes one News appended
	 * to newsList.
	 */
	public ArrayList<News> getTop30NewsList() {
		News news;
		DBManager dbmanager = new DBManager(newsListContext);
		Cursor cursor = dbmanager.getLocalDataByQry("SELECT FECHAHORA, TITLE, DESCRIPTION, LINK, SITE, LEIDA FROM NEWS ORDER BY FECHAHORA DESC LIMIT 50");
		while(cursor.moveToNext())  {
				news = new News();
			    try {
			    	// FECHAHORA holds epoch milliseconds as text, as RssReader inserts it.
			    	Date dateupd = new Date(Long.parseLong(cursor.getString(0)));
			    	news.setFechaHora(dateupd);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				news.setTitulo(cursor.getString(1));
				// Keeps only Latin letters, digits, spaces and the listed punctuation, then drops
				// lines that are empty or hold only spaces and tabs.
				news.setDescripcion(cursor.getString(2).replaceAll("[^\\p{sc=Latin}.,;\\-_+:?¿/'!\"<>$%() \\p{N}]","").replaceAll("(?m)^[ \t]*\r?\n", ""));
				news.setLink(cursor.getString(3));
				news.setFuente(cursor.getString(4));
				// LEIDA is 0 on insert and 1 after setNewsLeidas.
				news.setLeida(cursor.getInt(5) == 1);
				newsList.add(news);
		}
		cursor.close();
		return newsList;
	}
}
