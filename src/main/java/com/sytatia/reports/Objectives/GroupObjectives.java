/*
 * Shows each product group's monthly sales against its objective for one agent, using a database
 * file fetched over FTP when the screen opens. onCreate builds the grid, the previous-month and
 * next-month labels and a progress notice. It then fills FtpCommon with download settings, deletes
 * any old local copy and starts FtpService. A Handler polls FtpCommon.ftpFinished every second.
 * When the download ends, the file is attached as schema "obj" and the grid is filled for the
 * current month. The month labels then step month and year and reload from the attached file.
 */
package com.sytatia.reports.Objectives;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

public class GroupObjectives extends Activity implements OnClickListener, OnLongClickListener {

	private Grid Grid1;
	private LinearLayout root, progress;
	/**
	 * Seven widths: indexes 0-4 are the grid columns, 5 is passed to the Grid constructor and 6
	 * sizes the two month labels.
	 */
	private int[] colWidth;
	private int btnHeight, fillerHeight;
	private int month, year;
	private Handler timer1 = new Handler();
	/**
	 * Agent number used to filter obj.Sales.
	 */
	private int agent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		if (Utils.deviceCode == 0)
			colWidth = new int[] { 87, 70, 70, 190, 60, 600, 140 };
		if (Utils.deviceCode == 1)
			colWidth = new int[] { 100, 105, 110, 60, 60, 400, 50 };
		if (Utils.deviceCode == 10)
			colWidth = new int[] { 97, 70, 70, 180, 60, 600, 50 };
		if (Utils.deviceCode == 11)
			colWidth = new int[] { 60, 60, 60, 180, 60, 600, 50 };

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		setCurrentMonth();
		root.addView(Utils.CreateTitle(this, "בחירת חברה"));

