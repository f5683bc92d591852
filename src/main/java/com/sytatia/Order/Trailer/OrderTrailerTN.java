/*
 * Builds a new vertical LinearLayout on each call that holds the order trailer. It stacks rows
 * that pair an empty value cell with a header cell, then a note label and text box, three action
 * buttons and an on-screen keyboard. Below those come up to two rows of labels, and which of them
 * appear depends on AppDefs.isCustApp and AppDefs.companyNum, read at call time. Nothing is filled
 * in here: value cells start empty, and each control gets a numeric id that is passed through to
 * the Utils helpers.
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

/**
 * All members are static and the class keeps no instance state, so Show is called on the class
 * itself.
 */
public class OrderTrailerTN {

    /**
     * Background of header cells and of the discount row's middle cells; value cells use white
     * instead.
     */
    private static int headerColor = Color.rgb(238,232,230);
    /**
     * Header and value widths add up to 480, the width given to the note label and text box below,
     * so those rows line up with the totals rows.
     */
    private static int headerWidth = 180;
    private static int fieldWidth = 300;

    /**
     * Shared size for the three action buttons under the note box.
     */
    private static int buttonWidth = 90;
    private static int buttonHeight = 40;

    /**
     * Each call creates fresh views from act, so the returned layout is never shared between
     * calls; the caller decides where to attach it.
     */
    public static LinearLayout Show(Activity act) {

   /*
       Return Linear
       This function create Order trailer controls.
    */
        LinearLayout stub = new LinearLayout(act);
        stub.setBackgroundColor(Color.WHITE);
        stub.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ll;
        //Show Line Count
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // Every two-cell row adds the empty value cell first and the header cell second, so
        // swapping the calls swaps their order in the row. Value cells carry a numeric id (9001
        // here) while header cells pass -1.
        ll.addView(Utils.CreateCell(act,9001, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb, fieldWidth, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "סה\"כ שורות", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Show Quantity
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // The literal 300 here and in several later rows equals fieldWidth, so changing fieldWidth
        // alone leaves these rows at 300.
        ll.addView(Utils.CreateCell(act,9002, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "סה\"כ כמות", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Show Total
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9003, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "סה\"כ ערך", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Show Discount line
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // The discount row has four cells: the white value cell (9102), an id-bearing cell (9101)
        // in header colour, a percent sign and a label. Their widths total 300+100+15+60 = 475,
        // five less than the 480 of the other rows.
        ll.addView(Utils.CreateCell(act,9102, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300,Utils.stdFont));
        ll.addView(Utils.CreateCell(act,9101, "", Color.LTGRAY, headerColor,Color.BLACK, Utils.gravityHeb,100,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "%", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,15, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "הנחה", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,60, Utils.stdFont));
        stub.addView(ll);

        //Show VAT percentage
        ll = new LinearLayout(act);
        // Despite its name, disc holds the VAT rate in percent, derived from the multiplier: a
        // vatFactor of 1.17 gives 117 - 100 = 17, shown in the header as 17.00%. The "0.00" format
        // hides any small float error.
        float disc = Common.vatFactor * 100 - 100;
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9004, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "מע\"מ " + Utils.Format(disc,"0.00") + "%", Color.LTGRAY, headerColor, Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Total including VAT
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9103, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "סה\"כ כולל מע\"מ", Color.LTGRAY, headerColor,Color.BLACK, Utils.gravityHeb, headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Order by phone
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9010, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "הזמנה טלפונית", Color.LTGRAY, headerColor,Color.BLACK, Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Show Delivery date
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9012, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb,300, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "תאריך אספקה", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Order #
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9013, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb, fieldWidth,Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "מספר הזמנת לקוח", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth,Utils.stdFont));
        stub.addView(ll);

        //Route Id
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9011, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb, 300, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "קו מוביל", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth, Utils.stdFont));
        stub.addView(ll);

        //Delivery
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        ll.addView(Utils.CreateCell(act,9014, "", Color.LTGRAY, Color.WHITE,Color.BLACK, Utils.gravityHeb, 300, Utils.stdFont));
        ll.addView(Utils.CreateCell(act, -1, "כתובת לאספקה", Color.LTGRAY, headerColor,Color.BLACK,Utils.gravityHeb,headerWidth,Utils.stdFont));
        stub.addView(ll);

        //Note
        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // Label and text box are each 480 wide, the sum of fieldWidth and headerWidth.
        ll.addView(Utils.CreateLabel(act, "הערה", Color.LTGRAY,Color.BLACK,480,30,-1));
        stub.addView(ll);

        ll = new LinearLayout(act);
        ll.setGravity(Utils.gravityHeb);
        // The note box gets id 9009; its background value is the same one the order label uses
        // further down.
        ll.addView(Utils.CreateTextBox(act,"", -4128769,480,30, Utils.gravityHeb,9009));
        stub.addView(ll);

        stub.addView(Utils.CreatePadding(act, 1,10));

        //Buttons
        ll = new LinearLayout(act);
        ll.setBackgroundColor(Color.WHITE);
        ll.setGravity(Gravity.CENTER);
        // Buttons are added with ids 7003, 7001 and 7000, with 10-wide padding between them.
        ll.addView(Utils.createButton(act,"מחק", HandyColor.ButtonBackColor, buttonWidth,buttonHeight,Utils.bigFont,7003));
        ll.addView(Utils.CreatePadding(act,10,0));
        ll.addView(Utils.createButton(act,"שדר", HandyColor.ButtonBackColor, buttonWidth,buttonHeight,Utils.bigFont,7001));
        ll.addView(Utils.CreatePadding(act,10,0));
        ll.addView(Utils.createButton(act,"אשר", HandyColor.ButtonBackColor, buttonWidth,buttonHeight,Utils.bigFont,7000));
        stub.addView(ll);

        //Add extra space
        stub.addView(Utils.CreatePadding(act,1, 20));

        ll = new LinearLayout(act);
        ll.addView(Keyboard.showKeyboard(act,4,5001));
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);
        // This padding is added before the keyboard row, so the keyboard sits below both the 20
        // and the 15 padding.
        stub.addView(Utils.CreatePadding(act,-1,15));
        stub.addView(ll);

