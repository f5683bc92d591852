/*
 * Downloads a receipts database file over FTP through FtpService, attaches it to the open local
 * database as schema rcp, and shows receipt totals in one grid and the lines of a clicked receipt
 * in a second grid. onCreate puts the connection and file settings in static FtpCommon fields,
 * deletes any old local copy, restarts the service and begins a one-second poll on a Handler. Once
 * FtpCommon.ftpFinished is true, fileDownloaded checks the file size and the open database,
 * attaches the file, probes it for a Reciepts table, then builds both grids and fills the first.
 * Clicks on buttons with ids 2000 to 2999 load that row's receipt lines into the second grid.
 */
package com.sytatia.Reciepts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;
import java.util.Calendar;

public class ShowRemoteReciepts extends Activity implements
		View.OnClickListener {

	private Grid Grid1;
	private Grid Grid2;

	private Handler timer1 = new Handler();
	private LinearLayout root;
	private LinearLayout progress;

	private int[] colWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Sizes depend on the screen resolution
		Utils.setResolution(this);

		if (Utils.deviceCode == 0)
			colWidth = new int[] { 100, 167, 80, 125, 600 };
		if (Utils.deviceCode == 1)
			colWidth = new int[] { 80, 200, 90, 100, 400 };
		if (Utils.deviceCode == 10)
			colWidth = new int[] { 60, 240, 60, 110, 600 };
		if (Utils.deviceCode == 11)
			colWidth = new int[] { 150, 180, 60, 80, 600 };

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "קבלות שהגיעו למשרד"));

		setContentView(root);
		setDownloadParams();
		runTheService();

	}

	/**
	 * These fields are filled before runTheService starts the service.
	 */
	private void setDownloadParams() {
		// Set the service parameters
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.localFileName = AppDefs.companyDir + "Reciepts.db3";
		FtpCommon.remoteFileName = "Reciepts.db3";
		FtpCommon.remoteDir = "/";
		// Delete file if already exist
		new File(FtpCommon.localFileName).delete();

	}

	private void runTheService() {
		// Add spacing to the main view
		root.addView(Utils.CreatePadding(this, -1, 20));
		
		
		// Run the service
		FtpCommon.ftpFinished = false;
		// The finished flag and message are reset before the service starts, so the poll waits for
		// this run and not for a flag left by an earlier run.
		FtpCommon.Message = "";
		FtpCommon.action = 3;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		// First stop the service in-case it's running
		stopService(intent);
		// Finally start the service
		startService(intent);
		// The first check comes one second later; updateFtpProgress posts itself again each second
		// until the download is finished.
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	private void initGrid1() {

		// Index 6 is the row width and indices 0 to 4 are the column widths; for a device code
		// other than 0, 1, 10 or 11 the array stays null and colWidth[6] throws
		// NullPointerException.
		Integer [] colWidth = null;
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 60, 160, 60, 80, 80, 60, 320};
		
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 50, 160, 60, 60, 60, 60, 180};
		
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 60, 200, 60, 80, 60, 60, 280};
		
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 60, 160, 60, 60, 60, 60, 320};

		// Base id 2000 matches the range onClick sends to onGridClick.
		Grid1 = new Grid(this, 5 /* ColumnsCount */, colWidth[6]/* rowWidth */,
				2000/* stBaseID */);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Value", "סכום", colWidth[0],
				Utils.gravityHeb);
		Grid1.setColProperties(1, "CustName", "שם", colWidth[1],
				Utils.gravityHeb);
		Grid1.setColProperties(2, "CustKey", "לקוח", colWidth[2],
				Utils.gravityHeb);
		Grid1.setColProperties(3, "RefTime", "תאריך", colWidth[3],
				Utils.gravityHeb);
		Grid1.setColProperties(4, "RefDate", "מס.קבלה", colWidth[4],
				Utils.gravityHeb);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

	}

	private void loadGrid1() {

		Calendar fromDate = Calendar.getInstance();
		Utils.DateAdd(fromDate, -1 * 9, "yyMMdd");
		Utils.DateAdd(fromDate, 0, "yyMMdd");
		
		// Per receipt number, the subquery sums LineSum over all rows of rcp.Reciepts. Only
		// customers found in the local Custs table are kept, rows are grouped by number, customer
		// and the first six characters of RcpDate, and the newest come first.
		String qry = "SELECT Reciepts.RcpNum, Reciepts.CustKey, RcpDate, Total\n" + 
				"FROM rcp.Reciepts\n" + 
				"LEFT OUTER JOIN\n" + 
				"(SELECT RcpNum, Sum(LineSum) AS Total\n" + 
				"FROM rcp.Reciepts\n" + 
				" GROUP BY RcpNum) vLines\n" + 
				"ON Reciepts.RcpNum = vLines.RcpNum\n" + 
				"WHERE Reciepts.CustKey IN (SELECT CustKey FROM Custs)\n" + 
				"GROUP BY Reciepts.RcpNum, Reciepts.CustKey, SUBSTR(RcpDate,1,6)" + 
				"ORDER BY RcpDate DESC";
		
		Cursor c = DBAdapter.runQuery(qry);

		Grid1.Clear();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			Grid1.setColText(0, DBAdapter.GetTextField(c, "Total"));
			// The customer name is looked up from the key through Common.getCustName, and the key
			// itself goes in column 2.
			Grid1.setColText(1, Common.getCustName(DBAdapter.GetTextField(c, "CustKey")));
			Grid1.setColText(2, DBAdapter.GetTextField(c, "CustKey"));
			Grid1.setColText(3,
					Utils.FormatDate(DBAdapter.GetTextField(c, "RcpDate")));
			Grid1.setColText(4, DBAdapter.GetTextField(c, "RcpNum"));
			Grid1.addRow();
		}
		c.close();

	}

	/**
	 * The text of cell 5 in the clicked row is passed as the receipt number to loadGrid2.
	 */
	private void onGridClick(int buttonId) {
		int iRow = Grid1.getRowById(buttonId);
		String RcpNum = Grid1.getCellText(iRow, 5);
		Log.d("ShowPayments", "RcpNum = " + RcpNum);
		loadGrid2(RcpNum);
	}

	private void loadGrid2(String rcpNum) {
		// Single quotes in the number are doubled, and a null number becomes the text "null"
		// through String.valueOf; lines come back in LineNum order.
		String qry = "SELECT * FROM rcp.Reciepts " + "WHERE RcpNum = '"
				+ String.valueOf(rcpNum).replace("'", "''") + "'"
				+ " ORDER BY LineNum";
		Cursor c = DBAdapter.runQuery(qry);
		
		Grid2.Clear();

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			// Column 0 is left blank, and for device code 0 it has zero width.
			Grid2.setColText(1,
					Utils.Format(DBAdapter.GetNumField(c, "LineSum"), "#,###.##"));

			Grid2.setColText(2,
					editDate(DBAdapter.GetTextField(c, "ValDate")));
			Grid2.setColText(3,
					DBAdapter.GetTextField(c, "CheckNum"));
			Grid2.setColText(4,
					DBAdapter.GetTextField(c, "AccNum"));
			Grid2.setColText(5,
					DBAdapter.GetTextField(c, "Branch"));
			// Column 6 shows the bank name looked up from the code, and column 7 shows the code
			// itself.
			Grid2.setColText(6, Common.getBankName(DBAdapter.GetTextField(c, "Bank")));	
			Grid2.setColText(7,	DBAdapter.GetTextField(c, "Bank"));
			Grid2.addRow();
		}
		c.close();

	}

	private void initGrid2() {

		// Index 8 is the row width; an unlisted device code leaves Cws null, so Cws[8] throws
		// NullPointerException.
		Integer Cws[] = null;
		if (Utils.deviceCode == 11)
			Cws = new Integer[] { 84, 50, 70, 50, 50, 40, 80, 30, 220};
		
		if (Utils.deviceCode == 10)
			Cws = new Integer[] { 84, 50, 70, 50, 50, 40, 80, 50, 280};
		
		if (Utils.deviceCode == 1)
			Cws = new Integer[] { 50, 50, 90, 100, 50, 50, 50, 50, 125};
		
		if (Utils.deviceCode == 0)
			Cws = new Integer[] { 0, 75, 75, 70, 80, 50, 80, 40, 280};
		
		
			
		
		Grid2 = new Grid(this, 8 /* ColumnsCount */, Cws[8]/* rowWidth */,
				3000 /* stBaseID */);
		Grid2.setFontSize(Utils.stdFont);

		Grid2.setColProperties(0, "", "", Cws[0], Utils.gravityHeb);

		Grid2.setColProperties(1, "Sum", 	"סכום", 	 Cws[1], Utils.gravityHeb);
		Grid2.setColProperties(2, "Date", 	"ת.ערך", 	 Cws[2], Utils.gravityHeb);
		Grid2.setColProperties(3, "CheckNum","שיק", 	 Cws[3], Utils.gravityHeb);
		Grid2.setColProperties(4, "AccNum", 	"חשבון", 	 Cws[4], Utils.gravityHeb);
		Grid2.setColProperties(5, "Branch", 	"סניף", 	 Cws[5], Gravity.CENTER);	// Centered
		Grid2.setColProperties(6, "BankName", "שם", 	 Cws[6], Utils.gravityHeb);
		Grid2.setColProperties(7, "Bank", 		"בנק",  	 Cws[7], Gravity.CENTER);	// Centered

	
		root.addView(Grid2.getGridHeader());
		root.addView(Grid2.getGrid());

	}

	/**
	 * Expects six characters, e.g. "240315" gives "15/03/24"; substring(4) takes the rest of the
	 * string, and fewer than four characters throws.
	 */
	private String editDate(String txtDate) {
		// yyMMdd to dd/MM/yy
		return txtDate.substring(4) + "/" + txtDate.substring(2, 4) + "/"
				+ txtDate.substring(0, 2);
	}

	// Polls until the file download finishes
	
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			if (FtpCommon.ftpFinished) {
				fileDownloaded();
			} else {
				timer1.postDelayed(updateFtpProgress, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending poll stops fileDownloaded from running after the activity is
		// destroyed.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	protected void fileDownloaded() {
		// A size of 0 shows a message box and returns; the activity stays open with only its
		// title.
		if (FtpCommon.fileSize == 0) {
			Utils.msgText = "קובץ לא קיים או ריק";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}

		// The database must be open to attach the downloaded file
		if (!DBAdapter.isDbOpened()) {
			Utils.msgText = "קובץ לא קיים או ריק";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}

		Common.detachDataDbs();
		
		
		
		// The file is attached as schema rcp, which both grid queries read from.
		DBAdapter.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS rcp");
		
		Cursor c;
		try {
		
			// This probe fails if the attached file has no Reciepts table with a LineNum column. A
			// SQLException or a null cursor shows a message and closes the screen.
			c = DBAdapter.runQuery("SELECT LineNum FROM rcp.Reciepts LIMIT 1");
			
		} catch(SQLException e){
			Utils.msgText = "חסר קובץ הזמנות שהתקבלו";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}
		if (c == null) {
			Utils.msgText = "חסר קובץ הזמנות שהתקבלו";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}
		c.close();

		// Views are added to the vertical root in this order: Grid1, padding, then Grid2. Grid1 is
		// filled only after both grids exist, so a later click can load Grid2.
		initGrid1();
		root.addView(Utils.CreatePadding(this, -1, 20));
		initGrid2();
		loadGrid1();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("ShowRemoteReciepts", "id = " + Integer.toString(id));

		if (id == 700 || id == 701) {
			finish();
			return;
		}

		if (id == 799) {
			Common.goHome = true;
			finish();
			return;
		}

		// Unlike ShowReciepts, both bounds here are inclusive.
		if (id >= 2000 && id <= 2999) { // grid line clicks
			
			onGridClick(id);
			return;
		}

	}
}
