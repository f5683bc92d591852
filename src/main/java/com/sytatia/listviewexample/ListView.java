/*
 * Activity that queries every row of the Items table through DBAdapter and builds a
 * SimpleCursorAdapter over that cursor, using the two-line list item layout and two named columns.
 */
package com.sytatia.listviewexample;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.sytatia.Database.DBAdapter;

public class ListView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ListView();

        String query = "SELECT * FROM Items";
        Cursor cursor = DBAdapter.runQuery(query);

        // Cursor column names the adapter binds, in this order.
        String[] from = {"columnName1", "columnName2"};

        new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_2,
                cursor,
                from,
                null,
                0);
        }
    }
