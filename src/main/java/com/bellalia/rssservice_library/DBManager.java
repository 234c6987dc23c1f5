/*
 * Opens the app's SQLite news database and keeps one NEWS table in it. Callers pass their own SQL
 * text, through addLocalData for writes and getLocalDataByQry for reads.
 */
package com.bellalia.rssservice_library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The news database. FECHAHORA holds epoch milliseconds and LEIDA is 0 (unread) or 1.
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "rssservice.db";
	private static final int DB_VERSION = 1;

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS NEWS (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, LINK TEXT, DESCRIPTION TEXT, DATETIME TEXT, SITE TEXT, FECHAHORA INTEGER, LEIDA INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create statement uses IF NOT EXISTS, so this keeps existing rows and only makes sure
		// the table exists.
		onCreate(db);
	}

	/**
	 * Makes sure the NEWS table stands.
	 */
	public void updateDB() {
		onCreate(getWritableDatabase());
	}

	public void addLocalData(String qry) {
		getWritableDatabase().execSQL(qry);
	}

	public Cursor getLocalDataByQry(String qry) {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(qry, null);
	}
}
