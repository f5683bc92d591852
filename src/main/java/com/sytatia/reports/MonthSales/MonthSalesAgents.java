/*
 * Lists every agent's sales for the four latest months found in CustSales, oldest month on the
 * left and newest on the right. onCreate stops with a message when Common.custSalesFound reports
 * no data. It drops CustSales rows dated after the current month, then reads the month list,
 * builds the headers from it and loads the rows. The month values go both into the headers and
 * into the joins, so loadMonthList must run before initSalesGrid and LoadAgentSales. Tapping a
 * grid row stores that agent in CompDefs.agentNum and opens MonthSalesCusts.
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

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

public class MonthSalesAgents extends Activity implements OnClickListener,OnLongClickListener {


	private LinearLayout root;
	private Grid Grid1;
	private String[] month;
	/**
	 * Stays empty in this class, so LoadAgentSales puts no filter on the agents.
	 */
	private String selection = "";
	private static Cursor gridData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		if (!Common.custSalesFound()){
			Utils.msgText = "נתוני מכירה לא נמצאו";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}
		root.addView(Utils.CreateTitle(this, "מכירות חודשיות לסוכנים"));
		setContentView(root);

		// RefMonth is compared as yyyyMM text, so months later than the current one are removed
		// before they can become headers.
		DBAdapter.runCommand("DELETE FROM CustSales WHERE RefMonth > '"+ Utils.GetDateTime("yyyyMM") + "'");

		loadMonthList();
		initSalesGrid();  //also populates headers
		LoadAgentSales();

	}

	private void loadMonthList() {
		// Up to four distinct months, newest first.
		Cursor c = DBAdapter.runQuery("SELECT DISTINCT RefMonth FROM CustSales\n" +
				"ORDER BY RefMonth DESC\n" +
				"LIMIT 4");

		// Slots left empty when fewer months exist keep five spaces, so formatMonth can still take
		// its substrings.
		month = new String[]{"     ", "     ", "     ", "     "};
		Log.d("MonthSalesCusts", "Count = " + c.getCount());
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			month[i] = c.getString(0);
		}
		c.close();


	}

	private void initSalesGrid(){
		Integer [] w = null;
		// w[0..3] are month column widths, w[6] the name width, w[7] the agent width and w[8] the
		// grid width. Device code 0 gives width 0 to the two oldest months.
		if (Utils.deviceCode == 0) w = new Integer[] {90,90,0, 0, 0,0,190,100,500};
		if (Utils.deviceCode == 1) w = new Integer[] {60,60,60, 60, 0,0,160,60,500};
		if (Utils.deviceCode == 10) w = new Integer[] {60,60,60, 60,60,60,170,60,500};
		if (Utils.deviceCode == 11) w = new Integer[] {60,60,60, 60,60,60,170,60,500};
		Grid1 = new Grid(this, 6, w[8], 9000);
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);
		for (int i = 0; i <= 3; i++) {
			// month[i] goes to column 3 − i, so the newest month (index 0) lands in column 3 and
			// the oldest in column 0.
			Grid1.setColProperties(3 - i, "mm/yy", formatMonth(month[i]), w[i], Gravity.RIGHT);
		}
		Grid1.setColProperties(4, "CustName", "שם", w[6], Gravity.RIGHT);
		Grid1.setColProperties(5, "CustKey", "סוכן", w[7], Gravity.CENTER);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

	}

	private String formatMonth(String s){
		// Turns yyyyMM into MM/yyyy; for example 202403 becomes 03/2024.
		return s.substring(4) + "/" + s.substring(0,4);
	}

	private void LoadAgentSales() {
		Cursor c ;
		// Each distinct agent in AgentSales is left-joined once per month. An agent with no row
		// for a month still appears, with a NULL in that month's column.
		c = DBAdapter.runQuery("SELECT v1.Agent, v1.AgentName, Sales1, Sales2, Sales3, Sales4 FROM\n" +
				"(SELECT DISTINCT Agent, AgentName FROM AgentSales) v1\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT Agent, RefMonth, Sales AS Sales1 FROM AgentSales WHERE RefMonth = '" + month[0] + "') v11\n" +
				"on v1.Agent = v11.Agent\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT Agent, RefMonth, Sales AS Sales2 FROM AgentSales WHERE RefMonth = '" + month[1] + "') v12\n" +
				"on v1.Agent = v12.Agent\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT Agent, RefMonth, Sales AS Sales3 FROM AgentSales WHERE RefMonth = '" + month[2] + "') v13\n" +
				"on v1.Agent = v13.Agent\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT Agent, RefMonth, Sales AS Sales4 FROM AgentSales WHERE RefMonth = '" + month[3] + "') v14\n" +
				"on v1.Agent = v14.Agent\n" +
				selection + "\n" +
				"ORDER BY v1.Agent");

		if (c == null) {
			return;
		}

		Grid1.Clear();
		Grid1.setGridColor(Color.WHITE, Color.BLUE);
		for (int i = 0;i < c.getCount();i++){
			c.moveToPosition(i);
			// Cursor columns 2–5 hold Sales1–Sales4; they are written in reverse so that each
			// value lines up under its month header.
			Grid1.setColText(0, Utils.Format(c.getFloat(5), "#,###"));
			Grid1.setColText(1, Utils.Format(c.getFloat(4), "#,###"));
			Grid1.setColText(2, Utils.Format(c.getFloat(3), "#,###"));
			Grid1.setColText(3, Utils.Format(c.getFloat(2), "#,###"));
			Grid1.setColText(4, c.getString(1));
			Grid1.setColText(5, c.getString(0));

			// The agent code is stored as the row key, and onClick reads it back with getRowText.
			Grid1.addRow(c.getString(0));
		}
		c.close();
	}

	@Override
	public void onClick(View view) {
		String cmd = Integer.toString(view.getId());
		LogW.d("MonthSalesAgents",cmd);
		if (cmd.equals("700") || cmd.equals("701")){
			finish();
		}

		int cmdInt = view.getId();

		// Ids from 9006 to 9999 are treated as grid row views, matching the grid's base id of
		// 9000.
		if ((cmdInt > 9005) && (cmdInt <= 9999)) {
			int row = Grid1.getRowById(cmdInt);
			String agent = Grid1.getRowText(row);
			// MonthSalesCusts reads this value to filter its rows to this agent.
			CompDefs.agentNum = agent;		//we store the selected agent
			startActivity(new Intent(this, MonthSalesCusts.class));
		}

	}

	@Override
	public boolean onLongClick(View v) {

		LogW.d("MonthSalesAgents.OnClick",Integer.toString(v.getId()));

		return true;
	}

	/**
	 * Sums Sales1–Sales4 of MonthSales per customer, joined to Custs for the name and sorted by
	 * name, in the same column order the grid fills.
	 */
	private String getManagerQry() {
		return "SELECT SUM(Sales4) AS Sales4, SUM(Sales3) AS Sales3, SUM(Sales2) AS Sales2, SUM(Sales1) AS Sales1, MIN(CustName) AS CustName, MonthSales.CustKey "
				+ "FROM MonthSales "
				+ "INNER JOIN Custs "
				+ "ON MonthSales.CustKey = Custs.CustKey "
				+ "GROUP BY MonthSales.CustKey "
				+ "ORDER BY CustName";
	}
}