        stub.addView(Utils.CreatePadding(act,1, 50));
        //Add some buttons on bottom
        ll = new LinearLayout(act);

        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);

        // The extra label and its padding appear only for companyNum 342 or 328; for any other
        // value the row starts with the return label.
        if (AppDefs.companyNum == 342 || AppDefs.companyNum == 328) {
            ll.addView(Utils.CreateLabel(act, "הזמנת רכש", Color.LTGRAY,Color.BLACK,100,40,8009));  //Demand button
            ll.addView(Utils.CreatePadding(act,10,-1));  // #10 width padding
        }

        ll.addView(Utils.CreateLabel(act, "החזרה", Color.LTGRAY,Color.BLACK,100,40,8003));  //Return button
        ll.addView(Utils.CreatePadding(act,10,-1));  // #10 width padding

        ll.addView(Utils.CreateLabel(act, "הצעת מחיר", Color.LTGRAY,Color.BLACK,100,40,8005));  //offer button
        ll.addView(Utils.CreatePadding(act,10,-1));  // #10 width padding

        // The last label has no padding after it and uses a different background from the gray
        // labels before it.
        ll.addView(Utils.CreateLabel(act, "הזמנה", -4128769, Color.BLACK, 100,40,8004));  //Order button
        // The row is built in every case but attached only when isCustApp is false.
        if (!AppDefs.isCustApp)  stub.addView(ll);

        stub.addView(Utils.CreatePadding(act,1,10));

        //Add some buttons on bottom
        ll = new LinearLayout(act);

        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);

        ll.addView(Utils.CreateLabel(act, "תעודת משלוח", Color.LTGRAY,Color.BLACK,100,40,8011));  //delivery Note
        ll.addView(Utils.CreatePadding(act,10,-1));  // #10 width padding

        ll.addView(Utils.CreateLabel(act, "כניסה מספק", Color.LTGRAY,Color.BLACK,100,40,8010));  //Supplier Note
        ll.addView(Utils.CreatePadding(act,10,-1));  // #10 width padding

        // Customer-app mode returns here, so it gets neither bottom label row; the second row has
        // already been built and is simply left out.
        if (AppDefs.isCustApp) return stub;

        // Outside customer-app mode, the second row appears only for companyNum 344 or 328, so 328
        // gets both bottom rows.
        if ((AppDefs.companyNum == 344) || (AppDefs.companyNum == 328))
            stub.addView(ll);

        return stub;
    }
}
