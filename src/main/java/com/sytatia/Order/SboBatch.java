/*
 * Shows the SboBatch rows whose ItemCode is Common.itemKey in a six-column grid and lets the user
 * pick one, returning the choice through Common.batchNum. onCreate builds the title, the grid and
 * a one-button command bar, then fills the grid with loadGridLines. Tapping a row calls selectRow,
 * which highlights it and records it in the Grid. The button (id 70001) calls updateBatchNum,
 * which opens MsgBox when no row is recorded, and otherwise stores the chosen cell text in
 * Common.batchNum, sets result code 1 and finishes.
 */
package com.sytatia.Order;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

public class SboBatch extends Activity implements OnClickListener {

	private Grid Grid1;
	private LinearLayout root;
	private int buttonW, buttonPad, buttonH;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		// Header
		root.addView(Utils.CreateTitle(
				this,"\u05d0\u05e6\u05d5\u05d5\u05ea \u05dc\u05e4\u05e8\u05d9\u05d8 "+Common.itemKey));

		Log.d("SboBatch",Common.batchNum);

		createGrid();
		createCommandBar();
		setContentView(root);

		loadGridLines();
	}

	private void createGrid() {

		Integer[] s = null;
		// Indexes 0–5 are the column widths and index 6 goes to the Grid constructor; the array is
		// set only for deviceCode 0, 1, 10 and 11.
		if (Utils.deviceCode == 0)    s = new Integer[]{70,75,75,75,75,100,600};
		if (Utils.deviceCode == 1)    s = new Integer[]{70,75,75,75,75,100,500};
		if (Utils.deviceCode == 10)   s = new Integer[]{120,70,70,70,70,70,400};
		if (Utils.deviceCode == 11)   s = new Integer[]{120,70,70,70,70,70,500};

		Grid1 = new Grid(this,6,s[6],2000);
		// Column 0 has no field name or header, and each row gets an empty text in it.
		Grid1.setColProperties(0, "",         "", s[0], Gravity.RIGHT);
		Grid1.setColProperties(1, "InDate",   "\u05ea\u05d0\u05e8\u05d9\u05da", s[1], Gravity.RIGHT);
		Grid1.setColProperties(2, "SuppSerial", "\u05e1\u05d8\u05d8\u05d5\u05e1", s[2], Gravity.RIGHT);
		Grid1.setColProperties(3, "Quantity", "\u05db\u05de\u05d5\u05ea", s[3], Gravity.RIGHT);
		Grid1.setColProperties(4, "WhsCode",  "\u05de\u05d7\u05e1\u05df", s[4], Gravity.RIGHT);
		Grid1.setColProperties(5, "BatchNum", "\u05de\u05e1.\u05d0\u05e6\u05d5\u05d5\u05d4", s[5], Gravity.RIGHT);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}

	private void loadGridLines() {

		// quotes in the item key are doubled for SQL
		String s = "SELECT * FROM SboBatch WHERE ItemCode = '"
				+String.valueOf(Common.itemKey).replace("'", "''")+"'";
		Cursor c = DBAdapter.runQuery(s);
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			Grid1.setColText(0, "");
			Grid1.setColText(1, Utils.FormatDate(DBAdapter.GetTextField(c, "InDate")));
			Grid1.setColText(2, DBAdapter.GetTextField(c, "SuppSerial"));
			Grid1.setColText(3, DBAdapter.GetTextField(c, "Quantity"));
			Grid1.setColText(4, DBAdapter.GetTextField(c, "WhsCode"));
			Grid1.setColText(5, DBAdapter.GetTextField(c, "BatchNum"));
			// Rows are added without a key, unlike the OrderInfo grid.
			Grid1.addRow();
		}
		c.close();

	}

	/**
	 * Row indexes run from 1 to getRowsCount inclusive. Every row is reset to white and only the
	 * clicked one is colored, so one row is highlighted at a time. Example: with 3 rows and row 2
	 * clicked, rows 1 and 3 are white and row 2 is colored and recorded with setSelectedRow.
	 */
	private void selectRow(int id) {

		int rowid = Grid1.getRowById(id);

		for (int i=1; i<= Grid1.getRowsCount(); i++) {
			int c = Color.WHITE;
			if (i == rowid) {
				c = -16129;
				Grid1.setSelectedRow(rowid);
			}
			Grid1.setRowBackColor(i, c);
		}
	}

	private void createCommandBar() {

		// Width, padding and height of the command bar button, by device.
		if (Utils.deviceCode == 0) setButtonSize(97, 10, 50);
		if (Utils.deviceCode == 1) setButtonSize(95, 10, 80);
		if (Utils.deviceCode == 10) setButtonSize(100, 10, 40);
		if (Utils.deviceCode == 11) setButtonSize(80, 10, 60);

		// Command Bar
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.createButton(this, "\u05d1\u05d7\u05e8", HandyColor.ButtonBackColor, buttonW,
				buttonH, Utils.bigFont, 70001));

		root.addView(ll);
	}

	private void setButtonSize(int w, int p, int h) {
		buttonW = w; buttonPad = p; buttonH = h;
	}

	private void updateBatchNum(int id) {

		int r = Grid1.getSelectedRow();
		// A negative selected row means no row has been clicked yet.
		if (r < 0) {
			Utils.msgText = "\u05dc\u05d0 \u05e0\u05d1\u05d7\u05e8\u05d4 \u05d0\u05e6\u05d5\u05d5\u05d4";
			// The request code -1 starts MsgBox without expecting a result, so onActivityResult is
			// not called for it.
			startActivityForResult(new Intent(this, MsgBox.class), -1);
		} else {
			Common.batchNum = Grid1.getCellText(r, 6);
			Intent resultIntent = new Intent();
			// The caller gets result code 1 and reads the batch from Common.batchNum, not from the
			// empty intent.
			setResult(1, resultIntent);
			finish();
		}
	}

	public void onClick(View v) {

		int id = v.getId();
		LogW.d("SboBatch", Integer.toString(id));

		switch (id) {
			case 700:
			case 701: finish(); break;
			case 799: Common.goHome = true; finish(); break;
			case 70001: updateBatchNum(id); break;
			default:
				// Grid cell ids fall strictly between 2000 and 2999; any other id does nothing.
				if ((id > 2000) && (id < 2999)) {
					selectRow(id); break;
				}
		}
	}
}
