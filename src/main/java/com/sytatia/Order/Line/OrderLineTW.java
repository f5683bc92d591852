/*
 * Builds the order-line entry screen from nested LinearLayouts: a right-hand panel of captioned
 * field rows followed by a row of action buttons, and a gray left-hand panel holding a caption
 * label and a grid. formLoad is the entry point. It first sets the static withVat flag from
 * AppDefs.CompanyID, then uses that flag to pick one of two builders for each of three price rows.
 * AppDefs.companyNum, AppDefs.isCustApp and Common.pictureFound add or swap single cells and
 * buttons. loadGrid has to run before the grid header and body are taken from gridParam, and it
 * also configures the columns of OrderLine.Grid1.
 */
package com.sytatia.Order.Line;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

/**
 * All members are static, so the layout flag and size settings are shared by every call; formLoad
 * recomputes withVat each time and the other fields are never reassigned here.
 */
public class OrderLineTW {

    /**
     * Set only by formLoad and read only there; each pair of row builders depends on it to decide
     * which id and caption come first.
     */
    private static boolean withVat = false;
    /**
     * Background passed to every caption cell in the entry rows; the three total cells built by
     * the row11 builders use gray instead.
     */
    private static int headerColor = Color.rgb(238, 232, 230);
    private static int buttonW = 45;
    private static int buttonH = 60;
    /**
     * Used for the single-field rows. 212 plus headerWidth 35 gives 247, which almost matches a
     * two-field row of 88+35+88+35 = 246, so both row kinds line up inside the 250-wide frame l1.
     */
    private static int fieldWidth = 212;
    private static int fieldWidth1 = 88;
    private static int headerWidth = 35;


    /**
     * Appends the whole screen to lSearchParam and embeds lDisplay, which the caller provides,
     * inside the right-hand panel between two paddings; gridParam is filled by loadGrid and its
     * header and grid views are added to the left panel.
     */
    public static void formLoad(Activity activityParam, LinearLayout lSearchParam, LinearLayout lDisplay,
                                Grid gridParam) {
        // The flag is reset before the checks so a value left over from an earlier call cannot
        // carry into this one. compareTo(...) == 0 is an exact string match, so only the IDs "78",
        // "82" and "149" turn it on.
        withVat = false;
        if (AppDefs.CompanyID.compareTo("78") == 0)
            withVat = true;
        if (AppDefs.CompanyID.compareTo("82") == 0)
            withVat = true;
        if (AppDefs.CompanyID.compareTo("149") == 0)
            withVat = true;
        LogW.d("OrderLineTW", Integer.toString(Common.activeField));


        // l0 keeps LinearLayout's default horizontal orientation, so l3 and then l1 sit side by
        // side in the order they are added near the end of the method.
        LinearLayout l0 = new LinearLayout(activityParam);

        LinearLayout l1 = Utils.CreateFrame(activityParam, 250, 800);

        l1.setOrientation(LinearLayout.VERTICAL);

        // The left panel is 229 wide, against 250 for l1; the caption label added to it later is
        // also created with width 229.
        LinearLayout l3 = Utils.CreateFrame(activityParam, 229, 800);
        l3.setOrientation(LinearLayout.VERTICAL);
        l3.setBackgroundColor(Color.LTGRAY);

        // Each row is filled in code order: an input cell with a numeric id, then its caption cell
        // with id -1. This pattern is repeated for every entry row below.
        LinearLayout l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);

