/*
 * Shows each customer's open debt in a paged grid: the total balance plus per-month sums for the
 * current month and the four before it, all computed by one SQL query over Custs and OpenAct.
 * onCreate sets device-dependent sizes in initForm, labels the month columns from getMonthList and
 * builds the grid with a header and next and previous buttons. It then calls loadGrid, which runs
 * buildQuery, keeps the cursor in a static field and shows the first page through showGrid;
 * showGrid also updates the page caption. Tapping a header re-sorts through changeOrder, which
 * reloads with a new orderBy. A long press on a row opens CustDetails for that customer.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class CustGiul extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	public static Grid Grid1;
	private static Cursor gridData;
	private static int offset = 0;		// first row of the current page
	private static int limit = 30;		// rows per page
	private static int gridHeight = 300;
	/**
	 * initForm picks one of the four arrays below according to Utils.deviceCode. Index 0 sizes
	 * column 0, index 1 sizes the five balance columns, index 2 the name and index 3 the key.
	 */
	private int[] colWidth;
	private int[] colWidthPN = { 0, 70, 110, 70 }; // device 0
	private int[] colWidthPW = { 50, 50, 120, 50 }; // device 1
	private int[] colWidthTN = { 52, 52, 110, 50 }; // device 10
	private int[] colWidthTW = { 42, 42, 140, 60 };	// device 11
	private LinearLayout root;
	private static float[] total;
	private static float[] sum;
	private static int nRows;
	private int cmdWidth = 90;
	private int cmdHeight = 50;
	private int totalWidth = 340;
	/**
	 * Static, so the last chosen sort order carries over to the next time this screen opens. It
	 * starts with the largest total balance first.
	 */
	private static String orderBy = "Hov9 DESC";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(CustGiul.this) ;
		initForm();
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(-3355444);
		root.addView(Utils.CreateTitle(this, "חובות חודשיים" + Common.custName));
		// months[1] is the current month and months[5] is four months back; they label grid
		// columns 4 down to 0.
		String[] months = getMonthList();

		// Eight columns from left to right: five monthly sums, the total balance, the name and the
		// key.
		Grid1 = new Grid(this, 8, gridHeight, 2000); // long click
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);
		// The months run right to left, so column 4 shows the current month's Hov0 and column 0
		// shows Hov4.
		Grid1.setColProperties(0, "150", months[5], colWidth[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "120", months[4], colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "90", months[3], colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(3, "60", months[2], colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(4, "30", months[1], colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(5, "Balance", "יתרת חוב", colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(6, "CustName", "שם", colWidth[2], Utils.gravityHeb);
		Grid1.setColProperties(7, "CustKey", "לקוח", colWidth[3], Utils.gravityHeb);

		root.addView(Grid1.getGridHeader());
 		root.addView(Grid1.getGrid());

		root.addView(Utils.CreatePadding(this,
			LinearLayout.LayoutParams.FILL_PARENT, 10));
		LinearLayout cmdLine = new LinearLayout(this);
		cmdLine.setGravity(android.view.Gravity.CENTER);
		cmdLine.setBackgroundColor(-4144960);
		cmdLine.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor,
				-1, cmdWidth, cmdHeight, android.view.Gravity.CENTER, Utils.stdFont, 0, 90001));
		// A blank caption with id 8001, sized by totalWidth.
		cmdLine.addView(Utils.CreateLabel(this, "", -4144960,
				Color.BLACK, totalWidth, cmdHeight,
				android.view.Gravity.CENTER, Utils.stdFont, 1, 8001));
		cmdLine.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor,
				-1, cmdWidth, cmdHeight, android.view.Gravity.CENTER, Utils.stdFont, 0, 90002));
		root.addView(cmdLine);
		setContentView(root);
		loadGrid();
	}

	private String[] getMonthList() // yyMM
	{
		String yymm = Utils.GetDateTime("yyMM") ;
		String[] mList = new String[8] ;
		int y = Integer.valueOf(yymm.substring(0, 2)) ;
		int m = Integer.valueOf(yymm.substring(2, 4)) ;
		// Raised by one so that the first pass of the loop lands back on the current month.
		m++;
		for (int i = 1; i <= 7; i++)
		{
			// Stepping back from month 1 wraps to 12 and lowers the year, so the labels stay
			// correct across a year boundary. Index 0 is never filled.
			if (m > 1)
			{
				m--;
			}
			else
			{
				m = 12;
				y--;
			}
			// Labels read MM/yy, but the year is appended as a plain int without padding.
			mList[i] = Utils.Format(m, "00") + "/" + y;
		}
		return mList;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////  
	private void loadGrid()
	{
		String query = buildQuery();
		Log.d("CustGiulLog",query);
		if (gridData != null) gridData.close();
		gridData = DBAdapter.runQuery(query);
		// With no rows the method returns before resetting offset or redrawing, so the grid and
		// caption keep what they showed before.
		if (gridData.getCount() == 0) return;
		nRows = gridData.getCount();
		offset = 0;
		showGrid();
	}

	private String buildQuery()
	{
		String yymm = Utils.GetDateTime("yyMM") ;
		int yy = Integer.valueOf(yymm.substring(0, 2)) ;
		int mm = Integer.valueOf(yymm.substring(2, 4)) ;
		/////////////////////////////////////////////////////
		Log.d("CustGiulLog", "yy = " +yy +" mm = " +mm);
		// Hov0 to Hov5 are monthly balances and Hov9 is the overall balance; each comes from its
		// own derived table joined below.
		String query = "SELECT Custs.rowid, Custs.CustKey, CustName, Hov0, Hov1, Hov2, Hov3, Hov4, Hov5, Hov9"
			+ "\nFROM Custs\n";
		// Pass i sums Debit-Credit per customer for the month i months back. A row matches when
		// the first four characters of DocDate equal the two-digit year and month, so DocDate must
		// start in yyMM form.
		for (int i = 0; i <= 5; i++)
		{
			// LEFT OUTER JOIN keeps customers with no entries in that month; their Hov value is
			// then NULL.
			query = query + "\n\nLEFT OUTER JOIN\n" + "(SELECT CustKey, SUM(Debit-Credit) AS Hov"
				+ i + " FROM OpenAct\n WHERE SUBSTR(DocDate,1,4) = '"
				+ Utils.Format(yy, "00") + Utils.Format(mm, "00")
				+ "' GROUP BY CustKey) v" + i 
				+"\n ON Custs.CustKey = v" + i + ".CustKey";

			 // Steps back one month with the same year wrap as getMonthList, so Hov i lines up
			 // with months[i + 1].
			 if (mm > 1) { mm--; } else	{mm = 12; yy--; }
		}

		// v9 has no date filter, so it gives each customer's full open balance.
		query += "\n\nLEFT OUTER JOIN\n"
			+ "(SELECT CustKey, SUM(Debit-Credit) AS Hov9 "
			+ "FROM OpenAct"
			+ " GROUP BY CustKey) v9"
			+"\nON Custs.CustKey = v9.CustKey" ;
		query += "\n\nORDER BY " + orderBy ;
		return query;
	}
	
	private void showGrid()
	{
		// gridData/offset -> Grid1
		Grid1.Clear();
		for (int i = offset; i < (offset + limit); i++)
		{
			if (i >= gridData.getCount()) break;
			gridData.moveToPosition(i);

			// Columns run from the oldest month at 0 to the current month at 4, matching the
			// headers set in onCreate.
			Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(gridData,"Hov4"),"#,###") );
			Grid1.setColText(1, Utils.Format(DBAdapter.GetNumField(gridData,"Hov3"),"#,###") );
			Grid1.setColText(2, Utils.Format(DBAdapter.GetNumField(gridData,"Hov2"),"#,###") );
			Grid1.setColText(3, Utils.Format(DBAdapter.GetNumField(gridData,"Hov1"),"#,###") );
			Grid1.setColText(4, Utils.Format(DBAdapter.GetNumField(gridData,"Hov0"),"#,###") );
			Grid1.setColText(5, Utils.Format(DBAdapter.GetNumField(gridData,"Hov9"),"#,###") );
			Grid1.setColText(6, DBAdapter.GetTextField(gridData,"CustName"));
			Grid1.setColText(7, DBAdapter.GetTextField(gridData,"CustKey"));
			// Each row is keyed by the customer's rowid, not by its position in the cursor.
			Grid1.addRow(DBAdapter.GetTextField(gridData, "rowid"));
			}
		showTitle();
	}

	private void showTitle()
	{
		int count = gridData.getCount() ;
		// The integer division rounds up before the float conversion: 45 customers give (45 + 29)
		// / 30 = 2 pages.
		float pages = (count + limit - 1)/limit;
		float curPage = (offset/limit) + 1;
		Utils.setCellText(this,700,"חובות חודשיים - דף "+Utils.Format(curPage, "0") + " מתוך " +
			Utils.Format(pages, "0"));
	}

	private void initForm()
	{
		// Device codes other than 0, 1, 10 and 11 keep the field defaults.
		if (Utils.deviceCode == 0)
		{
			cmdWidth = 75;
			cmdHeight = 40;
			totalWidth = 320;
			gridHeight = 600;
			colWidth = colWidthPN;
		}
		if (Utils.deviceCode == 1)
		{
			cmdWidth = 60;
			cmdHeight = 70;
			totalWidth = 350;
			gridHeight = 490;
			colWidth = colWidthPW;
		}
		if (Utils.deviceCode == 10)
		{
			cmdWidth = 80;
			cmdHeight = 40;
			totalWidth = 340;
			gridHeight = 600;
			colWidth = colWidthTN;
		}
		if (Utils.deviceCode == 11)
		{
			cmdWidth = 80;
			cmdHeight = 50;
			totalWidth = 340;
			gridHeight = 570;
			colWidth = colWidthTW;
		}
	}

	///////////////////////////////////////////////////////////////
	private void showNextPage()
	{
		// Does nothing when the next page would start past the last row.
		if ((offset + limit) >= gridData.getCount())
			return;
		offset = offset + limit;
		showGrid();
	}

	private void showPrevPage()
	{
		if (offset == 0)
			return;
		// Clamps at 0, so offset 30 goes to 0 and offset 60 goes to 30.
		if (offset > limit)
		{
			offset = offset - limit;
		}
		else
		{
			offset = 0;
		}
		showGrid();
	}

	/////////////////////////////////////////////////////////////////
	private void changeOrder(int id)
	{
		String x = "";
		// The direction flips relative to the previous order, whichever column it used. After the
		// default Hov9 DESC, a click on the name header gives CustName ascending, and a second
		// click gives CustName DESC.
		if (!orderBy.contains("DESC")) x = " DESC";
		if (id == 2000) orderBy = "Hov4";
		if (id == 2001) orderBy = "Hov3";
		if (id == 2002) orderBy = "Hov2";
		if (id == 2003) orderBy = "Hov1";
		if (id == 2004) orderBy = "Hov0";
		if (id == 2005) orderBy = "Hov9";
		if (id == 2006) orderBy = "CustName";
		// The key is qualified with its table because every derived table also has a CustKey
		// column, which would make a bare name ambiguous.
		if (id == 2007) orderBy = "Custs.CustKey";
		orderBy = orderBy + x;
		// loadGrid re-queries with the new order and returns to the first page.
		loadGrid();
	}

	private void gotoCust(int id)
	{
		int row = Grid1.getRowById(id);
		// Ids that do not resolve to a data row give a row below 1 and are ignored.
		if (row < 1) return;
		// The selected customer is loaded into Common before CustDetails starts.
		Common.GetCust(Grid1.getRowText(row));
		Intent i = new Intent(this, CustDetails.class);
		startActivity(i);
	}

	public void onClick(View v)
	{
		final int id = v.getId();
		LogW.d("ShowGiul", "id = " + Integer.toString(id));

		if ((id == 700) || (id == 701)) // back to prev screen
		{
			finish();
			return;
		}
		if (id == 799) // back to Home Screen
		{
			Common.goHome = true;
			finish();
			return;
		}
		// Header ids 2000 to 2007 map to grid columns 0 to 7. No return follows, but none of the
		// later checks can match these ids.
		if ((id >= 2000) && (id <= 2007)) // grid click
		{
			changeOrder(id);
		}
		if (id == 90001) // next page
		{
			showNextPage();
			return;
		}
		if (id == 90002) // prev page
		{
			showPrevPage();
			return;
		}
	}

	public boolean onLongClick(View v)
	{
	    final int id = v.getId();
	    LogW.d("ShowGiul", "Long Click id = " + id);
	    // Any id in the grid range is passed on, and gotoCust itself drops ids that are not data
	    // rows.
	    if ((id >= 2000) && (id <= 2999)) // grid click 2000 and up
		gotoCust(id);
	    // Returning false leaves the long click unconsumed, so Android also delivers onClick on
	    // release. Ids 2000 to 2007 therefore re-sort as well.
	    return false;
	}
}
