/*
 * Shows one agent's sales for thirteen consecutive months, newest first, with the percent change
 * from each month to the one after it. onCreate builds the empty title, the grid and the command
 * bar. For managers it also adds a row of agent labels, then calls LoadSales. LoadSales reads the
 * update date from Common to label the months and sums the thirteen sales columns of MonthSales
 * for the current agentCode. Tapping an agent label replaces agentCode and calls LoadSales again,
 * which refills both the grid and the title.
 */
package com.sytatia.reports.MonthSales;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class MonthSales extends Activity implements OnClickListener,OnLongClickListener {


	private LinearLayout root;
	/**
	 * Starts as AppDefs.agentCode; a manager's tap on an agent label replaces it. It is
	 * concatenated into both the LoadSales title and its WHERE clause.
	 */
	private String agentCode ;

	private Grid Grid1;
	/**
	 * Scratch values that carry a month's total from one loop step to the next inside LoadSales.
	 */
	private  float monthSales,prevSales;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		agentCode = AppDefs.agentCode;

		root.addView(Utils.CreateTitle(this, ""));

		initSalesGrid();
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		createCommandBar();
		// Added after the command bar, so the agent picker sits below the button.
		if (CompDefs.isManager) createAgentsList();
		setContentView(root);

		// The title was created with empty text; LoadSales sets it through id 700 so that a reload
		// for another agent renames it too.
		LoadSales();
	}

	private void createAgentsList(){
		int h ;
		// Row height is 70 for device code 1, 30 for 10 and 40 otherwise; label width is 25 for
		// code 11 and 40 otherwise, and the prompt label gets twice that.
		int rowHeight = (Utils.deviceCode==1)?70:40;
		if (Utils.deviceCode == 10) rowHeight = 30;
		if (Utils.deviceCode == 11) rowHeight = 40;
		int labelWidth = (Utils.deviceCode == 11) ? 25 : 40;
		h = labelWidth * 2;

		// One label per distinct agent code in MonthSales, in descending order.
		Cursor c = DBAdapter.runQuery("SELECT DISTINCT AgentCode FROM MonthSales ORDER BY AgentCode DESC");
		LinearLayout l = new LinearLayout(this);
		l.setGravity(Gravity.CENTER);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			String s = c.getString(0);
			// Label ids run 7000 + i; onClick accepts only 7000 to 7049 and reads the agent code
			// back from the label text.
			l.addView(Utils.CreateLabel(this, s, HandyColor.titleColor, Color.BLACK, labelWidth, rowHeight, Gravity.CENTER, Utils.stdFont, 0, 7000 + i));
			l.addView(Utils.CreatePadding(this, 10, rowHeight));
		}
		l.addView(Utils.CreatePadding(this, 10, rowHeight));
		l.addView(Utils.CreateLabel(this, "בחר סוכן:", Color.WHITE, Color.BLACK, h, rowHeight, Gravity.CENTER, Utils.stdFont, 0, -1));
		root.addView((Utils.CreatePadding(this, -1, 20)));
		root.addView(l);
	}



	private void initSalesGrid(){
		Integer [] w = null;
		if (Utils.deviceCode == 0){
			// The first four entries are the column widths and w[4] is the total grid width passed
			// to Grid.
			w = new Integer[] {200,80,100,80,500};
		}
		if (Utils.deviceCode == 1) {w = new Integer[] {170,100,100,100,500};}
		if (Utils.deviceCode == 10) {w = new Integer[] {250,60,100,60,500};}
		if (Utils.deviceCode == 11) {w = new Integer[] {220,60,60,60,500};}


		// Four columns; column 0 has an empty header, then percent, sales and month.
		Grid1 = new Grid(this, 4, w[4], 9000);
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "Filler", "", w[0], Gravity.RIGHT);
		Grid1.setColProperties(1, "Percent", "%", w[1], Gravity.RIGHT);
		Grid1.setColProperties(2, "Sales", "מכירה", w[2], Gravity.RIGHT);
		Grid1.setColProperties(3, "Month", "חודש", w[3], Gravity.RIGHT);

	}




	private void LoadSales() {
		Utils.setCellText(this, 700, "מכירות חודשיות לסוכן " + agentCode);

		Cursor c1 = DBAdapter.runQuery("SELECT UpdDate, IsManager FROM Common");
		String updDate = c1.getString(0);
		// Characters 3–4 of UpdDate are read as the month and 6–7 as a two-digit year, so a value
		// such as 15/03/24 gives month 3, year 24.
		int month = Integer.valueOf(updDate.substring(3, 5));
		int year = Integer.valueOf(updDate.substring(6, 8));
		c1.close();
		// Clearing first lets a repeat call after an agent tap start from an empty grid.
		Grid1.Clear();
		Cursor c = DBAdapter.runQuery("SELECT SUM(sales1) AS Sales1, SUM(sales2) AS Sales2, SUM(sales3) AS Sales3, SUM(sales4) AS Sales4 " +
				", SUM(sales5) AS Sales5, SUM(sales6) AS Sales6, SUM(sales7) AS Sales7, SUM(sales8) AS Sales8 " +
				", SUM(sales9) AS Sales9, SUM(sales10) AS Sales10, SUM(sales11) AS Sales11, SUM(sales12) AS Sales12 " +
				", SUM(sales13) AS Sales13 FROM MonthSales " +
				"WHERE AgentCode = " + agentCode);
		// With no result, the grid stays empty after the Clear above.
		if (c == null) {
			return;
		}


		// Aggregate column i is taken as i months before the update month. Starting at 2/24, the
		// rows read 2/24, 1/24, 12/23 and so on, because the month wraps from 1 to 12 and the year
		// drops.
		for (int i = 0; i < 13; i++) {
			monthSales = c.getFloat(i);
			Grid1.setColText(2, Utils.Format(monthSales, "#,###"));
			Grid1.setColText(3, Integer.toString(month) + "/" + Integer.toString(year));
			prevSales = monthSales;
			month--;
			if (month < 1) {
				year--;
				month = 12;
			}
			// Each row is committed only after its column texts are set.
			Grid1.addRow();

		}
		prevSales = 0;
		// Walks from the oldest month to the newest, so prevSales always holds the month just
		// before the current one.
		for (int i= 12; i>=0; i--) {

			monthSales = c.getFloat(i);
			float persent = 0;


			// Change = 100 × current / previous − 100; for example 2,000 then 2,500 gives 25.00.
			// The oldest month, and any month after a zero month, stays at 0.
			if (prevSales != 0)
				persent = (100 * monthSales / prevSales) - 100;

			// Writes the percent into the row already added for this month in the first loop.
			Grid1.setCellText(i + 1, 2, Utils.Format(persent, "0.00"));

			prevSales = monthSales;
		}
	}



	private void createCommandBar() {
		Integer[] bottomBTNS = null;
		// Each entry holds button width, button height and the padding above the bar.
		if (Utils.deviceCode == 0) bottomBTNS = new Integer[] {250,50,10};
		if (Utils.deviceCode == 1) bottomBTNS = new Integer[] {130,60,5};
		if (Utils.deviceCode == 10) {bottomBTNS = new Integer[] {130,30,10};}
		if (Utils.deviceCode == 11) {bottomBTNS = new Integer[] {100,55,5};}

		root.addView(Utils.CreatePadding(this, -1,bottomBTNS[2]));

		LinearLayout l10 = new LinearLayout(this);
		l10.setGravity(Gravity.CENTER);
		l10.addView(Utils.createButton(this,"מכירות ללקוחות", HandyColor.ButtonBackColor, bottomBTNS[0],  bottomBTNS[1],  Utils.bigFont, 1007));

		root.addView(l10);
	}



	@Override
	public void onClick(View view) {
		int cmd = view.getId();
		LogW.d("MonthSales.OnClick", Integer.toString(cmd));
		// Ids 700 and 701 close the screen; id 700 is the title cell set in LoadSales.
		if (cmd == 700 || cmd == 701) {
			finish();
		} else if (cmd == 1007) {  //Monthly sales by customers
			startActivity(new Intent(this, MonthSalesCusts.class));
		}
		// Checked separately from the chain above; only agent label ids reach this branch.
		if (cmd >= 7000 && cmd < 7050) {
			agentCode = Utils.getCellText(this, cmd);
			LoadSales();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int cmd = v.getId();

		LogW.d("MonthSales.OnClick", Integer.toString(cmd));
		// Returning true consumes the long click after logging it.
		return true;
	}

}
