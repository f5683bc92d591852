/*
 * Downloads a Today.db3 orders file through FtpService and lists the orders it holds. Settings and
 * the finished flag pass through static FtpCommon fields: they are set before the service starts,
 * and a Handler checks the flag every second. When the download ends, the file is attached to the
 * database as "today", and each order header whose customer is in Custs becomes a row in a
 * four-column grid, newest first. Tapping a row stores that order's ID in Common.docId and opens
 * OrderTodayLines, which reads it. The class also holds routines that copy the downloaded orders
 * into Documents.db3 or build an order from customer history.
 */
package com.sytatia.reports.ShowOrders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.services.FtpService;

import java.io.File;
import java.util.Calendar;

public class OrdersToday extends Activity implements OnClickListener, View.OnLongClickListener {
	private LinearLayout root, progress;
	private Grid Grid1;
	private Handler timer1 = new Handler();
	private int btnHeight, fillerHeight;
	/**
	 * Indexes 0–3 are column widths and index 4 is the grid's total width.
	 */
	private int[] colWidth;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// hide the title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);
		if (Utils.deviceCode==0)
			colWidth = new int[] { 100, 167, 80, 125, 600};
		if (Utils.deviceCode==1)
			colWidth = new int[] { 80, 200, 90, 100, 400 };
		if (Utils.deviceCode==10)
			colWidth = new int[] { 60, 240, 60, 110, 600 };
		if (Utils.deviceCode==11)
			colWidth = new int[] { 150, 180, 60, 80, 600 };
		
	    //Create the root LinearLayout
	    root = new LinearLayout(this);
	    root.setOrientation(LinearLayout.VERTICAL);
	    root.setBackgroundColor(Color.LTGRAY);
	    
	    //Create a title and header
	    root.addView(Utils.CreateTitle(this, "הזמנות שהתקבלו"));
	    
	    Grid1 = new Grid(this, 4, colWidth[4], 9000);
	    Grid1.setFontSize(Utils.stdFont);
	    Grid1.setColProperties(0, "Value", "סה\"כ", colWidth[0], 5);
	    Grid1.setColProperties(1, "CustName", "לקוח", colWidth[1], 5);
	    Grid1.setColProperties(2, "DocNum", "הזמנה", colWidth[2], 5);
	    Grid1.setColProperties(3, "DocDate", "תאריך", colWidth[3], 5);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

	    //Create "Next" and "Previous" labels
		LinearLayout l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		int color = HandyColor.firstColor;
		l.addView(Utils.CreateLabel(this, "הבא", color, HandyColor.textColor, 120, 40, 9001));
		l.addView(Utils.CreatePadding(this, 200, btnHeight));
		l.addView(Utils.CreateLabel(this, "הקודם", color, HandyColor.textColor, 120, 40, 9002));
		root.addView(Utils.CreatePadding(this, -1, 30));
		
		//Create the "please wait" indicator shown while importing
		progress = new LinearLayout(this);
		progress.setBackgroundColor(Color.LTGRAY);
		progress.setGravity(Gravity.CENTER);
		progress.addView(Utils.CreateButton(this, 10099, "המתן - מייבא נתונים", 380, Utils.bigFont));
	    progress.addView(Utils.CreatePadding(this, 30, 0));
		root.addView(progress);
		//Set root screen
	    setContentView(root);
		// The long-click listener on the view with id 700 only logs the id.
		View v = findViewById(700);
		v.setOnLongClickListener(this);
		
