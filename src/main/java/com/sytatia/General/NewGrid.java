/*
 * Builds rows for an item list. The constructor prepares a scroll view whose height is scaled by
 * Utils.hFactor and stores a starting view id. showItemRecord takes a Grid record, logs its key
 * column and builds a row from its name column: a name cell with id nextId followed by a price
 * label.
 */
package com.sytatia.General;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class NewGrid {
    private Activity activity;
    private LinearLayout gridBody;
    private ScrollView gridView;
    private int nextId;

    public NewGrid(Activity context, int height, int ID) {
        this.activity = context;
        this.gridBody = new LinearLayout(context);
        this.gridView = new ScrollView(context);
        // Height is in design units times hFactor; 300 with hFactor 1.5 gives 450 pixels.
        this.gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height * Utils.hFactor)));
        // Id given to the item-name cell; the price label uses -1 instead.
        this.nextId = ID;
    }

    public void showItemRecord(Grid itemGrid) {
        // Column 5 is only logged; column 4 becomes the displayed name.
        Log.d("NewGrid", "ItemKey = " + itemGrid.getColText(5));
        showItemName(itemGrid.getColText(4));
    }

    // מתודה עבור שם הפריט
    private void showItemName(String itemName) {
        LinearLayout itemLayout = new LinearLayout(activity);
        itemLayout.setGravity(Utils.gravityHeb);

        LinearLayout itemNameText = Utils.CreateCell(activity, this.nextId, itemName, Color.LTGRAY, Color.LTGRAY, Color.BLACK,
                Gravity.RIGHT, 100, Utils.stdFont);
        itemLayout.addView(itemNameText);

        // תווית מחיר
        LinearLayout priceText = Utils.CreateCell(activity, -1, "מחיר:", Color.LTGRAY, Color.LTGRAY,
                                    Color.BLACK, Gravity.RIGHT, 100, Utils.stdFont);
        itemLayout.addView(priceText);
    }
}
