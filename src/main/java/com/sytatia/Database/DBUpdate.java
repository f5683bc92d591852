/*
 * Opens a caller-named SQLite file at version 1 and runs read queries on it without a shared
 * static handle. Each query asks the helper for a readable database; failures return null, and a
 * non-empty cursor comes back on its first row.
 */
package com.sytatia.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytatia.General.LogW;

public class DBUpdate extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 1;
  private String mDatabaseName;

  public DBUpdate(Context context, String dbName) {
    super(context, dbName, null, DATABASE_VERSION);
    mDatabaseName = dbName;
  }

  @Override
  public void onCreate(SQLiteDatabase arg0) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public Cursor runQuery(String st) {
    LogW.d("DBAdapter", st);
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = null;
    try {
      c = db.rawQuery(st, null);
    } catch (SQLException e) {
      LogW.d("DBUpdate", e.getMessage());
      e.printStackTrace();
      return null;
    }

    if (c.getCount() > 0)
      c.moveToNext();

    return c;
  }

  /**
   * Fetching the database first opens it if needed, so this call always ends with it closed.
   */
  public void closeDatabase() {
    SQLiteDatabase db = this.getReadableDatabase();
    if (db != null && db.isOpen())
      db.close();
  }

}
