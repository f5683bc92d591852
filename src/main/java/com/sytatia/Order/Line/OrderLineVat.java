/*
 * Shows a screen for adding or editing one order line for the current customer and saves it to the
 * Docs table. onCreate loads the line, either from the Items table and Price for a new line or
 * from a saved Docs row, and then builds numbered cells, buttons, an on-screen keypad and a grid
 * of past sales. Key presses go to whichever cell Common.activeField names. calcTotal then runs
 * the matching *Changed method, which keeps the VAT-free prices, the prices with VAT (via
 * Common.vatFactor), the discount, and the quantity and packs in step. updateLine checks the
 * values and writes the VAT-free prices back with an UPDATE or INSERT, then finishes with result
 * 1.
 */
package com.sytatia.Order.Line;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.GalleryUtils;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.ItemAlt.ItemAlt;
import com.sytatia.Keyboard.Keyboard;
import com.sytatia.Order.PrevSales.PrevSales;
import com.sytatia.Price.ItemPrice;
import com.sytatia.Price.Price;
import com.sytatia.Remark.GetRemark;

import java.io.File;
import java.io.IOException;

/**
 * Each editable value sits in a cell whose view id is a fixed number, for example 1201 for
 * quantity. The click, keypad and recalculation code all find cells through those ids, so a
 * changed id must be changed everywhere it appears.
 */
