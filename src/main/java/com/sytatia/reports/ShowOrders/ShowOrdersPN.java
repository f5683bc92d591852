/*
 * Builds an order-review panel and fills its two grids from the database. The panel holds two date
 * rows, a document grid, an order-line grid and two rows of buttons. show lays out the views and
 * sets six columns on each grid. loadGrid fills the first grid with document headers dated between
 * Common.DateFrom and Common.DateTo. loadOrderGrid fills the second with the lines of the document
 * whose id is in Common.docId. The loaders write column text in the index order show assigned, so
 * a column change must be made in both places.
 */
package com.sytatia.reports.ShowOrders;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

public class ShowOrdersPN {
	/**
	 * Builds the panel top to bottom: the start-date row, the end-date row, padding, the first
	 * grid's header and body, the second grid's header and body, padding, then two centered button
	 * rows. The grids get their columns here and are filled by loadGrid and loadOrderGrid.
	 */
	public static LinearLayout show(Activity pActivity, Grid pGrid, Grid pGrid2) 
	{
		LinearLayout vPanel = null;
		
		vPanel = new LinearLayout(pActivity);
		vPanel.setOrientation(LinearLayout.VERTICAL);
		vPanel.setBackgroundColor(Color.LTGRAY);
		
// Date From
		LinearLayout vRow = new LinearLayout(pActivity);
		
		vRow.setGravity(Gravity.RIGHT);
		vRow.setBackgroundColor(Color.WHITE);
		// The value cell is added before its label cell, and both cells in a row share one id
		// (8001 here, 8002 in the next row).
		vRow.addView(Utils.CreateCell(pActivity, 8001, Common.DateFrom, 
    			               Color.LTGRAY, 
    			               Color.WHITE, 
    			               Color.BLACK, 
    			               Gravity.RIGHT, 
    			               140, 
    			               Utils.stdFont));
		vRow.addView(Utils.CreateCell(pActivity, 8001, "\u05ea\u05d0\u05e8\u05d9\u05da \u05d4\u05ea\u05d7\u05dc\u05d4:", 
                               Color.LTGRAY, 
                               Color.WHITE, 
                               Color.BLACK, 
                               Gravity.RIGHT, 
                               140,
                               Utils.stdFont));
		vPanel.addView(vRow);
// Date To
		vRow = new LinearLayout(pActivity);
		vRow.setBackgroundColor(Color.WHITE);
		vRow.setGravity(Gravity.RIGHT);

		vRow.addView(Utils.CreateCell(pActivity, 8002, Common.DateTo, 
    			               Color.LTGRAY, 
    			               Color.WHITE, 
    			               Color.BLACK, 
    			               Gravity.RIGHT, 
    			               140,
    			               Utils.stdFont));
		vRow.addView(Utils.CreateCell(pActivity, 8002, "\u05ea\u05d0\u05e8\u05d9\u05da \u05e1\u05d9\u05d5\u05dd:", 
              Color.LTGRAY, 
              Color.WHITE, 
              Color.BLACK, 
              Gravity.RIGHT, 
              140,
              Utils.stdFont));
		vPanel.addView(vRow);
// Padding
		vPanel.addView(Utils.CreatePadding(pActivity, 0, 5));
		
		// This grid has six columns, matching the setColText indices 0 to 5 that loadGrid writes.
		pGrid.createGrid(pActivity, 6, 280, 9000);
		pGrid.setLongClick(true);
        pGrid.setFontSize(Utils.stdFont);

        // These indices fix what loadGrid puts where: index 0 receives Value, 1 Lines, 2 CustName,
        // 3 CustKey, and both 4 and 5 are derived from DocDate.
        pGrid.setColProperties( 0, "Value"	, "\u05e1\u05db\u05d5\u05dd"  	, 60, 5);
        pGrid.setColProperties( 1, "Lines"	, "\u05e9\u05d5\u05e8\u05d5\u05ea"  	, 50, 5);
        pGrid.setColProperties( 2, "CustName", "\u05e9\u05dd"  		, 160, 5);
        pGrid.setColProperties( 3, "CustKey", "\u05dc\u05e7\u05d5\u05d7"  		, 80, 5);
        pGrid.setColProperties( 4, "RefTime", "\u05e9\u05e2\u05d4"  		, 60, 5);
        pGrid.setColProperties( 5, "RefDate", "\u05ea\u05d0\u05e8\u05d9\u05da"  	, 60, 5);
        
    	vPanel.addView(pGrid.getGridHeader());
    	vPanel.addView(pGrid.getGrid());

    	// create Order grid
		pGrid2.createGrid(pActivity, 6, 100, 10000);
		pGrid2.setLongClick(true);
		pGrid2.setFontSize(Utils.stdFont);

        pGrid2.setColProperties( 0, "Netto"	, "\u05e0\u05d8\u05d5"  	, 60, 5);
        pGrid2.setColProperties( 1, "DiscRate"	, "%\u05d4\u05e0\u05d7\u05d4"  	, 50, 5);
        pGrid2.setColProperties( 2, "Bruto"	, "\u05de\u05d7\u05d9\u05e8"  		, 60, 5);
        pGrid2.setColProperties( 3, "Qtty"	, "\u05db\u05de\u05d5\u05ea"  		, 50, 5);
        pGrid2.setColProperties( 4, "Name"	, "\u05e9\u05dd"  		, 175, 5);
        pGrid2.setColProperties( 5, "ItemKey", "\u05e4\u05e8\u05d9\u05d8"  		, 80, 5);
        
        vPanel.addView(pGrid2.getGridHeader());
    	vPanel.addView(pGrid2.getGrid());
    	vPanel.addView(Utils.CreatePadding(pActivity, 1, 10));

    	vRow = new LinearLayout(pActivity);
		vRow.setGravity(Gravity.CENTER);	    
    	
		// The buttons are split over two centered rows, each built with its own numeric id;
		// ShowOrdersTW builds the same five ids in one row.
		vRow.addView(Utils.createButton(pActivity, "\u05de\u05d7\u05e7 \u05d4\u05db\u05dc", HandyColor.ButtonBackColor, 130, 40, Utils.bigFont, 1003));
	    vRow.addView(Utils.CreatePadding(pActivity, 10, 1));

		vRow.addView(Utils.createButton(pActivity, "\u05de\u05d7\u05e7", HandyColor.ButtonBackColor, 130, 40, Utils.bigFont, 1002));
	    vRow.addView(Utils.CreatePadding(pActivity, 10, 1));

	    vRow.addView(Utils.createButton(pActivity, "\u05e9\u05d7\u05d6\u05e8", HandyColor.ButtonBackColor, 130, 40, Utils.bigFont, 1001));

	    vPanel.addView(vRow);
	    
	    vPanel.addView(Utils.CreatePadding(pActivity, -1, 10));

    	vRow = new LinearLayout(pActivity);
		vRow.setGravity(Gravity.CENTER);	    
    	
		vRow.addView(Utils.createButton(pActivity, "\u05d8\u05d9\u05d5\u05d8\u05d5\u05ea", HandyColor.ButtonBackColor, 130, 40, Utils.bigFont, 1005));
	    vRow.addView(Utils.CreatePadding(pActivity, 10, 1));
	    vRow.addView(Utils.createButton(pActivity, "\u05d4\u05d6\u05de\u05e0\u05d5\u05ea \u05d4\u05d9\u05d5\u05dd", HandyColor.ButtonBackColor, 130, 40, Utils.bigFont, 1004));

	    vPanel.addView(vRow);

    	return vPanel;
	}

/**
 * Rebuilds the first grid from a join of document headers, customers and two per-document
 * aggregates over Docs, limited to the date range held in Common.
 */
public static void loadGrid(Grid pGrid) {
	Cursor vRs;
	int vCnt;
	String vSql;
	
	vSql = "SELECT ID, DocDate, Doc.CustKey AS CustKey, CustName, Doc.Remark, Status, Value, Lines "
    	    + "FROM   (SELECT ID, DocDate, CustKey, Remark, Status FROM DocsH) Doc "
    	    + "INNER JOIN Custs "
    	    + "    ON Doc.CustKey = Custs.CustKey "
    	    + "INNER JOIN (SELECT DocID, SUM(Qtty*Netto) AS Value FROM Docs GROUP BY DocID) Val "
    	    + "    ON Doc.ID = Val.DocID "
    	    + "INNER JOIN (SELECT DocID, COUNT(*) AS Lines FROM Docs GROUP BY DocID) Cnt "
    	    + "    ON Doc.ID = Cnt.DocID "
    	    + "WHERE DocDate BETWEEN '" +  DBAdapter.GetQryDate(Common.DateFrom) + "' AND '" + DBAdapter.GetQryDate(Common.DateTo) + "9'";

	vRs = DBAdapter.runQuery(vSql);
	// Clearing first stops rows from an earlier load from piling up; if the query returns nothing,
	// the grid stays empty.
	pGrid.Clear();
	for (vCnt=0; vCnt < vRs.getCount(); vCnt++) {
		vRs.moveToPosition(vCnt);
		pGrid.setColText(0, DBAdapter.GetTextField(vRs, "Value"));
		pGrid.setColText(1, DBAdapter.GetTextField(vRs, "Lines"));
		pGrid.setColText(2, DBAdapter.GetTextField(vRs, "CustName"));
		pGrid.setColText(3, DBAdapter.GetTextField(vRs, "CustKey"));
		// DocDate feeds two columns: its time part at index 4 and its short date at index 5.
		pGrid.setColText(4, DBAdapter.GetTimeField(vRs, "DocDate"));
		pGrid.setColText(5, DBAdapter.GetShortDateField(vRs, "DocDate"));
		// The header ID is handed to addRow after all six cells are set, tying the grid row to its
		// DocsH record.
		pGrid.addRow( DBAdapter.GetIntField(vRs, "ID"));
	}
	// The cursor is closed once every row has been copied into the grid.
	vRs.close();
}

/**
 * Lists the lines of the document whose id is in Common.docId, so that field must hold the wanted
 * document before the call. The inner join with Items drops any line whose ItemKey has no Items
 * row. Values are shown as text straight from the cursor, and each grid row is keyed by the Docs
 * line ID.
 */
public static void loadOrderGrid(Grid pGrid) {
	Cursor vRs;
	int vCnt;
	String vSql;
	
	vSql =
	"SELECT ID, DocID, LineNum,Docs. ItemKey, ItemName, Qtty, Bruto, DiscRate, Netto " 
   + "FROM Docs "
   + "INNER JOIN Items "
   + "ON Docs.ItemKey = Items.ItemKey "
   + "WHERE DocID = " + Common.docId;

	vRs = DBAdapter.runQuery(vSql);
	pGrid.Clear();
	for (vCnt=0; vCnt < vRs.getCount(); vCnt++) {
		vRs.moveToPosition(vCnt);
		pGrid.setColText(0, DBAdapter.GetTextField(vRs, "Netto"));
		pGrid.setColText(1, DBAdapter.GetTextField(vRs, "DiscRate"));
		pGrid.setColText(2, DBAdapter.GetTextField(vRs, "Bruto"));
		pGrid.setColText(3, DBAdapter.GetTextField(vRs, "Qtty"));
		pGrid.setColText(4, DBAdapter.GetTextField(vRs, "ItemName"));
		pGrid.setColText(5, DBAdapter.GetTextField(vRs, "ItemKey"));
		pGrid.addRow( DBAdapter.GetIntField(vRs, "ID"));
	}
	vRs.close();
}
}
