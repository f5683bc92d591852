/*
 * Wraps the app's main SQLite data file behind static helpers that share one handle. An instance
 * must be constructed and open() called before any static method, since they all use the handle
 * open() stores; the file name comes from AppDefs.dataDbName. Queries return a cursor already on
 * its first row, or null on an SQL error, while commands catch errors and leave the message in
 * Utils.msgText. The remaining getters turn cursor columns into text, numbers and display dates or
 * times.
 */
package com.sytatia.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sytatia.General.AppDefs;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class DBAdapter {
  private final Context context;
  private DatabaseHelper DBHelper;
  private static SQLiteDatabase db;
  private static String DATABASE_NAME = "BaseData.db3";
  private static boolean debug;

  private static Context dbContext;
  private static final int DATABASE_VERSION = 2;
  private static final String tag = "DBAdapter";

  public DBAdapter(Context ctx) {
    context = ctx;
    // Set before the helper is built because DatabaseHelper passes this static name to
    // SQLiteOpenHelper; reversing the order would open the previously stored name.
    DATABASE_NAME = AppDefs.dataDbName;
    DBHelper = new DatabaseHelper(context);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      dbContext = context;
    }

    /**
     * No schema is created or migrated here; the file is used as it stands.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  public DBAdapter open() throws SQLException {
    db = DBHelper.getWritableDatabase();
    return this;
  }

  public void close() {
    DBHelper.close();
  }

  public static boolean isDbOpened() {
    return (db.isOpen());
  }

  public static boolean isMalformed() {
    return (!(db.isDatabaseIntegrityOk()));
  }

  public static Cursor runQuery(String st) {
    return runQuery(st, null);
  }

  /**
   * As runQuery(st), with the ? placeholders of st bound to args in order.
   */
  public static Cursor runQuery(String st, String[] args) {
    LogW.d(tag, st);
    Cursor c = null;
    try {
      c = db.rawQuery(st, args);
    } catch (SQLException e) {
      LogW.d(tag, st);
      LogW.d(tag, e.getMessage());
      e.printStackTrace();
      return null;
    }

    if (debug)
      LogW.d(tag, "Count = " + Integer.toString(c.getCount()));

    // Leaves a non-empty cursor on its first row so callers can read it directly; an empty cursor
    // stays before the first row.
    if (c.getCount() > 0)
      c.moveToNext();

    return c;
  }

  /**
   * As runCommand(st), with the ? placeholders of st bound to args in order.
   */
  public static void runCommand(String st, Object[] args) {
    LogW.d(tag, st);
    try {
      db.execSQL(st, args);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d(tag, e.getMessage());
      e.printStackTrace();
    }
  }

  public static void runCommand(String st) {
    LogW.d(tag, st);
    try {
      db.execSQL(st);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d(tag, e.getMessage());
      e.printStackTrace();
    }
  }

  public static String GetTextField(Cursor c, String colName) {
    return (c.getString(c.getColumnIndex(colName)));
  }

  public static float GetNumField(Cursor c, String colName) {
    return (c.getFloat(c.getColumnIndex(colName)));
  }

  public static int GetIntField(Cursor c, String colName) {
    return (c.getInt(c.getColumnIndex(colName)));
  }

  /**
   * Reads characters 2 to 7 of a value with at least eight; for example "20240315" gives
   * "15/03/24".
   */
  public static String GetDateField(Cursor c, String colName) {
    String st = c.getString(c.getColumnIndex(colName));
    return (st.substring(6, 8) + "/" + st.substring(4, 6) + "/" + st.substring(2, 4));
  }

  /**
   * Reverses a six-character date; for example "240315" gives "15/03/24", and an empty value gives
   * "01/01/00".
   */
  public static String GetShortDateField(Cursor c, String colName) {
    String st = c.getString(c.getColumnIndex(colName));

    if (st.length() == 0)
      return ("01/01/00");
    else
      return (st.substring(4, 6) + "/" + st.substring(2, 4) + "/" + st.substring(0, 2));
  }

  /**
   * Takes characters 6 to 9; for example "2403150930" gives "09:30".
   */
  public static String GetTimeField(Cursor c, String colName) {
    String st = c.getString(c.getColumnIndex(colName));
    return (st.substring(6, 8) + ":" + st.substring(8, 10));
  }

  /**
   * Produces the layout GetShortDateField reads: "15/03/2024" gives "240315".
   */
  public static String GetQryDate(String dt) {
    Log.d(tag, "dt=" + dt);
    return dt.substring(8, 10) + dt.substring(3, 5) + dt.substring(0, 2);
  }

}
