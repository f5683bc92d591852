/*
 * Shows the items of the active quantity-discount sale (SLS1 rows for Common.activeSaleID joined
 * to Items) in a grid. The user selects a row and types a quantity into it with an on-screen
 * keypad. After each edit calcTotal sums the quantities, updates the total label and, once the sum
 * reaches Common.activeSaleQtty, shows a confirm button. Confirm writes one Docs line for each row
 * with a nonzero quantity at the discounted net price, then returns result code 1. All input
 * arrives through onClick and is dispatched by view id.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.sytatia.Keyboard.Keyboard;

public class ShowSale2 extends Activity implements OnClickListener,	OnLongClickListener {

	private LinearLayout root, cmd1, totalOrderd;
	private Grid kneGrid, grid2;
	/**
	 * Width and height of the confirm button that calcTotal builds, chosen in onCreate from
	 * Utils.deviceCode (0, 1, 10 or 11).
	 */
	private Integer[] colWidth = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this, Common.activeSaleName));
	
		// createKneGrid assigns a new Grid to this field, so the column setup used at runtime is
		// the one there.
		kneGrid = new Grid(this);
		kneGrid.setLongClick(true);

		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 100, 30 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 50, 30 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 150, 40 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 50, 30 };

		String s;
		
	    // The two labels show the sale's minimum quantity and its discount percent, both read from
	    // Common.
	    s = "קנה מקבוצת פריטים זו בכמות של לפחות "+Common.activeSaleQtty;

		root.addView(Utils.CreateLabel(this, s, HandyColor.ButtonColor, Color.BLACK, 480, 20, Color.WHITE));

		s = "קבל "+Common.activeSaleDiscRate+" אחוז הנחה";
		root.addView(Utils.CreateLabel(this, s, HandyColor.ButtonColor, Color.BLACK, 480, 30, Color.WHITE));

		// createKneGrid has to run first, because it creates the grid that loadKneGrid fills and
		// adds it to root, which must already exist.
		createKneGrid();
		loadKneGrid();
		
		totalOrderd = new LinearLayout(this);
		// Label id 1900 is the view that calcTotal rewrites with the running quantity total.
		totalOrderd.addView(Utils.CreateLabel(this,
				"סה\"כ כמות מוזמנת: ",
				Color.WHITE, Color.BLACK, 480, 20, Gravity.CENTER, Utils.stdFont, 1, 1900));
		
		root.addView(totalOrderd);
		
		root.addView(Utils.CreatePadding(this, Color.WHITE, 20));
		LinearLayout keyboardArea = new LinearLayout(this);
		// A type 4 keypad with base id 5001; onClick treats 5001 as a key whose label is appended,
		// 5002 as backspace and 5003 as clear.
		keyboardArea.addView(Keyboard.showKeyboard(this, 4, 5001));
		keyboardArea.setGravity(Gravity.CENTER);
		keyboardArea.setBackgroundColor(Color.WHITE);
		root.addView(keyboardArea);
		
		// cmd1 starts empty; calcTotal fills it with the confirm button when the threshold is met.
		cmd1 = new LinearLayout(this);
		cmd1.setGravity(Gravity.CENTER);
		root.addView(Utils.CreatePadding(this, Color.WHITE, 20));
		root.addView(cmd1);

		setContentView(root);
	}


	private void createKneGrid(){
		// This local array is separate from the field of the same name. Entries 0–3 are column
		// widths, and entry 5 is passed to the Grid constructor; entry 0 goes to the Price column
		// and entry 1 to the Qtty column.
		Integer[] colWidth = null;

		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 70, 70, 240, 100, 0, 320 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 60, 60, 227, 70, 0, 320 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 70, 70, 236, 100, 0, 250 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 80, 60, 60, 220, 60, 350 };

		kneGrid = new Grid(this, 5, colWidth[5], 2000);
		kneGrid.setColProperties(0, "Qtty", "כמות", colWidth[1], Gravity.RIGHT);
		kneGrid.setColProperties(1, "Price", "מחיר", colWidth[0], Gravity.RIGHT);
		kneGrid.setColProperties(2, "ItemName", "תאור", colWidth[2], Gravity.RIGHT);
		kneGrid.setColProperties(3, "ItemKey", "מספר פריט", colWidth[3], Gravity.RIGHT);
		// The rowid column has width 0. The SLS1 rowid is also passed to addRow, so InsertKneLine
		// can read it back with getItemData.
		kneGrid.setColProperties(4, "rowid", "", 0, Gravity.RIGHT);

		root.addView(kneGrid.getGridHeader());
		root.addView(kneGrid.getGrid());
	}
	
	private void loadKneGrid(){
		// The inner join leaves out any SLS1 line whose ItemKey has no row in Items.
		String sql = "SELECT SLS1.rowid, SLS1.ItemKey, Items.ItemName, SLS1.Qtty, SLS1.Price, SLS1.DiscRate FROM SLS1\n"+
				"INNER JOIN Items\n"+
				"ON SLS1.ItemKey = Items.ItemKey\n"+
				"WHERE SlsID = "+Common.activeSaleID;
		

		Cursor  rs = DBAdapter.runQuery(sql);
		
		// Each row's cells are staged with setColText and then committed by addRow, which takes
		// the row's SLS1 rowid as its item data.
		for (int i = 0; i < rs.getCount(); i++){
			rs.moveToPosition(i);	
			kneGrid.setColText(1, "");			
			kneGrid.setColText(1, Utils.Format(DBAdapter.GetNumField(rs, "Price"), "#,##0.00"));			
			kneGrid.setColText(2, DBAdapter.GetTextField(rs, "ItemName"));			
			kneGrid.setColText(3, DBAdapter.GetTextField(rs, "ItemKey"));			
			kneGrid.addRow(DBAdapter.GetIntField(rs, "rowid"));			
		}
		rs.close();
	}
	
	private void insertSale(){
		// A docId of -1 makes Common.createNewOrder run before any line is written; every Docs
		// line then uses Common.docId as it stands afterwards.
		if (Common.docId == -1)
			Common.createNewOrder(this);

		// Grid rows are numbered from 1 to getRowsCount.
		for (int i = 1; i <= kneGrid.getRowsCount(); i++){
			InsertKneLine(i);
		}
	}
	
	private void InsertKneLine(int row){
		int qtty = 0;
		
		// An empty quantity cell counts as 0; any other text is parsed as an integer.
		String s = kneGrid.getCellText(row, 1);
		if (s.length() > 0)
			qtty =  Integer.valueOf(s);
		
		// Re-reads the SLS1 line through the rowid stored with the grid row, to get its ItemKey
		// and Price.
		String sql = "SELECT * FROM SLS1 WHERE rowid = " + kneGrid.getItemData(row);
		Cursor rs = DBAdapter.runQuery(sql);
		s = DBAdapter.GetTextField(rs, "ItemKey");		
		
		float price = DBAdapter.GetNumField(rs, "Price");		
		float discRate = Float.valueOf(Common.activeSaleDiscRate);
		// Net price after the sale discount. For example, price 20 with discount 15 gives (100 −
		// 15) × 20 / 100 = 17.00. The insert stores this in both Netto and OrigNetto, stores the
		// undiscounted price as Bruto with Bonus 0, and puts the sale description in ItemRem.
		// Single quotes in the text values are doubled.
		float netto = ((100-discRate) * price / 100);		
		sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto, BatchNum,ItemRem) VALUES ("
				+ Integer.toString(Common.docId) + ",'"+DBAdapter.GetTextField(rs, "ItemKey").replace("'", "''")+"'," + Utils.Format(qtty, "0.00") + ","
				+ "0," + price+","+discRate+"," + Utils.Format(netto, "0.00")+ "," + Utils.Format(netto, "0.00") + ",'','"+getSaleDescription().replace("'", "''")+"')";
		
		rs.close();

		// The statement is always built, but a row whose quantity is 0 adds nothing to Docs.
		if (qtty != 0)
			DBDocs.runCommand(sql);
	}

	/**
	 * Uses the sale name when there is one, otherwise a fixed text ending with the sale id.
	 */
	private String getSaleDescription(){
		if (Common.activeSaleName.length()>0)
			return (Common.activeSaleName);
		
		return ("מבצע הנחה לכמות מקבוצת פריטים מספר "+Common.activeSaleID);
	}
	
	/**
	 * Selects the clicked row and highlights its quantity cell in light cyan; every other row's
	 * cell goes back to the grid background colour.
	 */
	private void onGridClick(int id) {
		// Get current row
		int row = kneGrid.getRowById(id);

		kneGrid.setSelectedRow(row);
		for (int i = 1; i <= kneGrid.getRowsCount(); i++) {
			if (i == row)
				kneGrid.setCellBackColor(i, 1, 0xFFC0FFFF);
			else
				kneGrid.setCellBackColor(i, 1, kneGrid.getGridBackColor());
		}
	}

	private void onKbdClick(View v) {
		// A row below 1 means nothing is selected, so keypad presses are ignored.
		int row = kneGrid.getSelectedRow();
		if (row < 1)
			return;
		
		TextView tv = (TextView) v;
		// Appends the key's label to the cell, so pressing "1" and then "2" gives "12".
		String s = (String) tv.getText();
		String currVal = kneGrid.getCellText(row, 1);
		currVal += s;
		kneGrid.setCellText(row, 1, currVal);	
		calcTotal();
	}

	/**
	 * Sums all quantity cells and rebuilds cmd1, so there is never more than one confirm button.
	 * For example, with activeSaleQtty 10, cells "4" and "6" give 10 and the button appears; a
	 * backspace on "6" drops the sum to 4 and removes it.
	 */
	private void calcTotal(){
		int ordered = 0;
		for (int i = 1; i <= kneGrid.getRowsCount(); i++) {
			String s = kneGrid.getCellText(i, 1);
			if (s.length()>0)
				ordered += Integer.valueOf(s);
		}
		
		Utils.setCellText(this, 1900, "סה\"כ כמות מוזמנת: " + Utils.Format(ordered, "#,###"));
		
		cmd1.removeAllViews();

		if (ordered >= Common.activeSaleQtty)
			cmd1.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, 
					colWidth[0], colWidth[1], Utils.bigFont, 7000));
	}
	
	private void onBackSpace(View v) {
		int row = kneGrid.getSelectedRow();
		if (row < 1)
			return;
		
		String s = kneGrid.getCellText(row, 1);
		// Drops the last character; a single character leaves an empty cell, which counts as 0.
		if (s.length() > 1)
			s = s.substring(0, s.length()-1);
		else
			s = "";
		kneGrid.setCellText(row, 1, s);
		calcTotal();
	}

	private void clearField(View v) {
		int row = kneGrid.getSelectedRow();
		if (row < 1)
			return;
		kneGrid.setCellText(row, 1, "");
		calcTotal();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("ShowSale2", Integer.toString(id));

		// Ids 700 and 701 close the screen without setting a result; 799 also sets Common.goHome.
		if ((id == 700) || (id == 701)) {
			finish();
			return;
		}

		if (id == 799){ // Home
			Common.goHome = true;
			finish();
			return;
		}

		// Ids 2005–2900 are treated as clicks on grid rows.
		if ((id >= 2005) && (id <= 2900))
			onGridClick(id);

		if (id == 5001)
			onKbdClick(v);

		if (id == 5002)
			onBackSpace(v);

		if (id == 5003)
			clearField(v);

		// Id 7000 is the confirm button built in calcTotal.
		if (id == 7000) {
			insertSale();
			setResult(1, new Intent());			
			finish();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long clicks are not consumed.
		return (false);
	}

}
