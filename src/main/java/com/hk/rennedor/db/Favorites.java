/*
 * Keeps favorite message texts in a SQLite table named Favorites, with an autoincrement Id and a
 * Msg text column, reached through DatabaseHelper. The Context constructor creates the table if it
 * is absent. Every other method opens a new helper and writable database, does one operation, and
 * closes both in finally, so no connection is held between calls. Without a context, GetMsgList
 * returns null and both delete methods return false.
 */
package com.hk.rennedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Favorites {
	static final String TableName = "Favorites";
	static final String[] TableColumn = { "Msg" };
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
	private Context context = null;

	public Favorites() {
	}

	public Favorites(Context c) {
		context = c;

		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		if (context != null) {
			try {
				// A SQLException here is swallowed, so a failed table creation only shows up later
				// as failing reads or writes.
				dbHelper = new DatabaseHelper(context, null);
				db = dbHelper.getWritableDatabase();
				String sql = "CREATE TABLE IF NOT EXISTS Favorites (Id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ TableColumn[0] + " VARCHAR)";
				db.execSQL(sql);
			} catch (SQLException ex) {
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	/**
	 * Rows are appended with no duplicate check. Any exception is printed and swallowed, so the
	 * caller cannot tell whether the insert worked.
	 */
	public void insert(String msg) {
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		try {
			ContentValues values = new ContentValues();
			values.put(TableColumn[0], msg);
			dbHelper = new DatabaseHelper(context, null);
			db = dbHelper.getWritableDatabase();
			db.insert(TableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Returns null only when context is null. On a SQLException, rows already read are cleared and
	 * an empty list is returned. "id desc" matches the Id column because SQLite column names
	 * ignore case, so inserting "a" then "b" yields ["b","a"].
	 */
	private List<String> GetMsgList(Context context) {
		List<String> msg = null;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor cursor = null;
		if (context != null) {
			msg = new ArrayList<String>();
			try {
				dbHelper = new DatabaseHelper(context, null);
				db = dbHelper.getWritableDatabase();
				cursor = db.query(TableName, TableColumn, null, null, null,
						null, "id desc");
				int RowCount = cursor.getCount();
				if (RowCount > 0) {
					while (cursor.moveToNext()) {
						msg.add(cursor.getString(0));
					}
				}
			} catch (SQLException ex) {
				msg.clear();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return msg;
	}

	/**
	 * 获取收藏列表
	 */
	public List<String> GetMsgList() {
		return GetMsgList(context);
	}

	/**
	 * 删除收藏表
	 */
	public boolean Del() {
		return Del(TableName);
	}

	/**
	 * 删除指定的一条收藏
	 */
	public boolean delMsg(String msg) {
		boolean flag = false;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		// A null or empty text returns false without opening the database.
		if ((context != null) && (msg != null) && (msg.length() > 0)) {
			try {
				dbHelper = new DatabaseHelper(context, null);
				db = dbHelper.getWritableDatabase();
				// 查询该记录是否存在
				Cursor cursor = db.query(TableName, TableColumn, TableColumn[0]
						+ "=?", new String[] { msg }, null, null, null);
				Integer RowCount = cursor.getCount();
				if (RowCount.intValue() >= 1) {
					// 存在则删除
					cursor.moveToFirst();
					int affect = db.delete(TableName, TableColumn[0] + "=?",
							new String[] { msg });
					if (affect > 0) {
						flag = true;
					}
				}
				cursor.close();
			} catch (SQLException ex) {
				return false;
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}

		return flag;
	}

	/**
	 * The update is committed only when it changed at least one row. Otherwise endTransaction runs
	 * without setTransactionSuccessful and the change is rolled back.
	 */
	public void updateState(int time, int state) {
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		try {
			dbHelper = new DatabaseHelper(context, null);
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("State", state);
			long id = db.update(TableName, values, "TimeCode<=" + time,
					null);
			if (id > 0) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * 删除指定表
	 */
	public boolean Del(String TableName) {
		// Returns true only if the DROP did not throw. After Del() the Favorites table is gone
		// until a new Favorites(Context) recreates it. In between, GetMsgList returns an empty
		// list and insert prints a stack trace.
		boolean flag = false;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		if (context != null) {
			try {
				dbHelper = new DatabaseHelper(context, null);
				db = dbHelper.getWritableDatabase();
				String sql = "drop table " + TableName;
				db.execSQL(sql);
				flag = true;
			} catch (SQLException ex) {
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return flag;
	}
}
