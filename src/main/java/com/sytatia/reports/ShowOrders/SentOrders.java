/*
 * Lists the orders stored in this device's NewOrder.db3. If that file is absent a message box is
 * shown and the activity closes before any layout is set. Otherwise a six-column grid is built and
 * filled by attaching the file as sent, joining DocsH headers with Custs, and for each header
 * computing a total value and line count from Docs before detaching. Click ids 700 and 701 close
 * the screen and 799 also sets Common.goHome.
 */
package com.sytatia.reports.ShowOrders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

import java.io.File;

public class SentOrders extends Activity implements OnClickListener
{
	private LinearLayout root;
	private Grid Grid1;
	private Grid Grid2;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "הזמנות שנשלחו"));

		// Set before the file check, so it holds even when the screen closes at once.
		Common.goCustList = true;

		// Check if order file existing
		if (!checkIfSentOrdersFound())
		{
			Utils.msgText = "לא נשלחו הזמנות ממכשיר זה";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}
		createGrid1();
		loadGrid1();

		setContentView(root);
	}

	private boolean checkIfSentOrdersFound()
	{
		boolean exists = false;
		String file = AppDefs.companyDir + "/NewOrder.db3";
		File db = new File(file);
		exists = db.exists();
		Log.d("SentOrders", "Exists = " + exists);
		return exists;
	}

	private void createGrid1()
	{
		// Only device codes 0, 1, 10 and 11 assign widths.
		Integer[] colWidth = null;

		if (Utils.deviceCode == 0) colWidth = new Integer[] { 0, 70, 246, 0, 60, 100, 280 };
		if (Utils.deviceCode == 1) colWidth = new Integer[] { 60, 50, 160, 80, 60, 60, 125 };
		if (Utils.deviceCode == 10) colWidth = new Integer[] { 60, 50, 160, 80, 60, 60, 280 };
		if (Utils.deviceCode == 11) colWidth = new Integer[] { 60, 50, 160, 80, 60, 60, 220 };

		// Six columns, matching the six setColProperties calls below.
		Grid1 = new Grid(this, 6, colWidth[6], 9000);
		Grid1.setLongClick(true);

		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "Value", "סכום", colWidth[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "Lines", "שורות", colWidth[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "CustName", "שם", colWidth[2], Utils.gravityHeb);
		Grid1.setColProperties(3, "CustKey", "לקוח", colWidth[3], Utils.gravityHeb);
		Grid1.setColProperties(4, "RefTime", "שעה", colWidth[4], Utils.gravityHeb);
		Grid1.setColProperties(5, "RefDate", "תאריך", colWidth[5], Utils.gravityHeb);

		Grid1.setLongClick(false);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		Common.docId = -1;
	}

	private void loadGrid1()
	{
		Cursor cs;
		String sql;
		String fileName = AppDefs.companyDir + "NewOrder.db3";

		// Unqualified names such as DocsH and Docs are resolved by SQLite in the main database
		// first and then in attached ones like sent.
		DBAdapter.runCommand("ATTACH '" + fileName + "' AS sent");

		sql = "SELECT DocsH.*, Custs.CustName FROM DocsH\n" + "INNER JOIN Custs\n" + "ON DocsH.CustKey = Custs.CustKey";

		cs = DBAdapter.runQuery(sql);
		Grid1.Clear();
		// One grid row per header that has a matching customer in Custs.
		for (int i = 0; i < cs.getCount(); i++)
		{
			cs.moveToPosition(i);

			Grid1.setColText(0, getTotalValue(DBAdapter.GetTextField(cs, "ID")));
			Grid1.setColText(1, getLinesCount(DBAdapter.GetTextField(cs, "ID")));
			Grid1.setColText(2, DBAdapter.GetTextField(cs, "CustName"));
			Grid1.setColText(3, DBAdapter.GetTextField(cs, "CustKey"));
			Grid1.setColText(4, getTime(DBAdapter.GetTextField(cs, "DocDate")));
			Grid1.setColText(5, getDate(DBAdapter.GetTextField(cs, "DocDate")));

			Grid1.addRow();
		}

		// Closing and detaching frees the sent alias so the next visit can attach it again.
		cs.close();
		DBAdapter.runCommand("DETACH sent");
	}

	private String getTotalValue(String docId)
	{
		Cursor cs;
		String sql;
		String totalValue;

		// Sums quantity times net price over the order's lines; SQL returns NULL when there are no
		// lines.
		sql = "SELECT SUM(Qtty * Netto) FROM Docs\n" + "WHERE DocID = " + docId;

		cs = DBAdapter.runQuery(sql);
		totalValue = cs.getString(0);
		cs.close();

		return totalValue;
	}

	private String getLinesCount(String docId)
	{
		Cursor cs;
		String sql;
		String linesCount;

		// COUNT(*) returns 0 for an order with no lines.
		sql = "SELECT COUNT(*) FROM Docs\n" + "WHERE DocID = " + docId;

		cs = DBAdapter.runQuery(sql);
		linesCount = cs.getString(0);
		cs.close();
		return linesCount;
	}

	private String getTime(final String date)
	{
		// Characters 6 and 7 are the hour and the rest the minutes, so "2403151430" gives "14:30";
		// getDate reads the first six as YYMMDD.
		return date.substring(6, 8) + ":" + date.substring(8);
	}

	private String getDate(final String date)
	{
		return date.substring(4, 6) + "/" + date.substring(2, 4) + "/" + date.substring(0, 2);
	}

	@Override
	public void onClick(View v)
	{
		int id;

		id = v.getId();

		LogW.d("SentOrders", Integer.toString(id));

		if (id == 700 || id == 701)
		{
			finish();
			return;
		}

		// No return is needed since no branch follows.
		if (id == 799)
		{
			Common.goHome = true;
			finish();
		}
	}
}
