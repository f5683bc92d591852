/*
 * Shows every shipper from the local Shippers table in a two-column grid sorted by name, and lets
 * the user pick one by tapping a row. onCreate builds a title and the grid, fills the grid through
 * loadGrid and sends grid taps to onClick. onClick copies the chosen name into the shared
 * Common.shipper, returns result code 1 and closes the screen.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class Shippers extends Activity implements View.OnClickListener {

	private LinearLayout root;
	private Grid Grid1;
	private int gridHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		root = new LinearLayout(this);
		root.setBackgroundColor(0xff888888);
		root.setOrientation(LinearLayout.VERTICAL);

		// Create title
		LinearLayout titleRow = new LinearLayout(this); // Header row
		titleRow.setGravity(Gravity.CENTER);
		titleRow.addView(Utils.CreateLabel(this, "   רשימת מובילים   ", 0xff0000ff,
				0xffffffff, 480, 40, Color.WHITE));
		root.addView(titleRow);

		// Grids
		gridHeight = 400;
		Grid1 = new Grid(this, 2, gridHeight, 3000);

		// Width 0 keeps the ID column out of sight while it still holds each shipper's key.
		Grid1.setColProperties(0, "ShipperID", "קוד", 0,
				Gravity.RIGHT);
		Grid1.setColProperties(1, "ShipperName", "שם המוביל", 200,
				Gravity.RIGHT);

		loadGrid();

		root.addView(Grid1.getGrid());

		setContentView(root);
	}

	private void loadGrid() {
		String sql = "SELECT ShipperID, ShipperName FROM Shippers ORDER BY ShipperName";
		Cursor res = DBAdapter.runQuery(sql);
		// Clearing first means a repeated call replaces the rows instead of appending to them.
		Grid1.Clear();
		for (int i = 0; i < res.getCount(); i++) {
			res.moveToPosition(i);
			Grid1.setColText(0, res.getString(0));
			Grid1.setColText(1, res.getString(1));
			Grid1.addRow();
		}
		res.close();
	}

	@Override
	public void onClick(View v) {

		// /////////////////////////////////
		// All clicks on grid cells lead here
		int id = v.getId();
		LogW.d("Shippers", Integer.toString(id));
		// Cell ids are built from the 3000 base given to the grid. Only ids from 3003 to 3998
		// count as cell taps, and any other click is ignored.
		if (id > 3002 && id < 3999) {
			// a cell was clicked

			int row = Grid1.getRowById(id);
			// row contains the relative row (from top) where the cell was
			// clicked
			Common.shipper = Grid1.getCellText(row, 2); // 2 for ShipperName (cells count from 1)
			setResult(1, new Intent());
			finish();

		}

	}
}
