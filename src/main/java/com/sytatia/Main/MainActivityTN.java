/*
 * Builds the main menu screen: a white vertical form with rows of buttons, a table of the agent's
 * order, sales and collection totals with ranks, an optional bar chart of recent monthly sales,
 * and footer titles with the company, agent, data time and version. formLoad builds the whole
 * screen top to bottom, wraps it in a new ScrollView and adds that to the caller's layout. It
 * calls drawBarChart only when both customer and agent sales are found. Which buttons and rows
 * appear depends on AppDefs.companyNum and AppDefs.isCustApp. The static fields are replaced on
 * each call rather than reused.
 */
package com.sytatia.Main;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.BarChart;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

// ===================== MainActivityTN ===================================
// ========================================================================
public class MainActivityTN {
  // --------------------- Class Properties ---------------------------------
  // ------------------------------------------------------------------------
  private static LinearLayout form;
  /**
   * Holds the form as its only child; a fresh ScrollView is created and added to the caller's
   * layout on every formLoad.
   */
  private static ScrollView scroll;
  /**
   * Assigned only inside drawBarChart, so if the chart is skipped it keeps whatever an earlier
   * call left.
   */
  private static BarChart Bar1;

  // ----------------------- Class Methods -----------------------------------
  // -------------------------------------------------------------------------
  public static void formLoad(Activity act, LinearLayout myLayout) {
    LinearLayout ll;
    String stam;

    // define form
    LogW.d("MainActivity.ButtonBackColor", Integer.toString(HandyColor.ButtonBackColor));
    // A new form is built on each call, so any earlier form is dropped rather than cleared and
    // refilled.
    form = new LinearLayout(act);
    form.setOrientation(LinearLayout.VERTICAL);
    form.setBackgroundColor(Color.WHITE);

    LogW.d("MainActivityPN", Integer.toString(HandyColor.ButtonBackColor));

    // add logo image
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.setBackgroundColor(Color.WHITE);
      ll.addView(Utils.CreateImage(act, MainActivity.logo10, 480, 110, 1111));
      form.addView(ll);
      form.addView(Utils.CreatePadding(act, 1, 20));
    }

