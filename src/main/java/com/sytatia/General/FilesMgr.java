/*
 * Shows two file lists, one for the database folder and one for the company folder, and lets the
 * user send, delete, back up or restore files. Tapping a row selects it in one grid, clears the
 * other and records which grid is active; the send and delete buttons then act on that grid's
 * selected row. Sending fills the static FtpCommon fields, restarts FtpService and polls
 * FtpCommon.ftpFinished once a second through a Handler, showing elapsed seconds in the status
 * cell until the success or failure message replaces them. Both lists are rebuilt after a delete.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.RestoreDocs;
import com.sytatia.services.FtpService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilesMgr extends Activity implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Grid1 lists AppDefs.databaseDir and Grid2 lists AppDefs.companyDir; their ID bases 3000 and
     * 4000 are what the row ranges in onClick rely on.
     */
    private Grid Grid1,Grid2;

    // For chart
    private static BarChart1 Bar1;

    /**
     * Elapsed-seconds counter shown while a transfer runs; each sendFile resets it.
     */
    private int seconds;
    private Handler timer1 = new Handler();
    /**
     * Which grid the send and delete buttons use, 1 or 2; only row clicks change it.
     */
    private int activeGrid = 1;
    private LinearLayout root;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFCCCCCC);

        // Create the title bar
        root.addView(Utils.CreateTitle(this,"רשימת קבצים"));

        // First files grid
        Grid1 = new Grid(this, 3, 160, 3000);
        Grid1.setFontSize(Utils.bigFont);
        Grid1.setGridColor(0xFFFFFFFF, 0xFF000000);
        Grid1.setColProperties(0,"Date", "תאריך", 110, Gravity.CENTER);
        Grid1.setColProperties(1,"Text", "גודל", 80, Gravity.RIGHT);
        Grid1.setColProperties(2,"FileName", "שם הקובץ", 280, Gravity.RIGHT);
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());

        // Add a gap between the two grids
        root.addView(Utils.CreatePadding(this,ViewGroup.LayoutParams.MATCH_PARENT,15));

        // Second files grid
        Grid2 = new Grid(this, 3, 200, 4000);
        Grid2.setFontSize(Utils.bigFont);
        Grid2.setGridColor(0xFFFFFFFF, 0xFF000000);
        Grid2.setColProperties(0,"Date", "תאריך", 110, Gravity.CENTER);
        Grid2.setColProperties(1,"Text", "גודל", 80, Gravity.RIGHT);
        Grid2.setColProperties(2,"FileName", "שם הקובץ", 280, Gravity.RIGHT);
        root.addView(Grid2.getGridHeader());
        root.addView(Grid2.getGrid());

        root.addView(Utils.CreatePadding(this,ViewGroup.LayoutParams.MATCH_PARENT,15));

        root.addView(Utils.CreatePadding(this,ViewGroup.LayoutParams.MATCH_PARENT,10));

        // Create buttons panel
        LinearLayout buttonsPanel1 = new LinearLayout(this);
        buttonsPanel1.setGravity(Gravity.CENTER);

        buttonsPanel1.addView(Utils.CreateButton(this, 10011, "שחזור מגיבוי", 100, Utils.bigFont));
        buttonsPanel1.addView(Utils.CreatePadding(this,5, 0));

        buttonsPanel1.addView(Utils.CreateButton(this, 10012, "גיבוי הזמנות", 100, Utils.bigFont));
        buttonsPanel1.addView(Utils.CreatePadding(this,5, 0));

        buttonsPanel1.addView(Utils.CreateButton(this,10002,"מחק",100,Utils.bigFont));
        buttonsPanel1.addView(Utils.CreatePadding(this,5, 0));

        buttonsPanel1.addView(Utils.CreateButton(this,10001,"שדר",100,Utils.bigFont));

        root.addView(buttonsPanel1);

        // Divider
        root.addView(Utils.CreatePadding(this,ViewGroup.LayoutParams.MATCH_PARENT,30));

        // Create a panel for status text
        LinearLayout messagePanel = new LinearLayout(this);
        messagePanel.setBackgroundColor(0xFFCCCCCC);
        messagePanel.setGravity(Gravity.CENTER);

        // Empty button with ID 10099 serves as the status box that progress and result text are
        // written into.
        messagePanel.addView(Utils.CreateButton(this,10099,"",380, Utils.bigFont));

        messagePanel.addView(Utils.CreatePadding(this,30,0));

        // Add status panel
        root.addView(messagePanel);

        // Set the total view
        setContentView(root);

        Log.d("FilesMgr",AppDefs.databaseDir + "   " + AppDefs.companyDir);

        // Load the lists of files in the database and company folders
        loadFilesList();
        loadCompanyFilesList();

    }

    private  void loadFilesList() {

        String stat1;

        // Day/month/year with 24-hour time; Locale.US keeps the digits the same whatever the
        // device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        File f= new File(AppDefs.databaseDir);
        File[] files=f.listFiles();

        Grid1.Clear();

        // Row values are set for every entry, but only non-directory entries are committed with
        // addRow, so subfolders never appear in this list.
        for(int i=0; i < files.length; i++){

            Date lastModified = new Date(files[i].lastModified());
            Grid1.setColText(0,dateFormat.format(lastModified));
            stat1 = Long.toString(files[i].length());
            Grid1.setColText(1,stat1);
            Grid1.setColText(2,files[i].getName());
            // Draw row if this is not a subdirectory
            if (!(files[i].isDirectory()))
                Grid1.addRow(0);

            LogW.d("FilesMgr", files[i].getName() + " : " +
                    Long.toString(files[i].length()) + " : " +
                    dateFormat.format(lastModified));

        }

    }

    private  void loadCompanyFilesList() {

        String stat1;

        // Before a company is chosen there is no company folder to list.
        if (AppDefs.companyDir == null)
            return;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        File f= new File(AppDefs.companyDir);
        File[] files=f.listFiles();

        Grid2.Clear();

        // Unlike the database list, subdirectories are listed here as well.
        for(int i=0; i < files.length; i++){

            Date lastModified = new Date(files[i].lastModified());
            Grid2.setColText(0,dateFormat.format(lastModified));
            stat1 = Long.toString(files[i].length());
            Grid2.setColText(1,stat1);
            Grid2.setColText(2,files[i].getName());
            // Draw row
            Grid2.addRow(0);

            LogW.d("FilesMgr", files[i].getName() + " : " +
                    Long.toString(files[i].length()) + " : " +
                    dateFormat.format(lastModified));

        }

    }

    private void resetGrid(Grid theGrid) {

        // Row numbers are 1-based, running up to getRowsCount.
        for (int i=1;i<=theGrid.getRowsCount();i++)
            theGrid.setRowBackColor(i,0xFFFFFFFF);
        // Empty the status box
        Utils.setCellText(this,10099,"");

    }

    private  void selectFile(String path, Grid theGrid) {

        String fileName;

        // The path argument must end with a separator, since the file name is appended directly.
        fileName = theGrid.getCellText(theGrid.getSelectedRow(),3);
        FtpCommon.localFileName = path + fileName;
        FtpCommon.remoteFileName = fileName;
        Log.d("FilesMgr","localFileName = " + FtpCommon.localFileName);
        Log.d("FilesMgr","remoteFileName = " + FtpCommon.remoteFileName);
        sendFile();

    }

    private void backupDocs() {
        // The remote name joins company number and user code, so company 215 and user 7 give
        // 215-7.db3.
        FtpCommon.localFileName = AppDefs.companyDir + "Documents.db3";
        FtpCommon.remoteFileName = AppDefs.companyNum + "-" + AppDefs.userCode + ".db3";
        sendFile();
    }

    private  void deleteFile(String path, Grid theGrid) {

        String fileName;

        fileName = theGrid.getCellText(theGrid.getSelectedRow(),3);
        fileName = path + fileName;
        File f = new File(fileName);
        f.delete();
        // Both lists are reloaded because the file could have come from either folder.
        loadFilesList();
        loadCompanyFilesList();
    }

    private void sendFile() {

        // Each send appends another 50-unit spacer to the bottom of the screen.
        root.addView(Utils.CreatePadding(this,ViewGroup.LayoutParams.MATCH_PARENT,50));

        FtpCommon.FtpHost = "ftp.backup.example";
        FtpCommon.FtpUserName = "DeviceBackup";
        FtpCommon.FtpPassword = "FTP_PASSWORD";
        FtpCommon.FtpPort = 21;
        FtpCommon.remoteDir = "/";

        // Cleared before the service starts so the poller does not stop at once on a flag left
        // from an earlier transfer.
        FtpCommon.ftpFinished = false;
        FtpCommon.action = 5;
        seconds = 0;

        // Start the FTP service
        Intent intent = new Intent(getBaseContext(), FtpService.class);
        // Stopping any running instance first makes startService create the service anew rather
        // than send another start to an existing one.
        stopService(intent);
        startService(intent);

        // Start the time count
		timer1.removeCallbacks(updateFtpProgress);
		// The earlier pending poll was removed just above, so a second press does not start a
		// parallel loop that would double the count; the first check comes one second after the
		// start.
		timer1.postDelayed(updateFtpProgress,1000);

	}

    private void uploadFinished() {

        String str = "";
        // FtpCommon.success is read only once ftpFinished is true.
        if (FtpCommon.success)
            str = "שידור הקובץ הסתיים בהצלחה";
        else
            str = "שידור הקובץ נכשל";
        // Show status
        Utils.setCellText(this,10099,str);

    }

	/**
	 * Runs on the main thread through timer1: each tick either shows the result and stops
	 * rescheduling, or bumps the counter and posts itself again one second later.
	 */
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {

			// If stopped then exit
			if (FtpCommon.ftpFinished) {
                uploadFinished();
				return;
			}

            setProgress();
            // Restart timer
			timer1.postDelayed(this,1000);

		}
	};

    protected void setProgress() {
        seconds++;
        // Show progress
        Utils.setCellText(this,10099,Integer.toString(seconds));
    }

    /**
     * IDs 700 and 701 close the screen, 799 also sets Common.goHome, the 100xx IDs are panel
     * buttons, and two higher ranges are grid rows; each handled button returns early.
     */
    public void onClick(View view) {

        int viewID = view.getId();

        LogW.d("FilesMgr","id = " + Integer.toString(viewID));

        if ((viewID==700) || (viewID==701)) {
            finish();
            return;
        }

        if (viewID == 799) {
            Common.goHome = true;
            finish();
            return;
        }

        if (viewID == 10001) {
            if (activeGrid == 1)
                selectFile(AppDefs.databaseDir,Grid1);
            else
                selectFile(AppDefs.companyDir,Grid2);
            return;
        }

        if (viewID == 10002) {
            if (activeGrid == 1)
                deleteFile(AppDefs.databaseDir,Grid1);
            else
                deleteFile(AppDefs.companyDir,Grid2);
            return;
        }

        if (viewID == 10004) {

            Bar1 = new BarChart1(this,450,200,24,0xFFFFFFFF);
            root.addView(Bar1.getTestBar());

            return;

        }

        if (viewID == 10011) {
            Intent intent11 = new Intent(this, RestoreDocs.class);
            startActivity(intent11);
            return;

        }

        if (viewID == 10012) {

            backupDocs();
            return;

        }

        // IDs 3003 to 3899 count as Grid1 rows; 3000 to 3002 do not.
        if ((viewID > 3002) && (viewID < 3900)) {

            // The other grid is reset and the status text emptied, so only one selection is
            // visible.
            resetGrid(Grid2);
            activeGrid = 1;

            // Get the row number by id
            int rowNum = Grid1.getRowById(viewID);
            Grid1.setSelectedRow(rowNum);
            // The chosen row is highlighted pink and every other row reset to white.
            for (int i=1;i<=Grid1.getRowsCount();i++) {
                if (i==rowNum)
                    Grid1.setRowBackColor(i, 0xFFFFC0FF);
                else
                    Grid1.setRowBackColor(i, 0xFFFFFFFF);
            }
        }

        // If this is a click on grid 2 row
        if ((viewID > 4002) && (viewID < 4900)) {

            // Same steps as for Grid1, for IDs 4003 to 4899.
            resetGrid(Grid1);
            activeGrid = 2;

            int rowNum = Grid2.getRowById(viewID);
            Grid2.setSelectedRow(rowNum);
            for (int i=1;i<=Grid2.getRowsCount();i++) {
                if (i==rowNum)
                    Grid2.setRowBackColor(i, 0xFFFFC0FF);
                else
                    Grid2.setRowBackColor(i, 0xFFFFFFFF);
            }
        }

    }

    public boolean onLongClick(View view) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so it cannot touch the views of a destroyed activity.
        timer1.removeCallbacks(updateFtpProgress);
        super.onDestroy();
    }



}
