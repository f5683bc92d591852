/*
 * Builds the main menu screen in code and puts it inside a scrolling container added to the
 * caller's view. formLoad stacks rows onto one vertical LinearLayout in this order: a logo,
 * centred rows of buttons identified by numeric ids, a performance table whose rows appear only
 * when agent totals are positive, an optional bar chart, and footer labels with version, company
 * and data time. drawBarChart is called only from formLoad and appends to the same form, so the
 * chart lands between the table and the footer. The static fields keep the views from the most
 * recent build, and each formLoad call replaces them.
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

import static com.sytatia.General.HandyColor.color2;
import static com.sytatia.General.HandyColor.firstColor;
import static com.sytatia.General.HandyColor.textColor;
import static com.sytatia.General.Utils.CreateCell;
import static com.sytatia.General.Utils.CreateImage;
import static com.sytatia.General.Utils.CreateLabel;
import static com.sytatia.General.Utils.CreatePadding;
import static com.sytatia.General.Utils.CreateTitle;
import static com.sytatia.General.Utils.bigFont;
import static com.sytatia.General.Utils.createButton;
import static com.sytatia.General.Utils.hugeFont;
import static com.sytatia.General.Utils.stdFont;

public class MainActivityPW {

    /**
     * Vertical container for every row of the screen; it is rebuilt on each formLoad and later
     * becomes the ScrollView's only child.
     */
    private static LinearLayout form;
    private static ScrollView scroll;
    /**
     * Chart from the most recent drawBarChart call; it stays from the last build when a later
     * build skips the chart.
     */
    private static BarChart Bar1;


    /**
     * Adds one new ScrollView to targetVw on each call and removes nothing, so the caller must
     * clear targetVw before reloading to avoid stacked copies.
     */
    public static void formLoad(Activity activity, LinearLayout targetVw) {
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        LogW.d("MainActivityPN", Integer.toString(HandyColor.ButtonBackColor));

        //*** logo
        LinearLayout p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.setBackgroundColor(Color.WHITE);
        p.addView(CreateImage(activity, MainActivity.logo1, 480, 200, 1111));
        form.addView(p);
        form.addView(CreatePadding(activity, 1, 5));

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        // Every button shares these sizes, and w is reused below as the width of the first two
        // table columns.
        int h = 100, w = 80;
        p.addView(createButton(activity, "דפדוף בהזמנות", HandyColor.ButtonBackColor, h, w, bigFont, 1006));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "יבוא תמונות", HandyColor.ButtonBackColor, h, w, bigFont, 1005));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "יבוא נתונים", HandyColor.ButtonBackColor, h, w, bigFont, 1002));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "כניסה", HandyColor.ButtonBackColor, h, w, bigFont, 1003));
        form.addView(p);

        form.addView(CreatePadding(activity, 1, 5));

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(createButton(activity, "חובות לקוחות", HandyColor.ButtonBackColor, h, w, bigFont, 1011));
        p.addView(CreatePadding(activity, 5, 1));
        // Customer builds drop the 1007 and 1017 buttons, and drawBarChart also returns early for
        // them, so these rows hold fewer buttons.
        if (!AppDefs.isCustApp) {
            p.addView(createButton(activity, "מכירות חודשיות", HandyColor.ButtonBackColor, h, w, bigFont, 1007));
            p.addView(CreatePadding(activity, 5, 1));
        }
        p.addView(createButton(activity, "דפדוף במסמכים", HandyColor.ButtonBackColor, h, w, bigFont, 1013));
        p.addView(CreatePadding(activity, 5, 1));
        // For the three listed company numbers this slot gets button 1014 instead of 1010; other
        // companies get 1010.
        if (AppDefs.companyNum == 325 || AppDefs.companyNum == 330 || AppDefs.companyNum == 344) {
            p.addView(createButton(activity, "סטטוס הזמנות", HandyColor.ButtonBackColor, h, w, bigFont, 1014));
        } else {
            p.addView(createButton(activity, "הזמנות שהתקבלו", HandyColor.ButtonBackColor, h, w, bigFont, 1010));
        }
        form.addView(p);

        form.addView(CreatePadding(activity, 1, 5));

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(createButton(activity, "בחירת חברה", HandyColor.ButtonBackColor, h, w, bigFont, 1009));
        p.addView(CreatePadding(activity, 5, 1));
        if (!AppDefs.isCustApp) {
            p.addView(createButton(activity, "תקבולים", HandyColor.ButtonBackColor, h, w, bigFont, 1017));
            p.addView(CreatePadding(activity, 5, 1));
        }
        p.addView(createButton(activity, "הגדרות", HandyColor.ButtonBackColor, h, w, bigFont, 1004));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "פריטים", HandyColor.ButtonBackColor, h, w, bigFont, 1018));
        form.addView(p);
        form.addView(CreatePadding(activity, 1, 3));

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(createButton(activity, "עדכון גירסה", HandyColor.ButtonBackColor, h, w, bigFont, 1001));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "מה חדש", HandyColor.ButtonBackColor, h, w, bigFont, 1016));
        p.addView(CreatePadding(activity, 5, 1));
        p.addView(createButton(activity, "ביצועים", HandyColor.ButtonBackColor, h, w, bigFont, 1015));
        form.addView(p);
        form.addView(CreatePadding(activity, 1, 3));

        // Both totals are read once and used only to decide which table rows are attached, not to
        // fill the first two columns.
        float ordersSum = Common.getAgentOrders();
        float salesSum = Common.getAgentSales();

        form.addView(CreatePadding(activity, 1, 10));
        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(CreateTitle(activity, "%", color2, textColor, stdFont, w, 20, 9031));
        p.addView(CreateTitle(activity, "יעד", color2, textColor, stdFont, w, 20, 9031));
        p.addView(CreateTitle(activity, "דרוג", color2, textColor, stdFont, 75, 20, 9031));
        p.addView(CreateTitle(activity, "סכום", color2, textColor, stdFont, 120, 20, 9031));
        p.addView(CreateTitle(activity, "", color2, textColor, stdFont, 75, 20, 9031));
        // The header row is always built but only attached when at least one total is positive;
        // otherwise it is discarded.
        if (ordersSum > 0 || salesSum > 0) {
            form.addView(p);
        }

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        // Cell widths follow the header (w, w, 75, 120, 75) so the columns line up; the first two
        // cells stay empty under the percent and target headers.
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, Common.getOrdersRank(), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        // Totals are formatted with thousands separators, e.g. 1234567 becomes "1,234,567".
        p.addView(CreateCell(activity, 9031, Utils.Format(ordersSum, "#,###"), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120, stdFont));
        p.addView(CreateCell(activity, 9031, "הזמנות", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        if (ordersSum > 0) {
            form.addView(p);
        }

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, Common.getSalesRank(), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        p.addView(CreateCell(activity, 9031, Utils.Format(salesSum, "#,###"), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120, stdFont));
        p.addView(CreateCell(activity, 9031, "מכירות", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        if (salesSum > 0) {
            form.addView(p);
        }

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w, stdFont));
        p.addView(CreateCell(activity, 9031, Common.getCollectionRank(), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        // The collection total is fetched here even though the check below decides from salesSum
        // whether the row is shown.
        p.addView(CreateCell(activity, 9031, Utils.Format(Common.getAgentCollection(), "#,###"), Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120, stdFont));
        p.addView(CreateCell(activity, 9031, "גביה", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75, stdFont));
        // The collection row depends on salesSum, so it is hidden whenever sales are zero,
        // whatever the collection amount is.
        if (salesSum > 0) {
            form.addView(p);
        }


        // Both sales sources must report data; drawBarChart then also skips customer builds, so
        // all three conditions are needed for a chart.
        if (Common.custSalesFound() && Common.agentSalesFound()) {
            drawBarChart(activity, form);
        }



        // version num
        form.addView(CreatePadding(activity, 1, 10));
        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        // The footer labels share width 460 and height 25 so they line up as one centred block.
        p.addView(CreateLabel(activity, "מספר גירסה:   " + MainActivity.versionNumber, firstColor, textColor, 460, 25, 9009));
        form.addView(p);

        p = new LinearLayout(activity);
        String companyFullName = AppDefs.companyName + " - " + AppDefs.agentName;
        p.setGravity(Gravity.CENTER);
        p.addView(CreateTitle(activity, companyFullName, firstColor, textColor, hugeFont, 460, 25, 9009));
        form.addView(p);

        p = new LinearLayout(activity);
        p.setGravity(Gravity.CENTER);
        p.addView(CreateTitle(activity, "הנתונים מעודכנים ל - " + CompDefs.dateTime, firstColor, textColor, hugeFont, 460, 25, 9019));
        form.addView(p);

        // ScrollView takes a single child, which is why all rows go into form first and form is
        // wrapped here.
        scroll = new ScrollView(activity);
        scroll.addView(form);
        targetVw.addView(scroll);

    }

    /**
     * Queries up to the four latest months of AgentSales for the current agent and appends a bar
     * chart plus its text view to targetVw.
     */
    private static void drawBarChart(Activity activity, LinearLayout targetVw) {
        if (AppDefs.isCustApp) {
            return;
        }

        // A fixed-width yyyyMM string compares as text in date order, which is what the RefMonth
        // <= filter below relies on to exclude future months.
        String today = Utils.GetDateTime("yyyyMM");

        // quotes in the agent code are doubled so they cannot end the SQL literal
        String sql = "SELECT * FROM AgentSales  WHERE Agent = '" + String.valueOf(AppDefs.agentCode).replace("'", "''") + "' " +
                " AND RefMonth <= '" + today + "' ORDER BY RefMonth DESC LIMIT 4";
        Cursor c = DBAdapter.runQuery(sql);

        // The chart is sized for four bars to match LIMIT 4; if fewer rows come back, the higher
        // bar slots are never set.
        Bar1 = new BarChart(activity, 300, 300, 4, Color.WHITE);

        int cnt = c.getCount();

        // Rows arrive newest first because of ORDER BY RefMonth DESC, so bar 0 is the latest month
        // and bar 3 the oldest.
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String refMonth = DBAdapter.GetTextField(c, "RefMonth");
            // RefMonth is split as yyyyMM into month and year and rejoined as MM/yyyy for the bar
            // label; a value shorter than four characters throws StringIndexOutOfBoundsException.
            String mon = refMonth.substring(4);
            String yr = refMonth.substring(0, 4);
            String ref = mon + "/" + yr;
            int Sales = DBAdapter.GetIntField(c, "Sales");
            Bar1.setBarProperties(i, Sales, ref, 0xffffc080);
        }
        // The cursor is closed once every row has been copied into the chart, before any view
        // work.
        c.close();

        // add chart to layout
        targetVw.addView(Utils.CreatePadding(activity, -1, 5));
        // The chart and then its text are appended after the padding, so they sit below the table
        // and above the version footer that formLoad adds next.
        targetVw.addView(Bar1.getBarChart());
        targetVw.addView(Bar1.getChartText());

    }


}
