/*
 * Holds shared DBAdapter and DBDocs references plus the same by-name cursor getters as DBAdapter,
 * reading the cursor's current row.
 */
package com.sytatia.Database;

import android.database.Cursor;

public class DbUtils {

  public static DBAdapter data;
  public static DBDocs docs;

  public static String GetTextField(Cursor c, String colName) {
    return (c.getString(c.getColumnIndex(colName)));
  }

  public static float GetNumField(Cursor c, String colName) {
    return (c.getFloat(c.getColumnIndex(colName)));
  }

  public static int GetIntField(Cursor c, String colName) {
    return (c.getInt(c.getColumnIndex(colName)));
  }

}