    // add header commands
    ll = new LinearLayout(act);
    {
      // Button rows use right gravity with a 45-wide padding added last, so the group sits against
      // the right edge with a fixed margin and 15-wide gaps between buttons.
      ll.setGravity(Gravity.RIGHT);
      ll.addView(Utils.createButton(act, "יבוא תמונות", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1005));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "יבוא נתונים", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1002));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "כניסה", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1003));
      ll.addView(Utils.CreatePadding(act, 45, 1));
      form.addView(ll);
      form.addView(Utils.CreatePadding(act, 1, 10));
    }

    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.RIGHT);
      ll.addView(Utils.createButton(act, "דפדוף במסמכים", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1013));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      // For companies 325, 330 and 344 the middle slot holds the 1014 button; every other company
      // gets the 1010 button in that slot.
      if (AppDefs.companyNum == 325 || AppDefs.companyNum == 330
          || AppDefs.companyNum == 344) {
        ll.addView(Utils.createButton(act, "סטטוס הזמנות", HandyColor.ButtonBackColor, 120,
            40, Utils.bigFont, 1014));
      } else
        ll.addView(Utils.createButton(act, "הזמנות שהתקבלו", HandyColor.ButtonBackColor,
            120, 40, Utils.bigFont, 1010));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "דפדוף בהזמנות", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1006));
      ll.addView(Utils.CreatePadding(act, 45, 1));
      form.addView(ll);
      form.addView(Utils.CreatePadding(act, 1, 10));
    }

    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.RIGHT);

      ll.addView(Utils.createButton(act, "פריטים", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1018));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "חובות לקוחות", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1011));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "מכירות חודשיות", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1007));
      ll.addView(Utils.CreatePadding(act, 45, 1));
      // This row is always built, but it is attached only outside the customer app, so customer
      // users never see these three buttons.
      if (!AppDefs.isCustApp) {
        form.addView(ll);
        form.addView(Utils.CreatePadding(act, 1, 10));
      }
    }

    ll = new LinearLayout(act);
    {

      ll.setGravity(Gravity.RIGHT);

      ll.addView(Utils.createButton(act, "בחירת חברה", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1009));
      ll.addView(Utils.CreatePadding(act, 15, 1));

      // In the customer app this row has two buttons; otherwise it has three.
      if (!AppDefs.isCustApp) {
        ll.addView(Utils.createButton(act, "תקבולים", HandyColor.ButtonBackColor, 120, 40,
            Utils.bigFont, 1017));
        ll.addView(Utils.CreatePadding(act, 15, 1));
      }

      ll.addView(Utils.createButton(act, "הגדרות", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1004));
      ll.addView(Utils.CreatePadding(act, 45, 1));
      form.addView(ll);
      form.addView(Utils.CreatePadding(act, -1, 10));
    }

    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.createButton(act, "עדכון גירסה", HandyColor.ButtonBackColor, 120,
          40, Utils.bigFont, 1001));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "מה חדש", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1016));
      ll.addView(Utils.CreatePadding(act, 15, 1));
      ll.addView(Utils.createButton(act, "ביצועים", HandyColor.ButtonBackColor, 120, 40,
          Utils.bigFont, 1015));
      form.addView(ll);
    }

    // agent totals
    int companyNum = AppDefs.companyNum;

    // Both totals are read once and reused to decide which table rows appear and what the amount
    // cells show.
    float orders = Common.getAgentOrders();
    float sales = Common.getAgentSales();

    form.addView(Utils.CreatePadding(act, 1, 20));

    // add headers
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      // The five titles form the table's column headers; the cell rows below fill the same five
      // 80-wide columns in the same order.
      ll.addView(Utils.CreateTitle(act, "%", HandyColor.color2,
          HandyColor.textColor, Utils.stdFont, 80, 20,
          9031));
      ll.addView(Utils.CreateTitle(act, "יעד", HandyColor.color2,
          HandyColor.textColor, Utils.stdFont, 80, 20,
          9031));
      ll.addView(Utils.CreateTitle(act, "דרוג", HandyColor.color2,
          HandyColor.textColor, Utils.stdFont, 80, 20,
          9031));
      ll.addView(Utils.CreateTitle(act, "סכום", HandyColor.color2,
          HandyColor.textColor, Utils.stdFont, 80, 20,
          9031));
      ll.addView(Utils.CreateTitle(act, "", HandyColor.color2,
          HandyColor.textColor, Utils.stdFont, 80, 20,
          9031));
      // The header appears if either total is positive. For example, with orders 0 and sales 500
      // the header shows, the orders row is hidden, and the sales row shows only outside the
      // customer app.
      if (orders > 0 || sales > 0) {
        form.addView(ll);
      }
    }

    // add Orders line
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      // Each data row leaves its first two columns empty, then shows the rank, the amount
      // formatted with "#,###", and a row label.
      ll.addView(Utils.CreateCell(act, 9031, "", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, "", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, Common.getOrdersRank(),
          Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 80,
          Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, Utils.Format(orders,
          "#,###"), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 80,
          Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, "הזמנות", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      // The orders row depends only on orders being positive, not on the app type.
      if (orders > 0)
        form.addView(ll);
    }

    // add Sales line
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.CreateCell(act, 9031, "", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, "", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, Common.getSalesRank(),
          Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 80,
          Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, Utils.Format(sales,
          "#,###"), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 80,
          Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9031, "מכירות", Color.LTGRAY,
          Color.WHITE, Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      // The sales row needs both positive sales and a non-customer app.
      if (sales > 0 && !AppDefs.isCustApp)
        form.addView(ll);
    }

    // add Collection line
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.CreateCell(act, 9032, "", Color.LTGRAY, Color.WHITE,
          Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9032, "", Color.LTGRAY, Color.WHITE,
          Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9032, Common.getCollectionRank(),
          Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 80,
          Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9032, Utils.Format(Common
          .getAgentCollection(), "#,###"), Color.LTGRAY, Color.WHITE,
          Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      ll.addView(Utils.CreateCell(act, 9032, "גביה", Color.LTGRAY, Color.WHITE,
          Color.BLACK, Gravity.CENTER, 80, Utils.stdFont));
      // The collection row uses the sales condition, not the collection amount, so it shows
      // whenever sales are positive outside the customer app, even if collection is zero.
      if (sales > 0 && !AppDefs.isCustApp)
        form.addView(ll);
    }
    form.addView(Utils.CreatePadding(act, 1, 10));

    // Both checks must pass before the chart is built; drawBarChart also returns without drawing
    // in the customer app.
    if (Common.custSalesFound() && Common.agentSalesFound()) {
      drawBarChart(act, form);
    }
    // add chapter header
    form.addView(Utils.CreatePadding(act, 1, 20));
    // Combines the company and agent names into one centred title line.
    stam = AppDefs.companyName + " - " + AppDefs.agentName;
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.CreateTitle(act, stam, HandyColor.color2,
          HandyColor.textColor, Utils.hugeFont, 400, 20,
          9009));
      form.addView(ll);
    }
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      // Shows CompDefs.dateTime as the time of the latest data.
      ll.addView(Utils.CreateTitle(act, "הנתונים מעודכנים ל - "
          + CompDefs.dateTime, HandyColor.color2, HandyColor.textColor,
          Utils.hugeFont, 400, 20, 9019));
      form.addView(ll);
    }
    ll = new LinearLayout(act);
    {
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.CreateTitle(act, "מספר גירסה:   "
          + MainActivity.versionNumber, HandyColor.color2, HandyColor.textColor,
          Utils.stdFont, 400, 20, 9009));
      form.addView(ll);
    }
    // A ScrollView accepts only one direct child, which is why all rows go into form and only form
    // is added here.
    scroll = new ScrollView(act);
    scroll.addView(form);
    myLayout.addView(scroll);
  }

  // ------------------ drawBarChart ---------------------------------------
  // -----------------------------------------------------------------------
  private static void drawBarChart(Activity act, LinearLayout ll2) {
    // In the customer app the method returns before running the query or creating a chart.
    if (AppDefs.isCustApp)
      return;

    int value;
    String month;
    Cursor c;

    // latest month to include (current month)
    String date = Utils.GetDateTime("yyyyMM");

    // quotes in the agent code are doubled for the SQL literal
    c = DBAdapter.runQuery("SELECT * FROM AgentSales"
        + "  WHERE Agent = '" + String.valueOf(AppDefs.agentCode).replace("'", "''") + "' "
        + " AND RefMonth <= '" + date + "' ORDER BY RefMonth DESC LIMIT 4");

    // The chart is created with 4 slots to match LIMIT 4 in the query, so the index i below stays
    // within 0 to 3.
    Bar1 = new BarChart(act, 300, 200, 4, Color.WHITE);

    // Rows come newest first, so slot 0 is the latest month up to the current one. If fewer than
    // four months exist, the remaining slots are never set.
    for (int i = 0; i < c.getCount(); i++) {
      c.moveToPosition(i);
      // Reuses date, which no longer holds the cutoff month once the query has run.
      date = DBAdapter.GetTextField(c, "RefMonth");
      // RefMonth is stored as yyyyMM, so the label is rebuilt as MM/yyyy: substring(4) takes the
      // month and substring(0, 4) the year. A value shorter than four characters would throw here.
      month = date.substring(4) + '/' + date.substring(0, 4);
      value = DBAdapter.GetIntField(c, "Sales");
      // Every bar gets the same fixed colour; only the value and month label change per slot.
      Bar1.setBarProperties(i, value, month, -16256);

    }
    // The cursor is closed once all rows are read, before the chart views are attached.
    c.close();
    ll2.addView(Utils.CreatePadding(act, -1, 5));
    // Adds the chart view and then its text view under a small padding, so they appear in that
    // order within the caller's layout.
    ll2.addView(Bar1.getBarChart());
    ll2.addView(Bar1.getChartText());
  }

}
