/*
 * Shows saved orders as two grids on one screen and lets the user reopen, delete, send, duplicate
 * or confirm them. onCreate builds the layout from top to bottom: title, two date and total rows,
 * the order grid (Grid1), the line grid (Grid2) and two rows of buttons. It then fills Grid1
 * through loadGrid1 from DocsH joined to per-order sums and counts from Docs. A tap on an order
 * row goes through selectOrder and handleSelectedOrder, which either reopens the order in
 * CustDetails or lists its lines in Grid2. State is shared through Common: DateFrom, DateTo,
 * ShowStatus, docId, msgText and DateSelected. Yes/no and date dialogs run as sub-activities whose
 * answers come back to onActivityResult under the request code they were started with.
 */
package com.sytatia.reports.ShowOrders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Cust.CustList;
import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.Order.Trailer.SendOrder;
import com.sytatia.datedialog.DateDialog;

public class ShowOrders extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Order grid. Order rows are numbered from 1, and each carries its DocsH ID as item data.
	 * loadGrid1 always appends one extra totals row last, with item data 0.
	 */
	private Grid Grid1;                             // The Right top Grid
	/**
	 * Line grid for the selected order; each row carries the Docs line ID as item data.
	 */
	private Grid Grid2;                             // The Bottom Grid

	/**
	 * Vertical container; views appear in the order the create methods add them.
	 */
	private LinearLayout root;

    // --------------   onCreate  --------------------------------------------------------
    @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);


    // For development
    int[] Sizes101 = {100, 105, 110, 120};
    int Width101 = Sizes101[2];
    Log.d("ShowOrders", Integer.toString(Width101));


    // The order of the create calls fixes the vertical order on screen, so reordering them moves
    // the sections.
    root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.LTGRAY);
    root.addView(Utils.CreateTitle(this, "דפדוף בהזמנות"));
    createDateSelection();
    createGrid1();
    createGrid2();
    createCommandBar();
    setContentView(root);
    // Runs after both grids exist because loadGrid1 clears Grid2 as well as filling Grid1.
    loadGrid1();
    }

    /**
     * Utils.deviceCode must be 0, 1, 10 or 11. Any other value leaves the size array null, and the
     * first index below throws. Entry [0] is the label width, [1] the value width and [2] the gap
     * between the two halves of a row.
     */
    private void createDateSelection()
    {
        Integer[] DateSelectionSizes = null;

        if (Utils.deviceCode == 0)
            DateSelectionSizes = new Integer[]{140, 140, 100};

        if (Utils.deviceCode == 1)
            DateSelectionSizes = new Integer[]{100, 90, 100};

        if (Utils.deviceCode == 10)
            DateSelectionSizes = new Integer[]{100, 90, 100};

        if (Utils.deviceCode == 11)
            DateSelectionSizes = new Integer[]{60, 60, 100};

        // The horizontal layout places children left to right, so each value is added before its
        // label to end up to the label's left in right-to-left reading. The value and the label of
        // the start date both get id 8001, so a tap on either opens the date dialog.
        LinearLayout RD = new LinearLayout(this);
        RD.setGravity(Utils.gravityHeb);
        RD.setBackgroundColor(Color.WHITE);
        RD.addView(Utils.CreateCell(this, 8011, getTodayOrders(), Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[1], Utils.stdFont));
        RD.addView(Utils.CreateCell(this, -1, "הזמנות היום:", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[0], Utils.stdFont));
        RD.addView(Utils.CreatePadding(this, DateSelectionSizes[2], Color.WHITE));
        RD.addView(Utils.CreateCell(this, 8001, Common.DateFrom, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[1], Utils.stdFont));
        RD.addView(Utils.CreateCell(this, 8001, "תאריך התחלה:", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[0], Utils.stdFont));
        root.addView(RD);

        // Same layout as the row above: the month total uses id 8012, and both end-date cells
        // share id 8002.
        LinearLayout RM = new LinearLayout(this);
        RM.setBackgroundColor(Color.WHITE);
        RM.setGravity(Utils.gravityHeb);
        RM.addView(Utils.CreateCell(this, 8012, getMonthOrders(), Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[1], Utils.stdFont));
        RM.addView(Utils.CreateCell(this, -1, "הזמנות החודש:", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[0], Utils.stdFont));
        RM.addView(Utils.CreatePadding(this, DateSelectionSizes[2], Color.WHITE));
        RM.addView(Utils.CreateCell(this, 8002, Common.DateTo, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[1], Utils.stdFont));
        RM.addView(Utils.CreateCell(this, 8002, "תאריך סיום:", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, DateSelectionSizes[0], Utils.stdFont));
        root.addView(RM);
    }

    /**
     * Sums Qtty * Netto over every line of every order whose DocDate starts with today's yyMMdd.
     * DocDate is text whose leading characters are the date, as in the yyMMddHHmm stamp written by
     * sendSelectedOrders.
     */
    private String getTodayOrders()
    {
        String TodayValue = "";
        String Date = Utils.GetDateTime("yyMMdd");
        String SQL = "SELECT SUM(Qtty * Netto) FROM Docs INNER JOIN DocsH ON Docs.DocID = DocsH.ID WHERE SUBSTR(DocDate,1,6) = '" + Date + "'";
        Cursor cur = DBDocs.runQuery(SQL);
        String Value = cur.getString(0);
        cur.close();
        // SQL SUM over no matching rows yields NULL, so a day without orders shows an empty cell
        // rather than 0.
        if (Value != null)
            TodayValue = Value;
        return TodayValue;
    }

    /**
     * Same as getTodayOrders but matches only the first four characters, yyMM, so every order in
     * the current month counts.
     */
    private String  getMonthOrders()
    {
        String MonthValue = "";
        String Date = Utils.GetDateTime("yyMM");
        String SQL = "SELECT SUM(Qtty * Netto) FROM Docs INNER JOIN DocsH ON Docs.DocID = DocsH.ID WHERE SUBSTR(DocDate,1,4) = '" + Date + "'";
        Cursor cur = DBDocs.runQuery(SQL);
        String Value = cur.getString(0);
        cur.close();
        if (Value != null) MonthValue = Value;
        return MonthValue;
    }

    /**
     * Entries [0] to [5] are the column widths. Entry [6] goes to the Grid constructor rather than
     * to a column. On device code 0 the Value and CustKey columns get width 0.
     */
    private void createGrid1()
    {
        Integer[] Sizes = null;

        if (Utils.deviceCode == 0)
            Sizes = new Integer[]{0,  70, 246,  0, 60, 100, 280};

        if (Utils.deviceCode == 1)
            Sizes = new Integer[]{  60,       50,            160,        80,      60,    60,   125};

        if (Utils.deviceCode == 10)
            Sizes = new Integer[]{  60,       50,            160,        80,      60,    60,   280};

        if (Utils.deviceCode == 11)
            Sizes = new Integer[]{  60,       50,            160,        80,      60,    60,   220};

        // Base id 9000: onClick and onLongClick treat view ids above 9000 as Grid1 cells and ids
        // below it as anything else.
        Grid1 = new Grid(this, 6, Sizes[6],  9000);
        // Long click is enabled so onLongClick can offer confirming or duplicating an order.
        Grid1.setLongClick(true);
        Grid1.setFontSize(Utils.stdFont);

        //                                Col No  Field_Name   ColName   ColWidth             Align
        //                                ------  ----------  --------   --------    ----------------
        Grid1.setColProperties(0,  "Value",       "סכום",       Sizes[0], Utils.gravityHeb);
        Grid1.setColProperties(1,  "Lines",       "שורות",      Sizes[1], Utils.gravityHeb);
        Grid1.setColProperties(2,  "CustName",    "שם",         Sizes[2], Utils.gravityHeb);
        Grid1.setColProperties(3,  "CustKey",     "לקוח",       Sizes[3], Utils.gravityHeb);
        Grid1.setColProperties(4, "RefTime",      "שעה",        Sizes[4], Utils.gravityHeb);
        Grid1.setColProperties(5, "RefDate",      "תאריך",      Sizes[5], Utils.gravityHeb);

        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());

        // -1 means no order is selected; onActivityResult checks this before opening or deleting.
        Common.docId = -1;

        if (Grid1.getRowsCount() > 0) selectOrder(1);
    }

    /**
     * Entry [6] again goes to the constructor. On device code 0 the discount and price columns
     * have width 0.
     */
    private void createGrid2()
    {
        Integer[] Sizes = null;

        if (Utils.deviceCode == 0)
            Sizes = new Integer[]{60,  0,  0,  50,  245,  120,  200};

        if (Utils.deviceCode == 1)
            Sizes = new Integer[]{60,    50,   60,   50,   175,   80,  125};

        if (Utils.deviceCode == 10)
            Sizes = new Integer[]{60,    50,   60,   50,   175,   80,  200};

        if (Utils.deviceCode == 11)
            Sizes = new Integer[]{60,    50,   60,   50,   175,   80,  180};

        // Base id 3000 keeps line-grid cell ids below 9000, so taps on them never reach the
        // order-grid handling.
        Grid2 = new Grid(this, 6, Sizes[6], 3000);
        Grid2.setLongClick(true);
        Grid2.setFontSize(Utils.stdFont);

        //                                Col No  Field_Name  ColName    ColWidth               Align
        //                                ------  ----------  --------   --------     -------------
        Grid2.setColProperties(0, "Netto",     "נטו",        Sizes[0],  Utils.gravityHeb);
        Grid2.setColProperties(1, "DiscRate",  "%הנחה",      Sizes[1],  Utils.gravityHeb);
        Grid2.setColProperties(2, "Bruto",     "מחיר",       Sizes[2],  Utils.gravityHeb);
        Grid2.setColProperties(3, "Qtty",      "כמות",       Sizes[3],  Utils.gravityHeb);
        Grid2.setColProperties(4, "Name",      "שם",         Sizes[4],  Utils.gravityHeb);
        Grid2.setColProperties(5, "ItemKey",   "פריט",       Sizes[5],  Utils.gravityHeb);

        root.addView(Grid2.getGridHeader());
        root.addView(Grid2.getGrid());
    }

    private void createCommandBar()
    {
        Integer[] CbSizes = null;

        // [0] = button width, [1] = button height, [2] = padding, [3] = extra line before
        if (Utils.deviceCode == 0)
            CbSizes = new Integer[]{140,  40,  10,  10};

        if (Utils.deviceCode == 1)
            CbSizes = new Integer[]{130,  60,  1,  1};

        if (Utils.deviceCode == 10)
            CbSizes = new Integer[]{130,  30,  10,  7};

        if (Utils.deviceCode == 11)
            CbSizes = new Integer[]{100,  55,  5,  2};

        // Full-width spacer whose height is CbSizes[3], separating the grid from the first button
        // row.
        root.addView(Utils.CreatePadding(this, -1, CbSizes[3]));

        LinearLayout CR1 = new LinearLayout(this);
        CR1.setGravity(Gravity.CENTER);
        // The button ids are the view ids dispatched in onClick: 1103 sends and 1102 asks to
        // delete.
        CR1.addView(Utils.createButton(this, "שדר",       HandyColor.ButtonBackColor, CbSizes[0],  CbSizes[1], Utils.bigFont, 1103));
        CR1.addView(Utils.CreatePadding(this, CbSizes[2], 1));
        CR1.addView(Utils.createButton(this, "מחק",       HandyColor.ButtonBackColor, CbSizes[0],  CbSizes[1],  Utils.bigFont, 1102));
        CR1.addView(Utils.CreatePadding(this, CbSizes[2], 1));
        root.addView(CR1);

        root.addView(Utils.CreatePadding(this, -1, CbSizes[3]));

        LinearLayout CR2 = new LinearLayout(this);
        CR2.setGravity(Gravity.CENTER);
        // Ids 1000, 1002 and 1001 become ShowStatus 0, 2 and 1 in onClick (id minus 1000).
        CR2.addView(Utils.createButton(this, "כל ההזמנות", HandyColor.ButtonBackColor, CbSizes[0], CbSizes[1], Utils.bigFont, 1000)); // All orders
        CR2.addView(Utils.CreatePadding(this, CbSizes[2], 1));
        CR2.addView(Utils.createButton(this, "סגורות",    HandyColor.ButtonBackColor, CbSizes[0], CbSizes[1], Utils.bigFont, 1002)); // Closed orders
        CR2.addView(Utils.CreatePadding(this, CbSizes[2], 1));
        CR2.addView(Utils.createButton(this, "פתוחות",    HandyColor.ButtonBackColor, CbSizes[0], CbSizes[1], Utils.bigFont, 1001)); // Open orders
        root.addView(CR2);
    }

    /**
     * Rebuilds Grid1 from scratch for the current date range and status filter, then appends the
     * totals row.
     */
    private void loadGrid1()
    {
        Cursor cur;

        // ShowStatus is a string in Common, so it is parsed here. Status 0 adds no status filter.
        int Status = Integer.valueOf(Common.ShowStatus);
        showSelectionType(Status);

        // Each order is joined to its line total and line count. Because the joins are inner, an
        // order with no lines in Docs is not listed. A 9 is appended to the upper bound so DocDate
        // values that continue past the end date with time digits still fall inside BETWEEN. Any
        // continuation starting with a digit below 9 sorts lower.
        String SQL =
                "SELECT ID, DocDate, Doc.CustKey AS CustKey, Doc.Remark, Status, Value, Lines " +
                "FROM   (SELECT ID, DocDate, CustKey, Remark, Status FROM DocsH) Doc " +
                "INNER JOIN (SELECT DocID, SUM(Qtty*Netto) AS Value FROM Docs GROUP BY DocID) Val " +
                "    ON Doc.ID = Val.DocID " +
                "INNER JOIN (SELECT DocID, COUNT(*) AS Lines FROM Docs GROUP BY DocID) Cnt " +
                "    ON Doc.ID = Cnt.DocID " +
                "WHERE DocDate BETWEEN '" + DBAdapter.GetQryDate(Common.DateFrom) + "' AND '" + DBAdapter.GetQryDate(Common.DateTo) + "9'";

        // For example ShowStatus "2" adds " AND Status = 2", while "1" adds " AND Status <= 1".
        if (Status > 0)
            SQL = SQL + getStatusSelection();

        cur = DBDocs.runQuery(SQL);
        // Cleared first so repeated reloads after a filter or date change do not append duplicate
        // rows.
        Grid1.Clear();
        float TotalTotal = 0;

        for (int i = 0; i < cur.getCount(); i++)
        {
            cur.moveToPosition(i);

            Grid1.setColText(0, DBAdapter.GetTextField(cur, "Value"));
            Grid1.setColText(1, DBAdapter.GetTextField(cur, "Lines"));
            Grid1.setColText(2, Common.getCustName(DBAdapter.GetTextField(cur, "CustKey")));
            Grid1.setColText(3, DBAdapter.GetTextField(cur, "CustKey"));
            Grid1.setColText(4, DBAdapter.GetTimeField(cur, "DocDate"));
            Grid1.setColText(5, DBAdapter.GetShortDateField(cur, "DocDate"));

            // Running total, written into the totals row after the loop.
            TotalTotal = TotalTotal + DBAdapter.GetNumField(cur,"Value");

            // Text colour by status: 0 black, 1 red, 2 teal, 9 blue. Other values set no colour
            // here.
            int OrderStatus = DBAdapter.GetIntField(cur,"Status");
            if (OrderStatus == 0)   Grid1.setGridColor(Color.WHITE,  Color.BLACK);
            if (OrderStatus == 1)   Grid1.setGridColor(Color.WHITE,  Color.RED);
            if (OrderStatus == 2)   Grid1.setGridColor(Color.WHITE,  Color.rgb(0, 192, 192));
            if (OrderStatus == 9)   Grid1.setGridColor(Color.WHITE,  Color.BLUE);
            // The DocsH ID stored here is read back by selectOrder and onLongClick through
            // getItemData.
            Grid1.addRow(DBAdapter.GetIntField(cur,"ID"));
        }
        cur.close();

        // Totals row with item data 0. It sits at index getRowsCount(), one past the last order,
        // which is why selectOrder's loop and its range check skip it.
        Grid1.setColText(0, Utils.Format(TotalTotal, "0,000.00"));
        Grid1.setColText(1, "");
        Grid1.setColText(2, "סה\"כ הזמנות");
        Grid1.setColText(3, "");
        Grid1.setColText(4, "");
        Grid1.setColText(5, "");
        Grid1.addRow(0);
        Grid1.setRowBackColor(Grid1.getRowsCount(), Color.BLACK);
        Grid1.setRowTextColor(Grid1.getRowsCount(), Color.WHITE);
        // Lines of a previously selected order are removed because the order list has just been
        // rebuilt.
        Grid2.Clear();

        DBAdapter.runCommand("DETACH doc");
    }

    /**
     * Called only when the filter is above 0. Statuses 0 and 1 share one filter, so choosing 1
     * also lists status 0 orders.
     */
    private String getStatusSelection()
    {
        String StatusSelection = " AND Status = " + Common.ShowStatus;
        // status 0 and 1 are shown together
        if (Integer.valueOf(Common.ShowStatus) <= 1)
            StatusSelection = " AND Status <= 1";

        return StatusSelection;
    }

    /**
     * Writes the heading for the active filter into cell 700. Statuses 0 and any unlisted value
     * keep the all-orders text.
     */
    private void showSelectionType(int Status)
    {
        String Txt = "כל ההזמנות";
        if (Status == 2) Txt = "הזמנות שנשלחו";
        if (Status == 1) Txt = "הזמנות פתוחות";
        if (Status == 9) Txt = "טיוטות";
        Utils.setCellText(this, 700, Txt);
    }

    /**
     * Highlights Row in pink (opaque ARGB 0xFFFFC0FF) and resets every other order row to white.
     * It then stores that order's ID in Common.docId and acts on it.
     */
    private void selectOrder(int Row)
    {
        // highlight the selected row, all other rows white
        int lastRow = Grid1.getRowsCount()-1;
        for (int i = 1; i <= lastRow; i++)
        {
            if (i == Row)
                Grid1.setRowBackColor(i, 0xFFFFC0FF);
            else
                Grid1.setRowBackColor(i, Color.WHITE);
        }
        // A row past the last order, such as the totals row, only clears the highlight and leaves
        // docId unchanged.
        if (Row > lastRow) return;

        Common.docId = Grid1.getItemData(Row);              //get DocID for Row.
        if (Common.docId < 0) return;                       // no orders found
        handleSelectedOrder();
    }

    /**
     * Reads the selected order's status again from DocsH. Status 0 or 1 reopens it for editing,
     * which leaves this screen; a higher status only lists its lines in Grid2.
     */
    private void handleSelectedOrder()
    {
        Cursor cur = DBDocs.runQuery("SELECT Status FROM DocsH WHERE ID = " + Common.docId);
        if (cur.getCount() == 0) { cur.close(); return; }
        int status = cur.getInt(0);
        cur.close();
        if(status <= 1)
            openOrder();
        else
            showOrderLines();
    }

    /**
     * Fills Grid2 with every Docs line of Common.docId and looks up each item name through
     * Common.getItemName.
     */
    private void showOrderLines()
    {
        String SQL =
                            "SELECT ID, DocID, LineNum," +
                            "Docs. ItemKey, Qtty, Bruto, DiscRate, Netto " +
                            "FROM Docs " +
                            "WHERE DocID = " + Common.docId;
        Cursor cur = DBDocs.runQuery(SQL);

        String Itemkey;
        Grid2.Clear();
        for (int i = 0; i < cur.getCount(); i++)
        {
            cur.moveToPosition(i);

            Itemkey = DBAdapter.GetTextField(cur, "ItemKey");
            Grid2.setColText(0, DBAdapter.GetTextField(cur, "Netto"));
            Grid2.setColText(1, DBAdapter.GetTextField(cur, "DiscRate"));
            Grid2.setColText(2, DBAdapter.GetTextField(cur, "Bruto"));
            Grid2.setColText(3, DBAdapter.GetTextField(cur, "Qtty"));
            Grid2.setColText(4, Common.getItemName(Itemkey));
            Grid2.setColText(5, Itemkey);
            Grid2.addRow(DBAdapter.GetIntField(cur,"ID"));
        }
        cur.close();
    }

    /**
     * Moves every listed order still at status 0 to status 1, stamping DocDate with the current
     * yyMMddHHmm time. It then starts SendOrder under request code 1103.
     */
    private void sendSelectedOrders()
    {
        // Set status to 1
        if (Grid1.getRowsCount() < 2) return; //no orders to send

        String itemDataList  = Grid1.getItemDataList();
        String IDList = itemDataList.substring(0, itemDataList.length()-3);

        DBDocs.runCommand("UPDATE DocsH SET Status = 1, DocDate = '" + Utils.GetDateTime("yyMMddHHmm") + "' WHERE ID IN (" + IDList + ") AND Status = 0");

        Intent myIntent = new Intent(this, SendOrder.class);
        startActivityForResult(myIntent,1103);
    }

    private int getStatus()
    {
        int status = 0;
        Cursor cur = DBAdapter.runQuery("SELECT Status FROM DocsH WHERE ID = " + Common.docId);
        if (cur.getCount() > 0)
            status = cur.getInt(0);
        return status;
    }

    /**
     * Resets the order to status 0, loads its customer into Common.custKey and Common.custName,
     * and sets Common.gotoOrder. It then starts CustDetails and finishes this activity so Back
     * does not return to the list.
     */
    private void openOrder()
    {
        DBDocs.runCommand("UPDATE DocsH SET Status = 0 WHERE ID = " + Common.docId);
        String DB = AppDefs.companyDir+"Documents.db3";
        // Documents.db3 under AppDefs.companyDir is attached as doc for the duration of the
        // customer lookup and detached afterwards.
        DBAdapter.runCommand("ATTACH '" + DB + "' AS doc");

        String SQL = "SELECT CustKey FROM DocsH WHERE ID = " + Common.docId;
        Cursor cur = DBDocs.runQuery(SQL);
        Common.custKey = cur.getString(0);
        Common.custName = Common.getCustName(Common.custKey);
        cur.close();
        DBAdapter.runCommand("DETACH doc");
        Common.gotoOrder = true;
        Intent intent = new Intent(this, CustDetails.class);
        startActivity(intent);
        finish();
    }

    /**
     * Dispatches by view id. Ids that match no case fall through to the order-grid check below.
     */
    @Override public void onClick(View v) {
        int Id = v.getId();
        LogW.d("ShowOrders", Integer.toString(Id));
        switch (Id)
        {
            case 700:
            case 701:
                finish();
                return;
            // Common.goHome is set before finishing so the screen underneath can see it.
            case 799:
                Common.goHome = true;
                finish();
                return;
            case 1099:      // Refresh
                loadGrid1();
                return;
            // The status filter is the id minus 1000; for example, 1002 sets ShowStatus to "2".
            case 1000:      // All orders
            case 1001:      // Open orders
            case 1002:      // Closed orders
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                Common.ShowStatus = Integer.toString(Id - 1000);
                loadGrid1();
                return;
            case 1009:      // Refresh
                loadGrid1();
                return;
            // Common.msgText is set before the dialog starts; the answer comes back to
            // onActivityResult under the same request code.
            case 1101:
                Common.msgText = "   האם לפתוח את ההזמנה המסומנת?   ";
                Intent myIntent = new Intent(this, MsgboxYesNo.class);
                startActivityForResult(myIntent, 1101);
                return;
            case 1102:
                Common.msgText = "   האם למחוק את ההזמנה המסומנת?   ";
                Intent myIntent1 = new Intent(this, MsgboxYesNo.class);
                startActivityForResult(myIntent1, 1102);
                return;
            // sendSelectedOrders starts SendOrder, and this screen finishes right after.
            case 1103:      // Send order
                sendSelectedOrders();
                finish();
                return;
            case 1104:      // Sent orders
                Intent myIntent2 = new Intent(this, SentOrders.class);
                startActivity(myIntent2);
                return;
            // The base id itself is not a cell; returning here keeps it out of the Id > 9000
            // branch.
            case 9000:
                return;
            // The tapped date cell is tinted while the dialog is open; onActivityResult restores
            // white. The request code is the cell id, so the result handler knows which date to
            // update. This case has no return, but 8001 and 8002 fail the Id > 9000 test.
            case 8001:      // Handle Date
            case 8002:
                findViewById(Id).setBackgroundColor(0xFFC0FFFF);
                Intent datePick = new Intent(this, DateDialog.class);
                this.startActivityForResult(datePick, Id);
        }
        // Grid cell ids are numbered above the base 9000 given to Grid1's constructor. Row 0 is
        // not a data row and is ignored.
        if (Id > 9000)
        {
            //Handle Grid click
            //1. Get Row number for matrix id

            int row = Grid1.getRowById(Id);
            if (row == 0) return;
            Log.d("ShowOrders", Integer.toString(row));
            // Selecting the row also opens or lists the order through handleSelectedOrder.
            selectOrder(row);
            return;
        }
    }

    /**
     * A result code of 0 is ignored for every request; 1 is taken as a yes from the confirmation
     * dialogs.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ShowOrders", "requestCode = " + Integer.toString(requestCode) + "   resultCode = "+ Integer.toString(resultCode));

        if (resultCode == 0) return;
        // openOrder finishes the activity. No later branch matches 1101, so the missing return has
        // no effect.
        if (requestCode == 1101 && resultCode == 1)        // open order
        {
            if (Common.docId == -1) return;
            openOrder();
        }

        if (requestCode == 1102 && resultCode == 1)        // delete order
        {
            if (Common.docId == -1) return;
            // Deletes the order in Common.docId, the last one selected or long-pressed.
            Common.deleteOrder();
            loadGrid1();
            return;
        }
        if (requestCode == 1103)                      // Send orders
        {
            loadGrid1();
            return;
        }

        if (requestCode == 1006)
        {
            loadGrid1();
            return;
        }

        // Copies the picked date from Common.DateSelected into the range start and into its cell,
        // then reloads with the new range.
        if (requestCode == 8001)                      // Date dialog requestCode
        {
            View v = findViewById(requestCode);
            v.setBackgroundColor(0xFFFFFFFF);
            Common.DateFrom = Common.DateSelected;
            Utils.setCellText(this, requestCode, Common.DateSelected);
            loadGrid1();
            return;
        }
        // Same as the start date, but for the range end.
        if (requestCode == 8002)                      // Date dialog requestCode
        {
            View v = findViewById(requestCode);
            v.setBackgroundColor(0xFFFFFFFF);
            Common.DateTo = Common.DateSelected;
            Utils.setCellText(this, requestCode, Common.DateSelected);
            loadGrid1();
            return;
        }

        // Answer to the confirmation started by a long press: the chosen order is moved to status
        // 1 and the list reloaded.
        if (requestCode == 9000 && resultCode == 1)       // Change draft status to 1
        {
            DBDocs.runCommand("UPDATE DocsH SET Status = '1' WHERE ID = " + Common.docId);
            loadGrid1();
        }

        // Answer to the duplicate confirmation: the source order is kept in Common.duplicateId and
        // the customer list is opened, replacing this screen.
        if (requestCode == 9001 && resultCode == 1)       // Duplicate Order
        {
            Log.d("ShowOrders", "resultCode = " + resultCode);
            Common.duplicateId = Common.docId;
            Intent myIntent = new Intent(this, CustList.class);
            startActivity(myIntent);
            finish();
            return;
        }
    }

    /**
     * A long press always returns true, so no ordinary click follows it.
     */
    @Override public boolean onLongClick(View v) {
        int Id = v.getId();
        LogW.d("ShowOrders", "Long Click..." + Id);
        // Ids below 9000 belong to buttons, cells and the lines grid (3000 up), not order rows.
        // Returning true consumes the long click so no ordinary click follows it.
        if (Id < 9000) return true;
        //handle long click
        // Change status to 1 for order

        if (Grid1.getColById(Id) == 5) //Long click on time
        {
            int row = Grid1.getRowById(Id);
            duplicateOrder(row);
            return true;
        }
        Log.d("ShowOrders", "col = " + Grid1.getColById(Id));

        int row = Grid1.getRowById(Id);
        Log.d("ShowOrders", "DocID = " + Grid1.getItemData(row));
        // The order ID is taken from the pressed row's item data, not from the current selection.
        Common.docId = Integer.valueOf(Grid1.getItemData(row));
        Common.msgText = "   האם מאשר לפתוח את ההזמנה?   ";
        Intent myIntent = new Intent(this, MsgboxYesNo.class);
        startActivityForResult(myIntent, 9000);
        return true;
    }

    /**
     * Stores the order to copy in Common.docId and asks for confirmation under request code 9001;
     * the copy itself starts in onActivityResult.
     */
    private void duplicateOrder(int row)
    {
        Common.docId = Integer.valueOf(Grid1.getItemData(row));
        Common.msgText = "   האם מאשר להעתיק את ההזמנה?   ";
        Intent myIntent = new Intent(this, MsgboxYesNo.class);
        startActivityForResult(myIntent, 9001);
    }
}
