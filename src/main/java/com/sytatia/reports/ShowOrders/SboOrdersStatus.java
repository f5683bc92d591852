/*
 * Downloads an orders database over FTP through a background service, attaches it to the app
 * database and shows its document headers in a paged, filterable grid. onCreate builds the grid
 * header and a waiting banner, writes the shared FtpCommon download settings, deletes any old
 * local copy, starts FtpService and polls ftpFinished once a second through a Handler. When the
 * download ends, fileDownloaded attaches the file as schema sbo, adds the filter and pager
 * buttons, and LoadCursor queries headers whose customer is in Custs, newest first. Clicks change
 * the status filter, move between pages, or open a detail screen for the tapped row.
 */
package com.sytatia.reports.ShowOrders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

public class SboOrdersStatus extends Activity implements OnClickListener
{
	private LinearLayout root;
	private Grid Grid1;

	private Cursor ordr;

	/**
	 * pageMax is recomputed from the cursor row count on every LoadCursor, and pageNum stays
	 * between 1 and pageMax; limit is the number of rows per page.
	 */
	private int pageMax;
	private int pageNum;
	private int limit = 30;

	private int btnHeight;
	private int fillerHeight;
	/**
	 * Indexes 0 to 7 are grid column widths, 8 goes to the Grid constructor, 9 is the button
	 * width, and 10 and 11 are the heights of the filter and pager labels; only device codes 0, 1,
	 * 10 and 11 assign it.
	 */
	private int[] colWidth;

	private LinearLayout progress;