        l.addView(Utils.CreateCell(activityParam, 1008, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "ברקוד", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1001, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מק\"ט", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        // This is the only row built with CreateLongCell; the other single-field rows use
        // CreateCell with the same fieldWidth.
        l.addView(Utils.CreateLongCell(activityParam, 1002, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "תאור", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1003, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "הערת פריט", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);

        // The caption for cell 1909 defaults to the first string and is replaced only when
        // companyNum is 316. It is not used at all when companyNum is 96, because that branch
        // builds cell 1907 with its own caption.
        String unitCaption = "מיקום";
        if (AppDefs.companyNum == 316)
            unitCaption = "מוזמן";

        if (AppDefs.companyNum == 96) {
            l.addView(Utils.CreateCell(activityParam, 1907, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                    Gravity.RIGHT, fieldWidth1, Utils.stdFont));
            l.addView(Utils.CreateCell(activityParam, -1, "מספר אצווה", Color.LTGRAY, headerColor, Color.BLACK,
                    Gravity.RIGHT, headerWidth, Utils.stdFont));

        } else {
            l.addView(Utils.CreateCell(activityParam, 1909, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                    Gravity.RIGHT, fieldWidth1, Utils.stdFont));
            l.addView(Utils.CreateCell(activityParam, -1, unitCaption, Color.LTGRAY, headerColor, Color.BLACK,
                    Gravity.RIGHT, headerWidth, Utils.stdFont));
        }
        l.addView(Utils.CreateCell(activityParam, 1004, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מלאי", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        // The two builders place the same pair of ids, 1205 and 1305, in swapped order, and only
        // the caption next to the first cell differs. Code that looks cells up by id is therefore
        // unaffected by which variant is chosen.
        if (withVat)
            l1.addView(row6WithVat(activityParam));
        else
            l1.addView(row6Standard(activityParam));

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        // companyNum is a single int, so at most one of the 334 and 340 blocks runs. The row ends
        // up with either two cells (discount only) or four cells, with 1009 or 1010 placed before
        // the discount pair.
        if (AppDefs.companyNum == 334) {
            l.addView(Utils.CreateCell(activityParam, 1009, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                    Gravity.RIGHT, fieldWidth1, Utils.stdFont));
            l.addView(Utils.CreateCell(activityParam, -1, "צפי הגעה", Color.LTGRAY, headerColor, Color.BLACK,
                    Gravity.RIGHT, headerWidth, Utils.stdFont));
        }

        if (AppDefs.companyNum == 340) {
            l.addView(Utils.CreateCell(activityParam, 1010, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                    Gravity.RIGHT, fieldWidth1, Utils.stdFont));
            l.addView(Utils.CreateCell(activityParam, -1, "מספר יצרן", Color.LTGRAY, headerColor, Color.BLACK,
                    Gravity.RIGHT, headerWidth, Utils.stdFont));
        }

        l.addView(Utils.CreateCell(activityParam, 1206, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "%הנחה", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);


        // The same swap as the row above, this time for ids 1207 and 1307.
        if (withVat)
            l1.addView(row8WithVat(activityParam));
        else
            l1.addView(row8Standard(activityParam));

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1007, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "בקרטון", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1006, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "באריזה", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        // Cells 1203 and 1201 are the only entry cells given the light cyan background rgb(192,
        // 255, 255); all the others use white.
        l.addView(Utils.CreateCell(activityParam, 1203, "", Color.LTGRAY, Color.rgb(192, 255, 255), Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "בונוס", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1201, "", Color.LTGRAY, Color.rgb(192, 255, 255), Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "כמות", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        // Both caption cells in this row use the same text; the row differs only in the ids 1204
        // and 1202.
        l.addView(Utils.CreateCell(activityParam, 1204, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "אריזות", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1202, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "אריזות", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1104, "", Color.LTGRAY, Color.WHITE, Color.BLACK,
                Gravity.RIGHT, fieldWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "הערה", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l1.addView(l);

        // The total row uses black, gray and white colors and starts its cells 1198 and 1199 with
        // "0". The two variants swap those ids in the same way as the price rows.
        if (withVat)
            l1.addView(row11WithVat(activityParam));
        else
            l1.addView(row11Standard(activityParam));
        l1.addView(Utils.CreatePadding(activityParam, 0, 5));
        // lDisplay is added as a child here, so it must not already have a parent when formLoad
        // runs.
        l1.addView(lDisplay);
        l1.addView(Utils.CreatePadding(activityParam, 0, 2));

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        // The button row is built with fixed buttons at both ends and optional ones in between.
        // Its order is 1908, then 1903, 1905 and 1904 when their conditions hold, then 1902 and
        // 1901, each followed by a padding.
        l.addView(Utils.createButton(activityParam, "הזמנות", HandyColor.ButtonBackColor, buttonW, buttonH,
                Utils.bigFont, 1908));
        l.addView(Utils.CreatePadding(activityParam, 5, 1));

        if (Common.pictureFound()) {
            l.addView(Utils.createButton(activityParam, "תמונה", HandyColor.ButtonBackColor, buttonW, buttonH,
                    Utils.bigFont, 1903));
            l.addView(Utils.CreatePadding(activityParam, 3, -1));
        }

        // contains is a substring test, so any CompanyID with "73" anywhere in it adds button
        // 1905; for example, "173" and "730" both match, not only "73".
        if (AppDefs.CompanyID.contains("73")) {
            l.addView(Utils.createButton(activityParam, "תחליפיים", HandyColor.ButtonBackColor, buttonW, buttonH,
                    Utils.bigFont, 1905));
            l.addView(Utils.CreatePadding(activityParam, 3, 1));
        }

        // Button 1904 is added only when AppDefs.isCustApp is false.
        if (!AppDefs.isCustApp) {
            l.addView(Utils.createButton(activityParam, "מחירונים", HandyColor.ButtonBackColor, buttonW, buttonH,
                    Utils.bigFont, 1904));
            l.addView(Utils.CreatePadding(activityParam, 3, -1));
        }

        l.addView(Utils.createButton(activityParam, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH,
                Utils.bigFont, 1902));
        l.addView(Utils.CreatePadding(activityParam, 3, -1));

        l.addView(Utils.createButton(activityParam, "עדכן", HandyColor.ButtonBackColor, buttonW, buttonH,
                Utils.bigFont, 1901));
        l.addView(Utils.CreatePadding(activityParam, 3, -1));

        l1.addView(l);

        l1.addView(Utils.CreatePadding(activityParam, -1, 10));


        // The left and right panels are attached to l0, and l0 to lSearchParam, before the left
        // panel gets its content; the label and grid views added afterwards appear in the panel
        // already on screen.
        l0.addView(l3);
        l0.addView(l1);
        lSearchParam.addView(l0);
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.CENTER);
        // Header label of the left panel, 229 wide to match l3.
        l.addView(Utils.CreateLabel(activityParam, "קניות קודמות מפריט זה", Color.rgb(126, 135, 211), Color.WHITE, 229,
                20, Color.WHITE));
        l3.addView(l);

        // Must come before getGridHeader and getGrid below, because loadGrid is where createGrid
        // is called on gridParam.
        loadGrid(activityParam, lSearchParam, gridParam);
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(gridParam.getGridHeader());
        l3.addView(l);

        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(gridParam.getGrid());
        l3.addView(l);
    }

    /**
     * Total row for the VAT variant: 1199 comes first, next to the caption "ללא מע\"מ", and 1198
     * follows next to "סה\"כ".
     */
    private static View row11WithVat(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1199, "0", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "ללא מע\"מ", Color.BLACK, Color.GRAY, Color.WHITE,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1198, "0", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                headerWidth, Utils.stdFont));
        return l;
    }

    /**
     * Standard total row: the same two ids as row11WithVat in reverse order, with 1198 now beside
     * the "כולל מע\"מ" caption.
     */
    private static View row11Standard(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1198, "0", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "כולל מע\"מ", Color.BLACK, Color.GRAY, Color.WHITE,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1199, "0", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT,
                headerWidth, Utils.stdFont));
        return l;
    }

    /**
     * Price row for the VAT variant, with 1207 first and 1307 second; row8Standard reverses them.
     */
    private static View row8WithVat(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1207, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1307, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        return l;
    }

    private static View row8Standard(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1307, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "כולל מע\"מ", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1207, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        return l;
    }

    /**
     * VAT variant of the first price row: 1205 sits beside the "ללא מע\"מ" caption and 1305 beside
     * "מחיר".
     */
    private static View row6WithVat(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1205, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1305, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        return l;
    }

    /**
     * Standard first price row: 1305 comes first, beside the "כולל מע\"מ" caption, and 1205
     * second.
     */
    private static View row6Standard(Activity activityParam) {
        LinearLayout l;
        l = new LinearLayout(activityParam);
        l.setGravity(Gravity.RIGHT);
        l.addView(Utils.CreateCell(activityParam, 1305, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "כולל מע\"מ", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, 1205, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT,
                fieldWidth1, Utils.stdFont));
        l.addView(Utils.CreateCell(activityParam, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK,
                Gravity.RIGHT, headerWidth, Utils.stdFont));
        return l;
    }

    /**
     * Returns a new vertical layout with one horizontal row inside it; the row holds a single
     * label created with id 5001 and size 200 by 40. The method does not attach the layout
     * anywhere, so the caller has to add it to a parent.
     */
    public static LinearLayout showNumericKeyboard(Activity activityParam) {
        LinearLayout l = new LinearLayout(activityParam);
        l.setOrientation(LinearLayout.VERTICAL);

        LinearLayout l1 = new LinearLayout(activityParam);

        View tv = Utils.CreateLabel(activityParam, "KUKU", Color.BLUE, Color.WHITE, 200,
                40, Gravity.CENTER, Utils.stdFont,0,5001);

        l1.addView(tv);
        l.addView(l1);


        return l;


    }


    /**
     * Sets up two grids: the gridParam passed from formLoad, and the static OrderLine.Grid1. The
     * lDisplay parameter receives formLoad's lSearchParam and is not read here.
     */
    private static void loadGrid(Activity activityParam, LinearLayout lDisplay, Grid pGrid) {
        // gridParam only gets createGrid and a font size here; no column properties are set on it
        // in this method.
        pGrid.createGrid(activityParam, 2, 800, 2000);
        pGrid.setFontSize(Utils.stdFont);

        // Grid1 is created with 7 columns, and indexes 0 through 6 are all configured below, so a
        // new column needs both this count and another setColProperties call.
        OrderLine.Grid1.createGrid(activityParam, 7, 500, 2000);
        OrderLine.Grid1.setFontSize(Utils.stdFont);
        // Column 0 is given empty strings and a width of 0, unlike columns 1 to 6, which get
        // widths of 30 or 40.
        OrderLine.Grid1.setColProperties(0, "", "", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Each call passes the column index, a field name, a caption, a width and
        // right/vertical-center alignment. Columns 1 to 4 use width 30, and columns 5 and 6 use
        // 40.
        OrderLine.Grid1.setColProperties(1, "Netto", "נטו", 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        OrderLine.Grid1.setColProperties(2, "DiscRate", "%הנחה", 30,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        OrderLine.Grid1
                .setColProperties(3, "Bruto", "מחיר", 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        OrderLine.Grid1.setColProperties(4, "Qtty", "כמות", 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        OrderLine.Grid1.setColProperties(5, "DocNum", "מסמך", 40,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The last column has a caption but an empty field name, the same as column 0.
        OrderLine.Grid1.setColProperties(6, "", "תאריך", 40, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Only column 5 gets its own text color, rgb(192, 0, 192); the color call runs after that
        // column's properties are set.
        OrderLine.Grid1.setColTextColor(5, Color.rgb(192, 0, 192));
    }


}
