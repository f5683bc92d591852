/*
 * Shows the current customer's past sales documents in a paged grid of 30 rows and opens a
 * document's details when its row is tapped. onCreate sizes the screen by device type, builds the
 * grid, and then calls loadGrid. loadGrid queries CustHis for one row per document type and
 * number, newest first, and hands off to showGrid. The next and previous buttons move the static
 * offset and then redraw in a fixed order: showGrid, then showSelected, then showTitle. The grid,
 * cursor, paging and per-row arrays are static, so every instance of this screen shares them.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

/**
 * Title-bar ids 700, 701 and 799, grid cell ids and button ids 90001 and 90002 all arrive through
 * this single click handler.
 */
public class ShowLastSales extends Activity implements View.OnClickListener {


	private LinearLayout root;
	private static Grid Grid1;
	private static Cursor gridData;
	private static int nRows;
	private static  int limit=30;
	private static int offset;
	private static float []sum;
	private static float []total;
	private int gridHeight =300;
	/**
	 * Holds the cursor this instance opened, so onDestroy can tell whether the shared static
	 * cursor still belongs to it.
	 */
	private Cursor ownCursor;

	private int cmdWidth=100;
	private int cmdHeight=50;
	private int []colWidth;
	/**
	 * The column widths are in grid order, with one entry for each of the six columns: blank, with
	 * VAT, sum, document, type and date.
	 */
	private int []colWidthPN={0,156,0,100,100,120};
	private int []colWidthPW={100,75,75,60,60,60};
	private int []colWidthTN={0,90,90,90,90,100};
	private int []colWidthTW={100,75,75,60,60,60};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		initForm();

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this, "קניות אחרונות ל" + Common.custName));
		// create the grid
		Grid1 = new Grid(this, 6, gridHeight, 2000);
		
		Grid1.setFontSize(Utils.stdFont );
		Grid1.setColProperties(0, "", "", colWidth[0], Utils.gravityHeb+16);
		Grid1.setColProperties(1, "Final", "כולל מע\"מ", colWidth[1], Utils.gravityHeb+16);
		Grid1.setColProperties(2, "Sum", "סכום", colWidth[2], Utils.gravityHeb+16);
		Grid1.setColProperties(3, "DocNum", "מסמך", colWidth[3], Utils.gravityHeb+16);
		Grid1.setColProperties(4, "Type", "סוג", colWidth[4], Utils.gravityHeb+16);
		Grid1.setColProperties(5, "Date", "תאריך", colWidth[5], Gravity.CENTER);

		Grid1.setColTextColor(3, 0xff00c000); // green
		Grid1.setColTextColor(3, 0xffc000c0); // purple

		// The grid must be filled before its header and body views are added below.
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
		// This runs after setContentView, so the title cell with id 700, which showTitle writes
		// to, is already in the view tree.
		showSelected();
		showTitle();
	}    	
	    	
 	
	private void loadGrid()
	{
	    	 

		 		// Closes the cursor left by an earlier load, which may belong to another instance
		 		// because the field is static.
		 		if (gridData != null && !gridData.isClosed()) gridData.close();
		 		// The customer key is quoted with single quotes doubled, so a key that contains a
		 		// quote still forms valid SQL.
		 		gridData = DBAdapter.runQuery("SELECT DocType, DocNum, MIN(RunDate) AS RunDate, SUM(Qtty*Netto) AS Total " +
		 													"FROM CustHis " +
		 													"WHERE CustKey = '"+String.valueOf(Common.getCustKey()).replace("'", "''")+"' " +
		 													"GROUP BY DocType, DocNum " +
		 													"ORDER BY RunDate DESC");

	 		 ownCursor = gridData;
	 		 // With no rows, sum and total keep the values from any earlier load.
	 		 if (gridData.getCount()==0) {
	 			 offset = 0;
	 			 return;
	 		 }

			 // Each cursor row is one document, so nRows, sum and total are indexed by cursor
			 // position and not by grid row.
			 nRows = gridData.getCount();
			 sum = new float [nRows];
			 total = new float [nRows];
			 
			 for (int i=0; i < nRows; i++) {
				 sum[i] = 0;
			 }
			 total[0] = DBAdapter.GetNumField(gridData, "Total");
			 
			 // running totals
			 for (int i=1; i < nRows; i++) {
				 gridData.moveToPosition(i);
				 total[i] = total[i-1] + DBAdapter.GetNumField(gridData, "Total");
				}

			 offset = 0;
			 showGrid();

	 }


	private void showGrid()
	{

		int col_cnt;
		int docType;
		float sum;

		String name;

		Grid1.Clear();

		// Shows at most limit rows starting at offset. With 65 rows and an offset of 60, only rows
		// 60 to 64 are drawn.
		for (int i=offset; (i < offset+limit ) && (i < gridData.getCount()); i++ )  {
 			 gridData.moveToPosition(i);
 			 docType=DBAdapter.GetIntField(gridData,"DocType");
			 sum= DBAdapter.GetNumField(gridData, "Total");
			 // For document types 25 and 26 the sign of the amount is flipped before it is shown
			 // and before the VAT figure is taken from it.
			 if ((docType==25)||(docType==26))
				  sum= sum * -1;


			 // The VAT-inclusive column is the signed sum multiplied by Common.custVat, shown
			 // without decimals.
			 float vat = sum * Common.custVat;

			 name = Common.getDocName( DBAdapter.GetTextField(gridData, "DocType"));

			 // Type 7 with a negative amount gets its own label in place of the name from
			 // getDocName.
			 if (docType == 7 && sum < 0)
					 name = "בקשה להחזרה";
			 col_cnt = 0;
 			 Grid1.setColText(col_cnt++, "");
			 Grid1.setColText(col_cnt++, Utils.Format(vat,"#,##0"));
			 Grid1.setColText(col_cnt++, Utils.Format(sum,"#,##0.00"));
			 Grid1.setColText(col_cnt++, DBAdapter.GetTextField(gridData, "DocNum"));
			 Grid1.setColText(col_cnt++, name);
			 Grid1.setColText(col_cnt++, Utils.FormatDate(DBAdapter.GetTextField(gridData, "RunDate")));

 			 // Passes the cursor position as the row's item data, which onGridClick and
 			 // showSelected later map back to the cursor.
 			 Grid1.addRow(i);

		}
		
	}
	   	    	

 	private void showTitle()
 	{
		String strTemp;
		 
		// Takes the ceiling of count divided by limit. With 65 rows this is (65+29)/30, which
		// gives 3 pages, and an offset of 60 gives page 60/30+1 = 3.
		int n = ((gridData.getCount()+limit-1)/limit);
		float pages = n;
	    float currentPage = offset/limit+1;
		
	    strTemp = " קניות אחרונות - דף "+ Utils.Format(currentPage,"0")+" מתוך "+Utils.Format(pages,"0");
		Utils.setCellText(this, 700, strTemp);
			
	}

	
	private void showSelected()
	{

		int itemData;

	   	for (int i=1; i <= Grid1.getRowsCount(); i++)
	   	{

	   		itemData = Grid1.getItemData(i); // from screen to real item data
    		// The sum entries are indexed by cursor position. Rows with a non-zero entry are
    		// tinted pink, and all others are white.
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
   		
   		// Stays on the last page when no rows lie beyond it.
   		if ((offset+limit) >= gridData.getCount()) return;
   		 
 		offset=offset+limit;
  		showGrid();
   		showSelected();
   	 	showTitle();

   	}
   	

   	
	private void showPrevPage()
	{
		if (offset==0) return;
		
   		// Steps back one page but never below zero. An offset of 60 becomes 30, and 30 becomes 0.
   		if (offset > limit)
   			offset = offset - limit;
   		else
   			offset=0;
   		
   		showGrid();
   		showSelected();
   	 	showTitle();

	}
	
	
	@Override
	protected void onDestroy() {
		// Closes the shared cursor only if no later load has replaced it with another instance's
		// cursor.
		if (gridData != null && gridData == ownCursor) gridData.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id;


		id=v.getId();
		LogW.d("ShowLastSales", "id = " + Integer.toString(id));


		if ((id==700)|| (id ==701)) {
			finish();
			return;
		}

		if (id==799) {
			   	Common.goHome = true;
			   	finish();
			   	return;
		}
		
		if ((id > 2005) && (id <2999)){
			onGridClick(id);
			return;
		}

		if (id==90001) {
			showNextPage();
			return;
		}

		if (id==90002) {
			showPrevPage();
			return;
		}

	}
	private void onGridClick(int id) {

		int rowNum,itemData;

		rowNum = Grid1.getRowById(id);

		itemData = Grid1.getItemData(rowNum);
		// The row's item data is a cursor position, so the cursor is placed on the tapped document
		// before DocNum is read.
		gridData.moveToPosition(itemData);

		// ShowDocument takes the document number from Common.docNum, not from the intent.
		Common.docNum = DBAdapter.GetTextField(gridData,"DocNum");
		LogW.d("ShowLastSales",Common.docNum);

		// call doc details screen
		Intent nextScreen = new Intent(ShowLastSales.this, ShowDocument.class);
		startActivityForResult(nextScreen, 1002);



	}

}
