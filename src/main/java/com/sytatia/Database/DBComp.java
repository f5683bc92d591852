/*
 * Opens a fixed-name companies database through a helper and exposes static query and command
 * methods over the handle open() stores. Construction also records the database directory in
 * AppDefs.databaseDir, so that path is set even before open() runs. Static methods require open()
 * to have run first; queries return a cursor on its first row or null on an SQL error, and
 * commands report errors through Utils.msgText.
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

import java.io.File;

public class DBComp {
  private final Context context;
  private DatabaseHelper DBHelper;
  private static SQLiteDatabase compDb;

  private static final String DATABASE_NAME = "Companies.db3";
  private static final int DATABASE_VERSION = 2;

  public DBComp(Context ctx) {
    context = ctx;
    File f = context.getDatabasePath(DATABASE_NAME);
    // getParent drops the file name; for example ".../databases/Companies.db3" yields
    // ".../databases/" once the slash is added.
    AppDefs.databaseDir = f.getParent() + "/";

    DBHelper = new DatabaseHelper(context);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * No schema is created or migrated; the file is used as it stands.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
  }

  // ---opens the database---
  public DBComp open() throws SQLException {
    compDb = DBHelper.getWritableDatabase();
    return this;
  }

  // ---closes the database---
  public void close() {
    DBHelper.close();
  }

  public static Cursor runQuery(String st) {
    LogW.d("DBComp", st);

    Cursor c = null;
    try {
      c = compDb.rawQuery(st, null);
    } catch (SQLException e) {
      LogW.d("DBComp", st);
      LogW.d("DBComp", e.getMessage());
      e.printStackTrace();
      return null;
    }

    if (c.getCount() > 0)
      c.moveToNext();

    return c;
  }

  public static void runCommand(String st) {
    LogW.d("DBComp", st);
    try {
      compDb.execSQL(st);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d("DBComp", e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * As runCommand, with the values bound to the ? marks of st.
   */
  public static void runCommand(String st, Object[] bindArgs) {
    LogW.d("DBComp", st);
    try {
      compDb.execSQL(st, bindArgs);
    } catch (SQLException e) {
      Utils.msgText = e.getMessage();
      LogW.d("DBComp", e.getMessage());
      e.printStackTrace();
    }
  }
}
