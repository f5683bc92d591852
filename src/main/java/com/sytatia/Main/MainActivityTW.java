/*
 * Builds the main menu screen as a static, scrollable view tree and adds it to the caller's
 * layout. formLoad stacks these parts from top to bottom: a logo, four rows of buttons, a table of
 * agent totals, an optional sales bar chart, and footer labels. Each button carries a numeric view
 * id, and clicks are handled by whatever listener those ids are wired to. Some buttons and rows
 * depend on static settings in AppDefs and on totals from Common, so those must be loaded before
 * formLoad runs. drawBarChart reads the last four months of sales from the local database.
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

public class MainActivityTW {
	/**
	 * These fields are static, so each formLoad call replaces the form, scroll view and chart left
	 * by the previous call.
	 */
	private static LinearLayout form;
	private static ScrollView scroll;
	private static BarChart Bar1;

	/**
	 * Reads AppDefs, Common, CompDefs and MainActivity statics as they stand at call time, so the
	 * screen reflects them only until the next call rebuilds it.
	 */
	public static void formLoad(Activity activity, LinearLayout main) {
		form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setBackgroundColor(Color.WHITE);
		String col = Integer.toString(0xFF80C0FF);
		LogW.d("MainActivityPN",col);

		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundColor(Color.BLACK);
		ll.addView(Utils.CreateImage(activity, MainActivity.logo10, 480, 100,
				1111));
		form.addView(ll);

		form.addView(Utils.CreatePadding(activity, 1, 10));

		// Each button row is right-aligned, with 5-wide spacers between buttons and a trailing
		// 32-wide spacer that keeps the last button off the right edge.
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.createButton(activity, "בחירת חברה",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1009));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "יבוא תמונות",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1005));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "יבוא נתונים",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1002));

		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "כניסה", HandyColor.ButtonBackColor, 100, 60,
				Utils.bigFont, 1003));

		ll.addView(Utils.CreatePadding(activity, 32, 1));

		form.addView(ll);

		form.addView(Utils.CreatePadding(activity, 1, 5));

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);

		ll.addView(Utils.createButton(activity, "דפדוף במסמכים",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1013));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		// In a customer build this button and its spacer are both skipped, so the row holds one
		// button fewer.
		if (!AppDefs.isCustApp) {
			ll.addView(Utils.createButton(activity, "מכירות חודשיות",
					HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
					1007));
			ll.addView(Utils.CreatePadding(activity, 5, 1));
		}

		// These three company numbers get the button with id 1014 in this slot, and every other
		// company gets id 1010.
		if (AppDefs.companyNum == 325 || AppDefs.companyNum == 330
				|| AppDefs.companyNum == 344)
			ll.addView(Utils.createButton(activity, "סטטוס הזמנות",
					HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
					1014));
		else
			ll.addView(Utils.createButton(activity, "הזמנות שהתקבלו",
					HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
					1010));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "דפדוף בהזמנות",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1006));

		ll.addView(Utils.CreatePadding(activity, 32, 1));

		form.addView(ll);

		form.addView(Utils.CreatePadding(activity, 1, 5));

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.createButton(activity, "הגדרות", HandyColor.ButtonBackColor, 100, 60,
				Utils.bigFont, 1004));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		if (!AppDefs.isCustApp) {
			ll.addView(Utils.createButton(activity, "תקבולים",
					HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
					1017));
			ll.addView(Utils.CreatePadding(activity, 5, 1));
		}
		ll.addView(Utils.createButton(activity, "פריטים",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1018));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "חובות לקוחות",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1011));

		ll.addView(Utils.CreatePadding(activity, 32, 1));

		form.addView(ll);

		form.addView(Utils.CreatePadding(activity, 1, 5));

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);

		ll.addView(Utils.createButton(activity, "עדכון גירסה",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1001));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "מה חדש", HandyColor.ButtonBackColor, 100, 60,
				Utils.bigFont, 1016));
		ll.addView(Utils.CreatePadding(activity, 5, 1));

		ll.addView(Utils.createButton(activity, "ביצועים",
				HandyColor.ButtonBackColor, 100, 60, Utils.bigFont,
				1015));

		form.addView(ll);

		// These two totals decide which table rows below are attached: the header if either is
		// positive, the orders row if o > 0, and both the sales and collection rows if s > 0.
		float o = Common.getAgentOrders();
		float s = Common.getAgentSales();

		form.addView(Utils.CreatePadding(activity, 1, 20));

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);

		// The header has five 80-wide columns that all share id 9031, matching the cells in the
		// rows below.
		ll.addView(Utils.CreateTitle(activity,"%",
				HandyColor.color2, HandyColor.textColor, Utils.stdFont, 80, 20,
				9031));
		ll.addView(Utils.CreateTitle(activity,
				"יעד",
				HandyColor.color2, HandyColor.textColor, Utils.stdFont, 80, 20,
				9031));

		ll.addView(Utils.CreateTitle(activity, "דרוג",
				HandyColor.color2, HandyColor.textColor, Utils.stdFont, 80, 20,
				9031));

		ll.addView(Utils.CreateTitle(activity,
				"סכום",
				HandyColor.color2, HandyColor.textColor, Utils.stdFont, 80, 20,
				9031));

		ll.addView(Utils.CreateTitle(activity,
					   "",
				HandyColor.color2, HandyColor.textColor, Utils.stdFont, 80, 20,
				9031));

		// Header row only when there is something to show
		if(o>0 || s>0)  {
			form.addView(ll);
		}

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);


		// The first two cells of each data row are left blank, so only the rank, amount and label
		// columns carry values.
		ll.addView(Utils.CreateCell(activity, 9031,
						"",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));
		ll.addView(Utils.CreateCell(activity, 9031,
				"",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, Common.getOrdersRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		// The "#,###" pattern groups thousands, so an o of 12345 appears as "12,345".
		ll.addView(Utils.CreateCell(activity, 9031, Utils.Format(o, "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, "הזמנות",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		if(o>0)
			form.addView(ll);

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);

		ll.addView(Utils.CreateCell(activity, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));


		ll.addView(Utils.CreateCell(activity, 9031, Common.getSalesRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, Utils.Format(s, "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, "מכירות",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		if(s>0)
			form.addView(ll);

		// The collection row is gated on sales, not on the collection amount. For example, o = 0
		// and s = 500 shows the header, sales and collection rows, while o = 500 and s = 0 shows
		// only the header and orders rows.
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.CreateCell(activity, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, "",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, Common.getCollectionRank(),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, Utils.Format(Common.getAgentCollection(), "#,###"),
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		ll.addView(Utils.CreateCell(activity, 9031, "גביה",
				Color.LTGRAY, Color.WHITE, Color.BLACK,
				Gravity.CENTER, 80, Utils.stdFont));

		if(s>0)
			form.addView(ll);
		// Draw bar chart with monthly sales
		if(Common.custSalesFound() && Common.agentSalesFound())
			drawBarChart(activity, form);


		// The footer shows the version number, the company and agent name, and the data timestamp
		// from CompDefs.dateTime.
		form.addView(Utils.CreatePadding(activity,1,30));
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		String str = "מספר גירסה:   " + MainActivity.versionNumber;
		ll.addView(Utils.CreateLabel(activity, str, HandyColor.firstColor,
				HandyColor.textColor, 300, 20, 9009));
		form.addView(ll);

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		String headMsg = AppDefs.companyName + " - " + AppDefs.agentName;
		ll.addView(Utils.CreateTitle(activity, headMsg,
				HandyColor.firstColor, HandyColor.textColor,
				Utils.hugeFont, 300, 20, 9009));
		form.addView(ll);

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.CreateTitle(activity, "הנתונים מעודכנים ל - "+CompDefs.dateTime,
				HandyColor.firstColor, HandyColor.textColor,
				Utils.hugeFont, 300, 20, 9019));
		form.addView(ll);

		// The whole form sits inside a new ScrollView added to main, so calling formLoad again
		// without clearing main stacks a second copy.
		scroll = new ScrollView(activity);
		scroll.addView(form);
		main.addView(scroll);

	}

	/**
	 * Draws up to four monthly sales bars for the current agent below the summary table.
	 */
	private static void drawBarChart(Activity activity, LinearLayout form) {
		if(AppDefs.isCustApp) return;

		// yyyyMM is fixed width, so the string comparison on RefMonth orders months
		// chronologically and excludes any month after the current one.
		String Month = Utils.GetDateTime("yyyyMM");
		String sel = "SELECT * FROM " + "AgentSales " + " WHERE" +
				" Agent = '" + AppDefs.agentCode + "' " +
				" AND RefMonth <= " + "'" + Month + "'" +
				" ORDER BY " + "RefMonth DESC LIMIT " + "4";
		Cursor cr = DBAdapter.runQuery(sel);

		// One bar per month
		Bar1 = new BarChart(activity, 200, 200, 4, Color.WHITE);
		cr.getCount();
		for (int i = 0; i < cr.getCount(); i++) {
			cr.moveToPosition(i);
			String m = DBAdapter.GetTextField(cr, "RefMonth");
			// Turns a "YYYYMM" value into the label "MM/YYYY". RefMonth must have at least four
			// characters or substring throws.
			String md = m.substring(4) + "/" + m.substring(0,4);
			int s = DBAdapter.GetIntField(cr, "Sales");
			Bar1.setBarProperties(i, s, md, 0xFFFFC080);
		}
		// The cursor is closed once every row is read and before the chart views are attached.
		cr.close();
		form.addView(Utils.CreatePadding(activity, -1,5));
		form.addView(Bar1.getBarChart());
		form.addView(Bar1.getChartText());


	}




}
