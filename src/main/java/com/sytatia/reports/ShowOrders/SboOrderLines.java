/*
 * Shows the lines of the order whose number is in Common.docNum in a grid and, for one company,
 * lets the user turn that order into a delivery note. onCreate builds the layout, reads the order
 * header from DocHdr into fields, then fills the grid from DocLines. The delivery button goes
 * through onClick, which checks the order status. It then inserts a DocsH header, copies every
 * order line into Docs under the new header id and opens the Order screen. Data moves between
 * screens through static fields of Common and Utils.
 */
package com.sytatia.reports.ShowOrders;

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
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LocationUtils;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;

public class SboOrderLines  extends Activity implements OnClickListener {
  
	private Grid Grid1;
	/**
	 * Entries 0 to 5 are grid column widths, entry 6 is the grid width, and entries 7 and 8 are
	 * passed as the size arguments of the delivery button; the set used depends on
	 * Utils.deviceCode.
	 */
	private int colWidth[];
	private LinearLayout root;
	private int docEntry = -1;
	private String custKey;
	private String custName;
	private int docNum;
	private String docStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
        
        if (Utils.deviceCode == 0) {
    		int[] cw = {90, 50, 60, 50, 160, 60, 600,150, 30};
    		colWidth = cw;
        }
        
        if (Utils.deviceCode == 1) {
    		int[] cw = {40, 40, 40, 40, 40, 40, 400,150, 55};
    		colWidth = cw;
        }

        if (Utils.deviceCode == 10) {
    		int[] cw = {50, 50, 50, 50, 190, 80, 600,150, 30};
    		colWidth = cw;
        }

