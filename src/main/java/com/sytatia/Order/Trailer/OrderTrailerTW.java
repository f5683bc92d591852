/*
 * Builds the order trailer screen as a view tree and returns it, without reading or storing any
 * data. The method stacks rows into a vertical column. Each summary row pairs an empty value cell,
 * whose id is in the 9000s, with a header cell given -1. Below them come a full-width note box,
 * the on-screen keyboard and, outside the customer app, a strip of document-type labels. A
 * separate white frame holds four large action buttons with ids 7000 to 7003, and the frame and
 * the column are placed side by side in the layout the caller gets back.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;

public class OrderTrailerTW {

    /**
     * Sizes for the four action buttons in the side frame.
     */
    private static int buttonHeight = 70;
    private static int buttonWidth = 100;

    /**
     * These two widths size every standard row: a value cell of 231 plus a header of 90, so the
     * full-width widgets below use 231 + 90 + 1 = 322.
     */
    private static int fieldWidth = 231;
    private static int headerWidth = 90;

    /**
     * Light background shared by all header cells, so labels stand apart from the white value
     * cells.
     */
    private static int headerColor = Color.rgb(238, 232, 230);




    /**
     * Builds every view from scratch on each call, so two calls give two separate trees that reuse
     * the same ids.
     */
    public static LinearLayout Show(Activity act) {
        LinearLayout root = new LinearLayout(act);
        root.setBackgroundColor(Color.GRAY);
        root.setOrientation(LinearLayout.VERTICAL);
        int skidCode = 0;


        // Each summary row adds its value cell first and its header cell second; the rows below
        // keep this order.
        LinearLayout ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // Value cells start with empty text, and only their ids tell them apart: 9001 here, then
        // 9002 and 9003 in the next two rows.
        ll.addView(Utils.CreateCell(act, 9001, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "סה\"כ שורות", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9002, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "סה\"כ כמות", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9003, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "סה\"כ ערך", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        // The discount row splits its header area into three cells: an empty cell with id 9101
        // (width 30) beside value cell 9102, then "%" (12) and the label (36). Its total, 231 + 30
        // + 12 + 36 = 309, is narrower than the 321 of the other rows.
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9102, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, 9101, "", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, 30, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "%", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, 12, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, skidCode, "הנחה", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, 36, Utils.stdFont));
        root.addView(ll);
        // VAT percent comes from the multiplier: a vatFactor of 1.17 gives 1.17 * 100 - 100 = 17,
        // shown as "17.00%" through the "0.00" pattern. The label is fixed when the view is built,
        // so a later change to vatFactor shows only after a rebuild.
        float m = (Common.vatFactor * 100) - 100;
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9004, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "מע\"מ " + Utils.Format(m, "0.00") + "%", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9103, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "סה\"כ כולל מע\"מ", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        // From here some rows pass -1 directly instead of through skidCode; the header cell they
        // get is the same.
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9010, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "הזמנה טלפונית", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9012, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "תאריך אספקה", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9013, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        skidCode = -1;
        ll.addView(Utils.CreateCell(act, skidCode, "מספר הזמנת לקוח", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9011, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "קו מוביל", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act, 9014, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "כתובת לאספקה", Color.LTGRAY, OrderTrailerTW.headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // The note header spans the full width of 322, so it lines up with the two-cell rows
        // above.
        ll.addView(Utils.CreateLabel(act, "הערה", Color.rgb(126, 135, 211), Color.WHITE, fieldWidth + headerWidth + 1, 30, -1));
        root.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // Editable note box with id 9009 and the same 322 width, filled with the colour used for
        // the highlighted document-type label below.
        ll.addView(Utils.CreateTextBox(act, "", 0xffc0ffff, fieldWidth + headerWidth + 1, 30, Utils.gravityHeb, 9009));
        root.addView(ll);

        // Side frame that stacks the action buttons vertically, centred, with 5-unit spacers
        // between them.
        LinearLayout frm = Utils.CreateFrame(act, 170, 450);
        frm.setBackgroundColor(Color.WHITE);
        frm.setOrientation(LinearLayout.VERTICAL);
        frm.setGravity(Gravity.CENTER);
        frm.addView(Utils.CreatePadding(act, 0, 5));

        ll = new LinearLayout(act);
        // A minimum width of 480 - 231 - 90 = 159 applies only to the first button row; the rows
        // below are sized by their buttons.
        ll.setMinimumWidth(480 - fieldWidth - headerWidth);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(act, "אשר", HandyColor.ButtonBackColor, buttonWidth, buttonHeight, Utils.bigFont, 7000));
        frm.addView(ll);
        frm.addView(Utils.CreatePadding(act, 0, 5));

        ll = new LinearLayout(act);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(act, "שדר", HandyColor.ButtonBackColor, buttonWidth, buttonHeight, Utils.bigFont, 7001));
        frm.addView(ll);
        frm.addView(Utils.CreatePadding(act, 0, 5));

        ll = new LinearLayout(act);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(act, "שמור כטיוטה", HandyColor.ButtonBackColor, buttonWidth, buttonHeight, Utils.bigFont, 7002));
        frm.addView(ll);
        frm.addView(Utils.CreatePadding(act, 0, 5));

        ll = new LinearLayout(act);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(act, "מחק", HandyColor.ButtonBackColor, buttonWidth, buttonHeight, Utils.bigFont, 7003));
        frm.addView(ll);
        frm.addView(Utils.CreatePadding(act, 0, 5));
        // Spacer between the note box and the keyboard in the main column.
        root.addView(Utils.CreatePadding(act, 1, 5, Color.WHITE));

        ll = new LinearLayout(act);
        // Keyboard view from Keyboard.showKeyboard with arguments 4 and 5001, centred on white.
        ll.addView(Keyboard.showKeyboard(act, 4, 5001));
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);
        root.addView(ll);

        // Extra labels appear only for company numbers 320 and 344, and the 344 ones also need a
        // non-customer app. The three labels after them are added for every company, with the
        // order label (8004) in the note-box colour and the rest light grey.
        ll = new LinearLayout(act);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);
        if (AppDefs.companyNum == 320) {
            ll.addView(Utils.CreateLabel(act, "הזמנת רכש", Color.LTGRAY, Color.BLACK, 55, 60, 8009));
            ll.addView(Utils.CreatePadding(act, 3, Color.WHITE));
        }

        if ((!AppDefs.isCustApp) && (AppDefs.companyNum == 344)) {
            ll.addView(Utils.CreateLabel(act, "תעודת משלוח", Color.LTGRAY, Color.BLACK, 55, 60, 8011));
            ll.addView(Utils.CreatePadding(act, 3, Color.WHITE));
            ll.addView(Utils.CreateLabel(act, "כניסה מספק", Color.LTGRAY, Color.BLACK, 55, 60, 8010));
            ll.addView(Utils.CreatePadding(act, 3, Color.WHITE));
        }
        ll.addView(Utils.CreateLabel(act, "החזרה", Color.LTGRAY, Color.BLACK, 55, 60, 8003));
        ll.addView(Utils.CreatePadding(act, 3, Color.WHITE));
        ll.addView(Utils.CreateLabel(act, "הצעת מחיר", Color.LTGRAY, Color.BLACK, 55, 60, 8005));
        ll.addView(Utils.CreatePadding(act, 3, Color.WHITE));
        ll.addView(Utils.CreateLabel(act, "הזמנה", 0xffc0ffff, Color.BLACK, 55, 60, 8004));
        // The strip is built in every case but attached only outside the customer app.
        if (!AppDefs.isCustApp)
            root.addView(ll);


        // The outer layout keeps LinearLayout's default horizontal orientation, so the button
        // frame sits beside the main column rather than above it.
        LinearLayout ll2 = new LinearLayout(act);
        ll2.setBackgroundColor(Color.WHITE);
        ll2.addView(frm);
        ll2.addView(root);

        return ll2;
    }

}
