/*
 * Shows the details of the item whose key is in Common.itemKey. onCreate reads the item's row from
 * Items into label/value lines, adds a sales-history grid, then adds buttons that appear only when
 * a PDF, picture or web link exists or company and app settings allow. Grid1 is created by
 * createSalesGrid during layout and filled by loadSalesGrid after setContentView, so those calls
 * must keep that order. onClick dispatches on button ids and passes data to other screens through
 * static fields on Common and Utils, such as imagePath and msgText.
 */
package com.sytatia.ItemSearch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.GalleryUtils;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Price.ItemPrice;
import com.sytatia.catalog.ShowPdf;

import java.io.File;
import java.io.IOException;

public class ShowItem extends Activity implements View.OnClickListener {

    private static int buttonH = 40;
    private static int buttonW = 110;
    /**
     * Value cells in the detail lines are fieldWidth wide and their labels headerWidth wide.
     * buttonW and buttonH size every button in the bottom bar.
     */
    private static int fieldWidth = 398;
    private static int headerWidth = 80;
    private static int headerColor = Color.rgb(238, 232, 230);
    /**
     * Set only in createSalesGrid. loadSalesGrid dereferences it, so it must run after
     * createSalesGrid.
     */
    private Grid Grid1;
    private LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView, which happens at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);

        root = new LinearLayout(this);
        root.setBackgroundColor(Color.LTGRAY);
        root.setOrientation(LinearLayout.VERTICAL);

        //-------------------------------------------------------
        root.addView(Utils.CreateTitle(this, "הצגת נתונים לפריט"));
        //--------------------------------------------------------
        Cursor cursor = DBAdapter.runQuery("SELECT * FROM Items WHERE ItemKey = '" + escapeSql(Common.itemKey) + "'");
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setGravity(Gravity.RIGHT);

        // Every value below is read from the cursor of the Items query keyed by Common.itemKey.
        // The query value goes through escapeSql so a quote in the key cannot end the SQL literal.
        LinearLayout textView1 = Utils.CreateCell(this, 1001, DBAdapter.GetTextField(cursor, "ItemKey"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout1.addView(textView1);

        LinearLayout textView2 = Utils.CreateCell(this, -1, "מק\"ט", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout1.addView(textView2);
        // Each detail line is preceded by a padding view with height 1, which separates the lines
        // against the light gray root.
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout1);
        //------------------------------------------------------------------------------
        LinearLayout layout8 = new LinearLayout(this);
        layout8.setGravity(Gravity.RIGHT);

        LinearLayout textView8 = Utils.CreateCell(this, 1008, DBAdapter.GetTextField(cursor, "Barcode"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout8.addView(textView8);

        LinearLayout textView9 = Utils.CreateCell(this, -1, "ברקוד", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout8.addView(textView9);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout8);
        //------------------------------------------------------------------------------
        LinearLayout layout2 = new LinearLayout(this);
        layout2.setGravity(Gravity.RIGHT);

        // Only the name line uses CreateLongCell. The other value lines use CreateCell.
        LinearLayout textView3 = Utils.CreateLongCell(this, 1002, DBAdapter.GetTextField(cursor, "ItemName"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout2.addView(textView3);

        LinearLayout textView4 = Utils.CreateCell(this, -1, "תאור", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout2.addView(textView4);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout2);
        //------------------------------------------------------------------------------
        LinearLayout layout3 = new LinearLayout(this);
        layout3.setGravity(Gravity.RIGHT);

        LinearLayout textView5 = Utils.CreateCell(this, 1003, DBAdapter.GetTextField(cursor, "Remark"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout3.addView(textView5);

        LinearLayout textView6 = Utils.CreateCell(this, -1, "הערת פריט", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout3.addView(textView6);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout3);
        //------------------------------------------------------------------------------
        LinearLayout layout4 = new LinearLayout(this);
        layout4.setGravity(Gravity.RIGHT);

        LinearLayout textView7 = Utils.CreateCell(this, 1004, DBAdapter.GetTextField(cursor, "Stock"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout4.addView(textView7);

        LinearLayout textView10 = Utils.CreateCell(this, -1, "מלאי", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout4.addView(textView10);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout4);
        //------------------------------------------------------------------------------
        LinearLayout layout5 = new LinearLayout(this);
        layout5.setGravity(Gravity.RIGHT);

        LinearLayout textView15 = Utils.CreateCell(this, 1005, DBAdapter.GetTextField(cursor, "Price1"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout5.addView(textView15);

        LinearLayout textView16 = Utils.CreateCell(this, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout5.addView(textView16);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout5);
        //------------------------------------------------------------------------------
        LinearLayout layout6 = new LinearLayout(this);
        layout6.setGravity(Gravity.RIGHT);

        LinearLayout textView11 = Utils.CreateCell(this, 1006, DBAdapter.GetTextField(cursor, "Pack"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout6.addView(textView11);

        LinearLayout textView12 = Utils.CreateCell(this, -1, "באריזה", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout6.addView(textView12);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout6);
        //------------------------------------------------------------------------------
        LinearLayout layout7 = new LinearLayout(this);
        layout7.setGravity(Gravity.RIGHT);

        LinearLayout textView13 = Utils.CreateCell(this, 1005, DBAdapter.GetTextField(cursor, "Carton"), Color.LTGRAY, -1, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont);
        layout7.addView(textView13);
        // Carton is the last field read, so the cursor can close here. Any new field read from it
        // must come before this line.
        if (cursor != null) cursor.close();

        LinearLayout textView14 = Utils.CreateCell(this, -1, "בקרטון", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont);
        layout7.addView(textView14);
        root.addView(Utils.CreatePadding(this, -1, 1));
        root.addView(layout7);

        root.addView(Utils.CreatePadding(this, 0, 15));

        // The grid header and body are added to root here, between the detail lines and the
        // buttons. Rows are added later by loadSalesGrid.
        createSalesGrid();

        root.addView(Utils.CreatePadding(this, 0, 10));

        LinearLayout layoutB = new LinearLayout(this);
        layoutB.setGravity(Gravity.CENTER);
        // Each optional button is preceded by a padding 5 wide. Its last argument is the id that
        // onClick compares against.
        if (Common.pdfFound()) {
            layoutB.addView(Utils.CreatePadding(this, 5, 1));
            layoutB.addView(Utils.createButton(this, "תאור נוסף", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1906));
        }
        if (Common.pictureFound()) {
            layoutB.addView(Utils.CreatePadding(this, 5, 1));
            layoutB.addView(Utils.createButton(this, "תמונה", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1903));
        }

        // The substitutes button appears only when the company ID string contains "73".
        if (AppDefs.CompanyID.contains("73")) {
            layoutB.addView(Utils.CreatePadding(this, 5, 1));
            layoutB.addView(Utils.createButton(this, "תחליפיים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1905));
        }
        if (Common.webLinkFound()) {
            layoutB.addView(Utils.CreatePadding(this, 5, 1));
            layoutB.addView(Utils.createButton(this, "דף מוצר", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1909));
        }
        // Price lists are offered only outside the customer app, as AppDefs.isCustApp decides.
        if (!AppDefs.isCustApp) {
            layoutB.addView(Utils.CreatePadding(this, 5, 1));
            layoutB.addView(Utils.createButton(this, "מחירונים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1904));
        }
        root.addView(Utils.CreatePadding(this, 0, 15));
        root.addView(layoutB);
        root.addView(Utils.CreatePadding(this, -1, 1));
        setContentView(root);
        // Runs after setContentView, once Grid1 exists and is attached to root.
        loadSalesGrid();

    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Doubling single quotes turns O'Neil into O''Neil. A null value becomes the text "null"
        // through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    private void loadSalesGrid() {
        // Fetches at most the 20 newest sale lines for this item, newest first, joined to Custs so
        // each line carries the customer name.
        Cursor cursor = DBAdapter.runQuery("SELECT CustHis.CustKey, RunDate, CustName, DocNum, Qtty, CustHis.DiscRate, Netto\n" +
                " FROM CustHis\n" +
                "INNER JOIN Custs\n" +
                "ON CustHis.CustKey = Custs.CustKey\n" +
                "WHERE ItemKey = '" + escapeSql(Common.itemKey) + "'\n" +
                "ORDER BY RunDate DESC\n" +
                "LIMIT 20");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            float netto = DBAdapter.GetNumField(cursor, "Netto");
            float discRate = DBAdapter.GetNumField(cursor, "DiscRate");
            // Recovers the undiscounted price from the net. With netto 90 and discRate 10, bruto
            // is 90 × 100 / 90 = 100. A rate of 100 or more would divide by zero or flip the sign,
            // so bruto then equals netto.
            float bruto = discRate < 100 ? netto * 100f / (100f - discRate) : netto;
            DBAdapter.GetNumField(cursor, "Qtty");
            // Column indexes 0 to 6 match the order set in createSalesGrid. Every column is set
            // before addRow for the same row.
            Grid1.setColText(0, Utils.Format(netto, "0.00"));
            Grid1.setColText(1, Utils.Format(discRate, "0.00"));
            Grid1.setColText(2, Utils.Format(bruto, "0.00"));
            Grid1.setColText(3, DBAdapter.GetTextField(cursor, "Qtty"));
            Grid1.setColText(4, DBAdapter.GetTextField(cursor, "DocNum"));
            Grid1.setColText(5, DBAdapter.GetTextField(cursor, "CustName"));
            // RunDate goes into the column that createSalesGrid names DocDate.
            Grid1.setColText(6, Utils.FormatDate(DBAdapter.GetTextField(cursor, "RunDate")));
            Grid1.addRow();
        }
        cursor.close();
    }


    private void createSalesGrid() {
        Integer[] colWidth = null;
        // Widths for four device codes: 0, 1, 10 and 11. Indexes 0 to 6 are the widths of the
        // seven columns, index 8 is passed to the Grid constructor, and index 7 is not read. Any
        // other device code leaves colWidth null, so indexing it throws.
        if (Utils.deviceCode == 0)
            colWidth = new Integer[]{80, 0, 0, 70, 66, 180, 80, 0, 290};
        if (Utils.deviceCode == 1)
            colWidth = new Integer[]{80, 60, 0, 60, 0, 40, 156, 80, 500};
        if (Utils.deviceCode == 10)
            colWidth = new Integer[]{50, 40, 50, 40, 50, 185, 60, 0, 300};
        if (Utils.deviceCode == 11)
            colWidth = new Integer[]{40, 40, 40, 40, 50, 185, 60, 0, 250};
        // The 7 here must equal the number of setColProperties calls below and the columns filled
        // in loadSalesGrid.
        Grid1 = new Grid(this, 7, colWidth[8], 2000);
        Grid1.setColProperties(0, "Netto", "נטו", colWidth[0], Gravity.RIGHT);
        Grid1.setColProperties(1, "DiscRate", "%הנחה", colWidth[1], Gravity.RIGHT);
        Grid1.setColProperties(2, "Bruto", "מחיר", colWidth[2], Gravity.RIGHT);
        Grid1.setColProperties(3, "Qtty", "כמות", colWidth[3], Gravity.RIGHT);
        Grid1.setColProperties(4, "DocNum", "מסמך", colWidth[4], Gravity.RIGHT);
        Grid1.setColProperties(5, "CustName", "לקוח", colWidth[5], Gravity.RIGHT);
        Grid1.setColProperties(6, "DocDate", "תאריך", colWidth[6], Gravity.RIGHT);
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
    }


    private void showItemPicture() {
        Log.d("OrderLine", Common.itemKey + ":" + Common.itemName + ":" + Common.imageName);
        String imagePath = AppDefs.imagesDir + Common.imageName;
        Common.imagePath = AppDefs.imagesDir + Common.imageName;
        File file = new File(Common.imagePath);
        // When the image file is missing, the message is handed to MsgBox through Utils.msgText
        // before starting it.
        if (!file.exists()) {
            Utils.msgText = "קובץ התמונה חסר. נסה לבצע יבוא תמונות.";
            startActivity(new Intent(ShowItem.this, MsgBox.class));
        } else {
            try {
                GalleryUtils.showImageInGallery(this, Common.imageName);
            } catch (IOException e) {
                // An IOException from the gallery call is rethrown unchecked, so it ends the
                // activity instead of being reported to the user.
                throw new RuntimeException(e);
            }
        }
    }

    private void showItemPdf() {
        // ShowPdf reads the path from Common.imagePath, so the path must be set before the
        // activity starts. The PDF is named after the item key inside imagesDir.
        Common.imagePath = AppDefs.imagesDir + Common.itemKey + ".pdf";
        startActivity(new Intent(ShowItem.this, ShowPdf.class));
    }

    private void showWebLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // When no installed app handles the link, the click does nothing.
        intent.setData(Uri.parse(Common.webLink));
        // Check if the device has an app to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The id is the one assigned when the button was created. The checks are separate ifs, so
        // an id could match more than one branch.
        final int buttonID = view.getId();

        LogW.d("OrderLine", Integer.toString(buttonID));

        if (buttonID == 700 || buttonID == 701) finish();
        if (buttonID == 799) {
            // Sets the shared Common.goHome flag before finishing, leaving any further navigation
            // to the code that reads that flag.
            Common.goHome = true;
            this.finish();
        }

        if (buttonID == 1903) showItemPicture();
        // Opens price lists with 1904 as the request code, the same number as the button id.
        if (buttonID == 1904) startActivityForResult(new Intent(ShowItem.this, ItemPrice.class), 1904);
        if (buttonID == 1906) showItemPdf();
        if (buttonID == 1909) showWebLink();

    }
}
