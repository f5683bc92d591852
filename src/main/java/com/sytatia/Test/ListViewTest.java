/*
 * Builds a vertical screen holding one ListView whose rows come from the Items table: keys are
 * read in order, packed three at a time into Item objects, and handed to CustomAdapter.
 */
package com.sytatia.Test;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytatia.Database.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListViewTest extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(this);

        List<Item> categories = new ArrayList<Item>();
        // The query also selects ItemName, but only the ItemKey column is read into the three
        // names.
        Cursor cOffers = DBAdapter
                .runQuery("SELECT ItemKey, ItemName FROM Items");
        // Each list row holds three consecutive items
        for (int i = 0; i < cOffers.getCount(); i++) {
            cOffers.moveToPosition(i);
            String name1 = DBAdapter.GetTextField(cOffers, "ItemKey");

            // The loop header's i++ plus the two ++i move i forward by three per row; when the
            // count runs out after the first or second key of a group, break drops that partial
            // group, so 7 items give 2 rows.
            if (++i == cOffers.getCount()) {
                break;
            }
            cOffers.moveToPosition(i);

            String name2 = DBAdapter.GetTextField(cOffers, "ItemKey");

            if (++i == cOffers.getCount()) {
                break;
            }
            cOffers.moveToPosition(i);
            String name3 = DBAdapter.GetTextField(cOffers, "ItemKey");

            categories.add(new Item(name1, name2, name3));
        }
        cOffers.close();

        // Set custom adapter
        listView.setAdapter(new CustomAdapter(this, categories));
        root.addView(listView);
        setContentView(root);
    }
}
