/*
 * Activity that reports order totals for one day: the day's total, its month's total, a daily
 * average over stored days, and the day's percentage of that average. showForm rebuilds the whole
 * screen from the date in cal shifted by offset. It queries DBDocs through helper methods that
 * also store today and dailyAvg for getDailyPercent. The buttons with ids 9001 and 9003 reach
 * onClick, which moves the date by one day and redraws the screen.
 */
package com.sytatia.reports;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

import java.util.Calendar;

public class Performance extends Activity implements View.OnClickListener {
  
  // @formatter: off
  private LinearLayout root;
  /**
   * Per-device dimensions chosen in onCreate; showForm reads only indexes 5, 6 and 7, for the
   * button row.
   */
  private int [] size;
  private Calendar cal;
  private int offset = 0;
  private float today = 0;
  /**
   * Set by getDailyAvg and left unchanged when that query returns no rows, so it stays 0 until the
   * first successful run.
   */
  private float dailyAvg = 0;
  
  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);
    cal = Calendar.getInstance();
    
    // showForm indexes size, so Utils.deviceCode must be 0, 1, 10 or 11; any other code leaves
    // size null.
    if (Utils.deviceCode == 0) {
      size = new int[] { 100, 167, 80, 125, 600, 120, 200, 40 };
    }
    if (Utils.deviceCode == 1) {
      size = new int[] { 80, 200, 90, 100, 400, 40, 200, 30 };
    }
    if (Utils.deviceCode == 10) {
      size = new int[] { 60, 240, 60, 110, 600, 70, 200, 50 };
    }
    if (Utils.deviceCode == 11) {
      size = new int[] { 150, 180, 60, 80, 600, 40, 200, 30 };
    }
    root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(0xFFCCCCCC);
    setContentView(root);
    showForm();
  }
  
  private void showForm() {
    root.removeAllViews();
    String dt = Utils.DateAdd(cal, offset, "yyMMdd");
    Log.d("Performance", "Offset=" + offset + " dt = " + dt);
    root.addView(Utils.CreateTitle(this, "סטטיסטיקת הזמנות"));
    root.addView(Utils.CreatePadding(this, -1, 15));
    LinearLayout ll = new LinearLayout(this);
    // dt is yyMMdd, so substring(4), (2,4) and (0,2) give day, month and year, shown as dd/MM/yy.
    String s = "סיכום לתאריך: " + dt.substring(4) + "/" + dt.substring(2, 4) + "/" + dt.substring(0, 2);
    ll.setGravity(Gravity.RIGHT);
    ll.addView(Utils.CreateCell(this, -1, s, 0xFFCCCCCC, 0xFFCCCCCC, 0xFF000000, Utils.gravityHeb, 300, Utils.stdFont + 4));
    root.addView(ll);
    root.addView(Utils.CreatePadding(this, -1, 15));
    ll = new LinearLayout(this);
    s = "סיכום לתאריך: " + Utils.GetDateTime("dd/MM/yy");
    ll.setGravity(Gravity.RIGHT);
    // The value cell is added before its label, so in this right-gravity row the label sits on the
    // right, as Hebrew reads.
    ll.addView(Utils.CreateCell(this, -1, getOrdersToday(dt), 0xFFCCCCCC, 0xFFCCCCCC, 0xFF0000FF,
      Utils.gravityHeb, 200, Utils.stdFont + 4));
    ll.addView(Utils.CreateCell(this, -1, "הזמנות יומיות", 0xFFCCCCCC, 0xFFCCCCCC, 0xFF000000,
      Utils.gravityHeb, 200, Utils.stdFont + 4));
    root.addView(ll);
    root.addView(Utils.CreatePadding(this, -1, 15));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.RIGHT);
    s = "הזמנות החודש";
    ll.addView(Utils.CreateCell(this, -1, getOrdersThisMonth(dt), 0xFFCCCCCC, 0xFFCCCCCC, 0xFF0000FF,
      Utils.gravityHeb, 200, Utils.stdFont + 4));
    ll.addView(Utils.CreateCell(this, -1, s, 0xFFCCCCCC, 0xFFCCCCCC, 0xFF000000, Utils.gravityHeb, 200,
      Utils.stdFont + 4));

    root.addView(ll);
    root.addView(Utils.CreatePadding(this, -1, 15));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.RIGHT);
    s = "ממוצע יומי:";
    // getDailyAvg must run before getDailyPercent below, which divides by the dailyAvg this call
    // stores.
    ll.addView(Utils.CreateCell(this, -1, getDailyAvg(dt), 0xFFCCCCCC, 0xFFCCCCCC, 0xFF0000FF, Utils.gravityHeb, 200,
      Utils.stdFont + 4));
    ll.addView(Utils.CreateCell(this, -1, s, 0xFFCCCCCC, 0xFFCCCCCC, 0xFF000000, Utils.gravityHeb, 200,
      Utils.stdFont + 4));
    root.addView(ll);
    root.addView(Utils.CreatePadding(this, -1, 15));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.RIGHT);
    s = getDailyPercent();
    ll.addView(Utils.CreateCell(this, -1, s, 0xFFCCCCCC, 0xFFCCCCCC, 0xFF0000FF, Utils.gravityHeb, 200,
      Utils.stdFont + 4));
    ll.addView(Utils.CreateCell(this, -1, "% מהממוצע:", 0xFFCCCCCC, 0xFFCCCCCC, 0xFF000000, Utils.gravityHeb, 200,
      Utils.stdFont + 4));
    root.addView(ll);
    root.addView(Utils.CreatePadding(this, -1, 50));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.CENTER);
    // Ids 9003 and 9001 are the two that onClick treats as date moves; size[6] is the padding
    // placed between the buttons.
    ll.addView(Utils.createButton(this, "הבא", HandyColor.ButtonBackColor, size[5], size[7],
      Utils.bigFont, 9003));
    ll.addView(Utils.CreatePadding(this, size[6], -1));
    ll.addView(Utils.createButton(this, "הקודם", HandyColor.ButtonBackColor, size[5], size[7],
      Utils.bigFont, 9001));
    root.addView(ll);
  }
  
  private String getDailyPercent() {
    // Guards the division below, so a zero average shows a blank cell instead of an infinite or
    // undefined value.
    if (dailyAvg == 0) {
      return "";
    }
    // Example: today 150 and dailyAvg 120 give 150*100/120 = 125, printed with at most two
    // decimals.
    return Utils.Format(today*100/dailyAvg, "#.##");
  }

  private String getDailyAvg(String dt1) {
    // Groups by the first six characters of DocDate, the same yyMMdd key that getOrdersToday
    // matches, and keeps the first 30 groups in ascending order.
    String sql = "SELECT SUBSTR(DocDate,1,6), SUM(Qtty*Netto) FROM DocsH\n"
      + "INNER JOIN Docs\n" + "ON DocsH.ID = Docs.DocID\n"
      + "GROUP BY SUBSTR(DocDate,1,6)\n" + "ORDER BY SUBSTR(DocDate,1,6)\n"
      + "LIMIT 30";
    Cursor c = DBDocs.runQuery(sql);
    if (c.getCount() == 0) {
      c.close();
      return "";
    }
    int n = c.getCount();
    float tot = 0;
    // Reads column 1 at the cursor's current position and then advances, so n reads cover n
    // consecutive rows starting where runQuery leaves the cursor.
    for (int i = 0; i < n; i++) {
      tot = tot + c.getFloat(1);
      c.moveToNext();
    }
    c.close();
    // Average of the per-day sums: days totalling 300, 600 and 900 give 1800/3 = 600.
    dailyAvg = tot/n;
    return Utils.Format(dailyAvg, "#,###");
  }

  private String getOrdersThisMonth(String dt1) {
    // Compares only the leading yyMM of dt1, so every day of that month falls into one group.
    String sql = "SELECT SUBSTR(DocDate,1,4), SUM(Qtty*Netto) FROM DocsH\n"
      + "INNER JOIN Docs\n" + "ON DocsH.ID = Docs.DocID\n"
      + "WHERE SUBSTR(DocDate,1,4) = '" + dt1.substring(0, 4) + "'\n"
      + "GROUP BY SUBSTR(DocDate,1,4)";
    Cursor c = DBDocs.runQuery(sql);
    if (c.getCount() == 0) {
      c.close();
      return "";
    }
    float tot = c.getFloat(1);
    c.close();
    return Utils.Format(tot, "#,###");
  }

  private String getOrdersToday(String dt1) {
    // Reset first so that a day with no orders leaves today at 0 rather than an earlier day's
    // total.
    today = 0;
    String sql = "SELECT SUBSTR(DocDate,1,6), SUM(Qtty*Netto) FROM DocsH\n"
      + "INNER JOIN Docs\n" + "ON DocsH.ID = Docs.DocID\n"
      + "WHERE SUBSTR(DocDate,1,6) = '" + dt1 + "'\n"
      + "GROUP BY SUBSTR(DocDate,1,6)";
    Cursor c = DBDocs.runQuery(sql);
    if (c.getCount() == 0) {
      c.close();
      return "0";
    }
    today = c.getFloat(1);
    c.close();
    return Utils.Format(today, "#,###");
  }

  @Override
  public void onClick(View v) {

    int id = v.getId();
    LogW.d("Performance", Integer.toString(id));

    if (id == 700 || id == 701) {
      finish();
      return;
    }
    if (id == 799) {
      Common.goHome = true;
      finish();
      return;
    }
    if (id == 9001 || id == 9003) {
      // 9001 gives -1 and 9003 gives +1. offset is replaced, not accumulated: Utils.DateAdd moves
      // cal itself, so each press moves one more day.
      id = id - 9002;
      offset = id;
      showForm();
      return;
    }

    }
  }
