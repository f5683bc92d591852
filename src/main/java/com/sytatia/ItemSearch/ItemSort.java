/*
 * Lets the user pick an item group: loadGrid fills a three-column grid with a leading row whose
 * key is 0, followed by every ItemSort row ordered by SortName. A tap on a row stores its key and
 * name in Common.ItemSort and Common.ItemSortName and closes the screen. When AppDefs.companyNum
 * is 325, the list is narrowed by an inner join to the groups of AppDefs.worldID.
 */
package com.sytatia.ItemSearch;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ItemSort extends Activity implements View.OnClickListener {

	private Grid Grid1;
	private LinearLayout root;
	public static int searchLimit = 20;
	public static int searchOffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this, "\u05d1\u05d7\u05d9\u05e8\u05ea \u05e7\u05d1\u05d5\u05e6\u05ea \u05e4\u05e8\u05d9\u05d8\u05d9\u05dd"));

		// GRID
		Grid1 = new Grid(this, 3, 380, 2000);

		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "", "", 80, 21);
		Grid1.setColProperties(1, "", "\u05e9\u05dd \u05e7\u05d1\u05d5\u05e6\u05d4", 230, 21);
		Grid1.setColProperties(2, "", "\u05de\u05e1\u05e4\u05e8 \u05e7\u05d1\u05d5\u05e6\u05d4", 80, 21);

		root.addView(Grid1.getGridHeader()); // grid header
		root.addView(Grid1.getGrid());

		setContentView(root);

		loadGrid();

	}

	/**
	 * Both query forms end before the ORDER BY appended below, so the join variant is sorted the
	 * same way; worldID is concatenated into the SQL as it is.
	 */
	private void loadGrid() {
		String query = "SELECT * FROM ItemSort\n";									

		if (AppDefs.companyNum == 325)
			query = "SELECT * FROM ItemSort\n" + "INNER JOIN WorldsGroups\n"
					+ "ON ItemSort.SortKey = WorldsGroups.GroupID\n"
					+ "WHERE WorldsGroups.WorldID = " + AppDefs.worldID + "\n";
		
		query	+= "ORDER BY SortName";

		Cursor cursor = DBAdapter.runQuery(query);

		Grid1.Clear();

		// Add first record that represents all items - no filter on sort
		Grid1.setColText(1, "\u05db\u05dc \u05d4\u05e7\u05d1\u05d5\u05e6\u05d5\u05ea");
		Grid1.setColText(2, "0");
		Grid1.addRow();

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			Grid1.setColText(1, DBAdapter.GetTextField(cursor, "SortName"));
			Grid1.setColText(2, DBAdapter.GetTextField(cursor, "SortKey"));
			Grid1.addRow();
		}
		cursor.close();

	}

	private void selectItemSort(int row) {
		Common.ItemSort = Grid1.getCellText(row, 3);
		Common.ItemSortName = Grid1.getCellText(row, 2);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int row;
		LogW.d("ItemSort", Integer.toString(id));

		// Ids 700 and 701 close the screen without touching Common.ItemSort.
		if (id == 700 || id == 701) {
			finish();
		}

		// A row number of 0 or less from getRowById selects nothing.
		if ((id >= 2000) && (id <= 2900)) {
			row = Grid1.getRowById(id);
			if (row > 0)
				selectItemSort(row);
		}

	}

}
