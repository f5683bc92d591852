/*
 * Lists items flagged Sold = 1 that are not already in the current order, and shows beside each
 * one the customer's latest purchase from CustHis (net price, quantity, date). onCreate picks
 * column sizes by Utils.deviceCode, builds the title, label and grid, then calls loadGrid.
 * loadGrid runs one query for the item list and, for each item, calls addCustHisData to fill
 * columns 0–2 before it sets columns 3–4 and adds the row. A header click re-sorts through
 * sortGrid or changeOrderType, which both reload. A row click puts the item key in Common and
 * opens OrderLine, and the grid reloads when that screen returns.
 */
package com.sytatia.Order.Info;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.Line.OrderLine;

public class OrderInfo extends Activity implements OnClickListener {

	private Grid Grid1;
	private LinearLayout root;

	private int h = 40;

	/**
	 * Per-device sizes: indexes 0–4 are the widths of grid columns 0–4, index 5 goes to the Grid
	 * constructor and index 6 to the label under the title; onCreate sets it only for deviceCode
	 * 0, 1, 10 and 11.
	 */
	private Integer[] size = null;

	/**
	 * Sort state shared by sortGrid, changeOrderType and loadGrid: orderCol is the last sorted
	 * column id (5 matches the initial orderBy "ItemKey"), and an empty orderType sorts ascending
	 * while "DESC" sorts descending.
	 */
	private int orderCol = 5;
	private String orderBy = "ItemKey";
	private String orderType = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		// For deviceCode 0 the RefDate column (index 2) gets width 0.
		if (Utils.deviceCode == 0)	size = new Integer[]{85,50,0 ,260,80,600,40};
		if (Utils.deviceCode == 1)	size = new Integer[]{60,60,60 ,200,60,500,h};
		if (Utils.deviceCode == 10)	size = new Integer[]{60,40,60 ,250,60,600,h};
		if (Utils.deviceCode == 11)	size = new Integer[]{60,50,50 ,220,40,600,h};

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		// Header
		root.addView(Utils.CreateTitle(
				this,"\u05d4\u05d6\u05de\u05e0\u05d4 \u05dc" + Common.custName));

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Utils.gravityHeb);
		ll.addView(Utils.CreateLabel(this,
				"\u05e4\u05e8\u05d9\u05d8\u05d9\u05dd \u05e9\u05d4\u05dc\u05e7\u05d5\u05d7 \u05e7\u05d5\u05e0\u05d4 \u05d5\u05dc\u05d0 \u05e7\u05d9\u05d9\u05de\u05d9\u05dd \u05d1\u05d4\u05d6\u05de\u05e0\u05d4 \u05d6\u05d5",
				Color.WHITE,Color.BLACK,
				480, size[6],9005));
		root.addView(ll);

		createGrid();
		setContentView(root);

		loadGrid();
	}

	private void createGrid() {
		Grid1 = new Grid(this,5,size[5],2000);
		Grid1.setColProperties(0, "Netto", "\u05de\u05d7\u05d9\u05e8 \u05e0\u05d8\u05d5", size[0], Gravity.RIGHT);
		Grid1.setColProperties(1, "Qtty", "\u05db\u05de\u05d5\u05ea", size[1], Gravity.RIGHT);
		Grid1.setColProperties(2, "RefDate", "\u05ea.\u05e7\u05e0\u05d9\u05d4", size[2], Gravity.RIGHT);
		Grid1.setColProperties(3, "Name", "\u05ea\u05d0\u05d5\u05e8", size[3], Gravity.RIGHT);
		Grid1.setColProperties(4, "ItemKey", "\u05e4\u05e8\u05d9\u05d8", size[4], Gravity.RIGHT);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

	}

	private void loadGrid() {

		// The keys already in the order are inserted straight into the NOT IN list, and orderBy
		// and orderType come from the sort state.
		String s = "SELECT ItemKey, ItemName FROM Items WHERE Sold = 1\n" +
				"AND ItemKey NOT IN("+ Common.getItemsInOrder() + ")\n" +
				"ORDER BY " + orderBy + " " + orderType;
		Cursor c = DBAdapter.runQuery(s);
		// loadGrid runs again after each sort and after OrderLine returns, so old rows are cleared
		// before refilling.
		Grid1.Clear();
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			String key = DBAdapter.GetTextField(c, "ItemKey");
			// Columns 0–2 come from CustHis and columns 3–4 from Items; the row is added only
			// after all five are set.
			addCustHisData(key);
			Grid1.setColText(3, DBAdapter.GetTextField(c, "ItemName"));
			Grid1.setColText(4, key);
			// The item key is the row's key, which onClick reads back with getRowText to pick the
			// item.
			Grid1.addRow(key);
		}
		c.close();
	}

	/**
	 * RunDate DESC with LIMIT 1 keeps only the newest purchase: an item bought on three dates
	 * shows just the last one.
	 */
	private void addCustHisData(String itemKey) {
		// quotes in the keys are doubled for SQL
		String s = "SELECT RunDate, Qtty, Netto FROM CustHis\n" +
				"WHERE CustHis.CustKey = '" + String.valueOf(Common.getCustKey()).replace("'", "''") + "'\n" +
				"AND ItemKey = '" + String.valueOf(itemKey).replace("'", "''") + "'\n" +
				"ORDER BY RunDate DESC\n" +
				"LIMIT 1";

		Cursor c = DBAdapter.runQuery(s);
		// With no purchase history, columns 0–2 get empty texts rather than being left unset, and
		// the cursor is closed before the early return.
		if (c.getCount() == 0) {
			Grid1.setColText(0, "");
			Grid1.setColText(1, "");
			Grid1.setColText(2, "");
			c.close();
			return;
		}

		// Netto is shown with the pattern "0.00", and RunDate goes through Utils.FormatDate.
		Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(c, "Netto"), "0.00"));
		Grid1.setColText(1, DBAdapter.GetTextField(c, "Qtty"));
		Grid1.setColText(2, Utils.FormatDate(DBAdapter.GetTextField(c, "RunDate")));
		c.close();
	}

	public void onClick(View v) {

		int id = v.getId();
		LogW.d("OrderInfo",Integer.toString(id));
		// Ids 700 and 701 close the screen; 799 also sets Common.goHome so the screens below close
		// too.
		switch (id) {
			case 700:
			case 701: finish(); break;
			case 799: Common.goHome = true; finish(); break;
			default:
				if ((id > 2000) && (id < 2999)) {
					// grid header clicked
					int row = Grid1.getRowById(id);
					// Row 0 is the header, so the click sorts by that column instead of opening a
					// line.
					if (row == 0) {sortGrid(Grid1.getColById(id));break;}

					// ok start order line
					Common.docLineId = -1;
					Common.itemKey = Grid1.getRowText(row);
					startActivityForResult(new Intent(this, OrderLine.class), 2000);
				}
				break;
		}
	}
	
	/**
	 * Column ids below 4 are ignored, clicking the current column flips the direction, and a new
	 * column starts ascending. Example: sorted by 5 ascending, a click on 5 gives ItemKey DESC,
	 * then a click on 4 gives ItemName ascending.
	 */
	private void sortGrid(int col) {
		// Grid columns
		if (col < 4) return;
		
		if (col == orderCol){ 
			changeOrderType();
			return;
		} else orderCol = col;
			
		if (col == 4) orderBy = "ItemName"; if (col == 5) orderBy = "ItemKey";  

			
		orderType = "";
		loadGrid();
	}

	/**
	 * Flips between "" and "DESC", then reloads with the same orderBy.
	 */
	private void changeOrderType() {
		if (orderType.length() == 0) {orderType = "DESC";} else {
			orderType="";
		}
		
		loadGrid();
	}

	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		LogW.d("OrderInfo", Integer.toString(requestCode) +
				":" + Integer.toString(resultCode));

		// When a deeper screen has set goHome, this screen closes without reloading.
		if (Common.goHome) {finish(); return;}
		loadGrid();
	}


}
