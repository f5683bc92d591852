/*
 * Builds a customer-details screen in code from rows of labelled cells, a navigation and folder
 * strip, and a pair of command buttons, all made through Utils helpers. formLoad is the entry
 * point: it keeps the activity and grid references in static fields and then fills the three areas
 * in order (details, folders, commands). Editable cells carry ids in the 1001–1013 range, and
 * clickable labels and buttons carry ids from 8001 upward. The ids are the only link to code
 * elsewhere that fills in values or reacts to clicks.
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

public class CustDetailsPW {
	/**
	 * Static layout settings shared by every call; rowHeight is overwritten by createFoldersArea.
	 */
	private static int gridHeight = 150;
	private static int rowHeight = 30;
	/**
	 * Background for the folder tabs, kept apart from HandyColor.headerColor, which the detail
	 * labels use.
	 */
	private static int headerColor = 0xFFC0FFFF;

	/**
	 * Set on each formLoad call, so the most recent screen's references replace any earlier ones.
	 */
	private static Activity activity;
	private static LinearLayout gridArea;
	private static Grid grid;

	/**
	 * Value and caption widths chosen so that each of the first three detail rows adds up to 480.
	 * For example, row two is 73+70+77+65+130+65. Changing one of these widths changes every row
	 * that uses it.
	 */
	private static int width1 = 73;
	private static int width2 = 70; // first title column
	private static int width4 = 65; // 2nd title column

	/**
	 * The caller supplies the four empty containers and the grid; this method only appends views
	 * to them and does not clear them first.
	 */
	public static void formLoad(Activity activity, LinearLayout detailsArea,
			LinearLayout gridArea, LinearLayout foldersArea,
			LinearLayout commandsArea, Grid grid) {
		CustDetailsPW.activity = activity;
		CustDetailsPW.gridArea = gridArea;
		CustDetailsPW.grid = grid;

		createDetailsArea(activity, detailsArea);
		// Passes the stored static activity rather than the parameter; both are the same object
		// once the assignment above has run.
		createFoldersArea(CustDetailsPW.activity, foldersArea);
		createCommandsArea(CustDetailsPW.activity, commandsArea);
	}

	/**
	 * Each row pairs value cells (positive id, empty text) with caption cells (id -1), separated
	 * by one-unit padding strips. Later rows have fewer cells, so their total width is smaller:
	 * 337, then 195, then 478.
	 */
	private static void createDetailsArea(Activity activity,
			LinearLayout area) {
		area.addView(Utils.CreatePadding(activity, 1, 1));

		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		row.addView(Utils.CreateCell(activity, 1001, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "מספר לקוח", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1002, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 272, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "שם לקוח", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		// Width 0 is passed for this value cell, so its final size depends on how Utils.CreateCell
		// treats a zero width.
		row.addView(Utils.CreateCell(activity, 1008, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 0, Utils.stdFont));

		area.addView(row);

		area.addView(Utils.CreatePadding(activity, 1, 1));

		row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		row.addView(Utils.CreateCell(activity, 1009, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "עוסק מורשה", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1003, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 77, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "עיר", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1004, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 130, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "כתובת", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		area.addView(row);

		area.addView(Utils.CreatePadding(activity, 1, 1));

		row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		row.addView(Utils.CreateCell(activity, 1007, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "שיקים דחויים", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1006, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 77, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "יתרת חוב", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1005, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 130, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "טלפון", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		area.addView(row);

		area.addView(Utils.CreatePadding(activity, 1, 1));

		row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		row.addView(Utils.CreateCell(activity, 1011, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 77, Utils.stdFont));

		// The caption comes from AppDefs.userField1 at build time, so that value must be set
		// before formLoad runs.
		row.addView(Utils.CreateCell(activity, -1, AppDefs.userField1, Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, 1010, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 130, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "אשראי מאושר", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		area.addView(row);

		area.addView(Utils.CreatePadding(activity, 1, 1));

		row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		row.addView(Utils.CreateCell(activity, 1013, "", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, 130, Utils.stdFont));

		row.addView(Utils.CreateCell(activity, -1, "ערבות", Color.LTGRAY,
				HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width4, Utils.stdFont));

		area.addView(row);

		area.addView(Utils.CreatePadding(activity, 1, 1));

		row = new LinearLayout(activity);
		row.setGravity(Utils.gravityHeb);
		// A single wide cell with red text, the only cell in this area that does not use black
		// text.
		row.addView(Utils.CreateCell(activity, 1012, "", Color.LTGRAY,
				Color.WHITE, Color.RED, Utils.gravityHeb, 478, Utils.stdFont));
		area.addView(row);
	}

	/**
	 * Sets rowHeight to 70 before building, so both the title strip and the tab row use that
	 * height whatever the field held before.
	 */
	public static void createFoldersArea(Activity activity, LinearLayout area) {
		rowHeight = 70;
		area.addView(Utils.CreatePadding(activity, -1, 1));

		LinearLayout titlesRow = new LinearLayout(activity);
		titlesRow.setGravity(Gravity.CENTER);
		titlesRow.setBackgroundColor(Color.LTGRAY);

		// Two navigation labels (ids 9001 and 9002) frame a 350-wide centre label with id 8001,
		// giving a strip width of 60+350+60 = 470.
		titlesRow.addView(Utils.CreateLabel(activity, "הבא",
				HandyColor.firstColor, Color.WHITE, 60, rowHeight, Gravity.CENTER,
				Utils.stdFont, 0, 9001));

		titlesRow.addView(Utils.CreateLabel(activity, "", Color.LTGRAY,
				Color.BLACK, 350, rowHeight, Utils.gravityHeb + Gravity.CENTER, Utils.stdFont, 1,
				8001));

		titlesRow.addView(Utils.CreateLabel(activity, "הקודם",
				HandyColor.firstColor, Color.WHITE, 60, rowHeight, Gravity.CENTER,
				Utils.stdFont, 0, 9002));
		area.addView(titlesRow);

		area.addView(Utils.CreatePadding(activity, 1, 10));

		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER);

		// The first tab is added only when Common.tableExists reports the table by that exact
		// name. The row is then five 85-wide tabs plus four 5-wide gaps, 445 in total, instead of
		// 355 without it.
		if (Common.tableExists("Reciepts")) {
			row.addView(Utils.CreateLabel(activity, "קבלות",
					headerColor, Color.BLACK, 85, rowHeight, Gravity.CENTER,
					Utils.stdFont, 0, 9006));
			// This gap passes -1 as its second argument, while the gaps between the other tabs
			// pass 1.
			row.addView(Utils.CreatePadding(activity, 5, -1));
		}
		row.addView(Utils.CreateLabel(activity, "קניות אחרונות",
				headerColor, Color.BLACK, 85, rowHeight, Gravity.CENTER,
				Utils.smallFont, 0, 9003));
		row.addView(Utils.CreatePadding(activity, 5, 1));
		row.addView(Utils.CreateLabel(activity, "חובות חודשיים",
				headerColor, Color.BLACK, 85, rowHeight, Gravity.CENTER,
				Utils.smallFont, 0, 9001));
		row.addView(Utils.CreatePadding(activity, 5, 1));
		row.addView(Utils.CreateLabel(activity, "שיקים דחויים",
				headerColor, Color.BLACK, 85, rowHeight, Gravity.CENTER,
				Utils.smallFont, 0, 9002));
		row.addView(Utils.CreatePadding(activity, 5, 1));
		row.addView(Utils.CreateLabel(activity, "תנועות פתוחות",
				headerColor, Color.BLACK, 85, rowHeight, Gravity.CENTER,
				Utils.smallFont, 0, 9005));
		area.addView(row);
		area.addView(Utils.CreatePadding(activity, 1, 3));

	}

	/**
	 * Two 180×70 buttons with ids 9008 and 9009 and a 20-wide gap between them, followed by a
	 * 50-high padding strip at the bottom.
	 */
	public static void createCommandsArea(Activity activity,
			LinearLayout area) {
		area.addView(Utils.CreatePadding(activity, 1, 2));
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER);

		row.addView(Utils.createButton(activity, "קטלוג",
				HandyColor.ButtonBackColor, 180, 70, Utils.bigFont, 9008));
		row.addView(Utils.CreatePadding(activity, 20, 1));

		row.addView(Utils.createButton(activity, "הזמנה",
				HandyColor.ButtonBackColor, 180, 70, Utils.bigFont, 9009));
		area.addView(row);

		area.addView(Utils.CreatePadding(activity, -1, 50));
	}

}
