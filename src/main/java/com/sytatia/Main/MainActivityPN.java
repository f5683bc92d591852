/*
 * Builds the main menu screen of MainActivity in code: a logo, rows of Hebrew-labelled buttons, an
 * agent performance table, an optional monthly sales bar chart and footer labels, all stacked in
 * one vertical layout inside a ScrollView. formLoad assembles everything and calls drawBarChart,
 * which reads up to four months of AgentSales rows and appends a chart to the same layout. The
 * static fields hold the views from the latest call. Which rows appear depends on
 * AppDefs.isCustApp, AppDefs.companyNum and the agent totals from Common.
 */
package com.sytatia.Main;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.BarChart;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class MainActivityPN {
// this class builds the controls of the MainActivity main menu

	private static ScrollView scroll;
	/**
	 * Vertical container for every menu element, replaced on each formLoad call and wrapped by
	 * scroll at the end.
	 */
	private static LinearLayout form;
	/**
	 * Chart from the most recent drawBarChart call; it stays unset if the chart was never drawn.
	 */
	private static BarChart Bar1;

	//---------------------------------

/**
* <p>Title: formLoad</p>
* <p>Description: draw controls on linear layout</p>
* @param myContext (Activity)
* @param outerLayout  (LinearLayout)
*/

	public static void formLoad(Activity myContext, LinearLayout outerLayout) {

		// Each call builds a fresh form and, at the end, appends another ScrollView to
		// outerLayout, so calling this twice without clearing outerLayout shows two menus.
		form = new LinearLayout(myContext);
		// 1 is LinearLayout.VERTICAL, so rows stack top to bottom.
		form.setOrientation(1);
		form.setBackgroundColor(Color.WHITE);
		LogW.d("MainActivityPN", Integer.toString(HandyColor.ButtonBackColor));

		LinearLayout row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.BLACK);
		// The logo sits on its own black, centred row above the button rows.
		row.addView(Utils.CreateImage(myContext, MainActivity.logo10, 480, 80, 1111));
		form.addView(row);
		form.addView(Utils.CreatePadding(myContext, 1, 30));

		// row 1
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		// Each button gets the same colour, a 150 by 40 size and a big font; only the label and
		// the trailing number differ, and that number tells the buttons apart.
		row.addView(Utils.createButton(myContext, "יבוא תמונות",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1005 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "יבוא נתונים",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1002 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "כניסה",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1003 ));
		form.addView(row);
		form.addView(Utils.CreatePadding(myContext, 1, 5));

		// print menu
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.createButton(myContext, "דפדוף במסמכים",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont, 1013));
		row.addView(Utils.CreatePadding(myContext, 5, 1));

		// These three company numbers get a different second button, labelled and numbered 1014
		// instead of 1010; the row keeps three buttons either way.
		if ((AppDefs.companyNum == 325) || (AppDefs.companyNum == 330) || (AppDefs.companyNum == 344)){
			row.addView(Utils.createButton(myContext, "סטטוס הזמנות",
					HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1014 ));
		}else{
			row.addView(Utils.createButton(myContext, "הז. שהתקבלו",
					HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1010 ));
		}
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "דפדוף בהזמנות",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1006 ));
		form.addView(row);
		form.addView(Utils.CreatePadding(myContext, 1, 5));

		// report menu
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.createButton(myContext, "פריטים",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1018 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "חובות לקוחות",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1011 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "מכירות חודשיות",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1007 ));
		// The report row is always built but is attached only outside the customer app, so
		// customer users never see these three buttons.
		if (!AppDefs.isCustApp){
			form.addView(row);
			form.addView(Utils.CreatePadding(myContext, 1, 5));
		}

		// settings menu
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.createButton(myContext, "בחירת חברה",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1009 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		// In the customer app this button and its spacer are skipped, leaving the settings row
		// with two buttons.
		if (!AppDefs.isCustApp){
			row.addView(Utils.createButton(myContext, "תקבולים",
					HandyColor.ButtonBackColor, 150, 40, Utils.bigFont, 1017 ));
			row.addView(Utils.CreatePadding(myContext, 5, 1));
		}
		row.addView(Utils.createButton(myContext, "הגדרות",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1004 ));
		form.addView(row);
		form.addView(Utils.CreatePadding(myContext, 1, 5));

		// update menu
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.createButton(myContext, "עדכון גירסה",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1001 ) );
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "מה חדש",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1016 ));
		row.addView(Utils.CreatePadding(myContext, 5, 1));
		row.addView(Utils.createButton(myContext, "ביצועים",
				HandyColor.ButtonBackColor, 150, 40, Utils.bigFont,  1015 ));
		form.addView(row);
		form.addView(Utils.CreatePadding(myContext, 1, 5));


