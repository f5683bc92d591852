/*
 * Loads one of five queries for the current customer into a shared cursor and draws it into a Grid
 * one page at a time. loadGrid closes the previous cursor, runs the query chosen by id 1 to 5,
 * resets the page offset and then calls showGrid. showGrid calls the matching renderer and writes
 * that renderer's title, with a "page x of y" caption, into cell 7000. Grid1, gridData, offset and
 * limit are static and shared by all five grids. loadGrid must therefore run before the paging
 * handlers, and paging must pass the same id that was loaded.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class CustDetailsGrid {
    /**
     * Grid the renderers fill; loadGrid and showGrid each replace it with the grid passed in.
     */
    private static Grid Grid1;
    /**
     * Cursor from the most recent load. It stays open between pages so paging only moves within
     * it, and it is closed when the next load with an id from 1 to 5 replaces it.
     */
    private static Cursor gridData;
    /**
     * Rows per page, and also the step both paging handlers move by.
     */
    public static int limit = 15;
    /**
     * Zero-based cursor position of the first row on the current page; every load method resets it
     * to 0.
     */
    public static int offset = 0;

    public static void loadGrid(Activity activity, Grid grid, int id) {
        Grid1 = grid;
        // The old cursor is closed before the new query replaces it. An id outside 1 to 5 runs no
        // query and no renderer, and showGrid then only rewrites the caption over the old cursor.
        if (id >= 1 && id <= 5 && gridData != null && !gridData.isClosed())
            gridData.close();
        if (id == 1)
            loadGiulGrid();
        if (id == 2)
            loadObligoGrid();
        if (id == 3)
            loadLastSalesGrid();
        if (id == 4)
            loadPrevOrdersGrid();
        if (id == 5)
            loadOpenActGrid();
        showGrid(activity, grid, id);
    }

    private static void showGrid(Activity activity, Grid grid, int id) {
        Grid1 = grid;
        String s = "";
        if (id == 1)
            s = showGiulGrid();
        if (id == 2)
            s = showObligoGrid();
        if (id == 3)
            s = showLastSalesGrid();
        if (id == 4)
            s = showPrevOrdersGrid();
        if (id == 5)
            s = showOpenActGrid();

        // Logs the caption currently in cell 7000, before the next line overwrites it.
        LogW.d("CustDetailsGrid", "7000 = " + Utils.getCellText(activity, 7000));
        // page count, rounded up with integer division
        float t = (gridData.getCount() + limit - 1) / limit;
        // The current page is offset / limit + 1 using integer division: offset 30 with limit 15
        // gives page 3. With 31 rows the total is (31 + 14) / 15 = 3, and an empty cursor gives a
        // total of 0.
        Utils.setCellText(activity, 7000, s + " דף " + Utils.Format((float) (offset / limit + 1), "0") + " מתוך " + Utils.Format(t, "0"));
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example a'b becomes a''b; a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private static void loadOpenActGrid() {
        // Debit-Credit is computed per row in SQL, so the renderer reads a single signed ActSum
        // column.
        String qry = "SELECT CustKey, DocDate, DocType, DocNum, Debit-Credit AS ActSum FROM OpenAct WHERE CustKey = '" + escapeSql(Common.getCustKey()) + "' ORDER BY DocDate";
        gridData = DBAdapter.runQuery(qry);
        offset = 0;
    }

    private static void loadPrevOrdersGrid() {
        String qry = "SELECT * FROM DocsH WHERE CustKey = '" + escapeSql(Common.getCustKey()) + "' ORDER BY DocDate DESC";
        gridData = DBAdapter.runQuery(qry);
        offset = 0;
    }

    private static void loadLastSalesGrid() {
        // History lines are collapsed into one row per DocType and DocNum, holding the earliest
        // RunDate and the sum of Qtty*Netto over that document's lines.
        String qry = "SELECT DocType, DocNum, MIN(RunDate) AS RunDate, SUM(Qtty*Netto) AS Total FROM CustHis WHERE CustKey = '" + escapeSql(Common.getCustKey()) + "' GROUP BY DocType, DocNum ORDER BY RunDate DESC";

        gridData = DBAdapter.runQuery(qry);
        offset = 0;
    }

    private static void loadGiulGrid() {
        // Groups on the first four characters of DocDate, so all rows sharing that prefix are
        // summed into one TotalMonth.
        String qry = "SELECT SUBSTR(DocDate,1,4) AS RefMonth, Sum(Debit-Credit) AS TotalMonth FROM OpenAct WHERE CustKey = '" + escapeSql(Common.getCustKey()) + "' GROUP BY SUBSTR(DocDate,1,4) ORDER BY SUBSTR(DocDate,1,4)";
        gridData = DBAdapter.runQuery(qry);
        offset = 0;
    }

    private static void loadObligoGrid() {
        String qry = "SELECT * FROM Obligo WHERE CustKey = '" + escapeSql(Common.getCustKey()) + "' ORDER BY ValDate";
        gridData = DBAdapter.runQuery(qry);
        offset = 0;
    }

    private static String showOpenActGrid() {
        float Val;
        Grid1.Clear();
        // The loop stops at the end of the page or the end of the cursor, whichever comes first:
        // with 20 rows and offset 15 it draws rows 15 to 19.
        for (int row = offset; row < offset + limit && row < gridData.getCount(); row++) {
            gridData.moveToPosition(row);
            Val = DBAdapter.GetNumField(gridData, "ActSum");
            // Column 1 is ActSum multiplied by Common.vatFactor and column 2 is the raw ActSum;
            // this grid never sets column 0.
            Grid1.setColText(1, Utils.Format(Val * Common.vatFactor, "#,###.##"));
            Grid1.setColText(2, Utils.Format(Val, "#,###.##"));
            Grid1.setColText(3, DBAdapter.GetTextField(gridData, "DocNum"));
            Grid1.setColText(4, getDocName(DBAdapter.GetTextField(gridData, "DocType")));
            Grid1.setColText(5, DBAdapter.GetShortDateField(gridData, "DocDate"));
            Grid1.addRow();
        }
        return "תנועות פתוחות";
    }

    private static String showPrevOrdersGrid() {
        Grid1.Clear();
        for (int row = offset; row < offset + limit && row < gridData.getCount(); row++) {
            gridData.moveToPosition(row);
            // ID is the key passed to CustDetails.getOrderValue and getOrderLines, which supply
            // columns 0 and 1.
            String id = DBAdapter.GetTextField(gridData, "ID");
            Grid1.setColText(0, CustDetails.getOrderValue(id));
            Grid1.setColText(1, CustDetails.getOrderLines(id));
            Grid1.setColText(2, DBAdapter.GetShortDateField(gridData, "DocDate"));
            Grid1.setColText(3, id);
            // The row is tagged with the first column of DocsH, read by position because the query
            // uses SELECT *.
            Grid1.addRow(gridData.getInt(0));

        }
        return "הזמנות קודמות";
    }

    private static String showLastSalesGrid() {
        float Total, Val;
        Grid1.Clear();
        for (int row = offset; row < offset + limit && row < gridData.getCount(); row++) {
            gridData.moveToPosition(row);
            int docType = DBAdapter.GetIntField(gridData, "DocType");
            Val = DBAdapter.GetNumField(gridData, "Total");
            // Document types 25 and 26 have their sign reversed, so a Total of 100 becomes -100
            // before the Common.custVat factor is applied.
            if (docType == 25 || docType == 26)
                Val *= -1;
            // Example: Val 100 with custVat 1.17 puts 117 in column 1, while column 2 keeps 100.
            Total = Val * Common.custVat;

            Grid1.setColText(0, "");
            Grid1.setColText(1, Utils.Format(Total, "#,##0.00"));
            Grid1.setColText(2, Utils.Format(Val, "#,##0.00"));
            Grid1.setColText(3, DBAdapter.GetTextField(gridData, "DocNum"));
            // getDocName returns any code that matches none of its three letters unchanged.
            Grid1.setColText(4, getDocName(DBAdapter.GetTextField(gridData, "DocType")));
            Grid1.setColText(5, Utils.FormatDate(DBAdapter.GetTextField(gridData, "RunDate")));
            Grid1.addRow();
        }
        return "קניות אחרונות";
    }

    private static String showGiulGrid() {
        String s;
        float Total = 0, Val;
        Grid1.Clear();
        for (int row = offset; row < offset + limit && row < gridData.getCount(); row++) {
            gridData.moveToPosition(row);
            Val = DBAdapter.GetNumField(gridData, "TotalMonth");
            // Total is a running sum that restarts on every page, so column 1 on a later page
            // counts only the rows of that page.
            Total += Val;
            s = DBAdapter.GetTextField(gridData, "RefMonth");
            // These cells go to CustDetails.Grid1, not to the Grid1 that was cleared above.
            CustDetails.Grid1.setColText(0, "");
            CustDetails.Grid1.setColText(1, Utils.Format(Total, "#,##0"));
            CustDetails.Grid1.setColText(2, Utils.Format(DBAdapter.GetNumField(gridData, "TotalMonth"), "#,##0"));
            // The two halves of RefMonth are swapped around a slash, so ABCD shows as CD/AB. A
            // value shorter than two characters makes substring throw.
            CustDetails.Grid1.setColText(3, s.substring(2) + "/" + s.substring(0, 2));
            CustDetails.Grid1.addRow();
        }
        return "חובות חודשיים";
    }

    private static String showObligoGrid() {
        float Total = 0, Val;
        Grid1.Clear();
        for (int row = offset; row < offset + limit && row < gridData.getCount(); row++) {
            gridData.moveToPosition(row);
            // Sum comes from SELECT * on Obligo, and Total accumulates per page in the same way as
            // in showGiulGrid.
            Val = DBAdapter.GetNumField(gridData, "Sum");
            Total += Val;
            Grid1.setColText(0, "");
            Grid1.setColText(1, Utils.Format(Total, "#,##0"));
            Grid1.setColText(2, Utils.Format(DBAdapter.GetNumField(gridData, "Sum"), "#,##0"));
            Grid1.setColText(3, Utils.FormatDate(DBAdapter.GetTextField(gridData, "ValDate")));
            Grid1.addRow();
        }
        return "שיקים דחויים";
    }

    /**
     * Maps three one-letter codes to full document names and returns any other code as given. A
     * null docType throws NullPointerException at the first compareTo.
     */
    public static String getDocName(String docType) {
        String s;

        s = docType;
        if (docType.compareTo("ח") == 0)
            s = "חשבונית";
        if (docType.compareTo("ז") == 0)
            s = "זיכוי";
        if (docType.compareTo("ק") == 0)
            s = "קבלה";

        return s;
    }

    public static void onShowPrevRecords(Activity activity, Grid grid, int id) {
        // On the first page the method returns without redrawing.
        if (offset == 0)
            return;
        // Steps back one page and clamps at 0. Offset 30 becomes 15, and offset 15 becomes 0
        // through the else branch because 15 > 15 is false.
        if (offset > limit)
            offset -= limit;
        else
            offset = 0;
        showGrid(activity, grid, id);
    }

    public static void onShowNextRecords(Activity activity, Grid grid, int id) {
        // Stops when the next page would start at or past the last row. With 31 rows and limit 15,
        // offset 15 advances to 30, but offset 30 stays where it is.
        if (offset + limit >= gridData.getCount())
            return;
        offset += limit;
        showGrid(activity, grid, id);
    }
}