		Grid1 = new Grid(this, 5, colWidth[5], 9000);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "Rate", "%עמידה ביעד", colWidth[0],
				Gravity.RIGHT);
		Grid1.setColProperties(1, "Objective", "יעד", colWidth[1],
				Gravity.RIGHT);
		Grid1.setColProperties(2, "Sales", "מכירות", colWidth[2], Gravity.RIGHT);
		Grid1.setColProperties(3, "GroupName", "שם הקבוצה", colWidth[3],
				Gravity.RIGHT);
		Grid1.setColProperties(4, "GroupNum", "קבוצה", colWidth[4],
				Gravity.CENTER);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());

		LinearLayout line1 = new LinearLayout(this);
		line1.setGravity(Gravity.CENTER);
		line1.addView(Utils.CreateLabel(this, "החודש הבא",
				HandyColor.firstColor, HandyColor.textColor, colWidth[6], 40,
				9001));
		line1.addView(Utils.CreatePadding(this, 200, btnHeight));
		line1.addView(Utils.CreateLabel(this, "החודש הקודם",
				HandyColor.firstColor, HandyColor.textColor, colWidth[6], 40,
				9002));
		root.addView(line1);

		root.addView(Utils.CreatePadding(this, -1, 30));

		progress = new LinearLayout(this);
		progress.setBackgroundColor(Color.LTGRAY);
		progress.setGravity(Gravity.CENTER);
		progress.addView(Utils.CreateButton(this, 10099,
				"המתן - מייבא נתונים", 380, Utils.bigFont));
		progress.addView(Utils.CreatePadding(this, 30, 0));

		root.addView(progress);
		// Must run before the first loadGridData, which filters by agent.
		setCurrentAgent();
		setContentView(root);
		setDownloadParams();
		runTheService();
	}

	private void setCurrentAgent(){
		// Defaults to the agent with the most customers, since rows are ordered by customer count
		// descending. Certain user codes then override it with a fixed number.
		Cursor cc = DBAdapter.runQuery("SELECT Agent, COUNT(*)  FROM Custs GROUP BY Agent ORDER BY COUNT(*) DESC");
		agent = cc.getInt(0);
		if (AppDefs.userCode.contains("user01"))
			agent = 1;
		if (AppDefs.userCode.contains("user03"))
			agent = 3;
		if (AppDefs.userCode.contains("user04"))
			agent = 4;
		cc.close();
	}
	
	private void setCurrentMonth() {
		String str = Utils.GetDateTime("MMyy");
		// GetDateTime("MMyy") yields four digits: the first two are the month (1-12) and the last
		// two the two-digit year.
		month = Integer.valueOf(str.substring(0, 2));
		year = Integer.valueOf(str.substring(2));

	}

	private void loadGridData() {
		Utils.setCellText(this, 700, "יעדי מכירות לקבוצות לחודש "
				+ Utils.Format(month, "00") + "/20" + year);
		String strSql = "SELECT Agent, GrpNum, GrpName, Month, Sales, Objective FROM obj.Sales " +
		                "WHERE Agent = '" + agent +"' AND Month = '" + year + Utils.Format(month, "00") + "'";
		LogW.d("GroupObjectives", strSql);
		Cursor tt = DBAdapter.runQuery(strSql);

		float sales = 0;
		float objective = 0;

		Grid1.Clear();
		for (int i = 0; i < tt.getCount(); i++) {
			tt.moveToPosition(i);
			sales = DBAdapter.GetNumField(tt, "Sales");
			objective = DBAdapter.GetNumField(tt, "Objective");
			float rate = 0;

			// A zero or negative objective leaves the rate at 0 and avoids dividing by zero. For
			// example, sales 450 against objective 600 gives 100*450/600 = 75.
			if (objective > 0)
				rate = (100 * sales) / objective;

			Grid1.setColText(0, Utils.Format(rate, "#,###"));
			Grid1.setColText(1, Utils.Format(objective, "#,###"));
			Grid1.setColText(2, Utils.Format(sales, "#,###"));
			Grid1.setColText(3, DBAdapter.GetTextField(tt, "GrpName"));
			Grid1.setColText(4, DBAdapter.GetTextField(tt, "GrpNum"));

			Grid1.addRow();
		}
		tt.close();
	}

	private void setDownloadParams() {
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.localFileName = AppDefs.companyDir + "Objectives.db3";
		FtpCommon.remoteFileName = "Objectives.db3";
		FtpCommon.remoteDir = "/";
		File file = new File(FtpCommon.localFileName);
		// Removed before downloading so a stale copy cannot be attached if the transfer fails.
		file.delete();
	}

	private void runTheService() {
		root.addView(Utils.CreatePadding(this, -1, fillerHeight));
		// Reset before starting so the poller does not see a finished flag left from an earlier
		// transfer.
		FtpCommon.ftpFinished = false;
		FtpCommon.Message = "";
		FtpCommon.action = 3;
		Intent iService = new Intent(getBaseContext(), FtpService.class);
		// Any running instance is stopped before a new start with the settings just written to
		// FtpCommon.
		stopService(iService);
		startService(iService);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	protected void fileDownloaded() {
		// A size of 0 means nothing usable was downloaded; a message is shown and this screen
		// closes without attaching.
		if (FtpCommon.fileSize == 0) {
			Utils.msgText = "קובץ לא קיים או ריק";
			startActivity(new Intent(GroupObjectives.this, MsgBox.class));
			finish();
			return;
		}

		// Drops any earlier attachment named obj, so the new file can be attached under the same
		// name.
		DBAdapter.runCommand("DETACH obj");
		DBAdapter
				.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS obj");
		root.removeView(progress);

		loadGridData();
	}

	// Polls every second until the FTP download has finished
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			// Either handles the finished download once or schedules itself again; there is no
			// timeout.
			if (FtpCommon.ftpFinished) {
				fileDownloaded();
				return;
			} else
				timer1.postDelayed(this, 1000);

		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("ImportUserData", Integer.toString(id));

		if (id == 9001) {
			// Wraps from month 12 to month 1 of the next year.
			if (month < 12)
				month++;
			else {
				month = 1;
				year++;
			}
			loadGridData();
		}
		if (id == 9002) {
			// Wraps from month 1 to month 12 of the previous year.
			if (month > 1)
				month--;
			else {
				month = 12;
				year--;
			}
			loadGridData();
		}

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the polling so fileDownloaded cannot run after the activity is gone.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

}