		// Settings must be in FtpCommon before the service starts, and the previous local copy is
		// deleted first.
		setDownloadParams();
		runTheService();
	}

	private void setDownloadParams() {
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.localFileName = AppDefs.companyDir + "Today.db3";
		FtpCommon.remoteFileName = "Today.db3";
		FtpCommon.remoteDir = "/";
		new File(FtpCommon.localFileName).delete();
	}
	
	private void runTheService() {
		root.addView(Utils.CreatePadding(this, -1, fillerHeight));

		// The flag and message are cleared before the service starts, so the poller cannot see the
		// result of an earlier run; action 3 picks the service's job through the shared FtpCommon
		// field.
		FtpCommon.ftpFinished = false;
		FtpCommon.Message = "";
		FtpCommon.action=3;
	    Intent intent = new Intent(getBaseContext(), FtpService.class);
	    // A running instance is stopped before the new start, so the new start uses the settings
	    // above.
	    stopService(intent);
	    startService(intent);
	    timer1.postDelayed(updateFtpProgress, 1000);
	}
	  
	/**
	 * The poller re-posts itself every 1000 ms until ftpFinished turns true and then runs
	 * fileDownloaded once; onDestroy removes it so it cannot fire after the screen is gone.
	 */
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			if (FtpCommon.ftpFinished) {
				fileDownloaded();
			} else {
				timer1.postDelayed(this, 1000);
			}
		}
	};

	protected void fileDownloaded() {
	    // For an empty file or a closed database the message box is shown but this screen stays
	    // open, unlike the later failures, which call finish().
	    if (FtpCommon.fileSize == 0) {
	    	Utils.msgText =  "קובץ לא קיים או ריק"; 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
    		return;
	    }
		if (!DBAdapter.isDbOpened()) {
	    	Utils.msgText =  "קובץ לא קיים או ריק"; 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
    		return;
		}

		// ATTACH THE DATA FILE
		DBAdapter.runCommand("DETACH today");
		DBAdapter.runCommand("ATTACH '"+FtpCommon.localFileName+"' AS today");
		Cursor c;
		try {
			// The inner join with the local Custs table leaves out orders whose customer is not in
			// that table.
			c = DBAdapter.runQuery("SELECT ID, DocDate, DocNum, DocHdr.CustKey, DocHdr.CustName, Total "+
				"FROM today.DocHdr INNER JOIN Custs "+
				"ON today.DocHdr.CustKey = Custs.CustKey ORDER BY DocDate DESC");
		} catch(SQLException e) {
	    	Utils.msgText =  "חסר קובץ הזמנות שהתקבלו"; 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
            finish();
    		return;
		}
		if (c==null) {
	    	Utils.msgText =  "חסר קובץ הזמנות שהתקבלו"; 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
            finish();
    		return;
		}
		
		if (c.getCount() == 0) {
			c.close();
	    	Utils.msgText =  "לא התקבלו עדיין הזמנות היום"; 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
            finish();
    		return;
		}
	    for (int i=0; i<c.getCount(); i++) {
	    	c.moveToPosition(i);
			// addRow stores the order ID as the row's item data, and onClick reads it back through
			// getItemData.
			Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(c, "Total"), "#,###"));
			Grid1.setColText(1, DBAdapter.GetTextField(c, "CustName"));
			Grid1.setColText(2, DBAdapter.GetTextField(c, "DocNum"));
			Grid1.setColText(3, Utils.FormatDateTime(DBAdapter.GetTextField(c, "DocDate")));
			Grid1.addRow(DBAdapter.GetIntField(c, "ID"), DBAdapter.GetTextField(c, "DocNum"));
	    }	
	    
	    c.close();
	   	root.removeView(progress);
	}
	
	private String editDate(String DocDate) {
		// For "230115" this returns "15/01/23"; input shorter than four characters throws
		// StringIndexOutOfBoundsException.
		return DocDate.substring(4)+"/"+DocDate.substring(2,4)+"/"+DocDate.substring(0, 2);
	}
	
	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// Returns the value as an SQL numeric literal, or NULL when it is not a number
	private static String number(String value) {
		if (value == null)
			return "NULL";
		String v = value.trim();
		// For example "+7" and "3.0E2" pass as they are, while "abc" gives NULL.
		return v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") ? v : "NULL";
	}
	
	/**
	 * Each downloaded order becomes one DocsH row with type 4 and status 2, and its lines are then
	 * copied by insertDocLines; the doc alias is attached only for this loop.
	 */
	private void importAllOrders() {
		//// ATTACH THE DOCUMENT FILE
		DBAdapter.runCommand("ATTACH '"+AppDefs.companyDir+"Documents.db3' AS doc");

	    Cursor c = DBAdapter.runQuery("SELECT ID, DocHdr.CustKey, Total\n"+
	    		"FROM today.DocHdr\n" +
	    		"INNER JOIN Custs\n" +
	    		"ON today.DocHdr.CustKey = Custs.CustKey\n" +
	    		"ORDER BY DocDate DESC");
	    String date;
	    for (int i=0; i<c.getCount(); i++) {
	    	c.moveToPosition(i);
	    	// Integer division groups rows in fives: rows 0–4 pass 0, rows 5–9 pass -1, and so on;
	    	// "0000" is appended to the yyMMdd result in the insert.
	    	date = Utils.DateAdd(Calendar.getInstance(), i/5*-1, "yyMMdd");
	    	DBAdapter.runCommand("INSERT INTO DocsH (DocNo, DocType, DocDate, DueDate, CustKey, Status) "+
	    		"VALUES ("+number(DBAdapter.GetTextField(c, "ID"))+",4,'"+
	    			date+"0000','"+date+"0000','"+
	    			quote(DBAdapter.GetTextField(c, "CustKey"))+"',2)");
	    	insertDocLines(number(DBAdapter.GetTextField(c, "ID")));
	    }
		DBAdapter.runCommand("DETACH doc");
	}

	/**
	 * The argument has already been through number(), so for a non-numeric ID it is NULL, and
	 * "DocNo = NULL" matches no rows.
	 */
	private void insertDocLines(String DocNum) {
		DBAdapter.runCommand("INSERT INTO doc.Docs\n" + 
				" (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate, Netto, ItemRem)\n" + 
				"SELECT "+DocNum+",ItemKey,Qtty,Bonus,Bruto,DiscRate, Netto, ItemRem\n"+ 
				"  FROM DocLines\n "+ 
				"  WHERE DocNo = "+DocNum);
	}
	
	private void createOrderFromDoc() {
		Common.inCatalog = false;
		Common.startOrder();
		// A new order is created only when none is open (docId of -1); otherwise the history lines
		// are appended to the current order.
		if (Common.docId == -1)
			Common.createNewOrder(this);
		String sql;
		String ItemKey, Qtty, Pack, Carton, Bruto, DiscRate, Netto, Remark;
		// Bruto is rebuilt from the net price: Netto 90 with DiscRate 10 gives 90*100/90 = 100.00.
		sql = "SELECT Items.ItemKey, Qtty, Pack, Carton, 0, "+
				"ROUND(Netto * 100 / (100-CustHis.DiscRate),2) AS Bruto, CustHis.DiscRate, Netto, Remark ";
		sql = sql + "FROM Custhis INNER JOIN Items ";
		sql = sql + "ON Custhis.ItemKey = Items.ItemKey";
		// Only enabled items with a non-zero quantity are copied, taken from the current
		// customer's history for the document number in Common.docNum.
		sql = sql + " WHERE CustKey = '"+Common.getCustKey()+"'"+
			" AND DocNum = '"+Common.docNum+"'"+
				" AND Enabled = 1 AND Qtty <> 0";
	    Cursor c = DBAdapter.runQuery(sql);
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			ItemKey = quote(DBAdapter.GetTextField(c, "ItemKey"));
			Qtty = number(DBAdapter.GetTextField(c, "Qtty"));
			Pack = number(DBAdapter.GetTextField(c, "Pack"));
			Carton = number(DBAdapter.GetTextField(c, "Carton"));
			Bruto = number(DBAdapter.GetTextField(c, "Bruto"));
			DiscRate = number(DBAdapter.GetTextField(c, "DiscRate"));
			Netto =  number(DBAdapter.GetTextField(c, "Netto"));
			Remark =  quote(DBAdapter.GetTextField(c, "Remark"));
			// LineNum follows the same i-then-1 pattern, so row 3 gets 31.
			DBDocs.runCommand( " INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Pack, "+
				"Carton, Bonus, Bruto, DiscRate, Netto, OrigNetto, ItemRem) VALUES "+
				"(" + Common.docId +","+Integer.toString(i) +"1,'"+ItemKey+"',"+Qtty+","+Pack+","+
					Carton +","+"0" +","+Bruto +","+DiscRate+","+Netto +","+Netto+",'"+Remark+"')");
		}
		Intent intent = new Intent(this, Order.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	    int id = v.getId();
		LogW.d("OrderToday", Integer.toString(id));
	    switch (id) {
	    	case 700:	// Exit
	    	case 701:
	    		finish();
	    		break;
	    	default:
	    		// Ids above 9000 belong to grid rows; getRowById maps the id to a row, and that
	    		// row's item data is the order ID stored by addRow.
	    		if (id > 9000) {
	    			int row = Grid1.getRowById(id);
	    			Common.docId = Grid1.getItemData(row);
	    			LogW.d("OrderToday", "row="+ row +
	    					" DocID = "+Common.docId);
	    			Intent intent = new Intent(this, OrderTodayLines.class);
	    			startActivityForResult(intent, 7000);
	    		}
	    		break;
	    }
	}

	@Override
	public boolean onLongClick(View v) {
		LogW.d("OrdersToday", "id = "+Integer.toString(v.getId()));
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