public class OrderLineVat extends Activity
        implements OnClickListener, OnLongClickListener
{
    /**
     * Quantities in units; packs and bonusPacks are the same amounts divided by pack, the units
     * per pack, so qtty 24 with pack 6 gives packs 4.
     */
    private float qtty, packs, bonus, bonusPacks, pack, carton;
    /**
     * Prices without VAT; these are the values saved in Docs, while price.bruto and price.netto
     * hold the same prices multiplied by Common.vatFactor for display.
     */
    private float brutoNoVat, nettoNoVat;
    private String remark, stock, barcode, activeText, lineRemark = "";
    /**
     * When true, the next keypad digit replaces the active cell's text instead of being appended;
     * selectField sets it and onKeyboardClick clears it.
     */
    private boolean clearField;
    private int headerWidth = 120, fieldWidth = 350;
    private int headerWidth1 = 100, fieldWidth1 = 124, buttonW = 90, buttonH=40;
    /**
     * Column widths for the history grid, chosen by initGrid from Utils.deviceCode.
     */
    private Integer[] size = null;
    private LinearLayout root, keyboardArea;
    private int headerColor = Color.rgb(238,232, 230);
    private Grid Grid1;
    private ScrollView scroll;
    /**
     * Holds the VAT-inclusive bruto and netto plus discRate; setPrice fills it for a new line, and
     * the *Changed methods update it as the user edits.
     */
    private Price price = new Price();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this, "*הזמנה ל"+ Common.custName));

        // A docLineId of -1 marks a new line; any other value is the row id of a saved Docs line
        // to edit. Either branch must run before the cells are built, because the cells show the
        // fields it fills.
        if (Common.docLineId == -1)
            setNewLine();
        else
            setOrderLine();

        LinearLayout line = new LinearLayout(this);   // line 1
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1001, Common.itemKey,	Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"מק\"ט", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        line = new LinearLayout(this);         // line 1B
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1008, barcode, Color.LTGRAY,	Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"ברקוד", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        line = new LinearLayout(this);         // line 2
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1002, Common.itemName, Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"תאור", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        line = new LinearLayout(this);                           // line 3
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell	(this, 1003,	remark, Color.LTGRAY,	Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"הערת פריט", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        line = new LinearLayout(this);                           // line 4
        line.setGravity(Gravity.RIGHT);
        // Cell 1907 starts empty and is filled with Common.batchNum when a request 1907 returns
        // with result 1.
        line.addView(Utils.CreateCell(this, 1907, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1004,	stock, Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"מלאי", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 5
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        // Rows 5 to 7 pair each VAT-free price (12xx ids) with its VAT-inclusive counterpart (13xx
        // ids); the brutoNoVatChanged, brutoChanged, nettoNoVatChanged and nettoChanged methods
        // keep each pair in step.
        line.addView(Utils.CreateCell(this, 1205,	Utils.Format(brutoNoVat, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1305,	Utils.Format(price.bruto, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"מחיר", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 6
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1206,	Utils.Format(price.discRate, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"%הנחה", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 7
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1207,	Utils.Format(nettoNoVat, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1307,	Utils.Format(price.netto, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 8
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1007, Utils.Format(carton, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"בקרטון", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1006,	Utils.Format(pack, "#.##"), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"באריזה", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 9
        Log.d("DevLog", "Qty2 = *" + Common.qty + "*");
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1203,	Utils.FormatQtty(bonus), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"בונוס", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1201,	Utils.FormatQtty(qtty), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"כמות", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 10
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1204,	Utils.FormatQtty(bonusPacks), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"אריזות", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1202,	Utils.FormatQtty(packs), Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"אריזות", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 11
        line = new LinearLayout(this);
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1104, lineRemark, Color.LTGRAY,	Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"הערה", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // line 12
        line = new LinearLayout(this);
        // Initial totals use the same formulas as calcTotal: quantity times the VAT-free and the
        // VAT-inclusive netto, so qtty 3 at netto 117 shows 351.
        String valNetto = Utils.Format(qtty * nettoNoVat, "#,###.##");
        String valGross = Utils.Format(qtty * price.netto, "#,###.##");
        line.setGravity(Gravity.RIGHT);
        line.addView(Utils.CreateCell(this, 1199, valNetto, Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"ללא מע\"מ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, 1198, valGross, Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
        line.addView(Utils.CreateCell(this, -1,	"סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth, Utils.stdFont));
        root.addView(line);

        // buttons
        root.addView(Utils.CreatePadding(this, 0, 10));
        line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER);

        if (Common.pictureFound())
            line.addView(Utils.createButton(this, "תמונה", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1903));

        // The alternatives button is added only when CompanyID contains "73"; its click (1905)
        // opens ItemAlt.
        if (AppDefs.CompanyID.contains("73"))
        {
            line.addView(Utils.createButton(this, "תחליפיים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1905));
            line.addView(Utils.CreatePadding(this, 5, 1));
        }

        line.addView(Utils.CreatePadding(this, 5, 1));
        line.addView(Utils.createButton(this, "מחירונים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1904));
        line.addView(Utils.CreatePadding(this, 5, 1));
        line.addView(Utils.createButton(this, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1902));
        line.addView(Utils.CreatePadding(this, 5, 1));
        line.addView(Utils.createButton(this, "עדכן", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1901));

        root.addView(line);

        // keyboard
        keyboardArea = new LinearLayout(this);
        // The keypad's views raise the ids from 5001 up that onClick dispatches to the key,
        // backspace, clear, minus and decimal handlers.
        keyboardArea.addView(Keyboard.showKeyboard(this, 4, 5001));
        keyboardArea.setGravity(Gravity.CENTER);
        keyboardArea.setBackgroundColor(Color.WHITE);

        root.addView(Utils.CreatePadding(this, -1, 15));
        root.addView(keyboardArea);

        // history Grid
        initGrid();
        loadGrid();

        // Scrollview
        scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // The first cell to edit is quantity (1201), or packs (1202) when AppDefs.packEntry is not
        // 0.
        if (AppDefs.packEntry == 0)
            selectField(1201);
        else
            selectField(1202);
    }

    /**
     * Fills the screen fields for a new line from the Items row of Common.itemKey and from the
     * Price lookup. bonus is left at its field default of 0.
     */
    private void setNewLine()
    {
        Cursor q = DBAdapter.runQuery("Select ItemKey, ItemName, Barcode, Remark, "
                + "Sort, Stock, Price1, Pack, Carton FROM Items "
                + "WHERE ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "'");
        Common.itemName = DBAdapter.GetTextField(q, "ItemName");
        remark = DBAdapter.GetTextField(q, "Remark");
        barcode = DBAdapter.GetTextField(q, "Barcode");

        // AppDefs.defaultQty of 1 starts the line at one unit; any other value starts it at zero.
        if (AppDefs.defaultQty == 1)
            qtty = 1;
        else
            qtty = 0;

        stock = DBAdapter.GetTextField(q, "Stock");
        pack = DBAdapter.GetNumField(q, "Pack");
        carton = DBAdapter.GetNumField(q, "Carton");

        // The Pack column must be read before this division. With pack 12 and qtty 1, packs
        // becomes about 0.083.
        packs = qtty / pack;
        bonusPacks = bonus / pack;

        price.setPrice(Common.itemKey);

        // setPrice leaves VAT-free prices in price.bruto and price.netto. They are copied out
        // first and then replaced with the VAT-inclusive values; for example, bruto 100 with
        // vatFactor 1.17 becomes 117.
        brutoNoVat = price.bruto;
        nettoNoVat = price.netto;

        price.bruto = brutoNoVat * Common.vatFactor;
        price.netto = nettoNoVat * Common.vatFactor;

        Log.d("OrderLine", "nettoNoVat=" + nettoNoVat + "  Common.vatFactor=" + Common.vatFactor);

        q.close();
    }

    /**
     * Loads a saved line by Docs.ID. Prices in Docs are stored without VAT, so the VAT-inclusive
     * ones are rebuilt here by multiplying with Common.vatFactor.
     */
    private void setOrderLine()
    {
        String s = "SELECT ItemKey, Qtty, Bonus, Bruto, DiscRate, Netto, ItemRem FROM Docs "
                + "WHERE Docs.ID = " + Common.docLineId;
        Log.d("OrderWrite", s);
        Cursor q = DBDocs.runQuery(s);

        Common.itemKey = DBAdapter.GetTextField(q, "ItemKey");
        // getItemData must run before the packs division below, because it sets pack from the
        // Items row.
        getItemData(Common.itemKey);
        qtty = DBAdapter.GetNumField(q, "Qtty");
        bonus = DBAdapter.GetNumField(q, "Bonus");
        lineRemark = DBAdapter.GetTextField(q, "ItemRem");
        packs = qtty / pack;
        bonusPacks = bonus / pack;

        brutoNoVat = DBAdapter.GetNumField(q, "Bruto");
        price.discRate = DBAdapter.GetNumField(q, "DiscRate");
        nettoNoVat = DBAdapter.GetNumField(q, "Netto");

        price.bruto = brutoNoVat * Common.vatFactor;
        price.netto = nettoNoVat * Common.vatFactor;

        q.close();
    }

    // Get ItemKey related data from Items table
    private void getItemData(String key)
    {
        String sql = "SELECT ItemName, Remark, Stock, Pack, Carton, Barcode FROM Items WHERE ItemKey = '" + Utils.GetSqlStr(key) + "'";
        Cursor q = DBAdapter.runQuery(sql);

        // When the key has no Items row, the item fields are blanked, pack and carton become 0 and
        // stock becomes "0", and the method returns early.
        if (q.getCount() == 0)
        {
            // ItemKey not in Items table!
            Common.itemName = "";
            remark = "";
            barcode = "";
            pack = 0;
            carton = 0;
            stock = "0";
            q.close();
            return;
        }

        Common.itemName = DBAdapter.GetTextField(q, "ItemName");
        remark = DBAdapter.GetTextField(q, "Remark");
        barcode = DBAdapter.GetTextField(q, "Barcode");

        pack = DBAdapter.GetNumField(q, "Pack");
        carton = DBAdapter.GetNumField(q, "Carton");
        stock = Common.getStock(DBAdapter.GetNumField(q, "Stock"));
        q.close();
    }

    /**
     * Builds the seven-column history grid and adds its header and body to root. Column widths
     * come from size, which is picked by Utils.deviceCode. Column 0 has no title, and column 6
     * shows the date from RunDate.
     */
    private void initGrid()
    {
        if (Utils.deviceCode == 0)
        {
            size = new Integer[] {0, 70, 70, 70, 70, 80, 110};
        }

        if (Utils.deviceCode == 1)
        {
            size = new Integer[] {60, 60, 60, 200, 60, 500, 40};
        }

        if (Utils.deviceCode == 10)
        {
            size = new Integer[] {80, 60, 60, 60, 60, 60, 92};
        }

        if (Utils.deviceCode == 11)
        {
            size = new Integer[] {80, 60, 60, 60, 60, 60, 92};
        }

        Grid1 = new Grid(this);
        Grid1.createGrid(this, 7, 300, 2000);
        Grid1.setFontSize(Utils.stdFont);

        // Set column properties
        Grid1.setColProperties(0, "", "", size[0], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(1, "Netto", "נטו", size[1], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(2, "DiscRate", "%הנחה", size[2], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(3, "Bruto", "מחיר", size[3], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(4, "Qtty", "כמות", size[4], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(5, "DocNum", "מסמך", size[5], Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(6, "", "תאריך", size[6], Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // Colours the document number column (5) in its own colour so it stands out from the price
        // columns.
        Grid1.setColTextColor(5, 0xffc000c0);  // document number

        // Add Grid
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
    }

    /**
     * Fills the grid with at most 30 Custhis rows for this customer and item, newest RunDate
     * first. Each row's grid id is the table rowid.
     */
    private void loadGrid()
    {
        String sql = "SELECT rowid, RunDate, DocType, DocNum, Qtty, DiscRate, Netto "
                + "FROM Custhis WHERE CustKey = '" + Utils.GetSqlStr(Common.getCustKey())
                + "' AND Custhis.ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "'"
                + " ORDER BY RunDate DESC LIMIT 30";

        Cursor q = DBAdapter.runQuery(sql);

        float amount, netto, bruto, discRate;

        for (int i = 0 ; i < q.getCount() ; ++i)
        {
            q.moveToPosition(i);
            netto = DBAdapter.GetNumField(q, "Netto");
            discRate = DBAdapter.GetNumField(q, "DiscRate");

            // Bruto is derived from the stored netto and discount. Netto 90 with discount 10 gives
            // 90*100/90 = 100. A discount of 100 or more would make the divisor zero or negative,
            // so netto is shown as bruto instead.
            if (discRate < 100)
                bruto = netto*100 / (100 - discRate);
            else
                bruto = netto;

            amount = DBAdapter.GetNumField(q, "Qtty");

            // Negate quantity for DocType above 24
            if (DBAdapter.GetIntField(q, "DocType") > 24)
                amount *= -1;

            Grid1.setColText(1, Utils.Format(netto, "#.##"));
            Grid1.setColText(2, Utils.Format(discRate, "#.##"));
            Grid1.setColText(3,Utils.Format( bruto, "#.##"));
            Grid1.setColText(4, Utils.Format(amount, "#,##0"));
            Grid1.setColText(5, DBAdapter.GetTextField(q, "DocNum"));
            Grid1.setColText(6, DBAdapter.GetShortDateField(q, "RunDate"));

            Grid1.addRow(DBAdapter.GetTextField(q, "rowid"));
        }
        q.close();
    }

    /**
     * Makes a cell the target of keypad input. It highlights that cell among 1201–1207, 1305 and
     * 1307 and sets every other one white. It then records the id in Common.activeField, which
     * calcTotal and the key handlers read, and sets clearField so the next digit replaces the
     * text.
     */
    private void selectField(int activeField)
    {
        // In the customer app only quantity (1201) and packs (1202) can be selected; any higher id
        // is ignored.
        if (AppDefs.isCustApp && activeField > 1202)
            return;

        // For CompanyID "113", price cells cannot be selected unless priceField exempts the agent.
        if (priceField(activeField) && AppDefs.CompanyID.compareTo("113") == 0)
            return;


        for (int i = 1201 ; i <= 1207 ; ++i)
        {
            Log.d("OrderLine", "i = " + i);
            if (i == activeField)
                Utils.setcellBackColor(this, i, 0xffc0ffff);
            else
                Utils.setcellBackColor(this, i, Color.WHITE);
        }

        if (activeField == 1305)
            Utils.setcellBackColor(this, 1305, 0xffc0ffff);
        else
            Utils.setcellBackColor(this, 1305, Color.WHITE);

        if (activeField == 1307)
            Utils.setcellBackColor(this, 1307, 0xffc0ffff);
        else
            Utils.setcellBackColor(this, 1307, Color.WHITE);

        Common.activeField = activeField;
        clearField = true;
    }

    /**
     * Returns true when the id is one of the price cells, except that the five agent names listed
     * below always get false, so selectField does not block them.
     */
    private boolean priceField(int field)
    {
        if (AppDefs.agentName.compareTo("Agent1") == 0)
            return false;

        if (AppDefs.agentName.compareTo("Agent2") == 0)
            return false;

        if (AppDefs.agentName.compareTo("Agent3") == 0)
            return false;

        if (AppDefs.agentName.compareTo("Agent4") == 0)
            return false;

        if (AppDefs.agentName.compareTo("Agent5") == 0)
            return false;

        return field == 1205 || field == 1206 || field == 1207 || field == 1305 || field == 1306 || field == 1307;
    }

    private void showPrevSales(int id)
    {
        startActivityForResult(new Intent(this, PrevSales.class), 1202);
    }

    /**
     * Handles a tap on a history grid cell. It copies grid text into one of the entry cells and
     * recalculates. selectField must come before setCellText and calcTotal, because calcTotal
     * dispatches on the Common.activeField that selectField sets.
     */
    private void onGridClick(int id)
    {
        if (AppDefs.CompanyID.compareTo("113") == 0)
            return;

        int row = Grid1.getRowById(id);
        int col = Grid1.getColById(id);

        LogW.d("OrderLine", Integer.toString(row) + ":" + Integer.toString(col) + ":" + Grid1.getCellText(row, col));

        if (col == 5)
        {
            selectField(1201);
            Utils.setCellText(this, 1201,Grid1.getCellText(row, col));
            calcTotal();
        }

        // In the customer app only the column-5 case above runs; the price columns below are
        // skipped.
        if (AppDefs.isCustApp)
            return;

        if (col == 2)
        {
            activeText =Grid1.getCellText(row, col);
            selectField(1307);
            Utils.setCellText(this, 1307, activeText);
            calcTotal();
        }

        if (col == 3)
        {
            selectField(1206);
            activeText = Grid1.getCellText(row, col);
            Utils.setCellText(this, 1206, activeText);
            calcTotal();
        }

        // For this column, cell 1205 and its VAT-inclusive pair 1305 are written directly. The
        // discount cell is then filled from column 3, and calcTotal recomputes netto through
        // discRateChanged, which reads activeText.
        if (col == 4)
        {
            selectField(1206);
            Utils.setCellText(this, 1205,Grid1.getCellText(row, 4));
            brutoNoVat = Utils.getCellNum(this, 1205);
            price.bruto = brutoNoVat * Common.vatFactor;
            Utils.setCellText(this, 1305, Utils.Format(price.bruto, "###0.00"));
            activeText = Grid1.getCellText(row, 3);
            Utils.setCellText(this, 1206,Grid1.getCellText(row, 3));
            calcTotal();
        }
    }

    /**
     * Runs the handler for the cell being edited, which updates the dependent cells, and then
     * refreshes both totals. For example, qtty 3 and price.netto 117 give a gross of 351.00 and,
     * with vatFactor 1.17, a VAT-free total of 300.00.
     */
    private void calcTotal()
    {
        LogW.d("OrderLine", "calcTotal... activeField = " + Common.activeField);

        // find out what field has been changed
        if (Common.activeField == 1201)   // Qtty
            qttyChanged();

        if (Common.activeField == 1202)   // Packs
            packsChanged();

        if (Common.activeField == 1203)   // Bonus
            bonusChanged();

        if (Common.activeField == 1204)   // Bonus Packs
            bonusPacksChanged();

        if (Common.activeField == 1205)   // brutoNoVat	(no VAT)
            brutoNoVatChanged();

        if (Common.activeField == 1206)   // DiscRate
            discRateChanged();

        if (Common.activeField == 1207)   // nettoNoVat	(no VAT)
            nettoNoVatChanged();

        if (Common.activeField == 1305)   // price.bruto (with VAT)
            brutoChanged();

        if (Common.activeField == 1307)   // price.Netto  (with VAT)
            nettoChanged();

        // calculate gross (=netto*qty)  with VAT
        float gross = qtty * price.netto;
        Utils.setCellText(this, 1198, Utils.Format(gross, "#,##0.00"));

        // calculate netto = gross/VAT
        float netto = gross / Common.vatFactor;
        Utils.setCellText(this, 1199,Utils.Format(netto, "#,##0.00"));
    }

    /**
     * Writes the current price fields to the log; onClick calls it when cell 1002 is tapped.
     */
    private void debugPrice()
    {
        Log.d("DebugPrice", "price.Bruto=" + price.bruto);
        Log.d("DebugPrice", "brutoNoVat="  + brutoNoVat);
        Log.d("DebugPrice", "price.DiscRate=" + price.discRate);
        Log.d("DebugPrice", "price.Netto="    + price.netto);
        Log.d("DebugPrice", "nettoNoVat="  + nettoNoVat);
        Log.d("DebugPrice", "--------------------------");
    }

    // gross changed!
    private void brutoChanged()
    {
        // Set price.Bruto (with VAT)
        price.bruto = Utils.getCellNum(this, 1305);

        // set brutoNoVat
        brutoNoVat = price.bruto / Common.vatFactor;

        // recalc price.netto (with VAT) according to discRate
        price.netto = price.bruto * (100 - price.discRate) / 100;

        // recalc nettoNoVat
        nettoNoVat = price.netto / Common.vatFactor;

        Utils.setCellText(this, 1205, Utils.Format(brutoNoVat,    "0.00"));
        Utils.setCellText(this, 1207, Utils.Format(nettoNoVat, "###0.00"));
        Utils.setCellText(this, 1307, Utils.Format(price.netto, "###0.00"));
    }

    // brutoNoVat changed!
    private void brutoNoVatChanged()
    {
        // Set brutoNoVat
        brutoNoVat = Utils.getCellNum(this, 1205);

        nettoNoVat = (brutoNoVat * (100 - price.discRate) / 100);

        price.bruto = brutoNoVat * Common.vatFactor;
        price.netto = nettoNoVat * Common.vatFactor;

        Utils.setCellText(this, 1207, Utils.Format(nettoNoVat, "0.00"));
        Utils.setCellText(this, 1305, Utils.Format(price.bruto, "###0.00"));
        Utils.setCellText(this, 1307, Utils.Format(price.netto, "0.00"));
    }

    // Discount changed!
    private void discRateChanged()
    {
        if (activeText.length() == 0)
            price.discRate = 0;
        else
            price.discRate = Float.valueOf(activeText);

        nettoNoVat = brutoNoVat * (100 - price.discRate) / 100;

        price.netto = nettoNoVat * Common.vatFactor;

        Utils.setCellText(this, 1207, Utils.Format(nettoNoVat, "0.00"));
        Utils.setCellText(this, 1307, Utils.Format(price.netto, "###0.00"));
    }

    // nettoNoVat changed!
    private void nettoNoVatChanged()
    {
        // Set nettoNoVat
        nettoNoVat = Utils.getCellNum(this, 1207);

        // recalc price.netto (=netto with VAT)
        price.netto = nettoNoVat * Common.vatFactor;

        // Recalc discRate
        price.discRate = 100 - (nettoNoVat * 100 / brutoNoVat);

        Utils.setCellText(this, 1206, Utils.Format(price.discRate, "0.00"));
        Utils.setCellText(this, 1305, Utils.Format(price.bruto, "###0.00"));
        Utils.setCellText(this, 1307, Utils.Format(price.netto, "###0.00"));
    }

    // netto (with VAT) changed!
    private void nettoChanged()
    {
        // Set price.Netto
        price.netto = Utils.getCellNum(this, 1307);
        price.bruto = Float.valueOf(Utils.getCellText(this, 1305));

        // recalc nettoNoVat (=netto - VAT)
        nettoNoVat = price.netto / Common.vatFactor;

        // Recalc discRate (according to net)
        price.discRate = 100 - (price.netto * 100 / price.bruto);

        Utils.setCellText(this, 1206, Utils.Format(price.discRate, "0.00"));
        Utils.setCellText(this, 1207, Utils.Format(nettoNoVat, "0.00"));
    }

    /**
     * Packs typed: quantity becomes packs times units per pack, so 3 packs of 6 gives 18.
     */
    private void packsChanged()
    {
        packs = Utils.getCellNum(this, 1202);
        qtty = packs * pack;
        Utils.setCellText(this, 1201, Utils.FormatQtty(qtty));
    }

    private void bonusPacksChanged()
    {
        bonusPacks = Float.valueOf(Utils.getCellNum(this, 1204));
        bonus = bonusPacks * pack;
        Utils.setCellText(this, 1203, Utils.FormatQtty(bonus));
    }

    /**
     * Quantity typed: packs are recomputed by dividing by units per pack.
     */
    private void qttyChanged()
    {
        // An empty quantity field, or a lone ".", counts as 0.
        qtty = Utils.getCellNum(this, 1201);

        packs = qtty / pack;
        Utils.setCellText(this, 1202, Utils.FormatQtty(packs));
    }

    private void bonusChanged()
    {
        bonus = Utils.getCellNum(this, 1203);
        bonusPacks = bonus / pack;
        Utils.setCellText(this, 1204, Utils.FormatQtty(bonusPacks));
    }

    /**
     * Appends the pressed key's text to the active cell and recalculates. When
     * CompDefs.changeNettoEnabled is false, keys aimed at any price or discount cell are ignored.
     */
    private void onKeyboardClick(TextView key)
    {
        LogW.d("OrderLine", "activeField = " + Common.activeField);

        if (!CompDefs.changeNettoEnabled && Common.activeField == 1205 )
            return;

        if (!CompDefs.changeNettoEnabled && Common.activeField == 1305 )
            return;

        if (!CompDefs.changeNettoEnabled && Common.activeField == 1206 )
            return;

        if (!CompDefs.changeNettoEnabled && Common.activeField == 1207 )
            return;

        if (!CompDefs.changeNettoEnabled && Common.activeField == 1307)
            return;

        TextView tv = findViewById(Common.activeField);
        activeText = (String) tv.getText();

        // Right after selectField, the first key replaces the old text, so typing 5 into a cell
        // showing 12 gives 5; later keys append.
        if (clearField)
            activeText = "";

        clearField = false;
        activeText += key.getText();
        tv.setText(activeText);

        calcTotal();
    }

    /**
     * Handles results from the screens started by this one. Common.goHome closes this screen
     * before any result is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogW.d("OrderLine", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));

        if (Common.goHome)
        {
            finish();
            return;
        }

        if (requestCode == 1104)      // Remarks
            Utils.setCellText(this, 1104, GetRemark.remarkText);

        // A price chosen from a price list becomes the VAT-free netto. If it is above the current
        // VAT-free bruto, the bruto is raised to the same price, so the worked-back discount
        // becomes 0 rather than negative.
        if (requestCode == 1904 && resultCode == 1)
        {
            selectField(1207);
            Utils.setCellText(this, 1207, Common.Price);

            float brutoNoVat = Utils.getCellNum(this, 1205);
            if (Utils.getCellNum(this, 1207) > brutoNoVat)
            {
                Utils.setCellText(this, 1205, Common.Price);
                this.brutoNoVat = Utils.getCellNum(this, 1205);
                price.bruto = this.brutoNoVat * Common.vatFactor;
            }

            // calcTotal then runs nettoNoVatChanged, because selectField(1207) made 1207 the
            // active cell.
            activeText = Common.Price;
            calcTotal();
        }

        // Results from requests 1000 (when 1) and 2000 (any code) are passed back to the caller,
        // and this screen closes.
        if (requestCode == 1000 && resultCode == 1)
        {
            setResult(resultCode, new Intent());
            finish();
        }

        if (requestCode == 2000)
        {
            setResult(resultCode, new Intent());
            finish();
        }

        if (requestCode == 1907 && resultCode == 1)
            Utils.setCellText(this, 1907, Common.batchNum);
    }

    @Override
    public boolean onLongClick(View v)
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        LogW.d("OrderLine", "onClick..." + Integer.toString(id));

        // For CompanyID "305" this sets the shared CompDefs.changeNettoEnabled flag to true.
        // Because it is a static flag, it stays true after this screen closes.
        if (AppDefs.CompanyID.contains("305"))
            CompDefs.changeNettoEnabled = true;

        if (!CompDefs.changeNettoEnabled && id == 1203)
            return;

        if (!CompDefs.changeNettoEnabled && id >= 1205 && id <= 1209 )
            return;

        if (!CompDefs.changeNettoEnabled && id >= 1305 && id <= 1307 )
            return;

        if (!CompDefs.changeNettoEnabled && id >= 2001 && id <= 2999 )
            return;

        // For CompanyID "113", the packs and bonus-packs cells cannot be selected when
        // Common.origNetto is above 0.
        if (AppDefs.CompanyID.contains("113") && id == 1202 && Common.origNetto > 0)      // packs
            return;

        if (AppDefs.CompanyID.contains("113") && id == 1204 && Common.origNetto > 0)      // bonus packs
            return;

        if (AppDefs.CompanyID.contains("305") && id == 1205)      // brutoNoVat
            return;

        if (id == 700 || id == 701)
        {
            finish();
            return;
        }

        if (id == 1002)
        {
            debugPrice();
            return;
        }

        // Quantity, packs, bonus and VAT-free price cells only become the keypad target; values
        // change through the keypad.
        if (id >= 1201 && id <= 1207)   // Amount / Price fields
        {
            selectField(id);
            return;
        }

        if (id >=1305 && id <= 1307)   // Gross / Net price fields
        {
            selectField(id);
            return;
        }
        if (id == 1104)     // Remarks
        {
            GetRemark.remarkText = Utils.getCellText(this, 1104);
            startActivityForResult(new Intent(this, GetRemark.class), 1104);
            return;
        }

        if (id == 1202)     // Prev Sales
        {
            showPrevSales(id);
            return;
        }

        if (id == 1401 || id == 1904)     // Price lists
        {
            selectField(1207);
            startActivityForResult(new Intent(this, ItemPrice.class), 1904);
            return;
        }

        if (id == 1905)     // ItemAlt
        {
            Log.d("OrderLine", "ItemKey = " + Common.itemKey);
            Log.d("OrderLine", "ItemAlt = " + Common.itemAlt);
            startActivityForResult(new Intent(this, ItemAlt.class), 1905);
            return;
        }

        if (id >= 2007 && id <= 2999)
        {
            onGridClick(id);
            return;
        }

        if (id == 1901)		// Update button
            updateLine();

        if (id == 1902)		// Delete button
            deleteLine();

        if (id == 1903)		// Show Item Picture
            showItemPicture();

        // Ids below 5000 that reach this point have no handler, so only keypad ids continue.
        if (id < 5000)
            return;

        // Enter re-enters onClick with the quantity cell's view, which selects quantity again.
        if (id == 5100)
            onClick(findViewById(1201));        // Enter

        if (id == 5001)
            onKeyboardClick((TextView) v);      // a key has been clicked

        if (id == 5002)
            onBackSpace();

        if (id == 5003)
            onClear();

        if (id == 5004)
            onMinus();

        if (id == 5005)
            onDecimalPoint();
    }

    /**
     * Removes the saved line and returns result 1 to the caller. A new line has no row yet, so
     * nothing happens.
     */
    private void deleteLine()
    {
        if (Common.docLineId == -1)		// new line
            return;

        String sql = "DELETE FROM Docs WHERE rowid = " + Common.docLineId;
        Log.d("OrderWrite", sql);
        DBDocs.runCommand(sql);

        // Common.qty is set to an empty string after deletion; updateLine and createNewLine set it
        // to the formatted quantity.
        Common.qty = "";
        setResult(1, new Intent());
        finish();
    }

    /**
     * Opens the item's image by name through GalleryUtils. An IOException is rethrown unchecked,
     * so it ends the screen with an exception instead of being shown to the user.
     */
    private void showItemPicture()
    {
        Log.d("OrderLine", Common.itemKey + ":" + Common.itemName +  ":" + Common.imageName);

        String imageFileName = AppDefs.imagesDir + Common.imageName;
        Common.imagePath =  AppDefs.imagesDir + Common.imageName;
        try
        {
            GalleryUtils.showImageInGallery(this, Common.imageName);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the file at path in an external viewer through FileProvider. The content URI comes
     * with read permission, so the viewer can open it.
     */
    private void showPicture(String path)
    {
        File privatePhotoDir = Environment.getExternalStoragePublicDirectory("Handysel");
        final String AUTHORITY = "com.sytatia.handysel2.provider";
        final File newFile = new File(path);
        final Uri contentUri = FileProvider.getUriForFile(this, AUTHORITY, newFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(contentUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Allows at most one decimal point. The point is added through onKeyboardClick with the
     * keypad's 5005 view, so the same clearing and recalculation rules apply.
     */
    private void onDecimalPoint()
    {
        String s = Utils.getCellText(this, Common.activeField);
        if (s.contains("."))    // Already has a single decimal point
            return;

        onKeyboardClick((TextView) findViewById(5005));
    }

    /**
     * Puts a minus sign into the active cell, except in the packs, bonus and bonus-packs cells
     * (1202–1204). The whole text is replaced with "-" and clearField is turned off, so the next
     * digits follow the sign.
     */
    private void onMinus()
    {
        Log.d("OrderLine", "activeField=" + Common.activeField);
        if (Common.activeField >= 1202 && Common.activeField <= 1204)
            return;

        String s = Utils.getCellText(this, Common.activeField);
        if (s.contains("-"))    // Already has a minus sign
            return;

        Utils.setCellText(this, Common.activeField, "-");
        clearField = false;
    }

    /**
     * Removes the last character. When one character or none is left, the cell is emptied and
     * clearField is set, and the totals are recalculated either way.
     */
    private void onBackSpace()
    {
        TextView tv = findViewById(Common.activeField);
        activeText = (String) tv.getText();
        if (activeText.length() > 1)
        {
            activeText = activeText.substring(0, activeText.length() - 1);
        }
        else
        {
            activeText = "";
            clearField = true;
        }

        tv.setText(activeText);
        calcTotal();
    }

    /**
     * Empties the active cell without calling calcTotal, so the stored values keep their last
     * numbers until the next key.
     */
    private void onClear()
    {
        Utils.setCellText(this, Common.activeField, "");
    }

    /**
     * Checks the line in this order: discount, price, quantity, and then the disabled mark on the
     * item. Any failure stops the save. Passing lines create the order header if none exists, then
     * insert a new line or update the existing one.
     */
    private void updateLine()
    {
        if (invalidDiscount()) return;
        if (invalidPrice()) return;
        if (invalidQty()) return;
        if (itemDisabled()) return;

        if (Common.docId == -1)     // no order yet for this customer
            Common.createNewOrder(this);

        if (Common.docLineId == -1)    // new line
        {
            createNewLine();
            return;
        }

        String remark = Utils.getCellText(this, 1104);

        // Prices are saved without VAT, matching setOrderLine, which multiplies them by vatFactor
        // when the line is loaded. The remark comes from cell 1104.
        String sql = "UPDATE Docs SET ItemKey = '" + Utils.GetSqlStr(Common.itemKey)
                + "', Qtty = "  + qtty
                + ", Bonus = " + bonus
                + ", Bruto = " + brutoNoVat
                + ", DiscRate = " + price.discRate
                + ", Netto = " + nettoNoVat
                + ", ItemRem = '" + Utils.GetSqlStr(remark) + "' WHERE rowid = " + Common.docLineId;

        Log.d("OrderWrite", sql);
        DBDocs.runCommand(sql);
        // Common.qty gets the quantity with thousands separators and no decimals, so 1234 is
        // stored as "1,234".
        Common.qty = Utils.Format(qtty, "#,###");
        Log.d("DevLog", "Qty3 = *" + Common.qty + "*");

        setResult(1, new Intent());
        finish();
    }

    // Create new order line!
    private void createNewLine()
    {
        if(invalidPrice()) return;
        if(invalidQty()) return;

        Log.d("OrderLine", "netto=" + price.netto + "   nettoNoVat=" + nettoNoVat);

        String sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto,ItemRem) VALUES ("
                + Integer.toString(Common.docId) + ",'" + Utils.GetSqlStr(Common.itemKey) + "'," + qtty
                + "," + bonus + "," + brutoNoVat + "," + price.discRate  + "," + nettoNoVat +
                "," + Common.origNetto + ",'" + Utils.GetSqlStr(Utils.getCellText(this, 1104)) + "')";

        Log.d("OrderWrite", sql);
        Log.d("DebugPrice", sql);
        DBDocs.runCommand(sql);
        Common.qty = Utils.Format(qtty, "#,###");
        setResult(1, new Intent());
        finish();
    }
    /**
     * A discount from 0 to 100 inclusive is accepted. Any other value shows a MsgBox explaining
     * which bound was crossed, and the method returns true.
     */
    private boolean invalidDiscount()
    {
        if (price.discRate <= 100 && price.discRate >= 0)
            return false;

        if (price.discRate > 100)
            Utils.msgText = "   הנחה לא יכולה להיות גדולה מ 100%   ";
        else
            Utils.msgText = "   הנחה לא יכולה להיות קטנה מ-0   ";

        startActivity(new Intent(this, MsgBox.class));
        return true;
    }

    /**
     * Checks price.netto, which includes VAT, against price.bruto, against zero and against the
     * item's minimum from Common.getMinPrice. Each failing check overwrites Utils.msgText, so the
     * last failure's message is shown. For example, netto -5 with a minimum of 10 fails two
     * checks, and the minimum-price message is the one shown.
     */
    private boolean invalidPrice()
    {
        CompDefs.allowPrice0 = true;

        float p = Common.getMinPrice(Common.itemKey);

        Utils.msgText = "";

        if (price.netto > price.bruto)
            Utils.msgText = "   לא ניתן לקבוע מחיר נטו גבוה מהמחיר ברוטו   ";

        if (price.netto < 0)
            Utils.msgText = "   לא ניתן לקבוע מחיר נמוך מ-0   ";

        if (price.netto < p)
            Utils.msgText = "   מחיר נטו שנקבע נמוך ממחיר המינימום   ";

        if (price.netto == 0 && !CompDefs.allowPrice0)
            Utils.msgText = "   לא ניתן לקבוע מחיר שווה ל-0   ";

        if (Utils.msgText.length() == 0)
            return false;

        startActivity(new Intent(this, MsgBox.class));
        return true;
    }

    /**
     * A line needs a non-zero quantity or a non-zero bonus; only both being 0 is rejected.
     */
    private boolean invalidQty()
    {
        if (qtty == 0 && bonus == 0)
            return true;

        return false;
    }

    /**
     * An item whose remark (cell 1003) starts with "*" cannot be ordered; the full remark is shown
     * with a refusal message, and the method returns true.
     */
    private boolean itemDisabled()
    {
        String remark = Utils.getCellText(this, 1003);    // Item Remark field

        if (remark.length() == 0)     // no disabled mark
            return false;

        String mark = remark.substring(0, 1);   // extract mark

        if (remark.substring(0, 1).compareTo("*") != 0)
            return false;

        Utils.msgText = remark + "\nלא ניתן לקבל הזמנה לפריט זה";
        startActivity(new Intent(this, MsgBox.class));
        return true;
    }

}
