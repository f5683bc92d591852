/*
 * Lets the user pick a buy-get deal for the current item and write it as an order line. The screen
 * shows the item key and name, a grid of up to five deal tiers read from the KneKabel table, a
 * quantity cell with id 1009, and a confirm button with id 9009. If the current document already
 * has a line for this item, its quantity is shown and its rowid is stored in Common.docLineId.
 * Tapping a grid row copies its quantity into cell 1009. Confirming creates the order if needed,
 * then inserts or updates the Docs line, returns result 1 and closes the screen.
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
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Price.Price;

public class KneKabel extends Activity implements View.OnClickListener {

	private LinearLayout root;
    
    private Grid	 Grid1;
    private int docLineId = -1;

    /**
     * Filled by setPrice(Common.itemKey) in onCreate. createNewLine reads its bruto, discRate and
     * netto values.
     */
    Price price = new Price();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		
		root.addView(Utils.CreateTitle(this, "מבצע קנה - קבל לפריט"));
        
        // The item form, the deal grid and the trailer are added in display order. ShowOrderedQtty
        // runs last, after showTrailer has created cell 1009 and the content view is set.
        showForm();

        createGrid();
		loadGrid();

		price.setPrice(Common.itemKey);
        showTrailer();
        
        setContentView(root);
        
        ShowOrderedQtty();
    }

    // doubles single quotes so the value stays inside its SQL literal
    private static String sqlText(String value) {
    	return String.valueOf(value).replace("'", "''");
    }

    private void ShowOrderedQtty() {
    	LogW.d("KneKabel", "DocID = " + Common.docId);

    	// A docId of -1 means no order exists yet, so there is no line to prefill and
    	// Common.docLineId is left unchanged.
    	if (Common.docId == -1)
    		return;

    	Cursor theCursor;

    	// Looks for this item's line within the current document. Its rowid later decides whether
    	// WriteOrderLine updates that line or inserts a new one.
    	String sqlText = "SELECT rowid, Qtty FROM Docs WHERE DocID = " + Common.docId + " AND ItemKey = '" + sqlText(Common.itemKey) + "'";
		theCursor = DBDocs.runQuery(sqlText);
		
		if (theCursor.getCount() > 0) {
			Utils.setCellText(this, 1009, theCursor.getString(1));
			Common.docLineId = theCursor.getInt(0);
		}

		theCursor.close();
    }
    
    private void showTrailer() {
        LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);

		// Cell 1009 starts empty. It is filled either from an existing order line or by selecting
		// a deal.
		layout.addView(Utils.CreateCell(this, 1009, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 100, Utils.stdFont));
		layout.addView(Utils.CreateCell(this, -1, "כמות להזמנה:", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, 100, Utils.stdFont));
		root.addView(layout);

		root.addView(Utils.CreatePadding(this, -1, 10));

		layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		
		// The button id 9009 is the one onClick sends to WriteOrderLine.
		layout.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, 180, 30, Utils.bigFont, 9009));
		root.addView(layout);
    }

	private void showForm() {
		LinearLayout layout;

		layout = new LinearLayout(this);
		layout.setGravity(Utils.gravityHeb);
		layout.addView(Utils.CreateCell(this, 1001, Common.itemKey, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 358, Utils.stdFont));
        root.addView(layout);
		
		layout = new LinearLayout(this);
		layout.setGravity(Utils.gravityHeb);
		layout.addView(Utils.CreateCell(this, 1002, Common.itemName, Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, 358, Utils.stdFont));
		root.addView(layout);
		
		root.addView(Utils.CreatePadding(this, -1, 10));
	}
	
	
	private void createGrid() {
		int[] colWidths = {100, 100, 300};
		Grid1 = new Grid(this, 2, colWidths[2], 2000);
		Grid1.setColProperties(0, "Kabel", "קבל", colWidths[0], 5);
		Grid1.setColProperties(1, "Kne", "קנה", colWidths[1], 5);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		
	}


	private void loadGrid() {
		String fieldName = "";
		
		String sql = "SELECT * FROM KneKabel WHERE ItemKey = '" + sqlText(Common.itemKey) + "'";
		Cursor cs = DBAdapter.runQuery(sql);

			// The table stores five pairs of fields, Kne1 to Kne5 and Kabel1 to Kabel5. A tier
			// becomes a row only when its Kne quantity is above zero. For example, Kne1=10 and
			// Kabel1=1 give the row "1 | 10", while a tier with Kne3=0 is skipped.
			for (int i = 1; i <= 5; i++) {
				fieldName = "Kne" + i;
				int qtty = DBAdapter.GetIntField(cs, fieldName);
				fieldName = "Kabel" + i;
				int doz = DBAdapter.GetIntField(cs, fieldName);

				Grid1.setColText(0, Integer.toString(doz));
				Grid1.setColText(1, Integer.toString(qtty));
				if (qtty > 0)
					Grid1.addRow();
			}

			cs.close();

	}
	
	
	private void SelectDeal(int id) {
		// The clicked view id is mapped to its grid row, and that row becomes the selection
		// WriteOrderLine later checks.
		int row = Grid1.getRowById(id);
		Grid1.setSelectedRow(row);
		LogW.d("KneKabel", "row = " + row);
		
		String qtty = Grid1.getCellText(row, 2);
		String bonus = Grid1.getCellText(row, 1);
		
		Utils.setCellText(this, 1009, qtty);
	}
	
	private void WriteOrderLine() {
		// With no deal selected, a message box is shown and nothing is written.
		if (Grid1.getSelectedRow() == -1) {
			Utils.msgText = "   לא נבחר מבצע   ";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}

		// Creating the order first gives Common.docId a value before the insert uses it.
		if (Common.docId == -1)
			Common.createNewOrder(this);
		
		// Common.docLineId is set by ShowOrderedQtty when this item already has a line in the
		// document. In that case the line is updated, and otherwise a new line is inserted.
		if (Common.docLineId == -1)
			createNewLine();
		else
			updateLine();	
	}




	private void updateLine() {
		int row = Grid1.getSelectedRow();

		// The cell texts are placed straight into the SQL as numbers, so they must hold numeric
		// text.
		String sql = "UPDATE Docs SET Qtty = " + Grid1.getCellText(row, 2) + ", bonus = " +
				Grid1.getCellText(row, 1) + " WHERE rowid = " + Common.docLineId;

		DBDocs.runCommand(sql);

		this.setResult(1, new Intent());

		finish();

	}

	private void createNewLine() {
		int row = Grid1.getSelectedRow();
		String qtty = Grid1.getCellText(row, 2);
		String bonus = Grid1.getCellText(row, 1);


		// The new line takes its quantity and bonus from the selected row, its prices from the
		// Price object loaded in onCreate, Common.origNetto as OrigNetto, and an empty ItemRem.
		String sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto,ItemRem) " +
				"VALUES (" + Common.docId + ",'" + sqlText(Common.itemKey) + "'," + qtty + "," + bonus + "," +
				price.bruto + "," + price.discRate + "," + price.netto + "," + Common.origNetto + ",'')";

		DBDocs.runCommand(sql);

		// Result code 1 tells the calling activity that an order line was written.
		this.setResult(1, new Intent());

		finish();

	}


	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		LogW.d("KneKabel", "id = " + id);

		switch (id) {
		case 700:
		case 701:
			finish();
			break;
		default:
			// Ids 2002 to 2019 are treated as grid rows, and 9009 is the confirm button.
			if (id > 2001 && id < 2020)
				SelectDeal(id);
			else if (id == 9009)
				WriteOrderLine();
		}
	}


}
