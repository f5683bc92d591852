/*
 * Shows the lines of the document whose ID is in Common.docId, which the caller sets before
 * starting this screen, under a title built from that document's header. The header query fills
 * the title and Common.custKey/custName, then loadGrid fills a six-column grid from DocLines. The
 * button with id 1091 runs createOrderFromDoc, which opens a new order, copies each line into it
 * through DBDocs, then opens the Order screen and closes this one.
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
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;

public class OrderTodayLines extends Activity implements OnClickListener {
	private LinearLayout root;
	private int[] colWidth;
	private Grid Grid1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// hide the title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);
		// Indexes 0–5 are the grid's column widths, 6 is the whole grid's width, and 7 and 8 size
		// the new-document button.
		if (Utils.deviceCode==0)
			colWidth = new int[] { 70, 65, 70, 70, 130, 70, 600, 200, 40};
		if (Utils.deviceCode==1)
			colWidth = new int[] { 70, 65, 70, 70, 130, 70, 400, 150, 40 };
		if (Utils.deviceCode==10)
			colWidth = new int[] { 50, 50, 50, 50, 205, 70, 600, 100, 40 };
		if (Utils.deviceCode==11)
			colWidth = new int[] { 70, 65, 70, 70, 130, 70, 500, 80, 80 };
		
	    //Create the root LinearLayout
	    root = new LinearLayout(this);
	    root.setOrientation(LinearLayout.VERTICAL);
	    root.setBackgroundColor(Color.LTGRAY);
	    
		//Read the order header
		Cursor c = DBAdapter.runQuery("SELECT DocNum, CustKey, CustName FROM DocHdr WHERE ID = "+Common.docId);
		// These are stored in Common before the row count is checked, so other screens that read
		// Common see this document's customer.
		Common.custKey = DBAdapter.GetTextField(c, "CustKey");
		Common.custName = DBAdapter.GetTextField(c, "CustName");
		String s;
		// With no header row the title falls back to a generic order-details text.
		if (c.getCount() > 0) {
			s = "הזמנה מספר "+DBAdapter.GetTextField(c, "DocNum");
			s = s  + " ללקוח "+Common.custKey;
			s = s  + " - "+Common.custName;
			
		} else {
			s = "פירוט הזמנה";
		}
		c.close();
	     //Create a title and header
	    root.addView(Utils.CreateTitle(this, s));
	    
	    Grid1 = new Grid(this, 6, colWidth[6], 9000);
	    Grid1.setFontSize(Utils.stdFont);
	    Grid1.setColProperties(0, "Netto", "נטו", colWidth[0], 5);
	    Grid1.setColProperties(1, "DiscRate", "%הנחה", colWidth[1], 5);
	    Grid1.setColProperties(2, "Bruto", "מחיר", colWidth[2], 5);
	    Grid1.setColProperties(3, "Qtty", "כמות", colWidth[3], 17);
	    Grid1.setColProperties(4, "ItemName", "שם", colWidth[4], 5);
	    Grid1.setColProperties(5, "ItemKey", "פריט", colWidth[5], 5);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

	    //Show the "make new document" button
	    root.addView(Utils.CreatePadding(this, 1, 10));
	    LinearLayout l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		int color = HandyColor.ButtonBackColor;
		// The id 1091 given here is the value onClick matches to start createOrderFromDoc.
		l.addView(Utils.createButton(this, "הפוך למסמך חדש", color, colWidth[7], colWidth[8],  Utils.bigFont, 1091));
		root.addView(l);

		//Set root screen
	    setContentView(root);
	    
	    // Rows are added only after the header and grid views are attached to the content view.
	    loadGrid();
	}
	
	/**
	 * For each DocLines row of Common.docId, the six column texts are set first and addRow then
	 * commits them as one row keyed by the line's rowid; prices and discount use "#.##" and
	 * quantity uses "#".
	 */
	private void loadGrid() {
	    String sql = "SELECT rowid, ItemKey, ItemName, Qtty, Bonus, Bruto, DiscRate, Netto ";
	    sql = sql + "FROM DocLines ";
	    sql = sql + " WHERE DocID = "+Common.docId;
	    Cursor c = DBAdapter.runQuery(sql);
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(c, "Netto"), "#.##"));
			Grid1.setColText(1, Utils.Format(DBAdapter.GetNumField(c, "DiscRate"), "#.##"));
			Grid1.setColText(2, Utils.Format(DBAdapter.GetNumField(c, "Bruto"), "#.##"));
			Grid1.setColText(3, Utils.Format(DBAdapter.GetNumField(c, "Qtty"), "#"));
			Grid1.setColText(4, DBAdapter.GetTextField(c, "ItemName"));
			Grid1.setColText(5, DBAdapter.GetTextField(c, "ItemKey"));
			Grid1.addRow(DBAdapter.GetIntField(c, "rowid"));
	    }
		c.close();
	}
	
	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String quote(String value) {
		// For example O'Neil becomes O''Neil; a null stays null, which string concatenation then
		// writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	// Returns the value as an SQL numeric literal, or NULL when it is not a number
	private static String number(String value) {
		if (value == null)
			return "NULL";
		String v = value.trim();
		// For example " 12.5 " gives "12.5", and "-.5" and "1e3" pass as they are, while "12,5" or
		// an empty string give NULL.
		return v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") ? v : "NULL";
	}
	
	private void createOrderFromDoc() {
		Common.inCatalog = false;
		// The source id is kept because the inserts below use Common.docId as it stands after
		// createNewOrder, while the lines are still read by the old id.
		int SavedDocID = Common.docId;
		Common.startOrder();
		Common.createNewOrder(this);
		String sql;
		String ItemKey, Qtty, Pack, Carton, Bruto, DiscRate, Netto, Remark;
		// The inner join with Items means a line whose ItemKey has no Items row is not copied.
		sql = "SELECT Items.ItemKey, Qtty, Pack, Carton, Bruto, DocLines.DiscRate, Netto, Remark ";
		sql = sql + "FROM DocLines INNER JOIN Items ";
		sql = sql + "ON DocLines.ItemKey = Items.ItemKey";
		sql = sql + " WHERE DocID = "+SavedDocID;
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
			// LineNum is i followed by the digit 1, so rows 0, 1 and 12 get 1, 11 and 121; Bonus
			// is always 0 and OrigNetto repeats Netto.
			DBDocs.runCommand(" INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Pack, "+
				"Carton, Bonus, Bruto, DiscRate, Netto, OrigNetto, ItemRem) VALUES "+
				"(" + Common.docId +","+Integer.toString(i) +"1,'"+ItemKey+"',"+Qtty+","+Pack+","+
					Carton +","+"0" +","+Bruto +","+DiscRate+","+Netto +","+Netto+",'"+
					Remark+"')");
		}
		c.close();
		// finish() removes this screen, so Back from the order does not return to the old
		// document.
		Intent intent = new Intent(this, Order.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
	    int id = v.getId();
		LogW.d("OrderTodayLines", Integer.toString(id));
	    switch (id) {
	    	// Ids 700 and 701 are not created in this class; both close the screen.
	    	case 700:
	    	case 701:
	    		finish();
	    		break;
	    	case 1091:
	    		createOrderFromDoc();
	    }
	}
}
