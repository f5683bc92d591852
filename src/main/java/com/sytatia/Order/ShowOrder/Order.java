/*
 * Shows the current customer's pending order and lets the user add, edit and scan items into it.
 * On start it builds the screen, looks up the pending header in DocsH into Common.docId, then
 * fills the grid of lines from Docs. The buttons and the grid rows start child activities with
 * request codes, and onActivityResult reloads the grid and totals when a child returns. A scanned
 * code goes through handleBarcode: itemAlreadyInOrder loads the fields rowid and qtty, and
 * updateLine then uses them, or insertLine adds a new line priced by Price. Common carries the
 * document, item and sale state between these screens.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.BarcodeScan;
import com.sytatia.General.BarcodeScanner;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ItemsList;
import com.sytatia.Order.Info.OrderInfo;
import com.sytatia.Order.Line.OrderLine;
import com.sytatia.Order.Line.OrderLineVat;
import com.sytatia.Order.Trailer.OrderTrailer;
import com.sytatia.Price.Price;

public class Order extends Activity implements
        android.view.View.OnClickListener,
        android.view.View.OnLongClickListener {

    /**
     * Vertical container that each section is appended to, in the order onCreate builds them.
     */
    private LinearLayout root;
    /**
     * Order lines grid. Each row carries its Docs.ID as row data, which setItemKeyAndName reads
     * back on a click.
     */
    private Grid Grid1;
    private LinearLayout gridArea;
    private EditText barcode;
    private LinearLayout barcodeFrame;
    /**
     * Quantity of the matched line. itemAlreadyInOrder loads it and updateLine increments it, so
     * the two must run in that order.
     */
    private int qtty;
    /**
     * Sale id of the last clicked line, taken from Docs.BatchNum. It is empty when the line is not
     * part of a sale.
     */
    private String saleId;
    /**
     * rowid of the Docs line that itemAlreadyInOrder matched. updateLine writes the new quantity
     * to this row.
     */
    private int rowid;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);

        root = new LinearLayout(this);
        root.setBackgroundColor(Color.LTGRAY);
        root.setOrientation(LinearLayout.VERTICAL);

        root.addView(Utils.CreateTitle(this, "הזמנה ל" + Common.custName));
        gridArea = new LinearLayout(this);
                gridArea.setOrientation(LinearLayout.VERTICAL);
                gridArea.setBackgroundColor(Color.LTGRAY);
        createOrderLinesGrid();

        root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));

        createTotals();
        createButtons();
        setContentView(root);
        // Must run before loadOrderLinesGrid, because the lines query filters on Common.docId.
        getCurrentDocId();
        loadOrderLinesGrid();
    }
    //--------------------------------------------------------------------------
    // reads the pending (status=0) DocId of the customer; -1 when there is none.
    // from this point on, the pending DocId is referenced as Common.docId
    //--------------------------------------------------------------------------

    private void getCurrentDocId() {
        Cursor c;
        c = DBDocs.runQuery("SELECT ID FROM DocsH " +
                "WHERE CustKey = '" + Common.getCustKey() + "' " +
                "AND Status = 0");
        // When more than one pending header exists, only the row the cursor is on is read.
        if (c.getCount() == 0) {
            Common.docId = -1;
        } else {
            Common.docId = c.getInt(0);
        }
        c.close();
    }

    private void createOrderLinesGrid() {

        Integer[] colWidth = null;
        // Widths are chosen by Utils.deviceCode. For example, code 0 gives width 0 to the Total,
        // Netto, DiscRate and Bonus columns.
        if (Utils.deviceCode==0) {
            colWidth = new Integer[] { 0, 0, 0, 100, 0, 60, 196, 120, 600 };
        }
        if (Utils.deviceCode==1) {
            colWidth = new Integer[] { 80, 60, 0, 60, 0, 40, 156, 80, 300 };
        }
        if (Utils.deviceCode==10) {
            colWidth = new Integer[] { 70, 60, 0, 60, 40, 40, 120, 80, 515 };
        }
        if (Utils.deviceCode==11) {
            colWidth = new Integer[] { 60, 50, 40, 50, 40, 40, 115, 80, 470 };
        }

        // The grid has eight columns, 0 to 7. The ninth width entry is not a column width; it is
        // passed to the Grid constructor.
        Grid1 = new Grid(this, 8, colWidth[8], 2000);
        Grid1.setColProperties(0, "Total", "סה\"כ", colWidth[0], Gravity.RIGHT);
        Grid1.setColProperties(1, "Netto", "מחיר נטו", colWidth[1], Gravity.RIGHT);
        Grid1.setColProperties(2, "DiscRate", "%הנחה", colWidth[2], Gravity.RIGHT);
        Grid1.setColProperties(3, "Bruto", "מחיר", colWidth[3], Gravity.RIGHT);
        Grid1.setColProperties(4, "Bonus", "בונוס", colWidth[4], Gravity.RIGHT);
        Grid1.setColProperties(5, "Qtty", "כמות", colWidth[5], Gravity.CENTER);
        Grid1.setColProperties(6, "Name", "שם פריט", colWidth[6], Gravity.RIGHT);
        Grid1.setColProperties(7, "ItemKey", "מספר פריט", colWidth[7], Gravity.RIGHT);

        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
    }

    private void createTotals() {

        Integer[] colWidth = null;
        if (Utils.deviceCode==0) {
            colWidth = new Integer[] { 70, 40 };
        }
        if (Utils.deviceCode==1) {
            colWidth = new Integer[] { 40, 80 };
        }
        if (Utils.deviceCode==10) {
            colWidth = new Integer[] { 50, 40 };
        }
        if (Utils.deviceCode==11) {
            colWidth = new Integer[] { 30, 60 };
        }

        // Aggregates over all lines of the current document. Example: lines (Qtty 3, Bonus 0,
        // Netto 10) and (Qtty 2, Bonus 1, Netto 5) give Total 40, quantity 6 and 2 lines.
        Cursor c = DBDocs.runQuery("" +
                "SELECT\n" +
                " SUM(Qtty) AS Qtty,\n" +
                " SUM(Bonus) AS Bonus,\n" +
                " SUM(Qtty*Netto) AS Total,\n" +
                " COUNT(*) AS Lines\n" +
                "FROM Docs\n" +
                "WHERE DocID = " + Common.docId);
        float Total = DBAdapter.GetNumField(c, "Total");
        // The quantity shown counts bonus units together with the ordered units.
        float Qt_Total = DBAdapter.GetNumField(c, "Qtty") + DBAdapter.GetNumField(c, "Bonus");
        float qt_Lines = DBAdapter.GetIntField(c, "Lines");
        c.close();

        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.RIGHT);

        // Ids 8001–8003 let updateTotals find these value cells later and rewrite them. Cells with
        // id -1 are fixed labels. The amount cell is twice the label width.
        ll.addView(Utils.CreateCell(this, 8003, Utils.Format(Total, "#,##0.00"), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, (int) (colWidth[0] * 2), Utils.stdFont));
        ll.addView(Utils.CreateCell(this, -1, "מחיר:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[0], Utils.stdFont));

        ll.addView(Utils.CreateCell(this, 8002, Utils.Format(Qt_Total, "#,###"), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[1], Utils.stdFont));
        ll.addView(Utils.CreateCell(this, -1, "כמות:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[0], Utils.stdFont));

        ll.addView(Utils.CreateCell(this, 8001, Utils.Format(qt_Lines, "0"), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[1], Utils.stdFont));
        ll.addView(Utils.CreateCell(this, -1, "שורות:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[0], Utils.stdFont));
        ll.addView(Utils.CreatePadding(this, 10, LinearLayout.LayoutParams.FILL_PARENT));
        ll.addView(Utils.CreateCell(this, -1, "סה\"כ", Color.LTGRAY, Color.GRAY, Color.WHITE, Gravity.RIGHT, colWidth[0], Utils.stdFont));
        root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 10));
        root.addView(ll);

        root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT,20));
    }

    //---------------------------------------------
    // bottom buttons
    //---------------------------------------------

    private void createButtons() {
        Integer[] size = null;

        if (Utils.deviceCode==0) {
            size = new Integer[] { 80, 40 };
        }
        if (Utils.deviceCode==1) {
            size = new Integer[] { 80, 80 };
        }
        if (Utils.deviceCode==10) {
            size = new Integer[] { 80, 40 };
        }
        if (Utils.deviceCode==11) {
            size = new Integer[] { 80, 60 };
        }
        LinearLayout ll1 = new LinearLayout(this);
        ll1.setGravity(Gravity.CENTER);

        // The ids 1001–1005 given to these buttons are the ones dispatched in onClick.
        ll1.addView(Utils.createButton(this, "מידע", HandyColor.ButtonBackColor, size[0], size[1], Utils.bigFont, 1004));
        ll1.addView(Utils.CreatePadding(this, 5, 1));
        ll1.addView(Utils.createButton(this, "סיום", HandyColor.ButtonBackColor, size[0], size[1], Utils.bigFont, 1001));
        ll1.addView(Utils.CreatePadding(this, 5, 1));
        ll1.addView(Utils.createButton(this, "קטלוג", HandyColor.ButtonBackColor, size[0], size[1], Utils.bigFont, 1002));
        ll1.addView(Utils.CreatePadding(this, 5, 1));
        ll1.addView(Utils.createButton(this, "ברקוד", HandyColor.ButtonBackColor, size[0], size[1], Utils.bigFont, 1005));
        ll1.addView(Utils.CreatePadding(this, 5, 1));
        ll1.addView(Utils.createButton(this, "הוסף", HandyColor.ButtonBackColor, size[0], size[1], Utils.bigFont, 1003));
        root.addView(ll1);
    }

    private void loadOrderLinesGrid() {

        String sCommand;
        sCommand = "SELECT Docs.ID, Docs.ItemKey, Qtty, Bonus, Bruto, DiscRate, "
                + "Netto ,ItemRem FROM Docs INNER JOIN DocsH "
                + "  ON Docs.DocID = DocsH.ID WHERE Docs.DocID = "
                + Integer.toString(Common.docId);

        // For company "316" the same columns come from a query that is ordered by item name.
        if (AppDefs.CompanyID.compareTo("316") == 0) {
            sCommand = GetOrderLines316();
        }

        Cursor c = DBDocs.runQuery(sCommand);
        LogW.d("Order", Integer.toString(c.getCount()) + sCommand);

        float total;
        // The grid is cleared first, so each call rebuilds it from the database.
        Grid1.Clear();
        // Runs once per row and advances the cursor after each one. It starts from the row the
        // cursor from runQuery is on.
        for (int i = 1; i < c.getCount() + 1; i++) {
            // Line total is Qtty × Netto. For example, 4 × 12.5 is shown as 50.
            total = DBAdapter.GetNumField(c, "Qtty")
                    * DBAdapter.GetNumField(c, "Netto");

            Grid1.setColText(7, DBAdapter.GetTextField(c, "ItemKey"));
            // The item name is looked up through Common.getItemName for each row; the query does
            // not supply it.
            Grid1.setColText(6, Common.getItemName(DBAdapter.GetTextField(c, "ItemKey")));
            Grid1.setColText(5, DBAdapter.GetTextField(c, "Qtty"));
            Grid1.setColText(4, DBAdapter.GetTextField(c, "Bonus"));
            Grid1.setColText(3, DBAdapter.GetTextField(c, "Bruto"));
            Grid1.setColText(2, DBAdapter.GetTextField(c, "DiscRate"));
            Grid1.setColText(1, DBAdapter.GetTextField(c, "Netto"));
            Grid1.setColText(0, Utils.Format(total, "#,###.##"));
            // Docs.ID becomes the row data, which links a clicked row back to its Docs line.
            Grid1.addRow(DBAdapter.GetIntField(c, "ID"));

            c.moveToNext();
        }
        c.close();
    }

    // used when company is 316: lines are sorted by item name
    private String GetOrderLines316() {

        // Rebuilds TempItems with the names of this order's items, copied from Items in the
        // attached HandySel.db3. ATTACH has to come before the INSERT and DETACH after it. The
        // DELETE clears names left from an earlier order.
        DBDocs.runCommand("CREATE TABLE IF NOT EXISTS TempItems(ItemKey, ItemName)");
        DBDocs.runCommand("DELETE FROM TempItems");
        DBDocs.runCommand("ATTACH '" + AppDefs.companyDir + "HandySel.db3' AS v");
        DBDocs.runCommand("INSERT INTO TempItems"
                + " SELECT ItemKey, ItemName FROM Items"
                + " WHERE ItemKey IN ( SELECT ItemKey FROM Docs WHERE DocID = "
                + Common.docId + ")");
        DBDocs.runCommand("DETACH v");

        // Because this is an inner join with TempItems, a line whose ItemKey has no Items row is
        // left out of the result.
        return "SELECT Docs.ID, Docs.ItemKey, Qtty, Bonus, Bruto, DiscRate, "
                + "Netto ,ItemRem FROM Docs INNER JOIN DocsH "
                + "  ON Docs.DocID = DocsH.ID INNER JOIN TempItems "
                + "  ON Docs.ItemKey = TempItems.ItemKey WHERE Docs.DocID = " + Integer.toString(Common.docId)
                + " ORDER BY TempItems.ItemName";
    }

    //---------------------------------------------
    // called on "activity return"
    //---------------------------------------------

    private void updateTotals() {

        // Runs the same aggregate as createTotals, but writes into the existing cells 8001–8003
        // instead of creating new ones.
        Cursor c = DBDocs.runQuery("" +
                "SELECT\n" +
                " SUM(Qtty) AS Qtty,\n" +
                " SUM(Bonus) AS Bonus,\n" +
                " SUM(Qtty*Netto) AS Total,\n" +
                " COUNT(*) AS Lines\n" +
                "FROM Docs\n" +
                "WHERE DocID = " + Common.docId);

        float Total = DBAdapter.GetNumField(c, "Total");
        float Qt_Total = DBAdapter.GetNumField(c, "Qtty") + DBAdapter.GetNumField(c, "Bonus");

        Utils.setCellText(this, 8001, Utils.Format((float) DBAdapter.GetIntField(c, "Lines"), "0"));
        Utils.setCellText(this, 8002, Utils.Format(Qt_Total, "#,###"));
        Utils.setCellText(this, 8003, Utils.Format(Total, "#,##0.00"));
        c.close();
    }

    private void endOrder() {
        Cursor c;
        // When the document has no lines the trailer is not opened, and the button does nothing.
        c = DBDocs.runQuery("SELECT COUNT(*) FROM Docs WHERE DocId = " + Common.docId);
        if (c.getInt(0) == 0) {
            c.close();
            return;
        }
        c.close();
        Intent myIntent = new Intent(this, OrderTrailer.class);
        // onActivityResult closes this screen with result 1 when the trailer returns result 1.
        startActivityForResult(myIntent, 1001);
    }

    //---------------------------------------------
    // called when back from activities OrderLine
    //---------------------------------------------

    private void returnFromOrderLine() {

        // reload grid
        loadOrderLinesGrid();
        // Totals are refreshed after the grid so both show the same Docs state.
        updateTotals();
        // Stops when the selected row is at or past the number of rows.
        if (Grid1.getSelectedRow() >= Grid1.getRowsCount()) {
            return;
        }
        Grid1.getId(Grid1.getSelectedRow() + 1, 1);
        try {
            barcode.requestFocus();
        } catch (Exception e) { }
    }

    //---------------------------------------------
    // onActivityResult - return codes
    //---------------------------------------------

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogW.d("Order", "onActivityResult" + Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
        // The home button sets Common.goHome, so each screen that gets a result while the flag is
        // set finishes in turn.
        if (Common.goHome) {
            finish();
            return;
        }

        if (requestCode == 1001 && resultCode == 1) { // back from OrderTrailer
            setResult(1, new Intent());
            finish();
        }

        // Request code 1004 is also used by itemInSale for the sale screens, so returning from
        // them reloads the grid and totals as well.
        if (requestCode == 1004) { // OrderInfo
            loadOrderLinesGrid();
            updateTotals();
        }

        // On result 1 the scanning screen has left the scanned text in Common.barcode.
        if (requestCode == 1005 && resultCode == 1) { // scanner back
            handleBarcode(Common.barcode);
            return;
        }

        if (requestCode == 1000) {
            returnFromOrderLine();
        }
        if (requestCode == 2000 && resultCode == 1) {
            returnFromOrderLine();
        }
        if (requestCode == 9002) {
            finish();
        }
        // Returning from the item list started by the add button (request 9010) refreshes the grid
        // and totals.
        if (requestCode == 9010) {
            loadOrderLinesGrid();
            updateTotals();
        }
    }

    public void onClick(View v) {

        // Dispatches on the view id. Branches without a return fall through to the later checks,
        // none of which match the same id.
        int id = v.getId();
        LogW.d("Order", Integer.toString(id));

        if (id == 700 || id == 701) {
            finish();
        }

        if (id == 799) { // home button
            Common.goHome = true;
            finish();
            return;
        }

        if (id == 1001) { // end order
            endOrder();
            return;
        }

        if (id == 1002) { // catalog
            // Sets the flag in Common and closes this screen instead of opening a catalog here.
            Common.showCatalog = true;
            finish();
            return;
        }
        if (id == 1003) { // add item
            Intent myIntent = new Intent(this, ItemsList.class);
            startActivityForResult(myIntent, 9010);
        }
        if (id == 1004) { // order info
            Intent myIntent = new Intent(this, OrderInfo.class);
            startActivityForResult(myIntent, 1004);
        }
        if (id == 1005) { // barcode
            if (AppDefs.BarcodeScanerConnected==1) {
                Intent myIntent = new Intent(this, BarcodeScanner.class);
                startActivityForResult(myIntent, 1005);
            } else {
                Intent myIntent = new Intent(this, BarcodeScan.class);
                startActivityForResult(myIntent, 1005);
            }
        }

        // Ids 2006–3999 are grid row clicks. getRowById returns 0 when the id maps to no row.
        if (id >= 2006 && id <= 3999) {
            int row = Grid1.getRowById(id);
            if (row == 0) {
                return;
            }
            Grid1.setSelectedRow(row);
            // This sets Common.docLineId, Common.itemKey and saleId, which itemInSale and the line
            // editors read.
            setItemKeyAndName(id);

            if (itemInSale()) {
                return;
            }
            // Company 149 edits lines in OrderLineVat; the others use OrderLine. Both return under
            // request 2000.
            if (AppDefs.companyNum==149) {
                Intent myIntent = new Intent(this, OrderLineVat.class);
                startActivityForResult(myIntent, 2000);
            } else {
                Intent myIntent = new Intent(this, OrderLine.class);
                startActivityForResult(myIntent, 2000);
            }
        }

        // choose item
        if (id == 9001) {
            Intent myIntent = new Intent(this, ItemsList.class);
            startActivityForResult(myIntent, 9001);
        }

        // order trailer
        if (id == 9002) {
            Intent myIntent = new Intent(this, OrderTrailer.class);
            startActivityForResult(myIntent, 9002);
        }
    }

    // for company 334: opens the sale screen when the selected line belongs to a sale
    private boolean itemInSale() {

        if (AppDefs.companyNum != 334) {
            return false;
        }
        // An empty saleId means the clicked line is not part of a sale, and the normal line editor
        // is used.
        if (saleId.length() == 0) {
            return false;
        }

        Cursor c2 = DBAdapter.runQuery("SELECT * FROM OSLS WHERE ID = " + saleId);
        if (c2.getCount() == 0) {
            c2.close();
            return false;
        }
        // The sale header is copied into Common.activeSale* for the sale screen that opens next.
        Common.activeSaleType = DBAdapter.GetIntField(c2, "SlsType");
        Common.activeSaleID = Integer.valueOf(saleId);
        Common.activeSaleName = DBAdapter.GetTextField(c2, "Description");
        Common.activeSaleQtty = DBAdapter.GetIntField(c2, "TotalQty");
        Common.activeSaleDiscRate = DBAdapter.GetIntField(c2, "SpcDisc");
        c2.close();
        if (Common.activeSaleType == 1) {
            Intent myIntent = new Intent(this, ShowSale1.class);
            startActivityForResult(myIntent, 1004);
        }
        if (Common.activeSaleType == 2) {
            Intent myIntent = new Intent(this, ShowSale2.class);
            startActivityForResult(myIntent, 1004);
        }
        // true is returned whenever the OSLS row exists, even when SlsType is neither 1 nor 2 and
        // no sale screen opens. In both cases the line editor is skipped.
        return true;
    }

    // sets Common.docLineId, Common.itemKey and saleId from the clicked grid row
    private void setItemKeyAndName(int id) {

        int row;
        row = Grid1.getRowById(id);
        Common.docLineId = Grid1.getItemData(row);

        // Docs.ID was stored as each grid row's data, and here it is looked up as the SQLite
        // rowid. BatchNum holds the sale id of the line and is empty (or NULL, read as empty) when
        // the line is not part of a sale.
        Cursor c = DBDocs.runQuery("SELECT ItemKey, BatchNum FROM Docs WHERE rowid = " + Integer.toString(Common.docLineId));
        Common.itemKey = DBAdapter.GetTextField(c, "ItemKey");
        saleId = Utils.getFld(DBAdapter.GetTextField(c, "BatchNum"));
        c.close();
    }

    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void handleBarcode(String s) {

        Log.d("OrderBarcode", "===>" + s);

        // Trims the text and doubles single quotes so it can sit inside the SQL string literal.
        String key = s.trim().replace("'", "''");
        Cursor c = DBAdapter.runQuery("SELECT ItemKey FROM Items WHERE Barcode = '" + key + "'");
        if (c.getCount() == 0) {
            c.close();
            // If no barcode matches, the same text is tried as an item key, so a typed item number
            // also works.
            c = DBAdapter.runQuery("SELECT ItemKey FROM Items WHERE ItemKey = '" + key + "'");
        }
        if (c.getCount() == 0) {
            c.close();
            Utils.msgText = " פריט לא מוגדר - " + s;
            Intent myIntent = new Intent(this, MsgBox.class);
            // Request 7000 is not handled in onActivityResult; the message box only informs the
            // user.
            startActivityForResult(myIntent, 7000);
            return;
        }
        Common.itemKey = c.getString(0);
        c.close();
        // itemAlreadyInOrder also loads rowid and qtty, which updateLine needs.
        if (itemAlreadyInOrder(Common.itemKey)) {
            updateLine();
        } else {
            insertLine();
        }
        loadOrderLinesGrid();
        updateTotals();
    }

    private void updateLine() {

        // Adds one unit to the quantity read by itemAlreadyInOrder. For example, Qtty 3 becomes 4.
        // Bonus and prices stay unchanged.
        qtty++;

        String s = "UPDATE Docs SET "
                + "Qtty = " + qtty + " "
                + "WHERE rowid = " + rowid;
        DBDocs.runCommand(s);
    }

    private void insertLine() {

        // no pending order yet (DocId = -1)
        if (Common.docId == -1) {
            // The order is created before the INSERT, because the INSERT's DocID is taken from
            // Common.docId.
            Common.createNewOrder(this);
        }

        Price p;
        p = new Price();
        // setPrice fills bruto, discRate and netto for the item. OrigNetto is taken from
        // Common.origNetto.
        p.setPrice(Common.itemKey);
        // A new line starts with Qtty 1, Bonus 0 and an empty ItemRem.
        String s = "INSERT INTO Docs "
                + "(DocID,"
                + "ItemKey,"
                + "Qtty,"
                + "Bonus,"
                + "Bruto,"
                + "DiscRate,"
                + "Netto,"
                + "OrigNetto,"
                + "ItemRem) "
                + "VALUES ("
                + Common.docId + ","
                + "'" + Common.itemKey.replace("'", "''") + "',"
                + "1,"
                + "0,"
                + p.bruto + ","
                + p.discRate + ","
                + p.netto + ","
                + Common.origNetto + ","
                + "'')";
        DBDocs.runCommand(s);
    }

    private boolean itemAlreadyInOrder(String itemKey) {

        // order not yet logically created
        if (Common.docId == -1) {
            return false;
        }

        String s = "SELECT rowid, Qtty FROM Docs WHERE ItemKey = '" + itemKey.replace("'", "''") + "' AND DocID = " + Common.docId;
        Cursor c = DBDocs.runQuery(s);
        // If the item is on several lines of the order, the row the cursor is on is the one used.
        if (c.getCount() > 0) {
            rowid = c.getInt(0);
            qtty = c.getInt(1);
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
