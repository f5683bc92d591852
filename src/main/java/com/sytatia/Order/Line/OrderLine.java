/*
 * Provides the screen where a sales agent enters or edits one order line for the current customer
 * and item, with an on-screen numeric keypad. onCreate picks a layout by device code, then fills
 * the fields from an existing Docs row, or from item and price data for a new line, sometimes
 * after a detour to a sale or other screen whose result comes back through onActivityResult.
 * Fields are views found by numeric ids: Common.activeField names the one that gets keypad input,
 * and calcTotal recomputes the linked fields (units and packs, bruto, discount and netto, with and
 * without VAT) after each key. Enter checks discount, price, quantity and item remark, then
 * inserts or updates a Docs row and finishes with result 1. State is shared through static fields
 * of Common, AppDefs and CompDefs and the static numbers below.
 */
package com.sytatia.Order.Line;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.UpdatePicture;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.GalleryUtils;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.ItemAlt.ItemAlt;
import com.sytatia.Keyboard.Keyboard;
import com.sytatia.Order.Pikadon.ShowPikadon;
import com.sytatia.Order.PrevSales.PrevSales;
import com.sytatia.Order.SboBatch;
import com.sytatia.Order.ShowOrder.DekelSale;
import com.sytatia.Order.ShowOrder.ItemOrders;
import com.sytatia.Order.ShowOrder.KneKabel;
import com.sytatia.Order.ShowOrder.ShowSale1;
import com.sytatia.Order.ShowOrder.ShowSale2;
import com.sytatia.Price.ItemPrice;
import com.sytatia.Price.Price;
import com.sytatia.Remark.GetRemark;
import com.sytatia.catalog.ShowPdf;

import java.io.File;
import java.io.IOException;

/**
 * One onClick handles every field tap, grid cell and keypad key, and dispatches on the view id;
 * the three TextWatcher callbacks have empty bodies.
 */
public class OrderLine extends Activity implements View.OnClickListener, View.OnLongClickListener, TextWatcher {
    private String Remark = "";
    private String stock = "";
    /**
     * These price and quantity values are static scratch values shared by loadGridLines,
     * showNewLine1 and getItemData, so they keep their last values across instances of the screen.
     */
    private static float netto = 0;
    private static float bruto = 0;
    private static float nettoPlus = 0;
    private static float brutoPlus = 0;
    private static float discRate = 0;
    private static float carton = 0;
    /**
     * Units per pack, set by getItemData; showOrderLine divides the stored unit quantity by it to
     * show packs.
     */
    private static float pack = 0;
    private ScrollView scroll;
    private LinearLayout root;
    /**
     * When true, the next keypad digit replaces the active field's text instead of being appended;
     * selectField and a backspace that empties the field set it.
     */
    private boolean clearField = false;
    private static float qtty = 0;
    private String Barcode = "";
    private String suppItemKey = "";
    private LinearLayout keyboardArea;
    /**
     * Filled by setPrice(itemKey); showNewLine1 reads its bruto, discRate and netto, and
     * calcBrutoDiscount refills it and then puts the old values back.
     */
    private Price price = new Price();
    /**
     * Grid of the customer's past sales of this item, created in onCreate before loadGridLines
     * adds rows to it.
     */
    public static Grid Grid1;
    private String deliveryDate = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VAT factor must be set for this item before any VAT-inclusive field is computed from
        // Common.vatFactor.
        Common.setVatFactor(Common.itemKey);

        // if needed go to kneKabel
        if (Common.kneKabelFound()) {
            // onCreate keeps building this screen after starting KneKabel; a result of 1 on
            // request 1000 later finishes this activity with that result.
            Intent showdetail = new Intent(this, KneKabel.class);
            startActivityForResult(showdetail, 1000);
        }