        if (Utils.deviceCode == 11) {
    		int[] cw = {150, 180, 60, 80, 80, 80, 550,150, 55};
    		colWidth = cw;
        }

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "סטטוס הזמנה מספר " + Common.docNum));
		
        Grid1 = new Grid(this, 6, colWidth[6], 9000);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0,"DocNum","מספר",colWidth[0],5);
		Grid1.setColProperties(1,"DocName","מסמך",colWidth[1],5);
		Grid1.setColProperties(2,"Netto","נטו",colWidth[2],5);
		Grid1.setColProperties(3,"Qtty","כמות",colWidth[3],5);
		Grid1.setColProperties(4,"ItemName","שם",colWidth[4],5);
		Grid1.setColProperties(5,"ItemKey","פריט",colWidth[5],5);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		// Delivery note button is only offered for company 344
		if (AppDefs.companyNum == 344) { 
			root.addView(Utils.CreatePadding(this, 1, 10));
			LinearLayout buttonBar = new LinearLayout(this);
			buttonBar.setGravity(Gravity.CENTER);
			buttonBar.addView(Utils.createButton(this, "צור תעודת משלוח", HandyColor.ButtonBackColor, colWidth[7], colWidth[8], Utils.bigFont, 1091));
			root.addView(buttonBar);
		}
		
		
		setContentView(root);
		// The header must be loaded first, because loadGrid filters on the docEntry it sets.
		setTargetEntry();
		loadGrid();
	}

	private void setTargetEntry() {
		// Stores the order's DocEntry, number, customer and status in fields, for use by loadGrid,
		// createDeliveryHeader and onClick.
		Cursor c = DBAdapter.runQuery("SELECT DocEntry, DocNum, CustKey, CustName, DocStatus FROM DocHdr\nWHERE DocNum = " + Common.docNum);
		if (c.getCount() == 0) {
			c.close();
			Utils.msgText = "   ההזמנה המבוקשת לא נמצאה ברשימת ההזמנות   ";
			startActivity(new Intent(this, MsgBox.class));
			// finish() does not stop onCreate, so loadGrid still runs afterwards with docEntry
			// still at -1.
			finish();
			return;
		}
			
		docEntry = DBAdapter.GetIntField(c, "DocEntry");
		docNum = DBAdapter.GetIntField(c, "DocNum");
		custKey = DBAdapter.GetTextField(c, "CustKey");
		custName = DBAdapter.GetTextField(c, "CustName");
		docStatus = DBAdapter.GetTextField(c, "DocStatus");
		c.close();
	}

	private void loadGrid() {
		String trgetEntry, tt, docName = "";
		int targetType;
		String docEntry2 = Common.docTarget;
		// An empty target becomes 0 so that the WHERE clause below still ends in a number.
		if (docEntry2.length() == 0)  docEntry2 = "0";
		
		Cursor c = DBAdapter.runQuery("SELECT rowid,* FROM DocLines\nWHERE DocEntry = " + docEntry + "\nAND TrgetEntry = " + docEntry2);
		for (int i=0; i<c.getCount(); i++)  {
			c.moveToPosition(i);
			docName = "";
			trgetEntry = DBAdapter.GetTextField(c, "TrgetEntry");
			targetType = DBAdapter.GetIntField(c, "TargetType");
			// Type -1 blanks both the target number and the document name; 13 and 15 get a name;
			// any other type shows its number with no name.
			if (targetType == -1)   {docName = "";  trgetEntry = "";}
			if (targetType == 13)   docName = "חשבונית";
			if (targetType == 15)   docName = "ת.משלוח";
			Grid1.setColText(0,trgetEntry);
			Grid1.setColText(1,docName);
			Grid1.setColText(2,Utils.Format(DBAdapter.GetNumField(c, "Netto"),"#.##"));
			Grid1.setColText(3,Utils.Format(DBAdapter.GetNumField(c, "Qtty"),"#"));
			Grid1.setColText(4,DBAdapter.GetTextField(c, "ItemName"));
			Grid1.setColText(5,DBAdapter.GetTextField(c, "ItemKey"));
			// The SQLite rowid becomes the row's key in the grid.
			Grid1.addRow(DBAdapter.GetIntField(c, "rowid"));
		}
		c.close();
	}

	private void createDelivery() {

		int docId2 = Common.docId;
		// The header goes in first, because it sets Common.docId, which every line below uses as
		// its DocID.
		createDeliveryHeader();

		Cursor c = DBAdapter.runQuery("SELECT Items.ItemKey, Qtty, Pack, Carton, Bruto, Netto, Remark, DocEntry, LineNum FROM DocLines INNER JOIN Items ON DocLines.ItemKey = Items.ItemKey WHERE DocEntry = " + docEntry);
		for (int i=0; i<c.getCount(); i++)  {
			c.moveToPosition(i);
			float bruto = DBAdapter.GetNumField(c, "Bruto"); 
			float netto = DBAdapter.GetNumField(c, "Netto"); 
			float disc = 0;
			// Derives the discount percent from the two prices, e.g. bruto 50 and netto 40 give
			// 100 - 80 = 20; a zero or negative bruto leaves 0 and avoids dividing by zero.
			if (bruto > 0) disc = 100 - 100*netto/bruto;
			
			
			// LineNum is built by appending the digit 1 to i as text, so i = 0, 1, 2 give 01, 11,
			// 21; single quotes in text values are doubled for SQL.
			DBDocs.runCommand(" INSERT INTO Docs (DocID, LineNum, BaseEntry, BaseLine, ItemKey, Qtty, Pack, Carton, Bonus, Bruto, DiscRate, Netto, OrigNetto, ItemRem) VALUES ("
					+ Common.docId +","
					+ i+"1,"
					+ DBAdapter.GetTextField(c, "DocEntry") +","
					+ DBAdapter.GetTextField(c, "LineNum") +",'"
					+ String.valueOf(DBAdapter.GetTextField(c, "ItemKey")).replace("'", "''") +"',"
					+ DBAdapter.GetTextField(c, "Qtty") + ","
					+ DBAdapter.GetTextField(c, "Pack") + ","
					+ DBAdapter.GetTextField(c, "Carton") + ","
					+ "0,"
					+ bruto + ","
					+ disc + ","
					+ netto + ","
					+ netto + ",'"
					+ String.valueOf(DBAdapter.GetTextField(c, "Remark")).replace("'", "''") + "')");
		}
		c.close();
		// The Order screen opens once all lines are written, and this screen closes.
		startActivity(new Intent(this, Order.class));
		finish();
	}
	
	
	public void createDeliveryHeader() {
		LocationUtils.getCurrentStreetName(this) ;
		// Null location names are replaced with empty strings so the replace calls in the insert
		// can run on them.
		if (Common.streetName == null) Common.streetName = "";
		if (Common.cityName == null) Common.cityName = "";

		// The order number is saved as CustOrd, DocDate uses a yyMMddHHmm stamp and DueDate a
		// yyMMdd stamp.
		DBDocs.runCommand("INSERT INTO DocsH (DocNo,DocType,CustOrd,PhoneOrder,CustKey,DocDate,DueDate,tDisc,Remark,Status, CityName, StreetName)" +
				" VALUES (" +"0"+ "," +"11"+ ",'" +docNum+ "'," +"-1"+ ",'" +String.valueOf(custKey).replace("'", "''")+ "','" +Utils.GetDateTime("yyMMddHHmm")+ "','"+Utils.GetDateTime("yyMMdd")+"',0,'',0" +
				" ,'" + Common.cityName.replace("'", "''") + "','" + Common.streetName.replace("'", "''") + "')");  
		
		// Takes the largest ID in DocsH as the id of the header just inserted.
		Cursor c = DBDocs.runQuery("SELECT MAX(ID) FROM DocsH");
		Common.docId = c.getInt(0);
		c.close();
	}
	
	private void displayInvalidStatus() {
		Utils.msgText = "   לא ניתן להכין תעודת משלוח מהזמנה סגורה   ";
		startActivity(new Intent(this, MsgBox.class));
	}
	
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
    	LogW.d("SboOrderLines", Integer.toString(viewID));
    	
        // Views with id 700 or 701 close this screen.
        if (viewID == 700 || viewID == 701) finish();
        
        if (viewID == 1091) {
        	// The delivery note is built only when the status text contains O; any other status
        	// shows a message, and the screen stays open.
        	if (docStatus.contains("O")) createDelivery();
        	else displayInvalidStatus();
        }

    }

}
