/*
 * Shows received payments: two date cells bound to Common.DateFrom and Common.DateTo filter a
 * receipt summary grid, and clicking a summary row fills a second grid with that receipt's line
 * details. onCreate builds the layout top to bottom and then loads the summary for today's date.
 * Date edits go through DateDialog and come back in onActivityResult, which stores the chosen date
 * and reloads the summary. Every click is routed through onClick by view id: 700, 701 and 799
 * close the screen, 8001 and 8002 pick dates, 10001 opens ShowRemoteReciepts, and 2000 to 2999 are
 * summary grid rows.
 */
package com.sytatia.reports;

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
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Reciepts.ShowRemoteReciepts;
import com.sytatia.datedialog.DateDialog;

public class ShowPayments extends Activity implements OnClickListener {
	private LinearLayout root;
	private int[] colWidth;
	private Grid Grid1, Grid2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		if (Utils.deviceCode == 0)
			colWidth = new int[] { 100, 167, 80, 125, 600 };
		if (Utils.deviceCode == 1)
			colWidth = new int[] { 80, 200, 90, 100, 400 };

		if (Utils.deviceCode == 10)
			colWidth = new int[] { 60, 240, 60, 110, 600 };
		if (Utils.deviceCode == 11)
			colWidth = new int[] {  150, 180, 60, 80, 600 };
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		root.addView(Utils.CreateTitle(this, "תשלומים שהתקבלו"));

