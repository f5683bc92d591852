/*
 * Shows agent summary rows followed by one row per customer for the four latest CustSales months,
 * filtered to one agent when one is known. The agent comes from CompDefs.agentNum, which
 * MonthSalesAgents sets on a row tap; if that is empty, it comes from AppDefs.agentCode. onCreate
 * runs the data check, ensures an index, picks the agent and filter, then loads the month list,
 * headers, agent rows and customer rows. LoadAgentSales clears the grid and LoadCustSales appends
 * to it, so the agent rows must load first.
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
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

public class MonthSalesCusts extends Activity implements OnClickListener,OnLongClickListener {


	private LinearLayout root;
	private Grid Grid1;
	private String[] month;
	private String selection = "";
	private static Cursor gridData;
	/**
	 * Customers are sorted by the newest month's sales, highest first; SQLite sorts NULLs lowest,
	 * so customers with no sales that month come last.
	 */
	private static String orderBy = "Sales1 DESC";
	/**
	 * Static, so the value survives past this instance and is shared by every MonthSalesCusts
	 * screen.
	 */
	private static String agent;
	private static int offset = 0;
	private static int limit = 30;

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

		// IF NOT EXISTS makes this a no-op after the first run; the index covers the CustKey joins
		// in LoadCustSales.
		DBAdapter.runCommand("CREATE INDEX IF NOT EXISTS CustSales1 ON CustSales (CustKey)");

		if (CompDefs.agentNum.length() == 0) {
			// With no stored agent, the result is an empty agent (no filter) unless
			// AppDefs.agentCode is exactly "-1", in which case "-1" is used.
			if (AppDefs.agentCode.compareTo("-1") != 0) agent = ""; else agent = AppDefs.agentCode;


		}
		else
			agent = CompDefs.agentNum;
		// Both queries alias a Custs-derived subquery as v2 with an Agent column, so the same
		// WHERE clause works in each. An empty agent leaves selection empty and shows every row.
		if (agent.length() > 0) selection = "WHERE v2.Agent = '"+ agent + "'";
		root.addView(Utils.CreateTitle(this, "מכירות חודשיות ללקוחות סוכן " + agent));
		setContentView(root);

		loadMonthList();
		initSalesGrid();  //also populates headers
		LoadAgentSales();
		LoadCustSales();

	}

	private void loadMonthList() {
		// Up to four distinct months, newest first; unfilled slots keep five spaces.
		Cursor c = DBAdapter.runQuery("SELECT DISTINCT RefMonth FROM CustSales\n" +
				"ORDER BY RefMonth DESC\n" +
				"LIMIT 4");

		Log.d("MonthSalesCusts", "Count = " + c.getCount());
		month = new String[]{"     ", "     ", "     ", "     "};
		Log.d("MonthSalesCusts", "Count = " + c.getCount());

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			month[i] = c.getString(0);
		}
		c.close();

	}

	private void initSalesGrid(){
		Integer [] w = null;
		// Same widths as in MonthSalesAgents: w[0..3] for months, w[6] name, w[7] key, w[8] grid
		// width.
		if (Utils.deviceCode == 0) w = new Integer[] {90,90,0, 0, 0,0,190,100,500};
		if (Utils.deviceCode == 1) w = new Integer[] {60,60,60, 60, 0,0,160,60,500};
		if (Utils.deviceCode == 10) w = new Integer[] {60,60,60, 60,60,60,170,60,500};
		if (Utils.deviceCode == 11) w = new Integer[] {60,60,60, 60,60,60,170,60,500};
		Grid1 = new Grid(this, 6, w[8], 9000);
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);

		for (int i = 0; i <= 3; i++) {
			// The newest month (index 0) goes to column 3 and the oldest to column 0.
			Grid1.setColProperties(3 - i, "mm/yy", formatMonth(month[i]), w[i], Gravity.RIGHT);
		}
		Grid1.setColProperties(4, "CustName", "שם", w[6], Gravity.RIGHT);
		Grid1.setColProperties(5, "CustKey", "לקוח", w[7], Gravity.RIGHT);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}

	private String formatMonth(String s){
		// yyyyMM becomes MM/yyyy; a blank slot of five spaces becomes " /    ".
		return s.substring(4) + "/" + s.substring(0,4);
	}

	private void LoadAgentSales() {
		Cursor c ;
		// The inner join with Custs keeps only agents that have customers, and that join also
		// supplies the v2.Agent used by selection.
		c = DBAdapter.runQuery("SELECT v1.Agent, v1.AgentName, Sales1, Sales2, Sales3, Sales4 FROM\n" +
				"(SELECT DISTINCT Agent, AgentName FROM AgentSales) v1\n"+
				"INNER JOIN \n" +
				"(SELECT DISTINCT Agent FROM Custs) v2\n"+
				"on v1.Agent = v2.Agent\n"+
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

		// Clearing here, and not in LoadCustSales, is what places the agent rows above the
		// customer rows.
		Grid1.Clear();
		Grid1.setGridColor(Color.WHITE, Color.BLUE);
		for (int i = 0;i < c.getCount();i++){
			c.moveToPosition(i);
			Grid1.setColText(0, Utils.Format(c.getFloat(5), "#,###"));
			Grid1.setColText(1, Utils.Format(c.getFloat(4), "#,###"));
			Grid1.setColText(2, Utils.Format(c.getFloat(3), "#,###"));
			Grid1.setColText(3, Utils.Format(c.getFloat(2), "#,###"));
			Grid1.setColText(4, c.getString(1));
			// The key column gets a fixed Hebrew prefix, which sets agent rows apart from customer
			// rows.
			Grid1.setColText(5, "סוכן " + c.getString(0));

			Grid1.addRow();
		}
		c.close();
	}

	private void LoadCustSales() {
		Cursor c ;
		// Customers with any CustSales row are joined to Custs for name and agent, then
		// left-joined once per month, so a month with no sales gives NULL.
		c = DBAdapter.runQuery("SELECT v2.CustKey, v2.CustName, Sales1, Sales2, Sales3, Sales4 FROM\n" +
				"(SELECT DISTINCT CustKey FROM CustSales) v1\n" +
				"INNER JOIN \n" +
				"(SELECT CustKey, CustName, Agent FROM Custs) v2\n" +
				"ON v1.CustKey = v2.CustKey\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT CustKey, RefMonth, Sales AS Sales1 FROM CustSales WHERE RefMonth = '" + month[0] + "') v11\n" +
				"on v1.CustKey = v11.CustKey\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT CustKey, RefMonth, Sales AS Sales2 FROM CustSales WHERE RefMonth = '" + month[1] + "') v12\n" +
				"on v1.CustKey = v12.CustKey\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT CustKey, RefMonth, Sales AS Sales3 FROM CustSales WHERE RefMonth = '" + month[2] + "') v13\n" +
				"on v1.CustKey = v13.CustKey\n" +
				"LEFT OUTER JOIN \n" +
				"(SELECT CustKey, RefMonth, Sales AS Sales4 FROM CustSales WHERE RefMonth = '" + month[3] + "') v14\n" +
				"on v1.CustKey = v14.CustKey\n" +
				selection + " ORDER BY " + orderBy);

		if (c == null) {
			return;
		}
		// Switching the grid colours before appending sets customer rows apart from the agent rows
		// above.
		Grid1.setGridColor(Color.WHITE, Color.BLACK);
		for (int i = 0;i < c.getCount();i++){
			c.moveToPosition(i);
			Grid1.setColText(0, Utils.Format(c.getFloat(5), "#,###"));
			Grid1.setColText(1, Utils.Format(c.getFloat(4), "#,###"));
			Grid1.setColText(2, Utils.Format(c.getFloat(3), "#,###"));
			Grid1.setColText(3, Utils.Format(c.getFloat(2), "#,###"));
			Grid1.setColText(4, c.getString(1));
			Grid1.setColText(5, c.getString(0));

			Grid1.addRow();
		}
		c.close();
	}


	@Override
	public void onClick(View view) {
		String cmd = Integer.toString(view.getId());
		LogW.d("MonthSalesCusts.OnClick",cmd);
		// Only ids 700 and 701 close the screen; any other tap is just logged.
		if (cmd.equals("700") || cmd.equals("701")){
			finish();
		}
	}

	@Override
	public boolean onLongClick(View v) {

		LogW.d("MonthSalesCusts.OnClick",Integer.toString(v.getId()));

		// Returning true consumes the long click after logging it.
		return true;
	}

	private String getManagerQry() {
		// Sums Sales1–Sales4 of MonthSales per customer, joined to Custs for the name and ordered
		// by name.
		return "SELECT SUM(Sales4) AS Sales4, SUM(Sales3) AS Sales3, SUM(Sales2) AS Sales2, SUM(Sales1) AS Sales1, MIN(CustName) AS CustName, MonthSales.CustKey "
				+ "FROM MonthSales "
				+ "INNER JOIN Custs "
				+ "ON MonthSales.CustKey = Custs.CustKey "
				+ "GROUP BY MonthSales.CustKey "
				+ "ORDER BY CustName";
	}
}
