/*
 * Lists documents with Status 1, lets the user mark rows, and uploads the marked ones by FTP.
 * onCreate builds the grid and marks every row. Pressing send copies the marked Docs and DocsH
 * rows, plus the company's Companies row, into a fresh NewOrder.db3, fills the static FtpCommon
 * fields and restarts FtpService with action 5. A Handler checks FtpCommon.ftpFinished each
 * second, and ftpFinished then sets the sent rows to Status 2 on success or shows an error,
 * finishing the activity either way. State reaches the rest of the app through static fields on
 * FtpCommon, AppDefs and Utils rather than through intents.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.reports.ShowOrders.SentOrders;
import com.sytatia.services.FtpService;

import java.io.File;

public class SendOrder extends Activity implements View.OnClickListener  {
	private LinearLayout root;

	/**
	 * Grid of pending documents; a row's item data is 1 when it is marked for sending and 0
	 * otherwise, and the row colour follows it.
	 */
	private Grid Grid1;

	private int fldHeight;
	/**
	 * Comma-separated document IDs built by createOrdersDb and reused by ftpFinished to update the
	 * same rows that were uploaded.
	 */
	private String idList;

	private int buttonW;
	private int buttonH;
	
	/**
	 * Reruns updateFtpProgress on the main thread every second while an upload is running.
	 */
	private Handler timer1 = new Handler();
	/**
	 * Set when a send starts; it is reset only when no row was marked, since the activity finishes
	 * once the upload ends.
	 */
	private boolean inProgress = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);
		
		setFieldsSizes();
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		root.addView(Utils.CreateTitle(this, "רשימת הזמנות ממתינות למישלוח"));
		createOrdersGrid();

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.createButton(this, "שלח הזמנות מסומנות", HandyColor.ButtonBackColor
		, buttonW, buttonH, Utils.bigFont, 1009));		
		root.addView(ll);
		root.addView(Utils.CreatePadding(this, 1, 10));

		ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.createButton(this, "בטל סימונים", HandyColor.ButtonBackColor
		, buttonW, buttonH, Utils.bigFont, 1001));		
		root.addView(ll);
		root.addView(Utils.CreatePadding(this, 1, 10));

		setContentView(root);
		// Rows are loaded after the content view is set and are then all marked, so pressing send
		// at once uploads every pending document.
		loadOrdersGrid();
		for (int i = 1; i <= Grid1.getRowsCount(); i += 1) {
			Grid1.setItemData(i, 1);
			Grid1.setRowBackColor(i, 0xffffc0ff);
		}
	}


	private void createOrdersGrid() {
		Integer[]columnWidths = null;


		// Only entries 0 to 2 and 7 are read: the first three size the visible columns, and entry
		// 7 goes to the Grid constructor.
		if (Utils.deviceCode == 0)	{
			columnWidths = new Integer[] { 300, 96, 80, 0, 0, 0, 0, 200 };
		}
		if (Utils.deviceCode == 1 ) {
			columnWidths = new Integer[] { 300, 96, 80, 0, 0, 0, 0, 300 };
		}
		if (Utils.deviceCode == 10 ) {
			columnWidths = new Integer[] { 300, 96, 80, 0, 0, 0, 0, 500 };
		}
		if (Utils.deviceCode == 11 ) {
			columnWidths = new Integer[] { 300, 96, 80, 0, 0, 0, 0, 500 };
		}

		Grid1 = new Grid(SendOrder.this, 3, columnWidths[7]
		, 2000);

		Grid1.setColProperties(0, "CustName", "שם", columnWidths[0].intValue(),
		5);
		Grid1.setColProperties(1, "CustKey", "לקוח", columnWidths[1].intValue(),
		5);
		Grid1.setColProperties(2, "rowid", "סידורי", columnWidths[2].intValue(),
		5);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}


	private void loadOrdersGrid() {
		// Status 1 picks documents not yet sent; ftpFinished sets them to 2 after a good upload,
		// so they drop off this list.
		Cursor c = DBDocs.runQuery("SELECT DocsH.ID, DocsH.CustKey, DocsH.DocDate " +
				"FROM DocsH WHERE Status = 1");
		

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			Grid1.setColText(0, Common.getCustName(DBAdapter.GetTextField(c, "CustKey")));
			Grid1.setColText(1, DBAdapter.GetTextField(c, "CustKey"));
			Grid1.setColText(2, DBAdapter.GetTextField(c, "ID"));
			// The ID is passed both as a number and as text; createOrdersDb reads the row text
			// back to build the SQL id list.
			Grid1.addRow(DBAdapter.GetIntField(c, "ID"),
			DBAdapter.GetTextField(c, "ID"));
		}
		c.close();
	}
	

	private void createOrdersDb() {
		FtpCommon.localFileName = AppDefs.companyDir +"NewOrder.db3";
		File file = new File(FtpCommon.localFileName);
		// Deleting the old file first makes ATTACH open an empty database, so the CREATE TABLE
		// statements do not run into tables left by an earlier run.
		file.delete();
		idList = "";
		AppDefs.rowId = "";
		for (int i = 1; i <= Grid1.getRowsCount(); i += 1) {
			if (i == 1) AppDefs.rowId = Grid1.getRowText(1);
			if (Grid1.getItemData(i) == 1) {
				if (AppDefs.rowId.length() == 0) AppDefs.rowId = Grid1.getRowText(i);
				idList += Grid1.getRowText(i) + ",";
			}
		}
		if (idList.length() == 0) {
			Utils.msgText = "   לא נבחרו הזמנות לשידור   ";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}
		// Drops the trailing comma, so "12,15," becomes "12,15", ready for the IN lists.
		idList = idList.substring(0, idList.length() - 1);
		LogW.d("SendOrder", idList);

		DBDocs.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS out");
		// Docs rows are matched on DocID and DocsH rows on rowid, both against the marked IDs; the
		// current company's Companies row is then copied as Properties.
		DBDocs.runCommand("CREATE TABLE out.Docs AS SELECT * FROM Docs WHERE DocID IN (" +idList + ")");
		DBDocs.runCommand("CREATE TABLE out.DocsH AS SELECT * FROM DocsH WHERE rowid IN (" + idList + ")");
		DBDocs.runCommand("ATTACH '" + AppDefs.databaseDir + "Companies.db3' AS cmp");	
		DBDocs.runCommand("CREATE TABLE out.Properties AS SELECT * FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);
		DBDocs.runCommand("DETACH cmp");

		// Keeps the last ID: for "12,15" lastIndexOf finds the comma and gives "15", and for a
		// single "12" it returns -1, so the whole string is kept. The earlier values of rowId
		// remain only when nothing is marked.
		AppDefs.rowId = idList.substring(idList.lastIndexOf(',') + 1);
		LogW.d("SendOrder", "rowid = " + AppDefs.rowId);
		// The output database is detached only after every copy is done and before the upload
		// starts.
		DBDocs.runCommand("DETACH out");
		if (AppDefs.CompanyID.compareTo("45") == 0) Common.AddPikadon();
	}
	
	
    private void sendOrdersFile() {
    	setFtpParams();
    	
    	root.addView(Utils.CreatePadding(this, -1, 50));
    	
    	// Cleared before the service starts, so the poller does not act on a flag left true by an
    	// earlier run.
    	FtpCommon.ftpFinished = false;
    	FtpCommon.action = 5;
    	Intent i = new Intent(getBaseContext(), FtpService.class);
		// Stopping first means startService begins a new service run that uses the parameters just
		// set.
		stopService(i);
		startService(i);
		timer1.postDelayed(updateFtpProgress, 1000);
		
    }
    
	private void setFtpParams() {
		Cursor c = DBComp.runQuery("SELECT UserID, FtpServerAddress, UserName, Password " +
				"FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);
		FtpCommon.FtpHost = DBAdapter.GetTextField(c, "FtpServerAddress");
		FtpCommon.FtpUserName = DBAdapter.GetTextField(c, "UserName");
		FtpCommon.FtpPassword = DBAdapter.GetTextField(c, "Password");
		c.close();
		// The remote name combines the device code and the current date-time, so each device's
		// uploads get separate names.
		FtpCommon.remoteFileName = "Doc-" + AppDefs.deviceCode + "-"
				+ Utils.GetDateTime() + ".db3";
		FtpCommon.remoteDir = "Orders";
	}
	
	/**
	 * Sets sizes for each known device code; any other code leaves them at 0.
	 */
	private void setFieldsSizes() {
		if (Utils.deviceCode == 0) {
			fldHeight = 50;
			buttonW = 320;
			buttonH = 50;
		}
		if (Utils.deviceCode == 1) {
			fldHeight = 80;
			buttonW = 200;
			buttonH = 80;
		}
		if (Utils.deviceCode == 10) {
			fldHeight = 50;
			buttonW = 240;
			buttonH = 50;
		}
		if (Utils.deviceCode == 11) {
			fldHeight = 50;
			buttonW = 240;
			buttonH = 50;
		}
	}
	
	
    /**
     * Called by the poller once the service reports done; after a failure the documents keep
     * Status 1 and show up again next time.
     */
    protected void ftpFinished() {
 
	    	if (FtpCommon.success) {
	    		DBDocs.runCommand("UPDATE DocsH SET Status = 2 WHERE ID IN (" + idList + ")");
				Intent i = new Intent(SendOrder.this, SentOrders.class);
				startActivity(i);
				finish();
	    	}
	    	else {
	    		Utils.msgText = "    תקלה בשידור. ההזמנות לא נשלחו !    ";
	    		Common.msgBackColor = 0xffffc0c0;
	    		startActivity(new Intent(this, MsgBox.class));
	    		finish();
	    	}

    }

    
    
    
	/**
	 * Toggles one row between marked (1, pink) and unmarked (0, white); the pink matches the
	 * default marking set in onCreate.
	 */
	private void selectRow(int id) {
		int bClr;
		int data;
		
		if (Grid1.getItemData(id) == 0) {
			data = 1;
		}
		else {
			data = 0;
		}
		Grid1.setItemData(id, data);

		bClr = (data == 1 ? 0xffffc0ff : 0xffffffff); 
		Grid1.setRowBackColor(id, bClr);
	}
	
	
	
	/**
	 * Ids 700, 701 and 799 close the screen, and 799 also sets Common.goHome. 1001 unmarks every
	 * row and 1009 starts sending. Ids 2003 to 2899 are grid rows, which getRowById maps back to a
	 * row index.
	 */
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("SendCrashLog", Integer.toString(id));
		
		if (id == 700) {
		finish();
		}
		if (id == 701) {
		finish();
		}

		if (id == 799) {
		Common.goHome = true;
		finish();
		}



		if (id == 1001) {
			for (int i = 1; i <= Grid1.getRowsCount(); i += 1) {
				Grid1.setItemData(i, 0);
				Grid1.setRowBackColor(i, 0xffffffff);
			}
		}
		
		if (id == 1009) {
			LogW.d("SendOrder", "1009..." + inProgress);
			// The guard ignores repeated presses while a send runs. It is cleared when no order was
			// marked, so the user can mark orders and send again.
			if (!inProgress) {
				inProgress = true;
				View sendButton = findViewById(1009);
				root.removeView(sendButton);
				createOrdersDb();
				if (idList.length() == 0) {
					inProgress = false;
					return;
				}
				sendOrdersFile();
			}
		}
		
		if ( (id > 2002) && (id < 2900)) {
			selectRow(Grid1.getRowById(id));
		}
		
	}
	
	
	
	
 	/**
 	 * Checks once a second and stops rescheduling as soon as the flag is set, so ftpFinished runs
 	 * once per upload.
 	 */
 	private Runnable updateFtpProgress = new Runnable() {  
 	
 		public void run() {
 
 			if (FtpCommon.ftpFinished) {

 					ftpFinished();
 					return;
 			}
 			else {
 					timer1.postDelayed(this, 1000);
 			}
 		
 		}
 		
 	};
 	
	
	
	
}