		// Create table if not exist
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS Reciept ("
				+ "RcpNum, CustKey, RefDate,"
				+ " LineNum, Bank, Branch, AccNum,"
				+ " CheckNum, ValDate, LineSum, Status)");
		// create date selection controls
		createDateSelection();
		// create grid1
		InitGrid1();
		// create grid2
		InitGrid2();
		// create bottom button
		LinearLayout bLayout = new LinearLayout(this);
		bLayout.setGravity(Gravity.CENTER);
		bLayout.addView(Utils
				.createButton(this, "קבלות שהגיעו למשרד",
						HandyColor.ButtonBackColor, 120, 40, Utils.bigFont,
						10001));
		// Views are stacked in the order they are added: title, the two date rows, grid 1, grid 2,
		// padding, then the button.
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT,
				10));
		root.addView(bLayout);
		setContentView(root);

		// load all
		loadGrid1();
	}

	private void createDateSelection() {
		Integer[] colWidth = null;

		// Create date selection controls
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 140, 140, 100 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 100, 90, 100 }; 
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 100, 90, 100 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 60, 60, 100 };

		// Both dates start as today in dd/MM/yyyy, and loadGrid1 depends on that exact format when
		// it slices them.
		Common.DateFrom = Utils.GetDateTime("dd/MM/yyyy");
		Common.DateTo = Common.DateFrom;

		LinearLayout linAux = new LinearLayout(this);
		linAux.setGravity(Utils.gravityHeb);
		linAux.setBackgroundColor(Color.WHITE);
		// Children go in as padding (width index 2), the date value (index 1), then the label
		// (index 0). The value cell's id 8001 is what onClick and onActivityResult match on.
		linAux.addView(Utils.CreatePadding(this, colWidth[2], -1));
		linAux.addView(Utils.CreateCell(this, 8001, Common.DateFrom,
				Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, colWidth[1],
				Utils.stdFont));
		linAux.addView(Utils.CreateCell(this, -1, "תאריך התחלה:", Color.LTGRAY,
				-1, Color.BLACK, Utils.gravityHeb, colWidth[0], Utils.stdFont));
		root.addView(linAux);

		linAux = new LinearLayout(this);
		linAux.setBackgroundColor(Color.WHITE);
		linAux.setGravity(Utils.gravityHeb);
		linAux.addView(Utils.CreatePadding(this, colWidth[2], -1));
		linAux.addView(Utils.CreateCell(this, 8002, Common.DateTo,
				Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, colWidth[1],
				Utils.stdFont));
		linAux.addView(Utils.CreateCell(this, -1, "תאריך סיום:", Color.LTGRAY,
				-1, Color.BLACK, Utils.gravityHeb, colWidth[0], Utils.stdFont));
		root.addView(linAux);
	}

	private void InitGrid1() {
		Integer[] colWidth = null;

		// Adjust col width to resolution
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 60, 160, 60, 80, 80, 60, 320 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 50, 160, 60, 60, 60, 60, 180 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 60, 200, 60, 80, 60, 60, 280 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 60, 160, 60, 60, 60, 60, 320 };

		// Grid for 5 columns
		Grid1 = new Grid(this, 5, colWidth[6], 2000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Value", "סכום", colWidth[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "CustName", "שם", colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "CustKey", "לקוח", colWidth[2], Utils.gravityHeb);
		Grid1.setColProperties(3, "RefTime", "תאריך", colWidth[3], Utils.gravityHeb);
		Grid1.setColProperties(4, "RefDate", "מס.קבלה", colWidth[4],
				Utils.gravityHeb);
		// add to layout
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}

	private void InitGrid2() {
		Integer[] colWidth = null;

		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 0, 75, 75, 70, 80, 50, 80, 40, 280 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 50, 50, 90, 100, 50, 50, 50, 50, 125 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 84, 50, 70, 50, 50, 40, 80, 50, 280 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 84, 50, 70, 50, 50, 40, 80, 30, 220 };

		// Grid for 8 columns
		Grid2 = new Grid(this, 8, colWidth[8], 3000);
		Grid2.setFontSize(Utils.stdFont);

		Grid2.setColProperties(0, "", "", colWidth[0], Utils.gravityHeb);
		Grid2.setColProperties(1, "Sum", "סכום", colWidth[1], Utils.gravityHeb);
		Grid2.setColProperties(2, "Date", "ת.ערך", colWidth[2], Utils.gravityHeb);
		Grid2.setColProperties(3, "CheckNum", "שיק", colWidth[3], Utils.gravityHeb);
		Grid2.setColProperties(4, "AccNum", "חשבון", colWidth[4], Utils.gravityHeb);
		Grid2.setColProperties(5, "Branch", "סניף", colWidth[5], Gravity.CENTER);
		Grid2.setColProperties(6, "BankName", "שם", colWidth[6], Utils.gravityHeb);
		Grid2.setColProperties(7, "Bank", "בנק", colWidth[7], Gravity.CENTER);

		// add to layout
		root.addView(Grid2.getGridHeader());
		root.addView(Grid2.getGrid());
	}

	private void loadGrid1() {
		// Turns dd/MM/yyyy into a six-character yyMMdd key. For example, "25/12/2024" gives
		// substring(8)="24", then "12", then "25", so the key is "241225".
		String sDate1 = Common.DateFrom.substring(8) + Common.DateFrom.substring(3, 5) + Common.DateFrom.substring(0, 2);
		String sDate2 = Common.DateTo.substring(8) + Common.DateTo.substring(3, 5) + Common.DateTo.substring(0, 2);

		// The subquery sums LineSum per RcpNum, and the outer GROUP BY collapses each receipt's
		// lines into one row per receipt, customer and day. The filter compares the first six
		// characters of RefDate as text with inclusive BETWEEN bounds, so it only works if RefDate
		// begins with yyMMdd.
		String sql = "SELECT Reciept.RcpNum, Reciept.CustKey, RefDate, Total\n"
				+ "FROM Reciept\n"
				+ "LEFT OUTER JOIN\n"
				+ "(SELECT RcpNum, Sum(LineSum) AS Total\n"
				+ "FROM Reciept\n"
				+ " GROUP BY RcpNum) vLines\n"
				+ "ON Reciept.RcpNum = vLines.RcpNum\n"
				+ "WHERE SUBSTR(RefDate,1,6) BETWEEN '"
				+ sDate1
				+ "' AND '"
				+ sDate2
				+ "'\n"
				+ "GROUP BY Reciept.RcpNum, Reciept.CustKey, SUBSTR(RefDate,1,6)";
		Cursor findCustCursor = DBDocs.runQuery(sql);
		// The grid is cleared first so that a reload after a date change replaces the rows instead
		// of appending to them.
		Grid1.Clear();
		for (int i = 0; i < findCustCursor.getCount(); i++) {
			findCustCursor.moveToPosition(i);
			Grid1.setColText(0, DBAdapter.GetTextField(findCustCursor, "Total"));
			Grid1.setColText(1,
					Common.getCustName(DBAdapter.GetTextField(findCustCursor,
							"CustKey")));
			Grid1.setColText(2,
					DBAdapter.GetTextField(findCustCursor, "CustKey"));
			Grid1.setColText(3,
					Utils.FormatDate(DBAdapter.GetTextField(findCustCursor,
							"RefDate")));
			Grid1.setColText(4,
					DBAdapter.GetTextField(findCustCursor, "RcpNum"));
			Grid1.addRow();
		}
		findCustCursor.close();
	}

	private void onGridClick(int gridId) {
		// Maps the clicked view id back to a row index and reads that row's cell 5 as the receipt
		// number.
		int rowNum = Grid1.getRowById(gridId);
		String rcpNum = Grid1.getCellText(rowNum, 5);
		Log.d("ShowPayments", "RcpNum = " + rcpNum);
		loadGrid2(rcpNum);
	}

	private void loadGrid2(String rcpNum) {
		// rcpNum is concatenated without quotes, so it has to be numeric text for this WHERE
		// clause to parse. Lines appear in LineNum order.
		String sql = "SELECT * FROM Reciept WHERE RcpNum = " + rcpNum + " ORDER BY LineNum";
		Cursor cursor = DBDocs.runQuery(sql);
		Grid2.Clear();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// LineSum is read as a number and formatted with thousands grouping, while the other
			// detail fields are copied as stored text.
			Grid2.setColText(
					1,
					Utils.Format(DBAdapter.GetNumField(cursor, "LineSum"),
							"#,###.##"));
			Grid2.setColText(2, DBAdapter.GetTextField(cursor, "ValDate"));
			Grid2.setColText(3, DBAdapter.GetTextField(cursor, "CheckNum"));
			Grid2.setColText(4, DBAdapter.GetTextField(cursor, "AccNum"));
			Grid2.setColText(5, DBAdapter.GetTextField(cursor, "Branch"));
			// Column 6 holds the bank name looked up from the code, and column 7 holds the raw
			// bank code.
			Grid2.setColText(6, Common.getBankName(DBAdapter.GetTextField(
					cursor, "Bank")));
			Grid2.setColText(7, DBAdapter.GetTextField(cursor, "Bank"));
			Grid2.addRow();
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("Reciept", "id = " + Integer.toString(id));
		switch (id) {
		case 700:
		case 701:	
			finish();
			break;
		 case 799:
			// Sets the shared goHome flag before finishing, which the calling screens can read.
			Common.goHome = true;
			finish();
			break;
		case 10001:
			Intent intent = new Intent(this, ShowRemoteReciepts.class);
			// The request code is the button id 10001, which onActivityResult does not act on.
			startActivityForResult(intent, id);
			break;
		default:
			if (id >= 2000 && id <= 2999)
				onGridClick(id);
			// The request code is the cell id, so onActivityResult can tell whether the start date
			// or the end date was picked.
			if (id == 8001 || id == 8002){
				Intent intentDate = new Intent(this, DateDialog.class);
				startActivityForResult(intentDate, id);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode is checked, and the date is read from the shared Common.DateSelected
		// rather than from the returned Intent.
		int id = requestCode;
		if (id == 8001) {
			Common.DateFrom = Common.DateSelected;
			// Updates the visible cell and the shared date before reloading, because loadGrid1
			// reads Common.DateFrom and Common.DateTo directly.
			Utils.setCellText(this, id, Common.DateSelected);
			loadGrid1();
		}
		if (id == 8002) {
			Common.DateTo = Common.DateSelected;
			Utils.setCellText(this, id, Common.DateSelected);
			loadGrid1();
		}

	}
}