	private Handler timer1 = new Handler();
	/**
	 * SQL fragment appended after the Custs filter in LoadCursor; the empty string shows every
	 * status.
	 */
	private String selection = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);

		if (Utils.deviceCode == 0)
			colWidth = new int[] { 50, 80, 50, 55, 100, 0, 60, 75, 600, 100, 20, 30 };

		if (Utils.deviceCode == 1)
			colWidth = new int[] { 80, 200, 90, 100, 50, 50, 50, 50, 400, 100, 30, 50 };

		if (Utils.deviceCode == 10)
			colWidth = new int[] { 50, 50, 50, 50, 170, 0, 50, 60, 600, 100, 20, 30 };

		if (Utils.deviceCode == 11)
			colWidth = new int[] { 80, 40, 40, 40, 150, 40, 40, 40, 500, 100, 30, 50 };

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "סטטוס הזמנות"));

		// Eight columns, matching the eight setColProperties calls below.
		Grid1 = new Grid(this, 8, colWidth[8], 9000);
		Grid1.setFontSize(Utils.stdFont);

		Grid1.setColProperties(0, "LinesCount", "שורות", colWidth[0], Gravity.RIGHT);
		Grid1.setColProperties(1, "TargetNum", "מספר", colWidth[1], Gravity.RIGHT);
		Grid1.setColProperties(2, "TargetType", "מסמך", colWidth[2], Gravity.RIGHT);
		Grid1.setColProperties(3, "Status", "סטטוס", colWidth[3], Gravity.CENTER);
		Grid1.setColProperties(4, "CustName", "לקוח", colWidth[4], Gravity.RIGHT);
		Grid1.setColProperties(5, "CustKey", "מס.לקוח", colWidth[5], Gravity.RIGHT);
		Grid1.setColProperties(6, "DocNum", "הזמנה", colWidth[6], Gravity.RIGHT);
		Grid1.setColProperties(7, "DocDate", "תאריך", colWidth[7], Gravity.RIGHT);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		progress = new LinearLayout(this);
		progress.setBackgroundColor(Color.LTGRAY);
		progress.setGravity(Gravity.CENTER);
		// The waiting banner stays until LoadCursor finds rows and removes it.
		progress.addView(Utils.CreateButton(this, 10099, "המתן - מייבא נתונים", 480, Utils.bigFont));
		progress.addView(Utils.CreatePadding(this, 300, 0));

		root.addView(progress);

		setContentView(root);

		// The download settings are written to the shared FtpCommon fields before the service is
		// started.
		setDownloadParams();
		runTheService();
	}

	private void setDownloadParams()
	{
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.localFileName = AppDefs.companyDir + "SboOrders.db3";
		FtpCommon.remoteFileName = "SboOrders.db3";
		FtpCommon.remoteDir = "/";

		// remove any previous copy before downloading
		File temp = new File(FtpCommon.localFileName);
		temp.delete();
	}

	private void runTheService()
	{
		root.addView(Utils.CreatePadding(this, -1, fillerHeight));

		// Clearing the flag first keeps the poller from seeing an earlier run's completion and
		// loading a file that was just deleted.
		FtpCommon.ftpFinished = false;
		FtpCommon.Message = "";

		FtpCommon.action = 3;

		Intent serviceIntent = new Intent(getBaseContext(), FtpService.class);
		// Stopping first ends any instance left from an earlier request, so the new start begins a
		// fresh service.
		stopService(serviceIntent);
		startService(serviceIntent);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	// polls every second until the FTP service reports it has finished
	private Runnable updateFtpProgress = new Runnable()
	{
		@Override
		public void run()
		{
			if (FtpCommon.ftpFinished)
			{
				fileDownloaded();
				return;
			}
			timer1.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy()
	{
		// Removing the pending poll keeps fileDownloaded from running after the activity is gone.
		timer1.removeCallbacks(updateFtpProgress);
		if (ordr != null) ordr.close();
		super.onDestroy();
	}

	protected void fileDownloaded()
	{
		// A zero size is reported as a missing or empty file and the screen keeps its waiting
		// banner.
		if (FtpCommon.fileSize == 0)
		{
			Utils.msgText = "קובץ לא קיים או ריק";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}

		if (!DBAdapter.isDbOpened())
		{
			Utils.msgText = "קובץ לא קיים או ריק";
			startActivity(new Intent(this, MsgBox.class));
			return;
		}

		// Detaching first frees the sbo alias if an earlier visit left it attached, since SQLite
		// will not attach two databases under one name.
		DBAdapter.runCommand("DETACH sbo");
		DBAdapter.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS sbo");

		// Buttons are added before the first query so they sit below the grid.
		createCommands();
		LoadCursor();
	}

	private void createCommands()
	{
		LinearLayout commands;
		commands = new LinearLayout(this);
		commands.setGravity(Gravity.CENTER);

		commands.addView(Utils.CreateLabel(this, "הצג סגורות", Color.GRAY, Color.BLACK, colWidth[9], colWidth[10], 1103));
		commands.addView(Utils.CreatePadding(this, 10, -1));

		commands.addView(Utils.CreateLabel(this, "הצג פתוחות", Color.GRAY, Color.BLACK, colWidth[9], colWidth[10], 1102));
		commands.addView(Utils.CreatePadding(this, 10, -1));

		commands.addView(Utils.CreateLabel(this, "הצג הכל", Color.rgb(255, 192, 255), Color.BLACK, colWidth[9], colWidth[10], 1101));

		root.addView(Utils.CreatePadding(this, -1, 10));
		root.addView(commands);

		root.addView(Utils.CreatePadding(this, -1, 20));
		LinearLayout pager;

		pager = new LinearLayout(this);
		pager.setGravity(Gravity.CENTER);

		pager.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor, HandyColor.textColor, colWidth[9], colWidth[11],
				9002));
		// The gap fills what is left of a 480-wide row; with colWidth[9] = 100 it is 480 - 200 -
		// 20 = 260.
		pager.addView(Utils.CreatePadding(this, 480 - (colWidth[9] * 2) - 20, -1));

		pager.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor, HandyColor.textColor, colWidth[9], colWidth[11],
				9001));

		root.addView(pager);
	}

	private void LoadCursor()
	{
		Cursor tmp;
		String sql;

		// With the open filter this reads "... WHERE CustKey IN (SELECT CustKey FROM Custs) AND
		// DocStatus = 'O' ORDER BY DocDate DESC".
		sql = "SELECT * FROM sbo.DocHdr WHERE CustKey IN (SELECT CustKey FROM Custs)" + selection + " ORDER BY DocDate DESC";
		try
		{
			tmp = DBAdapter.runQuery(sql);
			// The previous cursor is closed only when a different cursor replaced it.
			if (ordr != null && ordr != tmp) ordr.close();
			ordr = tmp;
		}
		catch (SQLException e)
		{
			Utils.msgText = "חסר קובץ הזמנות שהתקבלו";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}

		if (ordr == null)
		{
			Utils.msgText = "חסר קובץ הזמנות שהתקבלו";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}

		// A filter that matches no rows also shows this message and closes the screen.
		if (ordr.getCount() == 0)
		{
			Utils.msgText = "לא התקבלו הזמנות";
			startActivity(new Intent(this, MsgBox.class));
			finish();
			return;
		}

		root.removeView(progress);

		pageNum = 1;
		// Ceiling division: 61 rows with limit 30 gives (61 + 29) / 30 = 3 pages.
		pageMax = (ordr.getCount() + limit - 1) / limit;

		LoadButtons();
		LoadPage();
	}

	private void LoadPage()
	{
		Utils.setCellText(this, 700, "סטטוס הזמנות - דף " + pageNum + " מתוך " + pageMax);

		int s, e;

		// For page 3 of 61 rows, s = 60 and e = 89, clamped below to 60, so the page shows one
		// row.
		s = (pageNum - 1) * limit;
		e = s + limit - 1;

		if (e >= ordr.getCount()) e = ordr.getCount() - 1;

		Grid1.Clear();
		for (int i = s; i <= e; i++)
		{
			ordr.moveToPosition(i);
			String status = FormatStatus(DBAdapter.GetTextField(ordr, "DocStatus"));

			Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(ordr, "LinesCount"), "#,###"));
			Grid1.setColText(1, FormatNum(DBAdapter.GetIntField(ordr, "TrgetEntry")));
			Grid1.setColText(2, FormatType(DBAdapter.GetIntField(ordr, "TargetType")));
			Grid1.setColText(3, status);
			Grid1.setColText(4, DBAdapter.GetTextField(ordr, "CustName"));
			Grid1.setColText(5, DBAdapter.GetTextField(ordr, "CustKey"));
			Grid1.setColText(6, DBAdapter.GetTextField(ordr, "DocNum"));
			Grid1.setColText(7, FormatDate(DBAdapter.GetTextField(ordr, "DocDate")));
			Grid1.setGridColor(-1, getStatusColor(DBAdapter.GetTextField(ordr, "DocStatus")));
			// Each grid row is keyed by the header's DocEntry.
			Grid1.addRow(DBAdapter.GetIntField(ordr, "DocEntry"));
		}
	}

	/**
	 * Only document types 13 and 15 have a label; any other value shows blank.
	 */
	private String FormatType(int docType)
	{
		String result;
		result = "";

		if (docType == 13) result = "חשבונית";
		if (docType == 15) result = "ת.משלוח";

		return result;
	}

	private String FormatNum(int targetNum)
	{
		if (targetNum == 0) return "";
		return Integer.toString(targetNum);
	}

	private String FormatStatus(String Stat)
	{
		String result;

		result = "";
		// Letters are tested in the order O, C, P, so the first match wins; a status with none of
		// them shows blank.
		if (Stat.contains("O")) result = "פתוחה";
		else if (Stat.contains("C")) result = "סגורה";
		else if (Stat.contains("P")) result = "ס.חלקית";

		return result;
	}

	/**
	 * Open rows stay black, closed rows green and partly closed rows pink, using the same letter
	 * order as FormatStatus.
	 */
	private int getStatusColor(String status)
	{
		int color;
		color = Color.BLACK;

		if (status.contains("O")) color = Color.BLACK;
		else if (status.contains("C")) color = Color.rgb(0, 192, 0);
		else if (status.contains("P")) color = Color.rgb(255, 128, 255);

		return color;
	}

	private String FormatDate(String date)
	{
		// Reads the first six characters as YYMMDD and returns DD/MM/YY, so "240315" gives
		// "15/03/24"; shorter input throws StringIndexOutOfBoundsException.
		return date.substring(4, 6) + "/" + date.substring(2, 4) + "/" + date.substring(0, 2);
	}

	public void LoadButtons()
	{
		if (Utils.deviceCode == 11) return;
		if (Utils.deviceCode == 10) return;
		if (Utils.deviceCode == 1) return;
	}

	@Override
	public void onClick(View v)
	{
		int id;

		id = v.getId();

		LogW.d("SboOrdersStatus", Integer.toString(id));

		// 700 is also the title cell that LoadPage writes the page count into.
		if (id == 700 || id == 701)
		{
			finish();
			return;
		}

		if (id == 1101)
		{
			selection = "";
		}

		if (id == 1102)
		{
			selection = " AND DocStatus = 'O'";
		}

		if (id == 1103)
		{
			selection = " AND DocStatus = 'C'";
		}

		// Only the chosen filter is highlighted, and reloading the cursor resets the view to page
		// 1.
		if (id == 1101 || id == 1102 || id == 1103)
		{
			Utils.setcellBackColor(this, 1101, Color.GRAY);
			Utils.setcellBackColor(this, 1102, Color.GRAY);
			Utils.setcellBackColor(this, 1103, Color.GRAY);
			Utils.setcellBackColor(this, id, Color.rgb(255, 192, 255));
			LoadCursor();
		}

		// On page 1 this falls through without matching any later branch, so nothing happens.
		if (id == 9001)
		{
			if (pageNum > 1)
			{
				pageNum--;
				LoadPage();
				return;
			}
		}

		if (id == 9002)
		{
			if (pageNum >= pageMax) { return; }
			pageNum++;
			LoadPage();
			return;
		}

		// Ids from 9008 to 9998 are grid cells; Grid maps each one back to its row and column.
		if (id > 9007 && id < 9999)
		{
			int row, col;
			Intent i;

			row = Grid1.getRowById(id);
			col = Grid1.getColById(id);

			Common.custKey = Grid1.getCellText(row, 6);

			Common.docTarget = Grid1.getCellText(row, 2);
			Log.d("SboOrdersStatus", "Target = " + Common.docTarget + ":" + Common.docTarget.length());

			// Tapping column 2 opens ShowDocument with that cell's text; any other column opens
			// SboOrderLines.
			if (col != 2)
			{
				Common.docNum = Grid1.getCellText(row, 7);
				i = new Intent(this, SboOrderLines.class);
			}
			else
			{
				Common.docNum = Grid1.getCellText(row, 2);
				i = new Intent(this, ShowDocument.class);
			}

			startActivityForResult(i, 9000);
			return;
		}
	}
}
