/*
 * Displays item search results as a list, one multi-line row per item from a database cursor.
 * newView builds each row's layout once: stacked horizontal lines of value cells and header labels
 * made by Utils.CreateCell, with the item key, name, barcode, and price, stock and remark lines in
 * that order. bindView then fills the value cells from the cursor's current row. It finds each
 * cell by a tag equal to the column name passed to CreateCell. The two id counters are shared
 * across every row the adapter builds.
 */
package com.sytatia.ItemSearch;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Utils;

public class ItemsListViewAdapter extends CursorAdapter {
    /**
     * Ids passed to CreateCell. nextItemId advances once per row (20000, 20001, ...), so each key
     * cell gets a new id. nextId advances only at the remark cell. In the first row, every cell
     * before the remark cell uses 2000, the remark cell also uses 2000, and its header uses 2001.
     */
    int nextId = 2000, nextItemId = 20000;

    public ItemsListViewAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Create a new LinearLayout to act as the row
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setPadding(10, 10, 10, 10);
        // Add TextViews for each field you want to display
        createitemKeyView(context, rowLayout, "ItemKey", "מק\"ט");
        createTextViewForColumn(context, rowLayout, "ItemName", "תאור");
        createTextViewForColumn(context, rowLayout, "Barcode", "ברקוד");
        createItemProperties(context, rowLayout, "Price1", "מחיר");

        // CursorAdapter calls newView only when it has no view to reuse, and calls bindView on the
        // result for each position. Rows must therefore hold layout only, never row data.
        return rowLayout;
    }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            DBAdapter.GetTextField(cursor, "ItemKey");

            // Set the TextViews
            TextView itemKeyTextView = view.findViewWithTag("ItemKey");
            itemKeyTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("ItemKey")));

            TextView itemNameTextView = view.findViewWithTag("ItemName");
            itemNameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("ItemName")));

            TextView barcodeTextView = view.findViewWithTag("Barcode");
            barcodeTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("Barcode")));

            TextView price1TextView = view.findViewWithTag("Price1");
            price1TextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("Price1")));

            TextView stockTextView = view.findViewWithTag("Stock");
            stockTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("Stock")));

            // The "Remark" cell shows the item's location
            TextView remarkTextView = view.findViewWithTag("Remark");
            remarkTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("Location")));
        }

    // Adds a row with the item key value cell and its header cell
    private void createitemKeyView(Context context, LinearLayout rowLayout, String columnName, String columnHey) {
        LinearLayout rowLayoutFields = new LinearLayout(context);
        rowLayoutFields.setGravity(Gravity.RIGHT);

        // Only this cell draws from nextItemId. The post-increment gives the next row's key cell
        // the following number.
        LinearLayout textView1 = Utils.CreateCell(context,nextItemId++,columnName,"",-1 , -1, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont);
        rowLayoutFields.addView(textView1);

        // The header cell gets no column name, only the header text, so bindView never writes into
        // it. Its width is 100 against 380 for the value cell.
        LinearLayout textView2 = Utils.CreateCell(context,nextId,"",columnHey,-1 , -1, Color.BLACK, Gravity.RIGHT, 100, Utils.stdFont);
        rowLayoutFields.addView(textView2);
        rowLayout.addView(rowLayoutFields);
    }

    // Adds a row with a value cell for the column and its header cell
    private void createTextViewForColumn(Context context, LinearLayout rowLayout, String columnName, String columnHey) {
        LinearLayout rowLayoutFields = new LinearLayout(context);
        rowLayoutFields.setGravity(Gravity.RIGHT);

        // nextId is read but not advanced here, so the value cell and its header share the current
        // nextId.
        LinearLayout textView1 = Utils.CreateCell(context,nextId,columnName,"",-1 , -1, Color.BLACK, Gravity.RIGHT, 380, Utils.stdFont);
        rowLayoutFields.addView(textView1);

       LinearLayout textView2 = Utils.CreateCell(context,nextId,"",columnHey,-1 , -1, Color.BLACK, Gravity.RIGHT, 100, Utils.stdFont);
        rowLayoutFields.addView(textView2);
        rowLayout.addView(rowLayoutFields);
        }

    // Adds a row with the price, stock and remark cells, each with its header
    private void createItemProperties(Context context, LinearLayout rowLayout, String columnName, String columnHey) {
        LinearLayout rowLayoutFields = new LinearLayout(context);
        rowLayoutFields.setGravity(Gravity.RIGHT);

        // All six cells are 80 wide, alternating value and header. The headers take white and cyan
        // colors where the value cells take -1.
        LinearLayout textView1 = Utils.CreateCell(context,nextId,"Price1","",-1 , -1, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView1);

        LinearLayout textView2 = Utils.CreateCell(context,nextId,"","מחיר",Color.WHITE , Color.CYAN, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView2);

        LinearLayout textView3 = Utils.CreateCell(context,nextId,"Stock","",-1 , -1, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView3);

        LinearLayout textView4 = Utils.CreateCell(context,nextId,"","מלאי",Color.WHITE , Color.CYAN, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView4);


        // The post-increment gives the remark cell the current nextId and its header the
        // incremented one.
        LinearLayout textView5 =Utils.CreateCell(context,nextId++,"Remark","",-1 , -1, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView5);

        LinearLayout textView6 =Utils.CreateCell(context,nextId,"","זיכרון",Color.WHITE , Color.CYAN, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont);
        rowLayoutFields.addView(textView6);



        rowLayout.addView(rowLayoutFields);
    }
}
