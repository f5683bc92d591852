/*
 * Builds each list row in code as a horizontal LinearLayout of three TextViews, one for each of
 * the Item's three fields, with width 0 and weight 1 so the three cells split the row's width
 * evenly.
 */
package com.sytatia.Test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each Item as one row of three equal cells.
 */
class CustomAdapter extends ArrayAdapter<Item> {

    CustomAdapter(Context context, List<Item> items) {
        // The layout resource 0 is never inflated, because getView builds every row itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        LinearLayout row = new LinearLayout(getContext());
        for (String value : new String[] { item.name1, item.name2, item.name3 }) {
            TextView cell = new TextView(getContext());
            cell.setText(value);
            // Width 0 with weight 1 gives each cell a third of the row whatever its text length. A
            // 300-pixel row gets three 100-pixel cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
