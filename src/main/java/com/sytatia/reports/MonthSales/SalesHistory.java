/*
 * Lists the customer sales documents dated between two editable bounds and opens a chosen document
 * on tap. onCreate builds the title, a two-row date selection area and the grid, then fills the
 * date cells from Common.salesFirst and Common.salesLast, which hold yyMMdd strings, and calls
 * loadGrid. Tapping a date cell opens DateDialog; its result comes back in onActivityResult, is
 * turned into yyMMdd, stored in Common and the grid is reloaded. Choices pass between activities
 * through static Common fields rather than Intent extras.
 */
package com.sytatia.reports.MonthSales;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;
import com.sytatia.datedialog.DateDialog;

public class SalesHistory extends Activity implements OnClickListener, OnLongClickListener{

    /**
     * Outer vertical container holding the title, the date selection area, the grid and a bottom
     * padding.
     */
    private LinearLayout root;
    /**
     * Holds the two date rows; setSelection rebuilds its children each time it is called.
     */
    private LinearLayout selection;
    private Grid Grid1;
    /**
     * Kept open between loads so each loadGrid can close the previous result before replacing it.
     */
    private Cursor sls;
    /**
     * Widths for the date cells (index 0) and their captions (index 1), set only for device codes
     * 0, 1, 10 and 11.
     */
    private Integer[] size = null;
    /**
     * Which date cell (1001 or 1002) opened the date dialog, so onActivityResult knows which bound
     * to update.
     */
    private int selectedId;
    private String orderStr = "Sales316.ItemKey";
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		// Cell widths depend on the screen class chosen by Utils.setResolution just above.
		if (Utils.deviceCode == 0)
			size = new Integer[] { 180, 100, 100, 50 };
		if (Utils.deviceCode == 1)
			size = new Integer[] { 100, 100, 100, 50 };
		if (Utils.deviceCode == 10)
			size = new Integer[] { 100, 100, 150, 40 };
		if (Utils.deviceCode == 11)
			size = new Integer[] { 90, 50, 100, 50 };

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);

        root.addView(Utils.CreateTitle(this, "דפדוף במסמכים"));

        
    	selection = new LinearLayout(this);
    	selection.setOrientation(LinearLayout.VERTICAL);
    	selection.setBackgroundColor(Color.LTGRAY);
    	root.addView(selection);
    	
        initSalesGrid();

        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());

        root.addView(Utils.CreatePadding(this, -1, 1));

        setContentView(root);
        
        // setSelection must run before displayDate, because displayDate writes into cells 1001 and
        // 1002, which setSelection creates.
        setSelection();
        displayDate(1001, Common.salesFirst);
        displayDate(1002, Common.salesLast);
        loadGrid();
	}
        
    
    private void initSalesGrid(){
    	Integer[] colWidth = null;
    	if (Utils.deviceCode == 0)
    		colWidth = new Integer[] { 100, 80, 40, 150, 0, 95, 500};
    	if (Utils.deviceCode == 1)
    		colWidth = new Integer[] { 50, 50, 50, 170, 60, 60, 500};
    	if (Utils.deviceCode == 10)
    		colWidth = new Integer[] { 60, 50, 50, 180, 60, 60, 500};
    	if (Utils.deviceCode == 11)
    		colWidth = new Integer[] { 30, 30, 40, 150, 40, 60, 600};

     	Grid1 = new Grid(this, 6, colWidth[6], 9000);
    	Grid1.setLongClick(true);
    	Grid1.setFontSize(Utils.stdFont);
    	Grid1.setColProperties(0, "Total", "סכום", colWidth[0], Gravity.RIGHT);
    	Grid1.setColProperties(1, "DocNum", "מסמך", colWidth[1], Gravity.CENTER);
    	Grid1.setColProperties(2, "DocType", "סוג", colWidth[2], Gravity.RIGHT);
    	Grid1.setColProperties(3, "CustName", "שם", colWidth[3], Gravity.RIGHT);
    	Grid1.setColProperties(4, "CustKey", "לקוח", colWidth[4], Gravity.RIGHT);
    	Grid1.setColProperties(5, "RunDate", "תאריך", colWidth[5], Gravity.RIGHT);
    }
    
    private void loadGrid(){
    	if (sls != null)
    		sls.close();
    	// One row per customer, document type and number, with the earliest RunDate and the sum of
    	// quantity times net price, newest first. The bounds are compared as text, so they must
    	// share the stored yyMMdd layout.
    	sls = DBAdapter.runQuery("SELECT CustHis.CustKey, Custs.CustName, DocType, DocNum, " +
    			                 "MIN(RunDate) AS RunDate, SUM(Qtty*Netto) AS Total FROM CustHis " +
    			                 "INNER JOIN Custs ON CustHis.CustKey = Custs.CustKey " +
    			                 "WHERE RunDate BETWEEN '" + Common.salesFirst + "' AND '" + Common.salesLast + "'\n " +
    			                 "GROUP BY CustHis.CustKey, DocType, DocNum ORDER BY RunDate DESC");
    			
    	Grid1.Clear();
    	// Each query row becomes one grid row: the columns are filled, then addRow commits them.
    	for (int i=0;i<sls.getCount();i++){
    		sls.moveToPosition(i);
    		Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(sls, "Total"), "#,###.##"));
    		Grid1.setColText(1, DBAdapter.GetTextField(sls, "DocNum"));
    		Grid1.setColText(2, Common.getDocName(DBAdapter.GetTextField(sls, "DocType")));
    		Grid1.setColText(3, DBAdapter.GetTextField(sls, "CustName"));
    		Grid1.setColText(4, DBAdapter.GetTextField(sls, "CustKey"));
    		Grid1.setColText(5, Utils.FormatDate(DBAdapter.GetTextField(sls, "RunDate")));
    		Grid1.addRow();
    	}
    }
    

	// Shows a yyMMdd date as dd/MM/20yy
	private void displayDate(int id, String date) {
		// Reorders the yyMMdd string: characters 4 onward give the day, characters 2-3 the month,
		// and characters 0-1 the year, which gets a "20" prefix.
		String str = date.substring(4) + "/"
				+ date.substring(2, 4) + "/"
				+ "20" + date.substring(0, 2);
		Utils.setCellText(this, id, str);
	}
	
    private void setSelection(){
		// Cleared first so a repeated call does not stack duplicate rows.
		selection.removeAllViews();

		LinearLayout line1 = new LinearLayout(this);
		line1.setGravity(Utils.gravityHeb);

		// Id 1001 is the start date cell; onClick and onActivityResult look it up by this id.
		line1.addView(Utils.CreateCell(this, 1001, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, size[0],
				Utils.stdFont));
		line1.addView(Utils.CreateCell(this, -1, "מתאריך:",
				Color.LTGRAY, HandyColor.headerColor, Color.BLACK,
				Utils.gravityHeb, size[1], Utils.stdFont));
		selection.addView(line1);

		LinearLayout line2 = new LinearLayout(this);
		line2.setGravity(Utils.gravityHeb);

		// Id 1002 is the end date cell.
		line2.addView(Utils.CreateCell(this, 1002, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, size[0],
				Utils.stdFont));
		line2.addView(Utils.CreateCell(this, -1, "עד תאריך:",
				Color.LTGRAY, HandyColor.headerColor, Color.BLACK,
				Utils.gravityHeb, size[1], Utils.stdFont));
		selection.addView(line2);
    }
    

	public void onClick(View v) {
		int id = v.getId();
		Log.d("SalesHistory", "id = " + id);
		// Ids 700, 701 and 799 come from views built outside this class; 799 also sets
		// Common.goHome so callers further back close as well.
		if (id == 700 || id == 701) {
			finish();
		}

		if (id == 799) {
			Common.goHome = true;
			finish();
		}
		
		if (id == 1001 || id == 1002){
			selectedId = id;
			// The current cell text is passed to the dialog through Common.DateSelected, and the
			// cell is tinted until a result returns.
			Common.DateSelected = Utils.getCellText(SalesHistory.this, id);
	        v.setBackgroundColor(Color.rgb(192, 255, 255));
			startActivityForResult(new Intent(SalesHistory.this, DateDialog.class), 1000);
		}
		
		// Row views of the grid carry ids above 9005; getRowById maps the clicked id back to a row
		// index.
		if (id > 9005 && id < 9999) {
			int row = Grid1.getRowById(id);
			Common.docNum = Grid1.getCellText(row, 2);
			Common.custKey = Grid1.getCellText(row, 5);
			Common.custName = Grid1.getCellText(row, 4);
			// Request code 9000 keeps this result out of the date-handling branch in
			// onActivityResult.
			startActivityForResult(new Intent(this, ShowDocument.class), 9000);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("SalesHistory", "requestCode = " + requestCode + 
				              "   resultCode = " + resultCode + 
				              "   DateSelected = " + Common.DateSelected);
		String str;
		// A child that set goHome makes this screen close too, passing the request further back.
		if (Common.goHome) {
			finish();
		} 
		else {
			// Only the date dialog (request code 1000) leads to a reload; returning from
			// ShowDocument (9000) changes nothing.
			if(requestCode < 9000){
				
				str = Common.DateSelected;
		
				// Both cells are reset to white because either one may still carry the highlight
				// from onClick.
				findViewById(1001).setBackgroundColor(Color.WHITE);
				findViewById(1002).setBackgroundColor(Color.WHITE);
		    
				Log.d("SalesHistory", "   DateSelected = " + Common.DateSelected +
				          "   selectedId = " + selectedId);
                
				Utils.setCellText(SalesHistory.this, selectedId, str);

				if (selectedId == 1001)
					Common.salesFirst = str.substring(8) + str.substring(3, 5)
							+ str.substring(0, 2);

				if (selectedId == 1002)
					Common.salesLast = str.substring(8) + str.substring(3, 5)
							+ str.substring(0, 2);

				loadGrid();
			}
		}
	}


	public boolean onLongClick(View v) {
		return false;
	}

}
