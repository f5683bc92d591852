/*
 * Shows the earlier order lines for the customer and item held in Common. onCreate builds a
 * vertical layout with a title and a seven-column grid, then queries Docs joined to DocsH for
 * lines matching Common.itemKey and Common.custKey, newest first, and adds one grid row per line.
 * createGrid must run before loadGrid1 because loading writes into Grid1. Click ids 700 and 701
 * close the screen, and 799 also sets Common.goHome.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ItemOrders extends Activity implements View.OnClickListener {

	private Grid	 Grid1;
	private LinearLayout root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		// The title is built from the customer and item names read from Common when the screen is
		// created.
		String title = "הזמנות קודמות ל" + Common.custName + "-" + Common.itemName;
		root.addView(Utils.CreateTitle(this, title));
		root.addView(Utils.CreatePadding(this, -1, 10));

		// The grid is built before setContentView and filled after it.
		createGrid();
		
		setContentView(root);
		
		loadGrid1();
	}

	private void createGrid() {
		
		// Widths are set only for device codes 0, 1, 10 and 11. The eighth entry is not a column;
		// it is passed separately to the Grid constructor.
		Integer[] colWidths = null;
		
		if (Utils.deviceCode == 0) {
			colWidths = new Integer[]{50, 50, 40, 100, 40, 60, 50, 400};
		}
		
		if (Utils.deviceCode == 1) {
			colWidths = new Integer[]{40, 40, 40, 40, 40, 40, 50, 400};
		}

		if (Utils.deviceCode == 10) {
			colWidths = new Integer[]{70, 60, 40, 60, 40, 40, 50, 400};
		}

		if (Utils.deviceCode == 11) {
			colWidths = new Integer[]{60, 50, 40, 50, 40, 40, 50, 400};
		}
		
		Grid1 = new Grid(this, 7, colWidths[7], 2000);
		// Column indices run opposite to the query's field order: Netto is at 0 and the date is at
		// 6.
		Grid1.setColProperties(0, "Netto", "מחיר נטו", colWidths[0], 5);
		Grid1.setColProperties(1, "DiscRate", "%הנחה", colWidths[1], 5);
		Grid1.setColProperties(2, "Bruto", "מחיר", colWidths[2], 5);
		Grid1.setColProperties(3, "Bonus", "בונוס", colWidths[3], 5);
		Grid1.setColProperties(4, "Qtty", "כמות", colWidths[4], 5);
		Grid1.setColProperties(5, "RefTime", "שעה", colWidths[5], 5);
		Grid1.setColProperties(6, "RefDate", "תאריך", colWidths[6], 5);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}

	// doubles single quotes so the value stays inside its SQL literal
	private static String sqlText(String value) {
		// String.valueOf turns a null key into the text "null", so the query then matches that
		// literal. For example, O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	private void loadGrid1() {
		// Each Docs line takes DocDate from its DocsH header through DocID, and the results are
		// sorted by that date, newest first.
		String sql = "SELECT Docs.ID, DocsH.DocDate, ItemKey, Qtty, Bonus, Bruto, DiscRate, Netto " +
				"FROM Docs INNER JOIN DocsH " +
				"  ON Docs.DocID = DocsH.ID " +
				"WHERE ItemKey = '" + sqlText(Common.itemKey) + "' AND CustKey = '" + sqlText(Common.custKey) + "'" +
				"ORDER BY DocDate DESC";
		
		Cursor theCursor = DBDocs.runQuery(sql);

		// Clearing first makes a reload replace the rows instead of appending to them. With no
		// matching lines the loop never runs and the grid stays empty.
		Grid1.Clear();
		
		for( int i = 1; i < (theCursor.getCount() + 1); i++) {
			// after preparing the Grid, load the columns into the grid
			Grid1.setColText(6, Utils.FormatDate(DBAdapter.GetTextField(theCursor, "DocDate")));		// Date
			Grid1.setColText(5, Utils.FormatTime(DBAdapter.GetTextField(theCursor, "DocDate")));		// Time
			Grid1.setColText(4, DBAdapter.GetTextField(theCursor, "Qtty"));		// Qtty
			Grid1.setColText(3, DBAdapter.GetTextField(theCursor, "Bonus"));		// Bonus
			Grid1.setColText(2, DBAdapter.GetTextField(theCursor, "Bruto"));			// Bruto
			Grid1.setColText(1, DBAdapter.GetTextField(theCursor, "DiscRate"));		// Discount
			Grid1.setColText(0, DBAdapter.GetTextField(theCursor, "Netto"));		// Netto
			// addRow stores the seven cell texts set above as one row keyed by the line's ID. The
			// cursor then advances for the next pass.
			Grid1.addRow(DBAdapter.GetIntField(theCursor, "ID"));		// ID
			
			theCursor.moveToNext();
		}
		theCursor.close();
		
	}

	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		LogW.d("ItemOrders", Integer.toString(id));
		// 700 and 701 only close the screen. 799 also sets Common.goHome before closing.
		switch (id) {
		case 700:
		case 701:
			finish();
			break;
		case 799:
			Common.goHome = true;
			finish();
			break;

		}
	}

}
