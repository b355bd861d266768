/*
 * Opens one named SQLite file at schema version 1. Both hooks are empty, so no table comes from
 * here, and raising Version would reach an onUpgrade that changes nothing.
 */
package com.hk.rennedor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库文件名固定，短信在重启后仍在；Message 和 Favorites 各自建表。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String DbName = "rennedor.db";
	static final int Version = 1;

	public DatabaseHelper(Context context, CursorFactory factory) {
		super(context, DbName, factory, Version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
