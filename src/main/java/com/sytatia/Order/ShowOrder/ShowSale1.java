/*
 * Displays the active sale (Common.activeSaleID) as two grids: the items to buy from SLS1 and the
 * items received from SLS2. The user sets an integer multiplier with + and - cells, and on confirm
 * every line is copied into the Docs table of the current order. onCreate builds and loads both
 * grids, whose hidden last column keeps each source rowid as row data. insertSale later re-reads
 * each row by that rowid, scales its quantity by the multiplier and writes it. Click ids drive
 * everything: 8000 to 8002 change the multiplier, 7000 confirms, and 700, 701 and 799 leave.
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
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowSale1 extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private LinearLayout root;
	private int multiply = 1;
	private Grid Grid1, Grid2;
	private Integer[] colWidth = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this, Common.activeSaleName));

		Grid1 = new Grid(this);

		Grid1.setLongClick(true);

		//
		// GRID
		//

		// each device-size has its proportion of column widths
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 100, 30, 80 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 50, 30, 80 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 160, 35, 80 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 70, 50, 80 };

		root.addView(Utils.CreateLabel(this, "קנה", HandyColor.ButtonColor,
				Color.BLACK, 480, 30, Color.WHITE));
		createKneGrid();
		loadKneGrid();

		root.addView(Utils.CreateLabel(this, "קבל", HandyColor.ButtonColor,
				Color.BLACK, 480, 30, Color.WHITE));
		createKabelGrid();
		loadKabelGrid();

		// ///////////////////////
		// Insert Controls
		// ///////////////////////

		// 8002 = "+", 8001 = multiplier value, 8000 = "-"
		LinearLayout l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		l.addView(Utils.CreateCell(this, 8002, "+", Color.CYAN,
				Color.CYAN, Color.BLACK, Gravity.CENTER, 40,
				Utils.stdFont));

		// The multiplier starts at 1, so confirming without pressing "+" writes the sale once.
		// Only device codes 0, 1, 10 and 11 set colWidth.
		l.addView(Utils.CreateCell(this, 8001, "1", Color.LTGRAY,
				Color.LTGRAY, Color.BLACK, Gravity.CENTER, colWidth[2],
				Utils.stdFont));
		// Id -1 marks this label as a plain cell, since none of onClick's branches match it.
		l.addView(Utils.CreateCell(this, -1, "מכפלה:", Color.LTGRAY,
				Color.LTGRAY, Color.BLACK, Gravity.LEFT, colWidth[2],
				Utils.stdFont));

		l.addView(Utils.CreateCell(this, 8000, "-", Color.CYAN,
				Color.CYAN, Color.BLACK, Gravity.CENTER, 40,
				Utils.stdFont));

		root.addView(l);

		l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		// The first two colWidth entries are passed to createButton for the confirm button, whose
		// id 7000 is the one onClick treats as confirmation.
		l.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor,
				colWidth[0], colWidth[1], Utils.bigFont,
				7000));
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 10));
		root.addView(l);

		setContentView(root);
	}

	private void createKneGrid() {
		//
		// GRID
		//

		Integer[] cols = null;

		if (Utils.deviceCode == 0)
			cols = new Integer[] { 70, 70, 240, 100, 0, 320 };
		if (Utils.deviceCode == 1)
			cols = new Integer[] { 60, 60, 227, 70, 0, 320 };
		if (Utils.deviceCode == 10)
			cols = new Integer[] { 70, 70, 236, 100, 0, 250 };
		if (Utils.deviceCode == 11)
			cols = new Integer[] { 50, 50, 180, 60, 60, 250 };

		// The sixth cols entry goes in the slot where Shippers passes its grid height. Base id
		// 2000 separates this grid's ids from Grid2's 3000 base.
		Grid1 = new Grid(this, 5, cols[5], 2000); // 2000 is base id for grid

		Grid1.setColProperties(0, "Price", "מחיר", cols[0],
				Gravity.RIGHT);

		Grid1.setColProperties(1, "Qtty", "כמות", cols[1],
				Gravity.RIGHT);
		Grid1.setColProperties(2, "ItemName", "תאור", cols[2],
				Gravity.RIGHT);
		Grid1.setColProperties(3, "ItemKey", "מספר פריט", cols[3],
				Gravity.RIGHT);
		// Width 0 hides the rowid column. addRow also attaches the rowid to each row, so
		// insertSale can find the SLS1 record again.
		Grid1.setColProperties(4, "rowid", "", 0, Gravity.RIGHT);

		root.addView(Grid1.getGridHeader()); // < ---- Add Header !!!
		root.addView(Grid1.getGrid());
	}

	private void loadKneGrid() {
		// //////////////////////////////////////////////////
		// Load items of the active sale into Grid1 (presentation grid)
		// //////////////////////////////////////////////////

		String sql = "SELECT SLS1.rowid, SLS1.ItemKey, Items.ItemName, SLS1.Qtty, SLS1.Price, SLS1.DiscRate FROM SLS1\n"
				+ "INNER JOIN Items\n"
				+ "ON SLS1.ItemKey = Items.ItemKey\n"
				+ "WHERE SlsID = " + Common.activeSaleID;
		Cursor res = DBAdapter.runQuery(sql);

		for (int i = 0; i < res.getCount(); i++) {
			res.moveToPosition(i);
			Grid1.setColText(0,
					Utils.Format(DBAdapter.GetNumField(res, "Price"), "#,##0.00"));
			Grid1.setColText(1,
					Utils.Format(DBAdapter.GetNumField(res, "Qtty"), "#,##0.00"));
			Grid1.setColText(2, DBAdapter.GetTextField(res, "ItemName"));
			Grid1.setColText(3, DBAdapter.GetTextField(res, "ItemKey"));
			// Passing the rowid makes it the row's item data, which InsertKneLine reads back
			// through getItemData.
			Grid1.addRow(DBAdapter.GetIntField(res, "rowid"));
		}
		res.close();
	}

	private void createKabelGrid() {
		//
		// GRID
		//

		Integer[] cols = null;

		if (Utils.deviceCode == 0)
			cols = new Integer[] { 70, 0, 70, 240, 100, 320 };
		if (Utils.deviceCode == 1)
			cols = new Integer[] { 60, 60, 60, 227, 70, 320 };
		if (Utils.deviceCode == 10)
			cols = new Integer[] { 50, 70, 60, 196, 100, 250, 250 };
		if (Utils.deviceCode == 11)
			cols = new Integer[] { 50, 50, 50, 180, 80, 250 };

		Grid2 = new Grid(this, 6, cols[5], 3000);

		Grid2.setColProperties(0, "DiscRate", "%הנחה", cols[0],
				Gravity.RIGHT);
		Grid2.setColProperties(1, "Price", "מחיר", cols[1],
				Gravity.RIGHT);
		Grid2.setColProperties(2, "Qtty", "כמות", cols[2],
				Gravity.RIGHT);
		Grid2.setColProperties(3, "ItemName", "תאור", cols[3],
				Gravity.RIGHT);
		Grid2.setColProperties(4, "ItemKey", "מספר פריט", cols[4],
				Gravity.RIGHT);
		Grid2.setColProperties(5, "rowid", "", 0, Gravity.RIGHT); // invisible

		root.addView(Grid2.getGridHeader()); // < ---- Add Header !!!
		root.addView(Grid2.getGrid());
	}

	private void loadKabelGrid() {
		// //////////////////////////////////////////////////
		// Load items of the active sale into Grid2 (presentation grid)
		// //////////////////////////////////////////////////

		String sql = "SELECT SLS2.rowid, SLS2.ItemKey, Items.ItemName, SLS2.Qtty, SLS2.Price, SLS2.DiscRate FROM SLS2\n"
				+ "INNER JOIN Items\n"
				+ "ON SLS2.ItemKey = Items.ItemKey\n"
				+ "WHERE SlsID = " + Common.activeSaleID;
		Cursor res = DBAdapter.runQuery(sql);

		for (int i = 0; i < res.getCount(); i++) {
			res.moveToPosition(i);
			// The discount is shown with two decimals and no grouping, so 12.5 becomes 12.50.
			Grid2.setColText(0,
					Utils.Format(DBAdapter.GetNumField(res, "DiscRate"), "0.00"));

			Grid2.setColText(1,
					Utils.Format(DBAdapter.GetNumField(res, "Price"), "#,##0.00"));
			Grid2.setColText(2,
					Utils.Format(DBAdapter.GetNumField(res, "Qtty"), "#,##0.00"));
			Grid2.setColText(3, DBAdapter.GetTextField(res, "ItemName"));
			Grid2.setColText(4, DBAdapter.GetTextField(res, "ItemKey"));
			Grid2.addRow(DBAdapter.GetIntField(res, "rowid"));
		}
		res.close();
	}

	private void insertSale() {
		// Create an order if needed, then replace this sale's lines in Docs

		if (Common.docId == -1)
			Common.createNewOrder(this);

		// The multiplier is read from the on-screen cell because SaleAdd only updates that cell.
		// It must be set before the insert loops use it.
		multiply = Integer.valueOf(Utils.getCellText(this,
				8001));

		// Deleting this order's lines tagged with the active sale ID means confirming the same
		// sale twice replaces its lines instead of duplicating them. It runs after the order
		// check, so docId is already set.
		deleteCurrentSale();

		// Grid rows are numbered from 1, so both loops run from 1 to getRowsCount inclusive.
		for (int i = 1; i <= Grid1.getRowsCount(); i++)
			InsertKneLine(i);
		for (int i = 1; i <= Grid2.getRowsCount(); i++)
			InsertKabelLine(i);
	}

	private void deleteCurrentSale() {
		// Delete current sale from DOCS
		String sql = "DELETE FROM Docs WHERE DocID = '" + Common.docId + "' AND BatchNum = '" + Common.activeSaleID + "'";
		DBDocs.runCommand(sql);
	}

	private void InsertKneLine(int index) {
		// Insert ONE line to Docs
		String sql = "SELECT * FROM SLS1 WHERE rowid = " + Grid1.getItemData(index);

		Cursor res = DBAdapter.runQuery(sql);

		// Buy lines are written at full price: Bruto, Netto and OrigNetto all take the stored
		// Price text, and DiscRate is 0.
		String Netto = DBAdapter.GetTextField(res, "Price");
		// For example, a stored Qtty of 2 with multiplier 3 writes 6, and a multiplier of 0 writes
		// 0.
		int qtty = DBAdapter.GetIntField(res, "Qtty") * multiply;

		// BatchNum holds the active sale ID, which is what deleteCurrentSale matches on. ItemRem
		// holds the sale description with single quotes doubled for the SQL literal.
		sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto, BatchNum,ItemRem) VALUES ("
				+ Integer.toString(Common.docId)
				+ ",'"
				+ DBAdapter.GetTextField(res, "ItemKey").replace("'", "''")
				+ "',"
				+ qtty
				+ ",0,"
				+ Netto
				+ ",0,"
				+ Netto
				+ ","
				+ Netto
				+ ",'"
				+ Common.activeSaleID
				+ "','" + getSaleDescription().replace("'", "''") + "')";
		res.close();

		DBDocs.runCommand(sql);
	}

	private void InsertKabelLine(int index) {
		// Insert ONE line to Docs
		String sql = "SELECT * FROM SLS2 WHERE rowid = " + Grid2.getItemData(index);

		Cursor res = DBAdapter.runQuery(sql);

		float fPrice = DBAdapter.GetNumField(res, "Price");
		float fDiscRate = DBAdapter.GetNumField(res, "DiscRate");
		// The percentage discount is applied to the price: Price 50 with DiscRate 20 gives (100 -
		// 20) * 50 / 100 = 40.
		float fNetto = (100 - fDiscRate) * (fPrice) / 100F;
		int qtty = DBAdapter.GetIntField(res, "Qtty") * multiply;

		// Unlike buy lines, get lines store the original price as Bruto, the real DiscRate, and
		// the discounted price as both Netto and OrigNetto.
		sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto, BatchNum,ItemRem) VALUES ("
				+ Common.docId
				+ ",'"
				+ DBAdapter.GetTextField(res, "ItemKey").replace("'", "''")
				+ "',"
				+ qtty
				+ ",0,"
				+ fPrice
				+ ","
				+ fDiscRate
				+ ","
				+ fNetto
				+ ","
				+ fNetto
				+ ",'"
				+ Common.activeSaleID
				+ "','"
				+ getSaleDescription().replace("'", "''")
				+ "')";
		res.close();

		DBDocs.runCommand(sql);

	}

	private String getSaleDescription() {
		String str;
		// An empty sale name falls back to a fixed Hebrew text followed by the sale ID.
		if (Common.activeSaleName.length() > 0)
			str = Common.activeSaleName;
		else
			str = "מבצע הנחה לכמות מקבוצת פריטים מספר " + Common.activeSaleID;

		return str;
	}

	/**
	 * onClick passes the operand as id - 8001, so the + cell (8002) gives 1, the - cell (8000)
	 * gives -1 and the value cell (8001) gives 0, which leaves the value unchanged. Results below
	 * 0 are clamped, so pressing - at 0 stays at 0.
	 */
	private void SaleAdd(int operand) {
		TextView tv = (TextView) findViewById(8001);
		// The cell only ever holds the initial "1" or a number written below, so it parses as an
		// integer.
		int qtty = Integer.valueOf((String) tv.getText());

		qtty += operand;
		if (qtty < 0)
			qtty = 0;
		Utils.setCellText(this, 8001, Integer.toString(qtty));
	}

	@Override
	public void onClick(View v) {

		int i = v.getId();
		LogW.d("ShowSale1", Integer.toString(i));
		// Ids 700 and 701 close the screen without writing anything or setting a result.
		if ((i == 700) || (i == 701))
			finish();

		else if ((i == 799))  {
			// Sets the shared goHome flag and closes without writing the sale.
			Common.goHome = true;
			finish();

		}
		
		else if (i == 7000) {
			// The lines are written before result code 1 is set and the screen closes.
			insertSale();
			setResult(1, new Intent());

			finish();
		}

		else if ((i >= 8000) && (i <= 8002))
			SaleAdd(i - 8001);
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves long presses unconsumed, so nothing here acts on them.
		return false;
	}

}
