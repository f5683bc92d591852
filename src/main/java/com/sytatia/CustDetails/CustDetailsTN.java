/*
 * Builds a customer-details screen from three caller-supplied layouts, using Hebrew, right-aligned
 * labels. formLoad must run first: it stores the activity, the grid container and the starting
 * Grid in static fields, then fills the details, folders and commands areas in that order. The
 * details area is a table of empty value cells, each with a numeric id, next to header labels. The
 * folders area holds navigation labels and folder tabs, and the commands area holds buttons, all
 * with ids in the 9000 range or above. Five private factories each build a Grid into the stored
 * grid container and reassign the shared Grid1.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

/**
 * All state is static, so one screen's layouts and grid are shared by every caller until formLoad
 * runs again.
 */
public class CustDetailsTN
{
	/**
	 * Column widths for the four cells of each details row. One row spans 88+88+230+70 = 476, and
	 * the folders row height reuses rowHeight.
	 */
	private static int width1 = 88,width2 = 88,width3 = 230,width4 = 70,rowHeight=27;	
	/**
	 * Set by formLoad and overwritten by each grid factory, so it always points to the grid built
	 * most recently.
	 */
	private static Grid Grid1;
	private static Activity activity;
	/**
	 * Height passed to every Grid the factories create.
	 */
	private static int gridHeight=400;
	/**
	 * Container that each grid factory appends a header and body to. The factories read it, so it
	 * must be set by formLoad before any of them runs.
	 */
	private static LinearLayout gridArea;
	
	/**
	 * The fields are assigned before the create calls because the grid factories read activity and
	 * gridArea from statics. The folders and commands builders are public, but they take the
	 * activity as a parameter.
	 */
	public static void formLoad(Activity act, LinearLayout detailsLayout, LinearLayout girdArea, LinearLayout foldersLayout, LinearLayout commandsLayout, Grid gridF)
	{
		activity = act;
		gridArea = girdArea;
		Grid1 =gridF;
		// The parameter shadows the static field, which already holds the same value after the
		// assignment above.
		createDetailsArea(activity, detailsLayout);
		createFoldersArea(activity, foldersLayout);
		createCommandsArea(activity, commandsLayout);
	}

