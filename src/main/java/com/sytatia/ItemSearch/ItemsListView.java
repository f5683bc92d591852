/*
 * Lists the results of Common.searchQuery in a ListView backed by ItemsListViewAdapter; the cursor
 * stays open for the adapter's lifetime and is closed in onDestroy. The query is rewritten so that
 * SQLite's rowid is exposed as _id, the column name that Android cursor adapters require.
 */
package com.sytatia.ItemSearch;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ItemsListView extends Activity implements View.OnClickListener {

	private ListView listView;
	private ItemsListViewAdapter customItemCursorAdapter;
	private Cursor itemsCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Cursor cursor;
		
		super.onCreate(savedInstanceState);
		
		LinearLayout root = new LinearLayout(this);
		
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this, "\u05e8\u05e9\u05d9\u05de\u05ea \u05e4\u05e8\u05d9\u05d8\u05d9\u05dd"));
		
		listView = new ListView(this);
 		// The list height is 600 scaled by Utils.hFactor and cast to whole pixels.
 		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(600*Utils.hFactor));
		listView.setLayoutParams(params);
        root.addView(listView);

		// replace matches only the exact text "SELECT *"; a query written any other way reaches
		// the adapter without an _id column.
		cursor = DBAdapter.runQuery(Common.searchQuery.replace("SELECT *", "SELECT rowid AS _id, *"));
		
		itemsCursor = cursor;
		customItemCursorAdapter = new ItemsListViewAdapter(this, cursor);
 
		listView.setAdapter(customItemCursorAdapter);

		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		if (itemsCursor != null) {
			itemsCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Ids from 2000 to 19999 are paired with a TextView at id plus 18000, so 2005 pairs with
	 * 20005, and that view's text is logged; ids from 20000 up log their own text.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		TextView t;
		
		LogW.d("ItemsListView", Integer.toString(id));

		if (id == 700 || id == 701) {
			finish();
		}

		if (id >= 2000 && id < 20000) {
			selectItem(id);
			t = (TextView)findViewById(id+18000);
			Log.d("ItemsListView", (String)t.getText());
		}
		
		if (id >= 20000) {
			t = (TextView)findViewById(id);
			Log.d("ItemsListView", (String)t.getText());
		}
		
		
	}

	
	private void selectItem(int id) {
		
	}
	
	
}
