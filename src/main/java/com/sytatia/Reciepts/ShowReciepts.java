/*
 * Lists the current customer's receipts from the local database in a five-column grid and lets the
 * user pick one row and start a mail request. onCreate builds the layout, creates the grid, fills
 * it from the Reciepts table joined with per-receipt line counts and check sums, then highlights
 * the first row. Selecting a row stores the row key and a cell text in static fields of Common,
 * and the mail button sets request fields in Common before it opens SendMailRequest.
 */
package com.sytatia.Reciepts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.SendMailRequest;
import com.sytatia.General.Utils;

public class ShowReciepts extends Activity implements View.OnClickListener {

	private Grid Grid1;
	
	
	private LinearLayout root;
	private int cmdWidth=120, cmdHeight=50;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this, "קבלות ל"  + Common.custName));
		
		createGrid1();
		
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		LinearLayout row1 = new LinearLayout(this);
		row1.setGravity(Gravity.CENTER);
		
		// The button id 1092 is what onClick tests to call createOrdersDb.
		row1.addView(Utils.createButton(this, "שלח במייל",
				HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont,
				1092));
		root.addView(row1);
		setContentView(root);
		
		loadGrid1();
		// Rows are numbered from 1, so selectRow(1) marks the first receipt; it is skipped when
		// the query returned no rows.
		if (Grid1.getRowsCount() > 0) {
			selectRow(1);
		}
		
	}


	/**
	 * Row 0 means no row and changes nothing. The loop repaints every row, so only the chosen row
	 * keeps the highlight colour and every other row goes back to the grid's own back colour.
	 */
	private void selectRow(int row) {
		if (row == 0)
			return;
	
		int r;
		for (r = 1; r <= Grid1.getRowsCount(); r++) {
			if (row == r) {
				Grid1.setRowBackColor(r, -16129);
			} else {
				Grid1.setRowBackColor(r, Grid1.getGridBackColor());
			}
		}
		// Remember the selected receipt
		Common.rcpId = Grid1.getRowText(row);
		Common.rcpNum = Grid1.getCellText(row, 3);
		Log.d("ShowReciepts", "rcpNum = " + Common.rcpNum);
		
	}
	
	private void createGrid1() {

	// סכום|שורות|מספר|שעה|תאריך|שורה
		int[] colWidths = { 80, 80, 80, 80, 80, 500 };

		if (Utils.deviceCode == 1)
			colWidths = new int[] { 80, 80, 80, 80, 80, 500 };

		if (Utils.deviceCode == 10)
			colWidths = new int[] { 80, 80, 80, 80, 80, 500 };

		if (Utils.deviceCode == 11)
			colWidths = new int[] { 80, 80, 80, 80, 80, 500 };

		// Button ids of the grid start from base 2000, which is the range onClick treats as grid
		// clicks.
		Grid1 = new Grid(this, 5 /* ColumnsCount */, colWidths[5]/* rowWidth */,
				2000/* stBaseID */);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Sum", "סכום", colWidths[0],
				Utils.gravityHeb);
		Grid1.setColProperties(1, "lines", "שורות", colWidths[1],
				Utils.gravityHeb);
		Grid1.setColProperties(2, "DocNum", "מספר", colWidths[2],
				Utils.gravityHeb);
		Grid1.setColProperties(3, "Hour", "שעה", colWidths[3],
				Utils.gravityHeb);
		Grid1.setColProperties(4, "Date", "תאריך", colWidths[4],
				Utils.gravityHeb);
	}

	private void loadGrid1() {
		
		Cursor c; 
		// The subquery counts lines and sums CheckSum per receipt; because of the INNER JOIN,
		// receipts with no lines are not listed. The customer key is quoted with single quotes
		// doubled, and rows come oldest first by date and then time.
		c = DBAdapter.runQuery( 
				"SELECT ID, RefDate, RefTime, DocNum, nLines, TotalSum\n"+
				" FROM Reciepts\n" +
				"INNER JOIN \n" +
				"(SELECT RcpID, COUNT(*) AS nLines, SUM(CheckSum) AS TotalSum \n" +
				" FROM RecieptLines\n"+
				" GROUP BY RcpID) v1\n" +
				"ON Reciepts.ID = v1.RcpID\n" +
				"WHERE CustKey = '" + String.valueOf(Common.custKey).replace("'", "''") + "'\n" +
				"ORDER BY RefDate, RefTime"
								
				);
		
		Grid1.Clear();
		for (int i=0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			Grid1.setColText(0, DBAdapter.GetTextField(c, "TotalSum"));
			Grid1.setColText(1, DBAdapter.GetTextField(c, "nLines"));
			Grid1.setColText(2, DBAdapter.GetTextField(c, "DocNum"));
			Grid1.setColText(3, formatTime(DBAdapter.GetTextField(c, "RefTime")));
			Grid1.setColText(4, DBAdapter.GetShortDateField(c, "RefDate"));
			// The receipt ID becomes the row key that selectRow reads back with getRowText.
			Grid1.addRow(DBAdapter.GetTextField(c, "ID"));
		}
		c.close();
	}
	
	private void createOrdersDb() {
		// Both fields are set before the activity starts.
		Common.mailRequest = "RCP";
		Common.docType = "ק";
		startActivity(new Intent(this, SendMailRequest.class));
	}
	
	/**
	 * Needs at least four characters, e.g. "0930" gives "09:30"; a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	private String formatTime(String time) {
		// time is in format HHMM
		return time.substring(0,2) + ":" + time.substring(2,4);
	}
	
	
	
	
	
	private void onGridClick(int buttonId) {
		int iRow = Grid1.getRowById(buttonId);
		int iCol = Grid1.getColById(buttonId);
	}
		

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("ShowOpenAct", "id = " + Integer.toString(id));

		// Ids 700 and 701 just close the screen, while 799 also sets Common.goHome before closing.
		if (id == 700 || id == 701) {
			finish();
			return;
		}

		if (id == 799) {
			Common.goHome = true;
			finish();
			return;
		}
		
		if (id == 1092) {
			createOrdersDb();
		}
		
		// Bounds are exclusive, so ids 2001 to 2998 count as grid buttons; the row is found from
		// the button id.
		if (id > 2000 && id < 2999) { // a grid1 button
			selectRow(Grid1.getRowById(id));
			return;
		}
		
		
		
	}
}
