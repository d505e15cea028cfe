/*
 * Stores translation records in two SQLite tables, record and recordx, inside tt.db at schema
 * version 2. One handle opens lazily on the first query or insert and is then reused, and onCreate
 * also sets it when the file is first created. Queries return every row with the newest id first,
 * and the caller closes each returned Cursor.
 */
package com.belrevo.translate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 记录数据库
 */
public class RecordDatabase extends SQLiteOpenHelper {

	/**
	 * Built from the first context passed in; later calls ignore their context.
	 */
	private static RecordDatabase instance = null;
	private SQLiteDatabase db;

	public RecordDatabase(Context context) {
		// onUpgrade runs no statements, so a file from an older version keeps its existing tables
		// as they are.
		super(context, "tt.db", null, 2);
	}

	public static RecordDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new RecordDatabase(context);
		}
		return instance;
	}

	public Cursor queryRecords() {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		// A null column list selects every column; "id desc" puts the latest insert first.
		Cursor result = db.query("record", null, null, null, null, null,
				"id desc", null);
		return result;
	}
	public Cursor queryRecordsByAddress(String address) {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		// The address is bound as a selection argument, not concatenated into the SQL.
		Cursor result = db.query("record", null, "address=?", new String[]{address}, null, null,
				"id desc", null);
		return result;
	}

	public void insertRecord(ContentValues cv) {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		// Keys in cv must be columns of record: content, tcontent, address, flang, tlang or hear.
		db.insert("record", null, cv);
	}

	public Cursor queryRecordsX() {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		Cursor result = db.query("recordx", null, null, null, null, null,
				"id desc", null);
		return result;
	}

	public void insertRecordX(ContentValues cv) {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		// recordx has the same columns as record except hear.
		db.insert("recordx", null, cv);
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Caches the new handle, the same one getWritableDatabase returns once creation finishes.
		this.db = db;
		// IF NOT EXISTS keeps these statements from failing when the tables are already present.
		db.execSQL("create table IF NOT EXISTS record(id integer primary key autoincrement,"
				+ "content text,tcontent text,address text,flang text,tlang text,hear text)");
		db.execSQL("create table IF NOT EXISTS recordx(id integer primary key autoincrement,"
				+ "content text,tcontent text,address text,flang text,tlang text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}
}
