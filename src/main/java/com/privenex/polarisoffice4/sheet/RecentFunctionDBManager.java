/*
 * Stores each function picked from the sheet function list in one SQLite table of title,
 * definition and detail, and reads them back as maps keyed "title", "definition" and "detail".
 * Callers check IsDuplication before writeRecentFunctionTable, so a title is written once, and
 * readRecentFunctions lists the rows by descending _id, so the newest insert comes first.
 */
package com.privenex.polarisoffice4.sheet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Keeps the recently used sheet functions (title, definition, detail) in a database, newest
 * first.
 */
public class RecentFunctionDBManager extends SQLiteOpenHelper {
	private static final String TABLE = "recent_function";

	public RecentFunctionDBManager(Context context) {
		// Version 1; raising it runs onUpgrade, which drops the table and the whole recent list
		// with it.
		super(context, "recent_function.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, definition TEXT, detail TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Matches on the map's "title" entry only; the other entries are ignored.
	 */
	public boolean IsDuplication(TreeMap<String, String> map) {
		Cursor c = getReadableDatabase().query(TABLE, new String[]{ "_id" }, "title = ?", new String[]{ map.get("title") }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public void writeRecentFunctionTable(String strTitle, String strDef, String strDetail) {
		ContentValues v = new ContentValues();
		v.put("title", strTitle);
		v.put("definition", strDef);
		v.put("detail", strDetail);
		getWritableDatabase().insert(TABLE, null, v);
	}

	public ArrayList<TreeMap<String, String>> readRecentFunctions() {
		ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
		// The AUTOINCREMENT _id grows with every insert, so ordering by it descending puts the
		// latest pick first; an empty table gives an empty list.
		Cursor c = getReadableDatabase().query(TABLE, new String[]{ "title", "definition", "detail" }, null, null, null, null, "_id DESC");
		try {
			while( c.moveToNext() ) {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("title", c.getString(0));
				map.put("definition", c.getString(1));
				map.put("detail", c.getString(2));
				list.add(map);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
