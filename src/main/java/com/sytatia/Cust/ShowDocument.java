/*
 * Shows the lines of one stored document for the current customer, chosen by Common.getCustKey()
 * and Common.docNum, and lets the user mail a copy or turn it into a new order. onCreate sizes the
 * grid from Utils.deviceCode, fills it through loadDocument, and then builds the detail cells (ids
 * 1001 to 1006), the remark cells and two buttons. All clicks go through onClick, which dispatches
 * on the view id: 1091 creates an order, 1092 handles mail, and ids from 2006 to 2899 go to
 * showLine. showLine copies the chosen grid row into the detail cells. If any line was loaded,
 * onCreate ends by selecting one with a simulated click.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.SendMailRequest;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;

public class ShowDocument extends Activity implements View.OnClickListener {
    private Grid itemGrid;
    private LinearLayout root;
    /**
     * Set from deviceCode: 0 gives 380, 1 gives 130, 10 gives 400 and 11 gives 300. Any other code
     * leaves it at 0.
     */
    private int gridHeight;
    /**
     * remark1, remark3 and remark4 become the texts of the cells 1011, 1013 and 1014 in the last
     * two detail rows.
     */
    private String remark1, remark2, remark3, remark4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called before any of the deviceCode checks below.
        Utils.setResolution(this);
        if (Utils.deviceCode == 0) gridHeight = 380;
        if (Utils.deviceCode == 1) gridHeight = 130;
        if (Utils.deviceCode == 10) gridHeight = 400;
        if (Utils.deviceCode == 11) gridHeight = 300;

        root = new LinearLayout(this);
        root.setBackgroundColor(Color.LTGRAY);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this, "פירוט שורות במסמך מספר " + Common.docNum));
        // Column 2, Bruto, has width 0, so it is hidden, and loadDocument never fills it.
        itemGrid = new Grid(this, 6, gridHeight, 2000);
        itemGrid.setFontSize(Utils.stdFont);
        itemGrid.setColProperties(0, "Netto", "נטו", 80, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemGrid.setColProperties(1, "DiscRate", "%הנחה", 80, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemGrid.setColProperties(2, "Bruto", "ברוטו", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemGrid.setColProperties(3, "Qtty", "כמות", 50, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemGrid.setColProperties(4, "ItemName", "תאור", 155, Utils.gravityHeb);
        itemGrid.setColProperties(5, "ItemKey", "מק\"ט", 110, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Runs before the grid views are added to root and before the row-count check at the end
        // of onCreate, which depends on the rows it adds.
        loadDocument();

        root.addView(itemGrid.getGridHeader());
        root.addView(itemGrid.getGrid());
        root.addView(Utils.CreatePadding(this, 1, 10));
        LinearLayout row1 = new LinearLayout(this);
        row1.setGravity(Gravity.RIGHT);
        // Each detail row pairs a value cell, blank until showLine fills it, with a fixed caption
        // cell whose id is -1.
        row1.addView(Utils.CreateCell(this, 1001, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont));
        row1.addView(Utils.CreateCell(this, -1, "מק\"ט", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row1);
        LinearLayout row2 = new LinearLayout(this);
        row2.setGravity(Gravity.RIGHT);
        row2.addView(Utils.CreateCell(this, 1002, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 380, Utils.stdFont));
        row2.addView(Utils.CreateCell(this, -1, "תאור", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row2);
        LinearLayout row3 = new LinearLayout(this);
        row3.setGravity(Gravity.RIGHT);
        row3.addView(Utils.CreateCell(this, 1003, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont));
        row3.addView(Utils.CreateCell(this, -1, "כמות", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row3);
        LinearLayout row4 = new LinearLayout(this);
        row4.setGravity(Gravity.RIGHT);
        row4.addView(Utils.CreateCell(this, 1004, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont));
        row4.addView(Utils.CreateCell(this, -1, "ברוטו", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row4);
        LinearLayout row5 = new LinearLayout(this);
        row5.setGravity(Gravity.RIGHT);
        row5.addView(Utils.CreateCell(this, 1005, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont));
        row5.addView(Utils.CreateCell(this, -1, "%הנחה", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row5);
        LinearLayout row6 = new LinearLayout(this);
        row6.setGravity(Gravity.RIGHT);
        row6.addView(Utils.CreateCell(this, 1006, " ", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont));
        row6.addView(Utils.CreateCell(this, -1, "נטו", Color.LTGRAY, Color.WHITE, Color.BLUE, Utils.gravityHeb, 100, Utils.stdFont));
        root.addView(row6);
        LinearLayout row7 = new LinearLayout(this);
        row7.setGravity(Gravity.RIGHT);
        row7.addView(Utils.CreateCell(this, 1011, remark1, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 478, Utils.stdFont));
        root.addView(row7);
        LinearLayout row8 = new LinearLayout(this);
        row8.setGravity(Gravity.RIGHT);
        row8.addView(Utils.CreateCell(this, 1014, remark4, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 238, Utils.stdFont));
        row8.addView(Utils.CreateCell(this, 1013, remark3, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 238, Utils.stdFont));
        root.addView(row8);
        // Button size per device: 200x40 by default, 150 wide for code 1, 100 wide for code 10,
        // and 80x80 for code 11.
        int bw = 200;
        int bh = 40;
        if (Utils.deviceCode == 1) bw = 150;
        if (Utils.deviceCode == 10) bw = 100;
        if (Utils.deviceCode == 11) {
            bw = 80;
            bh = 80;
        }
        root.addView(Utils.CreatePadding(this, 1, 10));
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.RIGHT);
        row.addView(Utils.createButton(this, "שלח העתק במייל", HandyColor.ButtonBackColor, bw, bh, Utils.bigFont, 1092));
        row.addView(Utils.CreatePadding(this, 5, 1));
        row.addView(Utils.createButton(this, "הפוך להזמנה", HandyColor.ButtonBackColor, bw, bh, Utils.bigFont, 1091));
        row.addView(Utils.CreatePadding(this, 5, 1));
        root.addView(row);
        // findViewById searches the content view, so the lookup of 2006 below only works after
        // this call.
        setContentView(root);
        // With no rows there is nothing to preselect, so the method returns. Otherwise the view
        // with id 2006 goes to onClick, whose 2006 to 2899 branch passes it to showLine.
        if (itemGrid.getRowsCount() < 1) return;
        onClick(findViewById(2006));
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Joins CustHis with Items on ItemKey for the current customer and document and skips
     * zero-quantity lines. If there are no rows, it closes the cursor and returns, leaving
     * Common.docType and the grid untouched. Otherwise each row fills columns 0, 1, 3, 4 and 5,
     * and addRow is called once per record. Netto gets group separators and two decimals, so
     * 1234.5 becomes 1,234.50. Row 0 is then marked selected.
     */
    private void loadDocument() {
        Cursor result;
        result = DBAdapter.runQuery("SELECT CustHis.DocType, CustHis.rowid, CustHis.ItemKey, ItemName, Qtty, Netto, CustHis.DiscRate" +
                " FROM Custhis INNER JOIN Items ON Custhis.ItemKey = Items.ItemKey" +
                " WHERE CustKey = '" + sqlText(Common.getCustKey()) + "' AND DocNum = '" + sqlText(Common.docNum) + "' AND Qtty <> 0");
        if (result.getCount() == 0) {
            result.close();
            return;
        }
        Common.docType = DBAdapter.GetTextField(result, "DocType");
        for (int i = 0; i < result.getCount(); i++) {
            result.moveToPosition(i);
            itemGrid.setColText(0, Utils.Format(DBAdapter.GetNumField(result, "Netto"), "#,##0.00"));
            itemGrid.setColText(1, DBAdapter.GetTextField(result, "DiscRate"));
            itemGrid.setColText(3, DBAdapter.GetTextField(result, "Qtty"));
            itemGrid.setColText(4, DBAdapter.GetTextField(result, "ItemName"));
            itemGrid.setColText(5, DBAdapter.GetTextField(result, "ItemKey"));
            itemGrid.addRow();
        }
        itemGrid.setSelectedRow(0);
        result.close();
    }

    /**
     * Clears catalog mode and runs startOrder and createNewOrder before the copy. The rows are
     * then inserted under Common.docId. Only items with Enabled = 1 are read, so disabled items
     * are left out of the new order. Bonus is always 0 and OrigNetto repeats Netto. Afterwards the
     * Order activity is started and this screen is finished.
     */
    private void createOrderFromDoc() {
        Common.inCatalog = false;
        Common.startOrder();
        Common.createNewOrder(this);
        // Bruto is recovered from the net price and the discount. For example, Netto 90 with
        // DiscRate 10 gives 90 * 100 / 90 = 100.00.
        Cursor result = DBAdapter.runQuery("SELECT Items.ItemKey, Qtty, Pack, Carton, 0, ROUND(Netto * 100 / (100-CustHis.DiscRate),2) AS Bruto, CustHis.DiscRate, Netto, Remark" +
                " FROM Custhis INNER JOIN Items ON Custhis.ItemKey = Items.ItemKey" +
                " WHERE CustKey = '" + sqlText(Common.getCustKey()) + "' AND DocNum = '" + sqlText(Common.docNum) + "' AND Enabled = 1 AND Qtty <> 0");
        for (int i = 0; i < result.getCount(); i++) {
            result.moveToPosition(i);
            // The numeric fields go into the SQL unquoted, as the text the cursor returns. Only
            // ItemKey and Remark are quoted and escaped.
            DBDocs.runCommand(" INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Pack, Carton, Bonus, Bruto, DiscRate, Netto, OrigNetto, ItemRem)" +
                    " VALUES (" + Common.docId + "," +
                    i + "1" + ",'" +
                    sqlText(DBAdapter.GetTextField(result, "ItemKey")) + "'," +
                    DBAdapter.GetTextField(result, "Qtty") + "," +
                    DBAdapter.GetTextField(result, "Pack") + "," +
                    DBAdapter.GetTextField(result, "Carton") + "," +
                    0 + "," +
                    DBAdapter.GetTextField(result, "Bruto") + "," +
                    DBAdapter.GetTextField(result, "DiscRate") + "," +
                    DBAdapter.GetTextField(result, "Netto") + "," +
                    DBAdapter.GetTextField(result, "Netto") + ",'" +
                    sqlText(DBAdapter.GetTextField(result, "Remark")) + "')");
        }
        result.close();
        Intent intent;
        intent = new Intent(this, Order.class);
        startActivity(intent);
        // finish removes this screen, so leaving Order does not come back to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id;
        id = v.getId();
        LogW.d("ShowDocument", Integer.toString(id));
        if (id == 700) finish();
        if (id == 701) finish();
        if (id == 799) {
            Common.goHome = true;
            finish();
        }
        if (id == 1091) {
            createOrderFromDoc();
            return;
        }
        if (id == 1092) {
            // When mail requests are active, the request type DOC is stored in Common and
            // SendMailRequest is started with request code 1092. Otherwise the message is placed
            // in Utils.msgText and MsgBox is started with code -1, and Android returns no result
            // for a negative request code.
            if (Common.mailRequestsActive()) {
                Common.mailRequest = "DOC";
                Intent i = new Intent(this, SendMailRequest.class);
                startActivityForResult(i, 1092);
            } else {
                Utils.msgText = "אינכם מנויים על שירות זה\nלרכישת מנוי התקשרו לאקמה - 03-5550100";
                Intent i = new Intent(this, MsgBox.class);
                startActivityForResult(i, -1);
            }
        }
        // Both bounds are exclusive, so only ids 2006 to 2899 reach showLine.
        if (id > 2005 && id < 2900) showLine(id);
    }

    /**
     * Maps the clicked view id to a grid row, paints that row light blue and stores it as the
     * selected row. It then fills the detail cells. The net text goes through Common.GetNumber
     * before parsing, because Float.parseFloat rejects group separators such as those in 1,234.50.
     * Bruto is recomputed as netto * 100 / (100 - disc); for example, 45 with 10 percent gives 50.
     * The #.## format drops trailing zeros, so 50 shows as 50.
     */
    private void showLine(int id) {
        float netto;
        float disc;
        int selectedRow;
        int rowId;
        selectedRow = itemGrid.getSelectedRow();
        if (itemGrid.getSelectedRow() > 0) itemGrid.setRowBackColor(selectedRow, itemGrid.getGridBackColor());
        rowId = itemGrid.getRowById(id);
        itemGrid.setRowBackColor(rowId, Color.rgb(0x80, 0xc0, 0xff));
        itemGrid.setSelectedRow(rowId);
        netto = Float.parseFloat(Common.GetNumber(itemGrid.getCellText(rowId, 1)));
        disc = Float.parseFloat(itemGrid.getCellText(rowId, 2));
        ((TextView) findViewById(1001)).setText(itemGrid.getCellText(rowId, 6));
        ((TextView) findViewById(1002)).setText(itemGrid.getCellText(rowId, 5));
        ((TextView) findViewById(1003)).setText(itemGrid.getCellText(rowId, 4));
        ((TextView) findViewById(1004)).setText(Utils.Format(netto * 100 / (100 - disc), "#.##"));
        ((TextView) findViewById(1005)).setText(Utils.Format(disc, "#.##"));
        ((TextView) findViewById(1006)).setText(Utils.Format(netto, "#.##"));
    }
}