	/**
	 * Builds seven rows. Each is preceded by a padding view and holds a value cell with an id and
	 * empty text, followed by its header cell. The first six rows hold two such pairs, and the
	 * last row holds one.
	 */
	private static void createDetailsArea(Activity activity, LinearLayout detailsLayout2)
	{
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		LinearLayout row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		// Value cells start empty and are reachable only through their id, here 1001. Header cells
		// pass -1 and so carry no id.
		row1.addView(Utils.CreateCell(activity, 1001, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "מספר לקוח", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1002, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "שם לקוח", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		row1.addView(Utils.CreateCell(activity, 1003, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "עיר", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1004, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "כתובת", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);

		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		row1.addView(Utils.CreateCell(activity, 1008, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "ימי אשראי", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1005, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, 	"טלפון", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		row1.addView(Utils.CreateCell(activity, 1007, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "שיקים דחויים", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1006, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		// Unlike the other header cells, this one has its own id, 1096, so the debt header can be
		// found by id.
		row1.addView(Utils.CreateCell(activity, 1096, "יתרת חוב", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		row1.addView(Utils.CreateCell(activity, 1010, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, "אשראי מאושר", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1009, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, 	"עוסק מורשה", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		row1.addView(Utils.CreateCell(activity, 1013, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width1,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, 	"ערבות", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width2,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, 1011, "", Color.LTGRAY, Color.WHITE,
				Color.BLACK, Utils.gravityHeb, width3,	Utils.stdFont));
		// The header text comes from AppDefs.userField1 at build time, so this label can differ
		// between setups while every other header is fixed.
		row1.addView(Utils.CreateCell(activity, -1, 	AppDefs.userField1, Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
		detailsLayout2.addView(Utils.CreatePadding(activity, 1, 1));
		row1 = new LinearLayout(activity);
		row1.setGravity(Utils.gravityHeb);
		// The note row has one wide value cell (width3) drawn in red text plus its header. It
		// spans 230+70 = 300 against 476 for the full rows.
		row1.addView(Utils.CreateCell(activity, 1012, "", Color.LTGRAY, Color.WHITE,
				Color.RED, Utils.gravityHeb, width3,	Utils.stdFont));
		row1.addView(Utils.CreateCell(activity, -1, 	"הערה", Color.LTGRAY, HandyColor.headerColor,
				Color.BLACK, Utils.gravityHeb, width4,	Utils.stdFont));
		detailsLayout2.addView(row1);
		
	}

	/**
	 * Replaces Grid1 with a new six-column grid and attaches it under gridArea. Column 0 is wide
	 * and unnamed, and columns 4–5 are unnamed with width 0, so the named columns total
	 * 265+70+70+70 = 475.
	 */
	private static Grid createGiulGrid()
	{
		// The column count, 6, matches the indexes 0–5 configured below. setColProperties takes an
		// index, a field name, a Hebrew caption, a width and a gravity.
		Grid1 = new Grid(activity, 6, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);
		
		Grid1.setColProperties(0, "", "", 265, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1, "Balance", "מצטבר", 70, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2, "Sum", "סכום", 70, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3, "ValDate", "חודש", 70, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		// Columns 4 and 5 are declared with zero width so the grid still has its full six columns.
		Grid1.setColProperties(4, "", "", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(5, "", "", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		
		gridArea.addView(Grid1.getGridHeader());
		gridArea.addView(Grid1.getGrid());
		
		return Grid1;
	}
	
	/**
	 * Here column 0, the balance, gets width 0 instead of being the wide column. The total is
	 * 150+80×4 = 470.
	 */
	private static Grid createOpenActGrid()
	{
		Grid1 = new Grid(activity, 6, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Balance", "יתרה", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1, "Final", "כולל מע\"מ", 150, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2, "Sum", "סכום", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3, "DocNum", "מסמך", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(4, "Type", "סוג", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(5, "Date", "תאריך", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		
		gridArea.addView(Grid1.getGridHeader());
		gridArea.addView(Grid1.getGrid());
		return Grid1;
	}

	
	/**
	 * Same layout as the monthly-debt grid but with 80-wide columns: 234+80×3 = 474.
	 */
	private static Grid createObligoGrid()
	{
		Grid1 = new Grid(activity, 6, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "", "", 234, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1, "Balance", "מצטבר", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2, "Sum", "סכום", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3, "ValDate", "תאריך ערך", 80, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(4, "", "", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(5, "", "", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		
		gridArea.addView(Grid1.getGridHeader());
		gridArea.addView(Grid1.getGrid());
		return Grid1;
	}
	
	/**
	 * Widths sum to 100+75+75+70+60+70 = 450. Both color calls target column 3, so the second
	 * color set is the one left in place if setColTextColor simply stores it.
	 */
	private static Grid createLastSalesGrid()
	{
		Grid1 = new Grid(activity, 6, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "", "", 100, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1, "Final", "כולל מע\"מ", 75, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2, "Sum", "סכום", 75, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3, "DocNum", "מסמך", 70, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(4, "Type", "סוג", 60, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(5, "Date", "תאריך", 70, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColTextColor(3, 0xFF00C000);
		Grid1.setColTextColor(3, 0xFFC000C0);
		
		gridArea.addView(Grid1.getGridHeader());
		gridArea.addView(Grid1.getGrid());
		return Grid1;
	}

	/**
	 * The only factory that builds four columns, with the count passed to Grid matching indexes
	 * 0–3. Each is 100 wide, for 400 in total.
	 */
	private static Grid createPrevOrdersGrid()
	{
		Grid1 = new Grid(activity, 4, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Value", "סכום", 100, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1, "Lines", "שורות", 100, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2, "Date", "תאריך", 100, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3, "ID", "מספר", 100, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
		
		gridArea.addView(Grid1.getGridHeader());
		gridArea.addView(Grid1.getGrid());
		return Grid1;
	}
	
/**
 * Adds two rows. The first is a gray bar with the next and previous labels (ids 90001 and 90002)
 * around a marked-total caption and an empty id-8001 label showing that total. The second is a row
 * of folder tabs.
 */
public static void createFoldersArea(Activity activity, LinearLayout foldersLayout)
	{
		LinearLayout mRowLinearLayout;
		String str;
		int w;

		// Width -1 here, against positive widths for the spacers inside rows, is passed straight
		// to Utils.CreatePadding.
		foldersLayout.addView(Utils.CreatePadding(activity, -1, 1));

		// --------------------top line------------------------
		mRowLinearLayout = new LinearLayout(activity);
		mRowLinearLayout.setGravity(Gravity.CENTER);
		// The same gray, 0xFFC0C0C0, is given to the total labels below so they blend into the
		// bar.
		mRowLinearLayout.setBackgroundColor(0xFFC0C0C0);
		
		// The top bar spans 80+68+100+80+68+80 = 476, matching the width of a details row.
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "הבא", HandyColor.firstColor, Color.WHITE, 80,30, Gravity.CENTER, Utils.stdFont,0,90001));
		
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 68, -1));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "", 0xFFC0C0C0, Color.BLACK, 100, 30,Utils.gravityHeb + Gravity.CENTER, Utils.stdFont,1,8001));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "סה\"כ מסומן:", 0xFFC0C0C0, Color.BLACK, 80,30, Utils.gravityHeb + Gravity.CENTER, Utils.stdFont, 1, -1));
		
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 68, -1));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "הקודם", HandyColor.firstColor, Color.WHITE, 80,	30, Gravity.CENTER, Utils.stdFont,0,90002));
		// --------------------action line-----------------------

		foldersLayout.addView(Utils.CreatePadding(activity, 1, 5));
		
		// This second row is built, but the shown code never adds it to foldersLayout. Only the
		// tab row created later in this method is added.
		mRowLinearLayout = new LinearLayout(activity);

		str = "קניות אחרונות";
		// The recent-purchases tab caption is replaced by a different sales caption only when
		// CompanyID equals "316" exactly.
		if (AppDefs.CompanyID.compareTo("316") == 0)
			str = "מכירות צומת ספרים";

		mRowLinearLayout.setGravity(Gravity.CENTER);

		// folder tabs are narrower when the receipts tab is shown
		w = 112;
		// When the receipts table exists, an extra 80-wide tab with id 9006 is added and the other
		// tabs shrink. With it, the row is 80+5+4×90+3×5 = 460. Without it, the row is 4×112+3×5 =
		// 463.
		if (Common.tableExists("Reciepts"))
		{
			w = 90;
			mRowLinearLayout.addView(Utils.CreateLabel(activity, "קבלות", HandyColor.folderColor, Color.BLACK, 80, rowHeight, 9006));
			mRowLinearLayout.addView(Utils.CreatePadding(activity, 5, 1));
		}
		// The tab ids 9003, 9001, 9002 and 9005 are not in display order, so the id, not the
		// position, identifies each folder.
		mRowLinearLayout.addView(Utils.CreateLabel(activity, str, HandyColor.folderColor, Color.BLACK, w, rowHeight, 9003));
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 5, 1));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "חובות חודשיים", HandyColor.folderColor, Color.BLACK, w, rowHeight, 9001));
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 5, 1));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "שיקים דחויים", HandyColor.folderColor, Color.BLACK, w, rowHeight, 9002));
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 5, 1));
		mRowLinearLayout.addView(Utils.CreateLabel(activity, "תנועות פתוחות", HandyColor.folderColor, Color.BLACK, w, rowHeight, 9005));

		foldersLayout.addView(mRowLinearLayout);
	}

	

	/**
	 * Builds one centered row of 145×40 buttons after a 15-high padding view. The obligo button
	 * with id 9010 appears only when companyNum is 325, and it comes first in the row.
	 */
	public static void createCommandsArea(Activity activity, LinearLayout commandsLayout)
	{
		LinearLayout mRowLinearLayout;

		commandsLayout.addView(Utils.CreatePadding(activity, 1, 15));

		// --------------------action line-----------------------
		mRowLinearLayout = new LinearLayout(activity);
		mRowLinearLayout.setGravity(Gravity.CENTER);

		// With the extra button, the row spans 3×145+2×15 = 465. Without it, the row spans
		// 2×145+15 = 305.
		if (AppDefs.companyNum == 325)
		{
			mRowLinearLayout.addView(Utils.createButton(activity, "נתוני אובליגו", HandyColor.ButtonBackColor, 145, 40, Utils.bigFont, 9010));
			mRowLinearLayout.addView(Utils.CreatePadding(activity, 15, 1));
		}
		// The catalog button (9008) and order button (9009) are always present, separated by a
		// 15-wide spacer.
		mRowLinearLayout.addView(Utils.createButton(activity, "קטלוג", HandyColor.ButtonBackColor, 145, 40, Utils.bigFont, 9008));
		mRowLinearLayout.addView(Utils.CreatePadding(activity, 15, 1));
		mRowLinearLayout.addView(Utils.createButton(activity, "הזמנה", HandyColor.ButtonBackColor, 145, 40, Utils.bigFont, 9009));
		
		commandsLayout.addView(mRowLinearLayout);
	}
}