//performance data

		row = new LinearLayout(myContext);
		row.setGravity(Gravity.RIGHT);
		form.addView(row);

		// Both totals are fetched once and reused below to decide which table rows appear.
		float ordersTotal = Common.getAgentOrders();
		float salesTotal = Common.getAgentSales();


		form.addView(Utils.CreatePadding(myContext, 1, 20));
		// title line
		int h = 20;
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.CreateTitle(myContext, "%", HandyColor.color2,
				HandyColor.textColor, Utils.stdFont, 80, h, 9031));
		row.addView(Utils.CreateTitle(myContext, "יעד", HandyColor.color2,
				HandyColor.textColor, Utils.stdFont, 80, h, 9031));
		row.addView(Utils.CreateTitle(myContext, "דרוג", HandyColor.color2,
				HandyColor.textColor, Utils.stdFont, 75, h, 9031));
		row.addView(Utils.CreateTitle(myContext, "סכום", HandyColor.color2,
				HandyColor.textColor, Utils.stdFont, 120, h, 9031));
		row.addView(Utils.CreateTitle(myContext, "", HandyColor.color2,
				HandyColor.textColor, Utils.stdFont, 75, h, 9031));
		// The header shows when either total is positive; with both at zero or below, the table
		// has no header.
		if (ordersTotal > 0 || salesTotal > 0)
			form.addView(row);

//---- orders

		// build row for orders
		int w = 80;
		h = 20;
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);

		// The first two cells, under the percent and target titles, are left blank.
		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Common.getOrdersRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Utils.Format(ordersTotal, "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, "הזמנות",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		// The orders row needs only a positive orders total, independent of sales.
		if (ordersTotal > 0)
			form.addView(row);

//---- sales

// build row for sales
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);

		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Common.getSalesRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Utils.Format(salesTotal, "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, "מכירות",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		if (salesTotal > 0)
			form.addView(row);

//---- collection
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);

		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, w,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Common.getCollectionRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, Utils.Format(Common.getAgentCollection(), "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 120,
				Utils.stdFont));
		row.addView(Utils.CreateCell(myContext,
				9031, "גביה",
				Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, 75,
				Utils.stdFont));
		// The collection row uses the sales total as its condition, so it appears exactly when the
		// sales row does, whatever the collection amount is.
		if (salesTotal > 0)
			form.addView(row);

		// The chart is drawn only when Common reports both customer and agent sales; drawBarChart
		// also returns early for the customer app.
		if (Common.custSalesFound() && Common.agentSalesFound() )
			drawBarChart(myContext, form);

		form.addView(Utils.CreatePadding(myContext, -1, 30));


		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.CreateLabel(myContext, "מספר גירסה:   "
				+ MainActivity.versionNumber,
				HandyColor.firstColor, HandyColor.textColor, 480, 25,
				9009));
		form.addView(row);

		// The title joins company and agent names with " - " between them.
		String titleName = AppDefs.companyName + " - " + AppDefs.agentName;
		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		row.addView(Utils.CreateTitle(myContext, titleName,
				HandyColor.firstColor, HandyColor.textColor, Utils.hugeFont,
				480, 25, 9009));
		form.addView(row);

		row = new LinearLayout(myContext);
		row.setGravity(Gravity.CENTER);
		// The footer shows the data timestamp held in CompDefs.dateTime.
		row.addView(Utils.CreateTitle(myContext,
				"הנתונים מעודכנים ל - " + CompDefs.dateTime,
				HandyColor.firstColor, HandyColor.textColor, Utils.hugeFont,
				480, 25, 9019));
		form.addView(row);

		// The ScrollView takes form as its single child, so a menu taller than the screen can
		// scroll.
		scroll = new ScrollView(myContext);
		scroll.addView(form);

		outerLayout.addView(scroll);

	} // formLoad

//----------------------------------

	private static void drawBarChart(Activity p,
			LinearLayout layout) {

		// This check applies even when formLoad's sales checks pass.
		if (AppDefs.isCustApp)
			return;

		Cursor res;
		int val;

// build query: last 4 months of agent sales up to the current month
		String today = Utils.GetDateTime("yyyyMM");

		// Sorting descending with LIMIT 4 keeps the four latest months up to the current one, so
		// bar 0 is the newest month.
		res = DBAdapter
				.runQuery("SELECT * FROM AgentSales " + " WHERE Agent = '"
						+ AppDefs.agentCode + "' " + " AND RefMonth <= '"
						+ today + "' ORDER BY RefMonth DESC LIMIT 4");

		// The chart holds four bars, matching the query limit, so r never exceeds 3.
		Bar1 = new BarChart(p, 400, 150, 4, Color.WHITE);
		res.getCount();

		String name;
		for (int r = 0; r < res.getCount(); r++) {
			res.moveToPosition(r);
			name = DBAdapter.GetTextField(res, "RefMonth");
			// Turns a six-character yyyyMM value into month/year; for example "abcdef" becomes
			// "ef/abcd". A value shorter than four characters would make substring throw.
			name = name.substring(4) + "/" + name.substring(0, 4);
			// Sales is read as an int, so any fraction in the stored amount is not shown in the
			// bar.
			val = DBAdapter.GetIntField(res, "Sales");

			Bar1.setBarProperties(r, val, name, -16256);
		} // for r
		// The cursor is closed once all rows have been copied into the chart.
		res.close();

		layout.addView(Utils.CreatePadding(p, -1, 5));
		// The bars are added first and their text below them, after a small padding.
		layout.addView(Bar1.getBarChart());
		layout.addView(Bar1.getChartText());
	}

} // class MainActivityPN