        // withVat is reset on each entry and then set for company IDs 78, 82 and 149, compared as
        // strings.
        AppDefs.withVat = false;
        if (AppDefs.CompanyID.compareTo("78") == 0)
            AppDefs.withVat = true;
        if (AppDefs.CompanyID.compareTo("82") == 0)
            AppDefs.withVat = true;
        if (AppDefs.CompanyID.compareTo("149") == 0)
            AppDefs.withVat = true;
        if (AppDefs.companyNum == 149) {
            // Company number 149 uses OrderLineVat for the whole line; returning here skips the
            // layout, and any result on request 2000 is passed back before this activity finishes.
            Intent showdetail = new Intent(this, OrderLineVat.class);
            startActivityForResult(showdetail, 2000);
            return;
        }

        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);

        root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        keyboardArea = new LinearLayout(this);
        View numKeyb = Keyboard.showKeyboard(this, 4, 5001);
        keyboardArea.addView(numKeyb);
        keyboardArea.setGravity(Gravity.CENTER);
        keyboardArea.setBackgroundColor(Color.WHITE);

        View title = Utils.CreateTitle(this, "הזמנה ל" + Common.custName);
        root.addView(title);

        Grid1 = new Grid(this);

        // Device codes 0 and 1 both use the OrderLinePN layout, 10 uses TN and 11 uses TW; any
        // other code leaves the root with only its title.
        if (Utils.deviceCode == 0)
            OrderLinePN.formLoad(this, root, keyboardArea, Grid1);
        if (Utils.deviceCode == 1)
            OrderLinePN.formLoad(this, root, keyboardArea, Grid1);
        if (Utils.deviceCode == 10)
            OrderLineTN.formLoad(this, root, keyboardArea, Grid1);
        if (Utils.deviceCode == 11)
            OrderLineTW.formLoad(this, root, keyboardArea, Grid1);

        scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // findViewById returns null when the loaded layout has no view with this id, so the
        // long-click hook is attached only when the picture view exists.
        View uv = findViewById(1903); // Item Pic
        if (uv != null)
            uv.setOnLongClickListener(this);

        LogW.d("OrderLine", "docLineId = " + Common.docLineId);
        // A docLineId of -1 means a new line; any other value is the ID of an existing Docs row to
        // edit.
        if (Common.docLineId == -1) {
            showNewLine();
        } else
            showOrderLine();

        // The grid and totals come after the fields are filled, because calcTotal reads the cell
        // values.
        loadGridLines();
        calcTotal();

        // The first active field is the unit quantity (1201) or the pack quantity (1202),
        // depending on packEntry.
        if (AppDefs.packEntry == 0)
            selectField(1201);
        else
            selectField(1202);
    }

    /**
     * Reads up to 30 Custhis rows for this customer and item, newest RunDate first, and adds each
     * one to Grid1 keyed by its rowid.
     */
    private static void loadGridLines() {
        String query = "SELECT rowid, RunDate, DocType, DocNum, Qtty, DiscRate, Netto "
                + "FROM Custhis WHERE CustKey = '" + Utils.GetSqlStr(Common.getCustKey())
                + "' AND Custhis.ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "' "
                + "ORDER BY RunDate DESC LIMIT 30";
        Cursor ds = DBAdapter.runQuery(query);
        for (int i = 0; i < ds.getCount(); i++) {
            ds.moveToPosition(i);
            netto = DBAdapter.GetNumField(ds, "Netto");
            discRate = DBAdapter.GetNumField(ds, "DiscRate");

            // Bruto is rebuilt from netto and the discount: netto 90 at 10% gives 90*100/90 = 100;
            // a rate of 100 or more would divide by zero or a negative number, so netto is used as
            // is.
            if (discRate < 100)
                bruto = netto * 100 / (100 - discRate);
            else    // no DiscRate
                bruto = netto;

            qtty = DBAdapter.GetNumField(ds, "Qtty");
            // Documents with a DocType above 24 show a negative quantity, so 5 units becomes -5.
            if (DBAdapter.GetIntField(ds, "DocType") > 24)
                qtty = qtty * (-1);

            LogW.d("OrderLine1", "DocType = " + DBAdapter.GetTextField(ds, "DocType"));

            Grid1.setColText(1, Utils.Format(netto, "#.##"));
            Grid1.setColText(2, Utils.Format(discRate, "#.##"));
            Grid1.setColText(3, Utils.Format(bruto, "#.##"));
            Grid1.setColText(4, Utils.Format(qtty, "#,##0"));
            Grid1.setColText(5, DBAdapter.GetTextField(ds, "DocNum"));
            Grid1.setColText(6, DBAdapter.GetShortDateField(ds, "RunDate"));
            Grid1.addRow(DBAdapter.GetTextField(ds, "rowid"));
        }
        ds.close();
    }

    /**
     * Marks a field as the keypad target, highlighting only it in light cyan among 1201-1207, 1305
     * and 1307; the customer app may only pick 1201 or 1202, and company 113 may not pick price
     * fields unless priceField exempts the agent.
     */
    private void selectField(int id) {
        if (AppDefs.isCustApp && id > 1202) return;
        if (priceField(id) && AppDefs.companyNum == 113) return;

        int i;

        for (i = 1201; i <= 1207; i++) {
            if (i == id)
                Utils.setcellBackColor(this, i, 0xffc0ffff); // light cyan
            else
                Utils.setcellBackColor(this, i, Color.WHITE);
        }

        if (id == 1305)
            Utils.setcellBackColor(this, 1305, 0xffc0ffff); // light cyan
        else
            Utils.setcellBackColor(this, 1305, Color.WHITE);

        if (id == 1307)
            Utils.setcellBackColor(this, 1307, 0xffc0ffff); // light cyan
        else
            Utils.setcellBackColor(this, 1307, Color.WHITE);

        // clearField is set so the first key pressed after selecting replaces the old value.
        Common.activeField = id;
        clearField = true;
    }

    /**
     * Returns false for the five listed agent names whatever the id, so those agents are not
     * blocked by the company 113 rule in selectField; otherwise returns true for 1205-1207 and
     * 1305-1307.
     */
    private boolean priceField(int id) {
        // price fields are not treated as such for these agents
        if (AppDefs.agentName.compareTo("סוכן א") == 0) return false;
        if (AppDefs.agentName.compareTo("סוכן ב") == 0) return false;
        if (AppDefs.agentName.compareTo("סוכן ג") == 0) return false;
        if (AppDefs.agentName.compareTo("סוכן ד") == 0) return false;
        if (AppDefs.agentName.compareTo("סוכן ה") == 0) return false;

        if (id == 1205) return true; // bruto sale
        if (id == 1206) return true; // disc rate
        if (id == 1207) return true; // netto sale

        // vat items
        if (id == 1305) return true; // vat-bruto
        if (id == 1306) return true;
        if (id == 1307) return true; // vat-netto

        return false;
    }

    /**
     * Loads an existing line by its Docs ID into the fields; getItemData must run before the pack
     * quantity is worked out, because it sets pack.
     */
    private void showOrderLine() {
        String query = "SELECT ItemKey, Qtty, Bonus, Bruto, DiscRate, Netto, OrigNetto, BatchNum, ItemRem "
                + "FROM Docs WHERE Docs.ID = " + Common.docLineId;
        Cursor ds = DBDocs.runQuery(query);

        Common.itemKey = DBAdapter.GetTextField(ds, "ItemKey");
        // Lines added by barcode, quick add and other screens leave BatchNum NULL.
        Common.batchNum = Utils.getFld(DBAdapter.GetTextField(ds, "BatchNum"));
        Common.origNetto = DBAdapter.GetNumField(ds, "OrigNetto");

        getItemData(Common.itemKey);

        // Packs are stored units over pack size, so 24 units with pack 6 show 4.0; this is float
        // division, so a pack of 0 (item not found) gives Infinity or NaN instead of an exception.
        float Qtty = DBAdapter.GetNumField(ds, "Qtty") / pack; // field

        // Bruto and Netto are stored without VAT; the VAT-inclusive fields multiply by vatFactor,
        // so 100 with a factor of 1.2 shows 120.00.
        float lineBrutoPlus = DBAdapter.GetNumField(ds, "Bruto") * Common.vatFactor;
        float lineNettoPlus = DBAdapter.GetNumField(ds, "Netto") * Common.vatFactor;

        Utils.setCellText(this, 1001, Common.itemKey);
        Utils.setCellText(this, 1002,  Common.itemName);
        Utils.setCellText(this, 1003, Remark);
        Utils.setCellText(this, 1004, stock);

        Utils.setCellText(this, 1006, Utils.Format(pack, "0.00"));
        Utils.setCellText(this, 1007, Utils.Format(carton, "0.00"));
        Utils.setCellText(this, 1008, Barcode);

        if (AppDefs.companyNum == 334)
            Utils.setCellText(this, 1009, deliveryDate);


        // without vat
        Utils.setCellText(this, 1205, DBAdapter.GetTextField(ds, "Bruto"));
        Utils.setCellText(this, 1305, Utils.Format(lineBrutoPlus, "0.00"));
        Utils.setCellText(this, 1206, DBAdapter.GetTextField(ds, "DiscRate"));
        Utils.setCellText(this, 1207, DBAdapter.GetTextField(ds, "Netto"));
        Utils.setCellText(this, 1307, Utils.Format(lineNettoPlus, "0.00"));

        Utils.setCellText(this, 1201, DBAdapter.GetTextField(ds, "Qtty"));
        Utils.setCellText(this, 1202, Float.toString(Qtty));
        Utils.setCellText(this, 1203, DBAdapter.GetTextField(ds, "Bonus"));

        // 1104 holds the line's own remark, which is separate from the item remark in 1003.
        Utils.setCellText(this, 1104, DBAdapter.GetTextField(ds, "ItemRem"));

        if (AppDefs.companyNum == 96) {
            Utils.setCellText(this, 1907, Common.batchNum);
        }

        // A non-empty item remark is shown on light red; itemDisabled later refuses items whose
        // remark starts with '*'.
        if (Remark.length() > 0)
            Utils.setcellBackColor(this, 1003, 0xffff8080); // light red

        ds.close();
    }

    /**
     * Fills the item name, remark, barcode, pack, carton and stock for a key; when no row is
     * found, name, remark and barcode are cleared, pack becomes 0 and stock "0", and carton keeps
     * its previous static value.
     */
    private void getItemData(String ItemKey) {
        String query = "SELECT ItemName, Remark, Stock, Pack, Carton, Barcode "
                + "FROM Items WHERE ItemKey = '" + Utils.GetSqlStr(ItemKey) + "'";
        Cursor ds = DBAdapter.runQuery(query);

        if (ds.getCount() == 0) {
            Common.itemName = "";
            Remark = "";
            Barcode = "";
            pack = 0;
            stock = "0";
            ds.close();
            return;
        }

        Common.itemName = DBAdapter.GetTextField(ds, "ItemName");
        Remark = DBAdapter.GetTextField(ds, "Remark");
        Barcode = DBAdapter.GetTextField(ds, "Barcode").trim();
        pack = DBAdapter.GetNumField(ds, "Pack");
        carton = DBAdapter.GetNumField(ds, "Carton");
        stock = Common.getStock(DBAdapter.GetNumField(ds, "Stock"));
        ds.close();

        // getDeliveryDate and getSuppItemKey query by Common.itemKey, not by the parameter;
        // showOrderLine sets Common.itemKey first, so the two match. Their results are kept in the
        // fields deliveryDate and suppItemKey.
        if (AppDefs.companyNum == 334)
            getDeliveryDate();

        if (AppDefs.companyNum == 340)
            getSuppItemKey();
    }

    /**
     * Sale screens take priority for a new line: sale type 1 or 2 opens ShowSale1 or ShowSale2,
     * otherwise a Dekel sale opens DekelSale, all with request 7000; only when none applies are
     * the fields filled at once.
     */
    private void showNewLine() {
        Common.setActiveSale(Common.itemKey);

        if (Common.activeSaleType == 1) {
            Intent showdetail = new Intent(this, ShowSale1.class);
            startActivityForResult(showdetail, 7000);
            return;
        }

        if (Common.activeSaleType == 2) {
            Intent showdetail = new Intent(this, ShowSale2.class);
            startActivityForResult(showdetail, 7000);
            return;
        }

        if (Common.setDekelSale()) {
            Intent showdetail = new Intent(this, DekelSale.class);
            startActivityForResult(showdetail, 7000);
            return;
        }

        showNewLine1();
    }

    /**
     * Fills a new line from the Items row and the item's computed price; the VAT-inclusive prices
     * are derived here rather than read from the database.
     */
    private void showNewLine1() {
        String query = "Select ItemKey, ItemName, Barcode, Remark, Sort, Stock, Price1, Pack, Carton, Location "
                + "FROM Items WHERE ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "'";
        Cursor ds = DBAdapter.runQuery(query);

        price.setPrice(Common.itemKey);
        Common.itemName = DBAdapter.GetTextField(ds, "ItemName");
        String remark = DBAdapter.GetTextField(ds, "Remark");
        Common.batchNum = "";
        String Qtty = "";
        // The quantity starts empty, unless defaultQty is 1, in which case it starts at "1".
        if (AppDefs.defaultQty == 1)
            Qtty = "1";

        Utils.setCellText(this, 1001, Common.itemKey);
        Utils.setCellText(this, 1002, DBAdapter.GetTextField(ds, "ItemName"));
        Utils.setCellText(this, 1003, remark);
        Utils.setCellText(this, 1004, Common.getStock(DBAdapter.GetNumField(ds, "Stock")));

        Utils.setCellText(this, 1006, DBAdapter.GetTextField(ds, "Pack"));
        Utils.setCellText(this, 1007, DBAdapter.GetTextField(ds, "Carton"));
        Utils.setCellText(this, 1008, DBAdapter.GetTextField(ds, "Barcode").trim());

        if (AppDefs.companyNum == 334)
            Utils.setCellText(this, 1009, getDeliveryDate());

        if (AppDefs.companyNum == 340)
            Utils.setCellText(this, 1010, getSuppItemKey());

        // Company 96 uses cell 1907 for the batch number; every other company gets the item
        // location in 1909.
        if (AppDefs.companyNum != 96)
            Utils.setCellText(this, 1909, DBAdapter.GetTextField(ds, "Location"));

        Utils.setCellText(this, 1201, Qtty);
        // calcNewPacks reads the quantity and the pack cell 1006, so both must be filled first.
        calcNewPacks();

        // Each VAT-inclusive value is rounded to two decimals through Format and parsed back, so
        // netto-plus is computed from the shown bruto-plus: bruto 10 with a factor of 1.17 gives
        // 11.70, and a 10% discount then gives 10.53.
        brutoPlus = price.bruto * Common.vatFactor;
        brutoPlus = Float.valueOf(Utils.Format(brutoPlus, "0.00"));
        discRate = price.discRate;
        nettoPlus = brutoPlus * (100 - discRate) / 100;
        nettoPlus = Float.valueOf(Utils.Format(nettoPlus, "0.00"));

        // price
        // without vat
        Utils.setCellText(this, 1205, Utils.Format(price.bruto, "0.00"));
        Utils.setCellText(this, 1305, Utils.Format(brutoPlus, "0.00"));
        Utils.setCellText(this, 1206, Utils.Format(price.discRate, "0.00"));
        Utils.setCellText(this, 1207, Utils.Format(price.netto, "0.00"));
        Utils.setCellText(this, 1307, Utils.Format(nettoPlus, "0.00"));

        if (AppDefs.companyNum == 96)
            Utils.setCellText(this, 1907, "");

        if (remark.length() > 0)
            Utils.setcellBackColor(this, 1003, 0xffff8080); // light red

        ds.close();
    }

    /**
     * Returns the ValDate of the cursor's current row from PurchaseOrders, rearranged from YYMMDD
     * to DD/MM/20YY, or "" when no row matches; the value must have at least four characters for
     * the substring calls.
     */
    private String getDeliveryDate() {
        String query = "SELECT ValDate FROM PurchaseOrders "
                + "WHERE ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "' ";
        Cursor ds = DBAdapter.runQuery(query);
        deliveryDate = "";
        if (ds.getCount() > 0) {
            // ValDate is stored as YYMMDD
            deliveryDate = ds.getString(0);
            deliveryDate = deliveryDate.substring(4) + "/"
                    + deliveryDate.substring(2, 4) + "/20"
                    + deliveryDate.substring(0, 2);
        }

        ds.close();
        return deliveryDate;
    }

    /**
     * Returns the SuppItemKey of the cursor's current row for the current item, or "" when the
     * Items query returns no row.
     */
    private String getSuppItemKey() {
        String query = "SELECT SuppItemKey FROM Items "
                + "WHERE ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "' ";
        Cursor ds = DBAdapter.runQuery(query);
        suppItemKey = "";
        if (ds.getCount() > 0)
            suppItemKey = ds.getString(0);
        ds.close();
        return suppItemKey;
    }

    /**
     * Adds one keypad character to the active field; while changeNettoEnabled is false, the price
     * fields ignore keys. Typing "1" then "2" gives "12", unless clearField asks for the old text
     * to be replaced first.
     */
    private void onKeyboardClick(TextView kv) {
        LogW.d("OrderLine", "activeField = " + Integer.toString(Common.activeField));

        if (! CompDefs.changeNettoEnabled && Common.activeField == 1205) return;
        if (! CompDefs.changeNettoEnabled && Common.activeField == 1305) return;
        if (! CompDefs.changeNettoEnabled && Common.activeField == 1206) return;
        if (! CompDefs.changeNettoEnabled && Common.activeField == 1207) return;
        if (! CompDefs.changeNettoEnabled && Common.activeField == 1307) return;

        TextView txtView = (TextView) findViewById(Common.activeField);
        String activFieldText = (String) txtView.getText();
        if (clearField) activFieldText = "";
        clearField = false;
        activFieldText += kv.getText();
        txtView.setText(activFieldText);
        // setCalcField has an empty body; calcTotal does the recalculation.
        setCalcField(activFieldText);
        calcTotal();
    }

    /**
     * Removes the last character; when one character or less remains, the field becomes "0" and
     * clearField is set, so the next digit replaces the 0 instead of making "05".
     */
    private void onBackSpace() {
        TextView txtView = (TextView) findViewById(Common.activeField);
        String activFieldText = (String) txtView.getText();
        if (activFieldText.length() > 1)
            activFieldText = activFieldText.substring(0, activFieldText.length() - 1);
        else {
            clearField = true;
            activFieldText = "0";
        }
        txtView.setText(activFieldText);
        calcTotal();
    }

    /**
     * Empties the active field without recalculating; the linked fields update on the next key.
     */
    private void onClear() {
        Utils.setCellText(this, Common.activeField, "");
    }

    /**
     * Forwards the keypad's decimal-point view (5005) to onKeyboardClick, which adds its text.
     */
    private void onDecimalPoint() {
        String text = Utils.getCellText(this, Common.activeField);
        // there can be only one decimal point
        if (text.contains(".")) return;
        onKeyboardClick((TextView) findViewById(5005)); // decimal point
    }

    private void onMinus() {
        // Minus is not allowed in the packs & bonus fields.
        Log.d("OrderLine", "activeField=" + Common.activeField);

        // Fields 1202-1204 (packs and the two bonus fields) take no minus.
        if (Common.activeField >= 1202 && Common.activeField <= 1204) return;
        String text = Utils.getCellText(this, Common.activeField);
        // Only one Minus
        if (text.contains("-")) return;
        // The minus replaces the whole field, and clearField is turned off so the digits that
        // follow come after it: "-" then "5" gives "-5".
        Utils.setCellText(this, Common.activeField, "-");
        clearField = false;
    }

    private void setCalcField(String text) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * Recomputes the fields that depend on the active one, then the line total, which is unit
     * quantity 1201 times netto-plus 1307. For example, 3 units at 11.70 with a factor of 1.17
     * show 35.10 in 1198 and 30.00 in 1199.
     */
    private void calcTotal() {
        LogW.d("OrderLine", "calcTotal... activeField = " + Common.activeField);
        if (Common.activeField == 1201) calcNewPacks();
        if (Common.activeField == 1202) calcNewQtty();
        if (Common.activeField == 1203) calcNewBonusPacks();
        if (Common.activeField == 1204) calcNewBonus();
        if (Common.activeField == 1205) calcNewNetto();
        if (Common.activeField == 1305) calcNewBrutoPlus();
        if (Common.activeField == 1206) {
            // discount rate does not influence bruto
            calcNewNetto();
            // For a discount change, netto-plus is taken from the shown bruto-plus, not from the
            // new netto, so it keeps two-decimal rounding on the VAT-inclusive side.
            float newNettoPlus = Float.valueOf(Utils.Format(Utils.getCellNum(this, 1305)
                    * (100 - Utils.getCellNum(this, 1206)) / 100, "0.00"));
            Utils.setCellText(this, 1307, Utils.Format(newNettoPlus, "0.00"));
        }
        if (Common.activeField == 1207) {
            // discount rate does not influence bruto
            calcNewDisc();
            // A typed netto is converted to netto-plus with the VAT factor after calcNewDisc has
            // adjusted bruto or the discount.
            Utils.setCellText(this, 1307, Utils.Format(Utils.getCellNum(this, 1207) * Common.vatFactor, "0.00"));
        }
        if (Common.activeField == 1307) {
            // vat
            calcNewNettoPlus();
        }

        // vat
        // Show also withOut vat value
        float lineNettoPlus = Utils.getCellNum(this, 1307);
        float total = Utils.getCellNum(this, 1201) * lineNettoPlus;

        if (AppDefs.withVat) {
            Utils.setCellText(this, 1198, Utils.Format(total, "#,##0.00"));
            Utils.setCellText(this, 1199, Utils.Format(total / Common.vatFactor, "#,##0.00"));
        } else {
            Utils.setCellText(this, 1198, Utils.Format(total, "#,##0.00"));
            Utils.setCellText(this, 1199, Utils.Format(total / Common.vatFactor, "#,##0.00"));
        }
    }

    // vat
    private void calcNewBrutoPlus() {
        Utils.setCellText(this, 1205, Utils.Format(Utils.getCellNum(this, 1305) / Common.vatFactor, "0.00"));
        calcNewNetto();
        Utils.setCellText(this, 1307,
                Utils.Format(Utils.getCellNum(this, 1207) * Common.vatFactor, "0.00"));
    }

    // vat
    private void calcNewNettoPlus() {
        Utils.setCellText(this, 1207, Utils.Format(Utils.getCellNum(this, 1307) / Common.vatFactor, "0.00"));
        calcNewDisc();
    }


    /**
     * Units are packs times the pack size in 1006: 4 packs of 6 give 24.00.
     */
    private void calcNewQtty() {
        Utils.setCellText(this, 1201,
                Utils.Format(Utils.getCellNum(this, 1202) * Utils.getCellNum(this, 1006), "###0.00"));
    }

    /**
     * Packs are units over the pack size in 1006: 24 units of 6 give 4.00; a pack size of 0 gives
     * a float Infinity or NaN.
     */
    private void calcNewPacks() {
        Utils.setCellText(this, 1202,
                Utils.Format(Utils.getCellNum(this, 1201) / Utils.getCellNum(this, 1006), "###0.00"));
    }

    /**
     * Cell 1203 holds bonus units and 1204 bonus packs; this sets units from packs times the pack
     * size.
     */
    private void calcNewBonus() {
        Utils.setCellText(this, 1203,
                Utils.Format(Utils.getCellNum(this, 1204) * Utils.getCellNum(this, 1006), "###0.00"));
    }

    /**
     * Sets bonus packs from bonus units over the pack size, as calcNewPacks does for the quantity.
     */
    private void calcNewBonusPacks() {
        Utils.setCellText(this, 1204,
                Utils.Format(Utils.getCellNum(this, 1203) / Utils.getCellNum(this, 1006), "###0.00"));
    }

    private void calcNewNetto() {
        // netto is changed by changing
        // price (bruto field) or discount rate
        float txt;

        txt = Utils.getCellNum(this, 1205);
        // Netto is bruto less the discount, rounded to two decimals: 100 at 15% gives 85.00.
        float newNetto = Float.valueOf(Utils.Format((txt * (100 - Utils.getCellNum(this, 1206)) / 100), "0.00"));
        Utils.setCellText(this, 1207, Utils.Format(newNetto, "###0.00"));
    }

    /**
     * The local variables netto, discRate and price hide the static fields and the Price object of
     * the same names; here price is the plain bruto cell.
     */
    private void calcNewDisc() {
        float netto = 0;
        float discRate;
        float price = Utils.getCellNum(this, 1205); //= utBruto
        boolean setDiscount;

        // When nettoChange is 1, or the line has no original netto, a typed netto becomes the new
        // bruto with a 0% discount instead of producing a discount.
        if (AppDefs.nettoChange == 1)
            setDiscount = true;
        else
            setDiscount = (Common.origNetto == 0);

        if (setDiscount) {
            Utils.setCellText(this, 1205, Utils.getCellText(this, 1207)); //utNetto
            Utils.setCellText(this, 1206, "0.00"); // utDiscRate
            return;
        }

        netto = Utils.getCellNum(this, 1207);
        // With no bruto, the netto stands in for it, so the discount comes out as 0; bruto 120 and
        // netto 90 give 100 - 75 = 25.00.
        if (price == 0) price = netto;

        if (price != 0) {
            discRate = 100 - (netto * 100) / price;
        } else {
            discRate = 0;
        }
        Utils.setCellText(this, 1206, Utils.Format(discRate, "###0.00"));
    }

    /**
     * Checks run in this order, and each one shows its own message box and returns true on
     * failure; invalidQty also stores Common.qty and Common.bonus, which the SQL below uses.
     */
    private void updateLine() {
        if (invalidDiscount()) return;
        if (invalidPrice()) return;
        if (invalidQty()) return;
        if (itemDisabled()) return;

        // The order header is created first, so a new line can be written with a real
        // Common.docId.
        if (Common.docId == -1) {
            Common.createNewOrder(this);
        }

        // update line - change a few fields
        if (Common.docLineId == -1) {
            createNewLine();
            return;
        }

        // This local Remark hides the item-remark field; it is the line remark from 1104.
        String Remark = Utils.getCellText(this, 1104);
        // The cell values are placed unquoted, as numbers.
        String query = "UPDATE Docs " +
                "SET ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "', " +
                "Qtty = " + Common.qty + ", " +
                "Bonus = " + Common.bonus + ", " +
                "Bruto = " + Utils.getCellNum(this, 1205) + ", " +
                "DiscRate = " + Utils.getCellNum(this, 1206) + ", " +
                "Netto = " + Utils.getCellNum(this, 1207) +
                ", ItemRem = '" + Utils.GetSqlStr(Remark) + "' " +
                ", BatchNum = '" + Utils.GetSqlStr(Common.batchNum) + "' " +
                "WHERE rowid = " + Common.docLineId;
        DBDocs.runCommand(query);
        setResult(1, new Intent());
        finish();
    }

    /**
     * Inserts the line with the current order ID, the quantity and bonus strings stored by
     * invalidQty, the three price cells, the original netto, the batch number and the line remark,
     * then finishes with result 1.
     */
    private void createNewLine() {
        if (invalidPrice()) return;
        if (invalidQty()) return;

        String query = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus," +
                       "Bruto,DiscRate,Netto,OrigNetto, BatchNum,ItemRem) VALUES (" +
                Integer.toString(Common.docId) + "," +
                "'" + Utils.GetSqlStr(Common.itemKey) + "'," +
                Common.qty + "," +
                Common.bonus + "," +
                Utils.getCellNum(this, 1205) + "," + // bruto
                Utils.getCellNum(this, 1206) + "," + // discRate
                Utils.getCellNum(this, 1207) + "," + // netto
                Common.origNetto + "," +
                "'" + Utils.GetSqlStr(Common.batchNum) + "'," +
                "'" + Utils.GetSqlStr(Utils.getCellText(this, 1104)) + "')"; // Remark
        DBDocs.runCommand(query);
        setResult(1, new Intent());
        finish();
    }

    /**
     * Company 333 skips the price checks. Later conditions overwrite msgText, so when several
     * fail, the message of the last one is shown.
     */
    private boolean invalidPrice() {
        if (AppDefs.companyNum == 333) return false;

        CompDefs.allowPrice0 = true;
        float netto = Utils.getCellNum(this, 1207);
        float bruto = Utils.getCellNum(this, 1205);
        // The minimum comes from Common.getMinPrice for the item; a netto below it is refused.
        float minPrice = Common.getMinPrice(Common.itemKey);
        Utils.msgText = "";
        if (netto > bruto)
            Utils.msgText = "   לא ניתן לקבוע מחיר נטו גבוה מהמחיר ברוטו   ";
        if (netto < 0                           )
            Utils.msgText = "   לא ניתן לקבוע מחיר נמוך מ-0   ";
        if (netto < minPrice)
            Utils.msgText = "   מחיר נטו שנקבע נמוך ממחיר המינימום   ";
        if (netto == 0 && CompDefs.allowPrice0 == false)
            Utils.msgText = "   לא ניתן לקבוע מחיר שווה ל-0   ";
        if (Utils.msgText.length() == 0)
            return false;
        Intent showdetail1 = new Intent(this, MsgBox.class);
        startActivity(showdetail1);

        return true;
    }

    /**
     * A netto equal to the line's original netto is accepted with no discount checks at all.
     */
    private boolean invalidDiscount() {
        float discount = Utils.getCellNum(this, 1206);
        float netto = Utils.getCellNum(this, 1207);
        boolean invalid = false;

        if (Common.origNetto != null && netto == Common.origNetto) return false;

        // Company 45 caps the discount at 5%.
        if (AppDefs.companyNum == 45 && discount > 5) {
            Utils.msgText = "   הנחה לא יכולה להיות גדולה מ 5%   ";
            invalid = true;
        }

        // Company 343 checks the discount against the item's list bruto; a 100% discount is
        // allowed only when the line remark is exactly the given text. The message is set here but
        // shown only if invalid stays true.
        if (AppDefs.companyNum == 343) {
            invalid = calcBrutoDiscount(netto);
            Utils.msgText = "   הנחה מעל למקסימום המותר   ";
            if (Utils.getCellText(this, 1104).compareTo("בונוס") == 0)
                if (discount == 100) invalid = false;
        }

        // The general cap, the 100% limit and the negative check still run after the company rules
        // and can mark an exempted line invalid; each overwrites the message.
        if (discount > CompDefs.maxDiscount) {
            Utils.msgText = "   הנחה מעל למקסימום המותר   ";
            invalid = true;
        }

        if (discount > 100) {
            Utils.msgText = "   הנחה לא יכולה להיות גדולה מ 100%   ";
            invalid = true;
        }

        if (discount < 0) {
            Utils.msgText = "   הנחה לא יכולה להיות קטנה מ-0   ";
            invalid = true;
        }

        if (invalid) {
            Intent showdetail1 = new Intent(this, MsgBox.class);
            startActivity(showdetail1);
        }
        return invalid;
    }

    /**
     * Saves the Price object's values, calls setPrice again to read the list bruto, then puts them
     * back so the new-line prices stay. The discount is rounded to a whole percent: list bruto 100
     * and netto 69 give 31, which is too much, while netto 70 gives 30 and passes.
     */
    private boolean calcBrutoDiscount(float netto) {
        // total discount from the item's list bruto must not exceed 30%
        float bruto = price.bruto;
        float netto1 = price.netto;
        float discRate = price.discRate;
        price.setPrice(Common.itemKey);
        float price1 = price.bruto;
        price.bruto = bruto;
        price.netto = netto1;
        price.discRate = discRate;          // restore
        discRate = 100 - (netto * 100 / price1);
        String x = Utils.Format(discRate, "0");
        discRate = Float.valueOf(x);
        int discRate1 = Math.round(discRate);
        return (discRate1 > 30);
    }

    /**
     * Stores the quantity and bonus texts in Common for the SQL, treating empty, a lone "-" or a
     * lone "." as "0"; any other text that is not a number makes Float.valueOf throw.
     */
    private boolean invalidQty() {
        Common.qty = Utils.getCellText(this, 1201);
        if (Common.qty.length() == 0) Common.qty = "0";
        if (Common.qty.compareTo("-") == 0) Common.qty = "0";
        if (Common.qty.compareTo(".") == 0) Common.qty = "0";

        LogW.d("OrderLine", "qty = " + Common.qty);
        Common.bonus = Utils.getCellText(this, 1203);
        LogW.d("OrderLine", "Bonus = " + Common.bonus);
        if (Common.bonus.length() == 0) Common.bonus = "0";
        if (Common.bonus.compareTo(".") == 0) Common.bonus = "0";
        float Qtty = Float.valueOf(Common.qty);
        float Bonus = Float.valueOf(Common.bonus);
        // A line with no quantity and no bonus is refused without a message.
        if (Qtty == 0 && Bonus == 0) return true;
        // With stockOverflow set to 0 there is no stock check; otherwise quantity plus bonus may
        // not exceed the stock cell, so stock 10, quantity 8 and bonus 3 are refused.
        if (AppDefs.stockOverflow == 0) return false;

        if (Qtty + Bonus <= Float.valueOf(Float.valueOf(Utils.getCellNum(this, 1004)))) return false;
        Utils.msgText = "הכמות חורגת מהמלאי הזמין לפריט. לא ניתן לקלוט.";
        Intent showdetail1 = new Intent(this, MsgBox.class);
        startActivity(showdetail1);
        return true;
    }

    /**
     * An item whose remark starts with '*' cannot be ordered; the message shows the remark itself.
     */
    private boolean itemDisabled() {
        String txt = Utils.getCellText(this, 1003);
        if (txt.length() == 0) return false;

        // a remark starting with '*' marks a disabled item
        if (txt.substring(0, 1).compareTo("*") != 0) return false;
        Utils.msgText = "" + txt + "\nלא ניתן לקבל הזמנה לפריט זה";
        Intent showdetail1 = new Intent(this, MsgBox.class);
        startActivity(showdetail1);
        return true;
    }

    /**
     * Only an existing line can be deleted; for a new line the button does nothing and the screen
     * stays open.
     */
    private void deleteLine() {
        if (Common.docLineId == -1) return;
        String query = "DELETE FROM Docs WHERE rowid = " + Common.docLineId;
        DBDocs.runCommand(query);
        Common.qty = "";
        setResult(1, new Intent());
        finish();
    }

    /**
     * Opens the previous-sales screen with request code 1202.
     */
    private void showPrevSales(int id) {
        Intent intent = new Intent(this, PrevSales.class);
        startActivityForResult(intent, 1202);
    }

    /**
     * ShowPdf reads Common.imagePath, so the path is set before the screen starts; the file name
     * is the item key plus ".pdf".
     */
    private void showItemPdf() {
        Common.imagePath = AppDefs.imagesDir + Common.itemKey + ".pdf";
        Intent showdetail1 = new Intent(this, ShowPdf.class);
        startActivity(showdetail1);
    }

    /**
     * Checks that the picture file exists before handing its name to GalleryUtils; an IOException
     * from there is rethrown unchecked and ends the activity.
     */
    private void showItemPicture() {

        Log.d("OrderLine", Common.itemKey + ":" + Common.itemName + ":" + Common.imageName);
        String imageFile = AppDefs.imagesDir  + Common.imageName;
        Common.imagePath = AppDefs.imagesDir + Common.imageName;

        File file = new File(Common.imagePath);
        if (file.exists() == false) {
            Utils.msgText = "קובץ התמונה חסר. נסה לבצע יבוא תמונות.";
            Intent showdetail1 = new Intent(this, MsgBox.class);
            startActivity(showdetail1);
            return;
        }

        try {
            GalleryUtils.showImageInGallery(this, Common.imageName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a content URI through FileProvider, asks the media scanner to index the file and then
     * opens it with ACTION_VIEW. The read-permission flag lets the receiving app open the content
     * URI; a missing file only shows a toast.
     */
    private void displayImageInGallery(String imageFilePath) {
        File imageFile = new File(imageFilePath);
        if (imageFile.exists()) {
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    "com.sytatia.handysel.file_paths",
                    imageFile
            );

            // Add the image to the MediaStore
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imageUri);
            mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendBroadcast(mediaScanIntent);

            // Open the image in Gallery
            Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
            galleryIntent.setDataAndType(imageUri, "image/*");
            galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(galleryIntent);
        } else {
            // Handle case where image file does not exist
            Toast.makeText(this, "Picture file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the file through a content URI from a different FileProvider authority, with read
     * permission granted to the viewer.
     */
    private void showPicture(String imageFilePath) {
        File imageFile = new File(imageFilePath);
        File storageDir = Environment.getExternalStoragePublicDirectory("Handysel");
        Uri imageUri = FileProvider.getUriForFile(this, "com.sytatia.handysel2.provider", imageFile);

        // Open the image in Gallery
        Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
        galleryIntent.setData(imageUri);
        galleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(galleryIntent);
    }

    /**
     * UpdatePicture reads Common.imagePath, so the path is set from the item's image name first.
     */
    private void updateItemPicture() {
        Log.d("OrderLine", Common.itemKey + ":" + Common.itemName + ":" + Common.imageName);
        Common.imagePath = AppDefs.imagesDir + Common.imageName;

        Intent showdetail1 = new Intent(this, UpdatePicture.class);
        startActivity(showdetail1);
    }

    /**
     * Permission gates run first and end the click quietly; then field selection, the sub-screens
     * and the buttons follow; keypad keys, ids 5000 and up, come last.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogW.d("OrderLine", Integer.toString(id));

        // Company IDs containing "305" turn changeNettoEnabled on in the static CompDefs, so it
        // stays on after this click.
        if (AppDefs.CompanyID.contains("305"))
            CompDefs.changeNettoEnabled = true;

        if (! CompDefs.changeNettoEnabled && id == 1203) return;

        if (! CompDefs.changeNettoEnabled && id >= 1205 && id <= 1209) return;
        if (! CompDefs.changeNettoEnabled && id >= 1305 && id <= 1307) return;
        // Grid cell ids fall in 2001-2999, so grid taps are handled only while changeNettoEnabled
        // is true.
        if (! CompDefs.changeNettoEnabled && id >= 2001 && id <= 2999) return;

        if (! CompDefs.changeBrutoEnabled && id == 1205) return;
        if (! CompDefs.changeBrutoEnabled && id == 1305) return;

        // contains matches any company ID with "113" inside it; such companies cannot select packs
        // or bonus packs once the line has an original netto.
        if (AppDefs.CompanyID.contains("113") && id == 1202)
            if (Common.origNetto > 0) return;

        if (AppDefs.CompanyID.contains("113") && id == 1204)
            if (Common.origNetto > 0) return;

        if (AppDefs.CompanyID.contains("305") && id == 1205) return;

        // The logo finishes the activity, but the method goes on until the check for ids below
        // 5000 returns.
        if (id == 700 || id == 701) // logo
            finish();
        if (id == 1001) {
            Intent intent = new Intent(this, ShowPikadon.class);
            startActivityForResult(intent, 1001);
            return;
        }

        if (id >= 1201 && id <= 1207) {
            selectField(id);
            return;
        }

        if (id >= 1305 && id <= 1307) {
            selectField(id);
            return;
        }

        if (id == 1104) {
            GetRemark.remarkText = Utils.getCellText(this, 1104);
            Intent showdetail = new Intent(this, GetRemark.class);
            startActivityForResult(showdetail, 1104);
            return;
        }

        if (id == 1202) {
            showPrevSales(id);
            return;
        }

        if (id == 1401 || id == 1904) {
            Intent intent = new Intent(this, ItemPrice.class);
            startActivityForResult(intent, 1904);
            return;
        }

        if (id == 1905) {
            Log.d("OrderLine", "ItemKey = " + Common.itemKey);
            Log.d("OrderLine", "ItemAlt = " + Common.itemAlt);
            Intent showdetail = new Intent(this, ItemAlt.class);
            startActivityForResult(showdetail, 1905);
            return;
        }

        if (id >= 2007 && id <= 2999) {
            onGridClick(id);
            return;
        }

        // Enter saves the line through updateLine, which finishes the screen only when every check
        // passes.
        if (id == 1901)             // Enter
            updateLine();

        if (id == 1902)             // Del
            deleteLine();

        if (id == 1903)             // Picture
            showItemPicture();

        if (id == 1906)             // PDF
            showItemPdf();

        if (id == 1908) {                      // ItemOrders
            Intent intent = new Intent(this, ItemOrders.class);
            startActivityForResult(intent, 1908);
            return;
        }

        // The batch screen opens only for companies 96 and 2; its batch number comes back through
        // Common.batchNum on request 1907.
        if (id == 1907) {
            if (AppDefs.companyNum == 96 || AppDefs.companyNum == 2) {
                Intent showdetail = new Intent(this, SboBatch.class);
                startActivityForResult(showdetail, 1907);
                return;
            }
        }

        if (id < 5000) return; // no keyboard event

        // Key 5100 acts like a tap on the unit quantity field, selecting it.
        if (id == 5100)
            onClick(findViewById(1201));

        // All digit keys share id 5001; the key's text is the character that gets added.
        if (id == 5001)
            onKeyboardClick((TextView) v);      // {1,2,3,4,5,6,7,8,9,0,00,.}

        if (id == 5002)
            onBackSpace();

        if (id == 5003)
            onClear();

        if (id == 5004)
            onMinus();          // 5004

        if (id == 5005)
            onDecimalPoint();   // 5005
    }

    /**
     * Copies a past-sale grid cell into the matching line field and recalculates; company "113"
     * gets no grid copying, and the customer app may copy only the quantity column.
     */
    private void onGridClick(int id) {

        if (AppDefs.CompanyID.compareTo("113") == 0) return;

        int rowNum, colNum;
        rowNum = Grid1.getRowById(id);
        colNum = Grid1.getColById(id);
        LogW.d("OrderLine", Integer.toString(rowNum) + ":" + Integer.toString(colNum) +
                ":" + Grid1.getCellText(rowNum, colNum));

        // Column 5 goes to the unit quantity field.
        if (colNum == 5) {
            selectField(1201);
            Utils.setCellText(this, 1201, Grid1.getCellText(rowNum, colNum));
            calcTotal();
        }

        if (AppDefs.isCustApp) return; // don't allow price changes for customers

        if (colNum == 2) {
            // netto
            selectField(1207);
            Utils.setCellText(this, 1207, Grid1.getCellText(rowNum, colNum));
            calcTotal();
        }

        if (colNum == 3) {
            // discount percentage
            selectField(1206);
            Utils.setCellText(this, 1206, Grid1.getCellText(rowNum, colNum));
            calcTotal();
        }

        // The bruto copy also copies column 3 into the discount and selects 1206, so calcTotal
        // takes the discount path and recomputes netto from the two copied values.
        if (colNum == 4 && CompDefs.changeBrutoEnabled) {
            // bruto price
            selectField(1206);
            Utils.setCellText(this, 1205, Grid1.getCellText(rowNum, 4));
            Utils.setCellText(this, 1206, Grid1.getCellText(rowNum, 3));
            calcTotal();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogW.d("OrderLine", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
        // Common.goHome closes this screen for any returning sub-screen before any other handling.
        if (Common.goHome) {
            finish();
            return;
        }
        if (requestCode == 1104) {
            // GetRemark hands the edited remark back through its static remarkText.
            Utils.setCellText(this, 1104, GetRemark.remarkText);
        }

        // A price picked in ItemPrice becomes the netto; bruto is raised to the same value when
        // netto would exceed it, so 50 bruto with a picked 60 becomes 60, and calcTotal then
        // recomputes the discount.
        if (requestCode == 1904 && resultCode == 1) {
            selectField(1207);
            Utils.setCellText(this, 1207, Common.Price);
            float bruto = Utils.getCellNum(this, 1205);
            float netto = Utils.getCellNum(this, 1207);
            if (netto > bruto)
                Utils.setCellText(this, 1205, Common.Price);
            calcTotal();
        }

        if (requestCode == 1000 && resultCode == 1) {
            // kne-kabel
            setResult(resultCode, new Intent());
            finish();
        }

        if (requestCode == 2000) {
            // vat order line
            setResult(resultCode, new Intent());
            finish();
        }

        if (requestCode == 1907 && resultCode == 1) {
            Utils.setCellText(this, 1907, Common.batchNum);
        }

        // Result 0 from a sale screen means no sale was found, so the plain new-line fill runs;
        // any other result is passed back and this screen finishes.
        if (requestCode == 7000) {
            if (resultCode == 0) { // no sale found for item
                showNewLine1();
            } else {
                setResult(resultCode, new Intent());
                finish();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    /**
     * Returning true consumes the long press on the picture, so a normal click does not follow it;
     * any other view returns false.
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();

        LogW.d("OrderLine", Integer.toString(id));

        if (id == 1903) {           // Update Picture
            updateItemPicture();
            return true;
        }
        return false;
    }

}
