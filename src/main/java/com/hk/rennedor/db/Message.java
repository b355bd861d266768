/*
 * Stores and reads message records in one SQLite table, mapping the seven fields of MsgInfo to the
 * columns listed in TableColumn. Building the object with a Context creates the table if it is
 * missing. Each operation after that opens its own DatabaseHelper and writable database and closes
 * both in a finally block, so no connection is kept between calls. Reads filter on State, and
 * optionally on TimeCode, and return the newest Id first. updateMsg replaces a record by deleting
 * it by Time and Number and then inserting the new one, and Del drops the table.
 */
package com.hk.rennedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.hk.rennedor.R;
import com.hk.rennedor.bean.MsgInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Message {
    static final String TableName = "MessageInfo3";
    /**
     * The read methods take values by index 0 to 6 in this order, so Time is index 0 and Type is
     * index 6. Reordering the array changes which setter each value reaches.
     */
    static final String[] TableColumn = new String[] { "Time", "Number", "Name", "Msg", "State", "TimeCode", "Type" };
    private Context context;
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

    public Message() {
    }

    /**
     * With a null context nothing is created, and the methods that check the context later return
     * null or false.
     */
    public Message(Context context) {
        this.context = context;
        if (this.context != null) {
            DatabaseHelper dbHelper = null;

            SQLiteDatabase db = null;
            try {
                dbHelper = new DatabaseHelper(context, null);
                db = dbHelper.getWritableDatabase();

                // IF NOT EXISTS lets every construction run this statement without error once the
                // table exists. Id is not in TableColumn and is used only for ordering reads.
                String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " (Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        TableColumn[0] + " VARCHAR," +
                        TableColumn[1] + " VARCHAR," +
                        TableColumn[2] + " VARCHAR," +
                        TableColumn[3] + " VARCHAR," +
                        TableColumn[4] + " INT," +
                        TableColumn[5] + " INTEGER," +
                        TableColumn[6] + " INTEGER)";

                // An SQLException here is caught and ignored, so the object is still built.
                db.execSQL(sql);
            } catch (SQLException sqle) {

            } finally {
                if (db != null)
                    db.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
    }

    /**
     * Each MsgInfo field goes into the column of the same name. Any exception, including one from
     * a null msgInfo, is printed and swallowed, so the caller gets no sign of failure.
     */
    public void insert(MsgInfo msgInfo) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put(TableColumn[0], msgInfo.getTime());
            values.put(TableColumn[3], msgInfo.getMsg());
            values.put(TableColumn[1], msgInfo.getNumber());
            values.put(TableColumn[2], msgInfo.getName());
            values.put(TableColumn[4], msgInfo.getState());
            values.put(TableColumn[5], msgInfo.getTimeCode());
            values.put(TableColumn[6], msgInfo.getType());

            dbHelper = new DatabaseHelper(context, null);
            db = dbHelper.getWritableDatabase();
            db.insert(TableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * Returns null when context is null. Otherwise it returns a list, which is empty when nothing
     * matches or an SQLException occurs.
     */
    private List<MsgInfo> GetMsgList(Context context, int state, int timecode) {
        List<MsgInfo> lMessage = null;
        if (context != null) {
            lMessage = new ArrayList<MsgInfo>();
            DatabaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                dbHelper = new DatabaseHelper(context, null);
                db = dbHelper.getWritableDatabase();

                // For state 1 and timecode 500 this builds State='1' and TimeCode <=500. That
                // selects state-1 rows with time codes up to 500.
                String bywhere = TableColumn[4] + "='" + state + "'" + " and " + TableColumn[5] + " <=" + timecode;
                String orderby = "id desc";
                cursor = db.query(TableName, TableColumn, bywhere, null,
                        null, null, orderby);

                // The count check only skips the loop. moveToNext would also return false on an
                // empty cursor.
                int RowCount = cursor.getCount();
                if (RowCount > 0) {
                    while (cursor.moveToNext()) {
                        MsgInfo msgInfo = new MsgInfo();
                        msgInfo.setTime(cursor.getString(0));
                        msgInfo.setNumber(cursor.getString(1));
                        msgInfo.setName(cursor.getString(2));
                        msgInfo.setMsg(cursor.getString(3));
                        msgInfo.setState(cursor.getInt(4));
                        msgInfo.setTimeCode(cursor.getInt(5));
                        msgInfo.setType(cursor.getInt(6));
                        lMessage.add(msgInfo);
                    }
                }
            } catch (SQLException sqle) {
                // Clearing removes rows added before the failure, so the caller gets either every
                // match or an empty list.
                lMessage.clear();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }

        return lMessage;
    }

    /**
     * Works like the three-argument version but has no TimeCode bound, so it returns every row in
     * the given state.
     */
    private List<MsgInfo> GetMsgList(Context context, int state) {
        List<MsgInfo> lMessage = null;
        Cursor cursor = null;
        if (context != null) {
            lMessage = new ArrayList<MsgInfo>();
            DatabaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            try {
                dbHelper = new DatabaseHelper(context, null);
                db = dbHelper.getWritableDatabase();
                String bywhere = TableColumn[4] + "='" + state + "'";
                String orderby = "id desc";

                cursor = db.query(TableName, TableColumn, bywhere, null,
                        null, null, orderby);

                int RowCount = cursor.getCount();
                if (RowCount > 0) {
                    while (cursor.moveToNext()) {
                        MsgInfo msgInfo = new MsgInfo();
                        msgInfo.setTime(cursor.getString(0));
                        msgInfo.setNumber(cursor.getString(1));
                        msgInfo.setName(cursor.getString(2));
                        msgInfo.setMsg(cursor.getString(3));
                        msgInfo.setState(cursor.getInt(4));
                        msgInfo.setTimeCode(cursor.getInt(5));
                        msgInfo.setType(cursor.getInt(6));
                        lMessage.add(msgInfo);
                    }
                }
            } catch (SQLException sqle) {
                lMessage.clear();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }

        return lMessage;
    }

    /**
     * The public overloads pass the context stored by the constructor, so a Message made with the
     * no-argument constructor gets null from both.
     */
    public List<MsgInfo> GetMsgList(int state, int timecode) {
        return GetMsgList(context, state, timecode);
    }

    public List<MsgInfo> GetMsgList(int state) {
        return GetMsgList(context, state);
    }

    /**
     * After the table is dropped, reads raise an SQLException and return empty lists until a new
     * Message(context) recreates the table.
     */
    public boolean Del() {
        return Del(TableName);
    }

    /**
     * Returns true only when at least one row matching both Time and Number was deleted. A null or
     * empty time returns false without opening the database.
     */
    public boolean delMsg(String time, String number) {
        boolean success = false;
        if (context != null && time != null && time.length() > 0) {
            DatabaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            Cursor cursor;
            try {
                dbHelper = new DatabaseHelper(context, null);
                db = dbHelper.getWritableDatabase();
                String bywhere = TableColumn[0] + "=? and " + TableColumn[1] + "=?";
                // a null number is matched as the text "null", as string concatenation would do
                String[] whereArgs = new String[] { time, String.valueOf(number) };
                cursor = db.query(TableName, TableColumn, bywhere, whereArgs, null, null, null);
                Integer count = cursor.getCount();
                if (count >= 1) {
                    cursor.moveToFirst();
                    // The delete reuses the query's clause and arguments, so it removes every
                    // matching row, not just the first.
                    int r = db.delete(TableName, bywhere, whereArgs);
                    if (r > 0)
                        success = true;
                }
                cursor.close();
            } catch (SQLException sqle) {
                // The finally block still runs after this return, closing the database and helper.
                return false;
            } finally {
                if (db != null)
                    db.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
        return success;
    }

    /**
     * Sets State on every row whose TimeCode is at most timecode. For example, timecode 300 with
     * state 2 marks all rows with time code 300 or lower as state 2. The transaction is committed
     * only if at least one row changed.
     */
    public void updateState(int timecode, int state) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, null);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(TableColumn[4], state);
            String where = TableColumn[5] + "<=" + timecode;
            int r = db.update(TableName, values, where, null);
            if (r > 0)
                db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // inTransaction guards endTransaction for the case where the database opened but
            // beginTransaction did not run. Without setTransactionSuccessful, ending the
            // transaction rolls it back.
            if (db != null && db.inTransaction())
                db.endTransaction();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * Because this deletes and then inserts, the replacement gets a new Id and comes first in
     * reads. If no row matched, nothing is inserted and an edit-failure toast is shown. If the
     * insert fails after a successful delete, the old record is already gone.
     */
    public void updateMsg(String time, String number, MsgInfo msgInfo) {
        if (delMsg(time, number))
            insert(msgInfo);
        else
            Toast.makeText(context, R.string.edit_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * The parameter shadows the static TableName, so this drops whichever table is named. It
     * returns true only when execSQL did not throw, and false when context is null.
     */
    public boolean Del(String TableName) {
        boolean flag = false;

        if (context != null) {
            DatabaseHelper dbHelper = null;

            SQLiteDatabase db = null;
            try {
                dbHelper = new DatabaseHelper(context, null);
                db = dbHelper.getWritableDatabase();

                String sql = "drop table " + TableName;
                db.execSQL(sql);
                flag = true;
            } catch (SQLException sqle) {

                flag = false;
            } finally {
                if (db != null)
                    db.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
        return flag;
    }
}
