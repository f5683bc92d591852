/*
 * Shows the current customer's postdated cheques from the Obligo table in a paged grid of 30 rows.
 * Each row has a running balance, the amount and the value date. The screen follows the same flow
 * as the sales screen. onCreate sizes the layout and builds the grid, then loadGrid queries and
 * precomputes the balances, and showGrid draws the page at the static offset. Paging then redraws
 * by calling showGrid, showSelected and showTitle in that order. All grid, cursor and paging state
 * is static and is shared across instances.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowObligo extends Activity implements View.OnClickListener {


	private LinearLayout root;
	private static Grid Grid1;
	private static Cursor gridData;
	private static int nRows;
	private static  int limit=30;
	private static int offset;
	private static float []sum;
	private static float []total;
	private int gridHeight =300;

	private int cmdWidth=100;
	private int cmdHeight=50;
	private int []colWidth;
	/**
	 * There are four widths, one each for the blank, balance, sum and date columns.
	 */
	private int []colWidthPN={0,200,150,120};
	private int []colWidthPW={80,80,80,80};
	private int []colWidthTN={80,80,80,80};
	private int []colWidthTW={80,80,80,80};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		initForm();

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this, "שיקים דחויים ל" + Common.custName));
		// create the grid
		Grid1 = new Grid(this, 4, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont );
		Grid1.setColProperties(0, "", "", colWidth[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "Balance", "מצטבר", colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "Sum", "סכום", colWidth[2], Utils.gravityHeb);
		Grid1.setColProperties(3, "ValDate", "תאריך", colWidth[3], Utils.gravityHeb);

		loadGrid();

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		// add padding (invisible button)
		root.addView(Utils.CreatePadding(this, LayoutParams.FILL_PARENT,10));

		LinearLayout llBtns = new LinearLayout(this);
		llBtns.setGravity(Gravity.CENTER);
		llBtns.setBackgroundColor(0xffc0c0c0);

		llBtns.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor,
				Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER, Utils.stdFont,0, 90001));
		llBtns.addView(Utils.CreateLabel(this, "", 0xffc0c0c0,
				Color.BLACK, 310, cmdHeight, Gravity.CENTER, Utils.stdFont,1, 8001));
		llBtns.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor,
				Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER, Utils.stdFont,0, 90002));

		root.addView(llBtns);

		setContentView(root);
		showSelected();
		showTitle();
	}    	
	    	
 	
	private void loadGrid()
	{
	    	 

		 		// Closes any cursor left by an earlier load before opening a new one.
		 		if (gridData != null && !gridData.isClosed()) {
		 			gridData.close();
		 		}
		 		// Rows are ordered by value date, so the running balance builds up in date order.
		 		gridData = DBAdapter.runQuery("SELECT CustKey, ValDate, Sum " +
													  "FROM Obligo " +
													  "WHERE CustKey = '"+String.valueOf(Common.getCustKey()).replace("'", "''")+"' " +
													  "ORDER BY ValDate");

	 		 if (gridData.getCount()==0) {
	 			 offset = 0;
	 			 return;
	 		 }

			 nRows = gridData.getCount();
			 sum = new float [nRows];
			 total = new float [nRows];
			 
			 for (int i=0; i < nRows; i++) {
				 sum[i] = 0;
			 }
			 total[0] = DBAdapter.GetNumField(gridData, "Sum");
			 
			 // running totals
			 for (int i=1; i < nRows; i++) {
				 gridData.moveToPosition(i);
				 total[i] = total[i-1] + DBAdapter.GetNumField(gridData, "Sum");
				}

			 offset = 0;
			 showGrid();

	 }


	private void showGrid()
	{

		int col_cnt;
		float sum;

		Grid1.Clear();

		for (int i=offset; (i < offset+limit ) && (i < gridData.getCount()); i++ )  {
 			 gridData.moveToPosition(i);
			 sum= DBAdapter.GetNumField(gridData, "Sum");
			 col_cnt = 1;
			 // The balance column reads total at the absolute cursor position, so later pages keep
			 // adding on from the pages before them.
			 Grid1.setColText(col_cnt++, Utils.Format(total[i],"#,###.##"));
			 Grid1.setColText(col_cnt++, Utils.Format(sum,"#,###.##"));
			 Grid1.setColText(col_cnt++, DBAdapter.GetShortDateField(gridData, "ValDate"));

 			 Grid1.addRow(i);

		}
		
	}
	   	    	

 	private void showTitle()
 	{
		String strTemp;
 	 			
		// Takes the ceiling of count divided by limit. With 31 cheques this gives (31+29)/30 = 2
		// pages.
		int n = ((gridData.getCount()+limit-1)/limit);
		float pages = n;
	    float currentPage = offset/limit+1;
		
	    strTemp = " שיקים דחויים - דף "+ Utils.Format(currentPage,"0")+" מתוך "+Utils.Format(pages,"0");
		Utils.setCellText(this, 700, strTemp);
			
	}

	
	private void showSelected()
	{

		int itemData;

	   	for (int i=1; i <= Grid1.getRowsCount(); i++)
	   	{

	   		itemData = Grid1.getItemData(i); // from screen to real item data
    		// Rows are coloured by the sum entry at the row's cursor position. A non-zero entry
    		// gives a pink row, and zero gives a white one.
    		if (sum[itemData]==0)
    			Grid1.setRowBackColor(i,Color.WHITE);
    		else {
    			Grid1.setRowBackColor(i,0xffffc0ff);
	    	}
    	}
	   		
	}

	
   	private void initForm()
   	{
		// sizes per device type
		if (Utils.deviceCode == 0)
		{
			cmdWidth=80;cmdHeight=40;gridHeight=600;
			colWidth=colWidthPN;
		}
		if (Utils.deviceCode == 1)
		{
			cmdWidth=80;cmdHeight=70;gridHeight=490;
			colWidth=colWidthPW;
		}
		if (Utils.deviceCode == 10)
		{
			cmdWidth=80;cmdHeight=40;gridHeight=600;
			colWidth=colWidthTN;
		}
		if (Utils.deviceCode == 11)
		{
			cmdWidth=80;cmdHeight=50;gridHeight=600;
			colWidth=colWidthTW;
		}
	}

	private void showNextPage()
	{

		// Stays on the last page when no cheques lie beyond it.
		if ((offset+limit) >= gridData.getCount()) return;

		offset=offset+limit;
		showGrid();
		showSelected();
		showTitle();

   	}
   	

   	
	private void showPrevPage()
	{
		if (offset==0) return;

		// Moves back one page and clamps at zero, so an offset of 30 becomes 0.
		if (offset > limit)
   			offset = offset - limit;
   		else
   			offset=0;
   		
   		showGrid();
   		showSelected();
   	 	showTitle();
	}
	
	
	@Override
	public void onClick(View v) {
		int id;

		id=v.getId();
		LogW.d("ShowOpenAct", "id = " + Integer.toString(id));

		if ((id == 700) || (id == 701)) {
			finish();
			return;
		}

		if (id == 799) {
			   	Common.goHome = true;
			   	finish();
			   	return;
		}
		
		// Grid cell clicks are consumed here and do nothing on this screen.
		if ((id > 2005) && (id <2999)){
             return;
		}

		if (id==90001) {
			showNextPage();
			return;
		}

		if (id==90002) {
			showPrevPage();
		}

	}
}
