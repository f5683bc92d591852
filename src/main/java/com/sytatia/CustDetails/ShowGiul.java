/*
 * Activity that lists the current customer's open-account amounts grouped by the first four
 * characters of DocDate, with each group's sum and a running total, 30 rows per page. onCreate
 * sizes the layout through initForm, builds a four-column grid and a next/previous strip, then
 * calls loadGrid, which queries the database and has showGrid render the current page. The cursor,
 * page offset and totals are static, so every instance shares them and they persist until
 * replaced. onDestroy closes the cursor. Clicks on 90001 and 90002 change the page, while 700, 701
 * and 799 close the screen.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowGiul extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private LinearLayout root;
    private static int nRows;
    public static Grid Grid1;
    private static float[] sum;
    private static float[] total;
    private static int gridHeight = 300;
    /**
     * Kept open while paging, since showGrid rereads rows from it on every page change.
     */
    private static Cursor gridData;
    /**
     * Column widths for each device layout; initForm copies one of these into colWidth.
     */
    private int[] colWidthPN = { 115, 130, 130, 100 };
    private int[] colWidthPW = { 235, 90, 80, 70 };
    private int[] colWidthTN = { 265, 70, 70, 70 };
    private int[] colWidthTW = { 265, 70, 70, 70 };
    private int[] colWidth;
    private int cmdWidth = 90;
    private int cmdHeight = 50;
    private int totalWidth = 340;

    /**
     * offset is the index of the first row shown; limit is the page size.
     */
    private static int offset;
    private static int limit = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        // initForm must run before the Grid is built, because it sets colWidth and gridHeight.
        // colWidth is only assigned for device codes 0, 1, 10 and 11.
        initForm();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);
        root.addView(Utils.CreateTitle(this, "חובות חודשיים" + Common.custName));

        Grid1 = new Grid(this, 4, gridHeight, 2000);
        Grid1.setFontSize(Utils.stdFont);
        // Column 0 has no field or caption, and showGrid never writes to it.
        Grid1.setColProperties(0, "",  "", colWidth[0], Utils.gravityHeb);
        Grid1.setColProperties(1, "Balance",  "מצטבר", colWidth[1], Utils.gravityHeb);
        Grid1.setColProperties(2, "Sum",  "סכום", colWidth[2], Utils.gravityHeb);
        Grid1.setColProperties(3, "Month",  "חודש", colWidth[3] , Gravity.CENTER);
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
        LinearLayout cmdLine = new LinearLayout(this);
        cmdLine.setGravity(Gravity.CENTER);
        cmdLine.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor, Color.WHITE, cmdWidth, cmdHeight,
                Gravity.CENTER, Utils.stdFont, 0, 90001));
        cmdLine.addView(Utils.CreateLabel(this, "", Color.LTGRAY, Color.BLACK, totalWidth, cmdHeight,
                Gravity.CENTER, Utils.stdFont, 1, 8001));
        cmdLine.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor, Color.WHITE, cmdWidth, cmdHeight,
                Gravity.CENTER, Utils.stdFont, 0, 90002));
        root.addView(cmdLine);

        root.addView(Utils.CreatePadding(this, -1,10));
        setContentView(root);
        loadGrid();
    }

    @Override
    protected void onDestroy() {
        if (gridData != null && !gridData.isClosed()) gridData.close();
        super.onDestroy();
    }

    private void loadGrid() {
        String sqlQuery;

        // Groups the customer's OpenAct rows by SUBSTR(DocDate,1,4) and sums Debit - Credit per
        // group. Single quotes in the key are doubled so the key stays inside its SQL literal.
        sqlQuery = "SELECT DocDate, SUBSTR(DocDate,1,4) AS RefMonth, Sum(Debit-Credit) AS TotalMonth FROM OpenAct WHERE CustKey = '" +
                Common.getCustKey().replace("'", "''") + "' GROUP BY SUBSTR(DocDate,1,4) ORDER BY DocDate";
        // Closes the previous cursor before replacing it, so a reload does not leave it open.
        if (gridData != null && !gridData.isClosed()) gridData.close();
        gridData = DBAdapter.runQuery(sqlQuery);
        // With no rows, the method returns before the arrays are built and before showGrid, so the
        // grid stays empty.
        if (gridData.getCount() == 0) return;
        nRows = gridData.getCount();
        sum = new float[nRows];
        total = new float[nRows];
        for (int i = 0; i < nRows; i++) {
            sum[i] = 0;
        }
        total[0] = DBAdapter.GetNumField(gridData, "TotalMonth");
        // Running total of the monthly balances
        for (int i = 1; i < nRows; i++) {
            gridData.moveToPosition(i);
            // Each total adds this row's sum to the previous total: sums 100, -40 and 25 give 100,
            // 60 and 85.
            total[i] = total[i-1] + DBAdapter.GetNumField(gridData, "TotalMonth");
        }
        // A fresh load always starts on the first page.
        offset = 0;
        showGrid();
    }

    private void showGrid() {
        float debit;
        String refMonth;
        Grid1.Clear();
        int nLoop = gridData.getCount();
        // Shows rows offset to offset + limit - 1, capped at the row count: with 45 rows and
        // offset 30, rows 30 to 44 are shown.
        for (int i = offset; i < offset + limit && i < nLoop; i++) {
            gridData.moveToPosition(i);
            debit = DBAdapter.GetNumField(gridData, "TotalMonth");
            refMonth = DBAdapter.GetTextField(gridData, "RefMonth");
            Grid1.setColText(1, Utils.Format(total[i], "#,###.##"));
            Grid1.setColText(2, Utils.Format(debit, "#,###.##"));
            // Swaps the two halves of RefMonth around a slash: "2403" becomes "03/24".
            Grid1.setColText(3, refMonth.substring(2) + "/" + refMonth.substring(0, 2));
            // Each row is added with its absolute cursor index, not its position on the page.
            Grid1.addRow(i);
        }
        showTitle();
    }

    private void showTitle() {
        String s;
        int nTotal = gridData.getCount();
        // The integer division rounds up: 45 rows give (45 + 29) / 30 = 2 pages, and offset 30
        // gives page 30 / 30 + 1 = 2.
        float pages = (nTotal + limit - 1) / limit;
        s = "חובות חודשיים" + " - דף " + Utils.Format((float) (offset / limit + 1), "0") + " מתוך " + Utils.Format(pages, "0");
        // Writes the page caption into the view with id 700.
        Utils.setCellText(this, 700, s);
    }

    private void initForm() {
        // Each matching branch sets all five sizes. gridHeight is static, so its value carries
        // over to later instances.
        if (Utils.deviceCode == 10) {
            cmdWidth = 80;
            cmdHeight = 40;
            totalWidth = 340;
            gridHeight = 600;
            colWidth = colWidthTN;
        }
        if (Utils.deviceCode == 11) {
            cmdWidth = 80;
            cmdHeight = 50;
            totalWidth = 340;
            gridHeight = 600;
            colWidth = colWidthTW;
        }
        if (Utils.deviceCode == 0) {
            cmdWidth = 75;
            cmdHeight = 40;
            totalWidth = 320;
            gridHeight = 600;
            colWidth = colWidthPN;
        }
        if (Utils.deviceCode == 1) {
            cmdWidth = 60;
            cmdHeight = 70;
            totalWidth = 350;
            gridHeight = 510;
            colWidth = colWidthPW;
        }
    }

    private void showNextPage() {
        // With 45 rows at offset 30, 30 + 30 ≥ 45, so the page stays put.
        if (offset + limit >= gridData.getCount())
            return;
        offset += limit;
        showGrid();
    }

    private void showPrevPage() {
        if (offset == 0)
            return;
        // Steps back one page, clamping at 0 so offset never goes negative.
        if (offset > limit)
            offset -= limit;
        else
            offset = 0;
        showGrid();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false, so long clicks are not consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogW.d("ShowGiul", "id = " + Integer.toString(id));
        switch (id) {
            case 700:
            case 701:
                finish();
                break;
            case 90001:
                showNextPage();
                break;
            case 90002:
                showPrevPage();
                break;
            case 799:
                // Sets Common.goHome before finishing, unlike ids 700 and 701.
                Common.goHome = true;
                finish();
                break;
        }
    }

}
