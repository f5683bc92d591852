/*
 * Gives static access to the documents SQLite database named by AppDefs.docsDbName, through one
 * handle shared by the class. Callers construct an instance and call open() before using runQuery
 * or runCommand, which read that handle. The one-argument forms pass no bind values; queries yield
 * a cursor on its first row or null on an SQL error, and commands log failures and leave the
 * message in Utils.msgText.
 */
package com.sytatia.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytatia.General.AppDefs;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class DBDocs {
  private final Context context;
  private DatabaseHelper DBHelper;
  private static SQLiteDatabase docs;
  private static String DATABASE_NAME = "BaseDocs.db3";

  private static final int DATABASE_VERSION = 2;

  public DBDocs(Context ctx) {
    context = ctx;
    // Assigned before building the helper, whose constructor reads this static name.
    DATABASE_NAME = AppDefs.docsDbName;
    DBHelper = new DatabaseHelper(context);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates and migrates nothing; the file is used as is.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
  }

  // ---opens the database---
  public DBDocs open() throws SQLException {
    docs = DBHelper.getWritableDatabase();
    return this;
  }

  // ---closes the database---
  public void close() {
    DBHelper.close();
  }

  public static Cursor runQuery(String st) {
    return runQuery(st, null);
  }

  /**
   * As runQuery(st), with the ? placeholders of st bound to args in order.
   */
  public static Cursor runQuery(String st, String[] args) {
    LogW.d("DBDocs", st);
    Cursor c = null;
    try {
      c = docs.rawQuery(st, args);
    } catch (SQLException e) {
      LogW.d("DBDocs", e.getMessage());
      e.printStackTrace();
      return null;
    }

    // Positions a non-empty result on its first row; an empty one is returned unmoved.
    if (c.getCount() > 0)
      c.moveToNext();

    return c;
  }

  /**
   * As runCommand(st), with the ? placeholders of st bound to args in order.
   */
  public static void runCommand(String st, Object[] args) {
    LogW.d("DBDocs", st);
    try {
      docs.execSQL(st, args);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d("DBDocs", e.getMessage());
      e.printStackTrace();
    }
  }

  public static void runCommand(String st) {
    LogW.d("DBDocs", st);
    try {
      docs.execSQL(st);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d("DBDocs", e.getMessage());
      e.printStackTrace();
    }
  }

}
