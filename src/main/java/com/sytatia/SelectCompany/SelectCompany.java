/*
 * Lists the companies stored in a local Companies table and lets the user open one in the main
 * screen, add one, delete one, or change settings. onCreate installs a handler that writes any
 * crash trace to Crash.txt, prepares storage and logging, creates or extends the schema, sizes
 * fonts and layout for the device, then builds the form and fills the grid. Button and grid-cell
 * clicks all go through onClick by view id, and most actions start a child activity with a request
 * code. onActivityResult reacts to those results by reloading the grid, deleting a company,
 * clearing data files, or opening the main screen. Selection and company settings pass to other
 * screens through static fields in AppDefs and Common.
 */
package com.sytatia.SelectCompany;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sytatia.Database.DBComp;
import com.sytatia.Database.DbUtils;
import com.sytatia.Ftp.SendCrashLog;
import com.sytatia.Ftp.UpdateVersion;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.FilesMgr;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LocationUtils;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.Login.CheckPassword;
import com.sytatia.Login.Login;
import com.sytatia.Main.MainActivity;
import com.sytatia.Properties.Properties;
import com.sytatia.handysel2.R;
import com.sytatia.reports.AgentStats;
import com.sytatia.services.BackgroundPicturesImport;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SelectCompany extends Activity implements View.OnClickListener, View.OnLongClickListener{
	
    /**
     * Handler on which the picture-import runnable reposts itself every 30 minutes.
     */
    private Handler timer1 = new Handler();

    private DBComp comp;
	/**
	 * Set by crashLogFound; when true, onCreate does not open a lone company automatically, so the
	 * crash-log screen stays in front.
	 */
	private boolean inCrash = false;

    private LinearLayout root;
    /**
     * Size tables chosen in initializeGrid by Utils.deviceCode 0, 1, 10 or 11: entries 0–2 are
     * visible column widths, entry 3 is passed to the Grid constructor, and entry 4 is the height
     * of the version label.
     */
    private int[] sizesPN = {180,180,116,500,30};
    private int[] sizesPW = {180, 180, 116, 300, 50};
    private int[] sizesTN = {180, 180, 114, 500, 30};
    private int[] sizesTW = {180, 180, 116, 500, 50};
    /**
     * Assigned only in initializeGrid, which showForm calls before it reads sizes[4].
     */
    private int[] sizes;
    private int gridHeight = 350;
    private int buttonW;
    private int buttonPad;
    private int buttonH;
    private Grid Grid1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous handler must be captured before it is replaced, because the custom handler
        // hands every crash on to it after saving the trace.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);

        // Creates the public Handysel folder if needed and publishes its absolute path in
        // AppDefs.sdCard; an existing folder is left as is.
        File file = Environment.getExternalStoragePublicDirectory("Handysel");
        file.mkdir();
        AppDefs.sdCard = Environment.getExternalStoragePublicDirectory("Handysel")
                .getAbsolutePath();

        // The permission request is asynchronous, so onCreate goes on without waiting for the
        // user's answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
             requestPermission();

        LocationUtils.getCurrentStreetName(this);

        // Must run before setContentView, which showForm calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Common.appType = 1;

        // Opened before the schema setup and grid load below, which reach the database through
        // DBComp's static methods.
        comp = new DBComp(this);
        comp.open();
        // logDir must be set before startLog and crashLogFound, because both build their file
        // paths from it.
        AppDefs.logDir = AppDefs.databaseDir;
        LogW.startLog(AppDefs.logDir + "Log.txt");
        crashLogFound();

        String dbname = AppDefs.databaseDir + "UserData.db3";
        String sdCard = AppDefs.sdCard + "/";

        // Creates or extends the schema before Grid1Load reads the Companies table.
        createCompaniesTable();

        Utils.setDeviceType(this);
        Log.d("SelectCompany","DeviceIsTablet..." + Utils.DeviceIsTablet);
        Utils.setResolution(this);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);

        //set fonts
        int tsize = 14;
        // Tablets get size 18 for every font category; other devices get 14.
        if (Utils.DeviceIsTablet)
        	tsize = 18;
        Utils.setFontSizes(tsize,tsize,tsize,tsize,tsize);

        // If the user defaults cannot be loaded, they are initialized and then loaded again.
        if (!AppDefs.setUserDefs()) {
        	AppDefs.initUserDefs();
        	AppDefs.setUserDefs();
        }
                
        HandyColor.changeButtonColor(HandyColor.ButtonBackColor);
        
        showForm();
        // Grid1Load may reselect AppDefs.selectedRow by sending that row's cell to onClick.
        Grid1Load();
        // With a single company, open it directly unless a crash log is pending
        if (!inCrash)
			if (Grid1.getRowsCount() == 1)
            		onClick(findViewById(20001));
    }

    /**
     * When Crash.txt exists, starts SendCrashLog with request code 8888; onActivityResult treats
     * result 9 from it as a request to delete every company's data file.
     */
    private boolean crashLogFound(){
        File logfile = new File(AppDefs.logDir + "Crash.txt");
        if (logfile.exists()) {
			inCrash = true;
        	Intent intent = new Intent(this, SendCrashLog.class);
            startActivityForResult(intent, 8888);
			return true;
		}
		else{
			inCrash = false;	
			return false;
		}
    }
    
    /**
     * Rebuilds the whole layout from nothing: title, grid header and body, command bar, and a
     * version label with id 9009, which onClick uses to start an update.
     */
    private void showForm (){
    	
    	root.removeAllViews();
    	
    	root.addView(Utils.CreateTitle(this, "בחירת חברה"));
    	
    	initializeGrid();
    	root.addView(Grid1.getGridHeader());
    	root.addView(Grid1.getGrid());
    	    	
    	createCommandBar();
    	
		root.addView(Utils.CreatePadding(this, -1, 10));
		
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		Utils.btnTextSize = Utils.stdFont;
		ll.addView(Utils.CreateLabel(this, "מספר גירסה:   " + MainActivity.versionNumber, HandyColor.lastColor,
		HandyColor.textColor,460,sizes[4],9009));
        root.addView(ll);

		setContentView(root);
		    	
    	// findViewById only finds the button once setContentView has run; a long press on the
    	// select button deletes the selected company's HandySel.db3.
    	findViewById(20001).setOnLongClickListener(this);
    }
    
    /**
     * Buttons are added with ids 20004, 20003, 20002 and 20001, each followed by padding, and
     * onClick dispatches on those ids. For any other deviceCode the button sizes keep their
     * earlier values, which are zero on the first call.
     */
    private void createCommandBar() {
        if (Utils.deviceCode == 0){
        	setButtonSize(97,10,50);
        }
        
        if (Utils.deviceCode == 1){
        	setButtonSize(95,10,80);
        }
        
        if (Utils.deviceCode == 10)
        	setButtonSize(100,10,40);
        
        if (Utils.deviceCode == 11)
        	setButtonSize(80,10,60);
        
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER);

		ll.addView(Utils.createButton(this, "מחק", HandyColor.ButtonBackColor,
				buttonW,buttonH,Utils.bigFont,20004));

        ll.addView(Utils.CreatePadding(this, buttonPad, -1));

        ll.addView(Utils.createButton(this, "הגדרות",
                HandyColor.ButtonBackColor, buttonW,buttonH,
        		Utils.bigFont,20003));
        
        ll.addView(Utils.CreatePadding(this, buttonPad, -1));

        ll.addView(Utils.createButton(this, "הוסף", HandyColor.ButtonBackColor,
                buttonW,buttonH, Utils.bigFont,20002));
        
        ll.addView(Utils.CreatePadding(this, buttonPad, -1));

        ll.addView(Utils.createButton(this, "בחר", HandyColor.ButtonBackColor,
                buttonW,buttonH,Utils.bigFont,20001));
        
        ll.addView(Utils.CreatePadding(this, buttonPad, -1));

		root.addView(Utils.CreatePadding(this, -1, 10));
        root.addView(ll);
		root.addView(Utils.CreatePadding(this, -1, 10));
    }
    
    private void setButtonSize (int sizeW,int sizePad,int sizeH){
    	buttonW = sizeW;
    	buttonPad = sizePad;
    	buttonH = sizeH;
    }
    
    private void initializeGrid(){
    	if (Utils.deviceCode == 0)
    		sizes = sizesPN;
    	
    	if (Utils.deviceCode == 1)
    		sizes = sizesPW;
    	    
    	if (Utils.deviceCode == 10)
    		sizes = sizesTN;
    	
    	if (Utils.deviceCode == 11)
    		sizes = sizesTW;
    	
    	// 10001 is the id base given to Grid; onClick treats ids strictly between 10003 and 10999
    	// as grid cells.
    	Grid1 = new Grid(this,4,sizes[3],10001);
    	Grid1.setFontSize(Utils.stdFont);
    	Grid1.setLongClick(true);
    	
    	Grid1.setColProperties(0, "UserName", "שם המשתמש", sizes[0], Gravity.RIGHT);
    	Grid1.setColProperties(1, "CompanyName", "שם החברה", sizes[1], Gravity.RIGHT);
    	Grid1.setColProperties(2, "CompanyID", "#", sizes[2], Gravity.CENTER);
    	// Column 3 has zero width, so the FtpDir value that Grid1Load stores there is kept for the
    	// row but not shown.
    	Grid1.setColProperties(3, "UserCode", "", 0, Gravity.CENTER);
    }
    
    /**
     * Reloads every company ordered by name, adding one row per record with its rowid as item
     * data, so gotoCompany and deleteCompany can map a selected row back to its record.
     */
    private void Grid1Load (){
    	
    	Cursor dbCursor;
    	
    	dbCursor = DBComp.runQuery ("SELECT rowid, CompanyID, CompanyName, " +
    			"AgentName, FtpDir FROM Companies ORDER BY CompanyName");
    	
    	Grid1.Clear();
    	
    	for (int ii=0; ii<dbCursor.getCount(); ii++){
    		dbCursor.moveToPosition(ii);
    		Grid1.setColText(0, DbUtils.GetTextField(dbCursor, "AgentName"));
        	Grid1.setColText(1, DbUtils.GetTextField(dbCursor, "CompanyName"));
        	Grid1.setColText(2, DbUtils.GetTextField(dbCursor, "CompanyID"));
        	Grid1.setColText(3, DbUtils.GetTextField(dbCursor, "FtpDir"));
        	Grid1.addRow (DbUtils.GetIntField(dbCursor, "rowid"));
    	}
    	
    	// Reselects the remembered row by passing the id of its column-1 cell to onClick, which
    	// routes it to selectRow; for example, with three companies and selectedRow 2, row 2 is
    	// highlighted.
    	if (AppDefs.selectedRow <= dbCursor.getCount())
    		onClick(findViewById(Grid1.getId (AppDefs.selectedRow,1)));
    	dbCursor.close();
    }
    
    /**
     * Does nothing when no row is selected (a negative index). Stores the row's rowid in
     * AppDefs.rowId and loads that company's settings. Company number 325 first goes through
     * CheckPassword (request 20009), and MainActivity opens only if that returns 1. Any other
     * company opens MainActivity directly under request 20001.
     */
    private void gotoCompany (){
    	
    	int row = Grid1.getSelectedRow();
    	if ( row < 0)
    		return;
                
        AppDefs.rowId = Integer.toString(Grid1.getItemData(row));    		

		AppDefs.setCompanyDefs();
		
		if (AppDefs.companyNum == 325){
			Intent intent1 = new Intent(SelectCompany.this, CheckPassword.class);
			startActivityForResult(intent1, 20009);
    		return;
		}

		Common.companyActive = true;

		Intent intent = new Intent(this, MainActivity.class);
		startActivityForResult(intent, 20001);
    }
    
    private void detachCompDbs (){
    	
		Cursor q = DBComp.runQuery("PRAGMA database_list");

		LogW.d("ShowPRAGMA","Comp Count = " + q.getCount());
		
		for (int ii =0; ii < q.getCount(); ii++){
			q.moveToPosition(ii);
			if (!q.getString(1).contains("main"))
				DBComp.runCommand("DETACH " + q.getString(1));
		}
		
		q.close();

    }
    
    /**
     * Deletes the Companies record whose rowid is the selected row's item data; onActivityResult
     * calls it only after the confirmation returns 1, then reloads the grid.
     */
    private void deleteCompany (){
    	
    	int row = Grid1.getSelectedRow();
    	DBComp.runQuery("DELETE FROM Companies WHERE rowid = " +
        		Integer.toString(Grid1.getItemData(row)));
    }
    
    /**
     * Writes the full stack trace to Crash.txt, which crashLogFound picks up on the next launch,
     * then passes the crash to the saved default handler so normal termination still happens.
     */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
    	  @Override
    	  public void uncaughtException(Thread thread, Throwable ex) {
    	        // Get the Exception that occurred
    	    	final Writer result = new StringWriter();
    		    final PrintWriter printWriter = new PrintWriter(result);
    		    ex.printStackTrace(printWriter);
    		    String stackTrace = result.toString();
    		    Log.d("CrashText",stackTrace);
    		    Utils.writeCrashFile(AppDefs.logDir + "Crash.txt",stackTrace);

                defaultUEH.uncaughtException(thread, ex);
    	    }
      };

    private Thread.UncaughtExceptionHandler defaultUEH;
    private void createCompaniesTable (){
    	// IF NOT EXISTS lets this run at every start without harm.
    	DBComp.runCommand("CREATE TABLE IF NOT EXISTS Companies ("
                + "CompanyID, CompanyName, FtpServerAddress, FtpPort, " +
                "FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID)");

        DBComp.runCommand("CREATE TABLE IF NOT Exists AppDefs (" +
                "SelectedRow, ButtonColor, TinyFont, SmallFont, StdFont, " +
                "BigFont, HugeFont, DefaultQty, PackEntry, NettoChange, " +
                "DefaultCustSearch, DefaultItemSearch, ImmediateCustSearch, ImmediateItemSearch, " +
                " DeviceCode, CustSearchType, ItemSearchType, BarcodeScanerConnected, " +
                "SortCatalog, StockOverflow)");

        // SQLite rejects ADD COLUMN for a column that already exists, so after the first start
        // these statements fail for columns that are already present. The UPDATEs that follow fill
        // defaults only where the value is still NULL, so they never overwrite values already set.
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN CustSearchType");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN ItemSearchType");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN BarcodeScanerConnected DEFAULT 0");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN ImagesPerRow DEFAULT 3");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN SortCatalog DEFAULT 0");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN StockOverflow DEFAULT 0");
        // Only rows not yet given a search type get 1 for both customer and item search.
        DBComp.runCommand("UPDATE AppDefs SET CustSearchType=1, ItemSearchType=1 WHERE ItemSearchType IS NULL");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN MarkType");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN MarkDays");
        DBComp.runCommand("UPDATE AppDefs SET MarkType=1, MarkDays=30 WHERE MarkType IS NULL");
        DBComp.runCommand("ALTER TABLE AppDefs ADD COLUMN DevicePassword");
        DBComp.runCommand("UPDATE AppDefs SET DevicePassword='' WHERE DevicePassword IS NULL");
    }

    /**
     * Tries the store app through a market: URI and falls back to the web page when no app handles
     * that scheme; either way, this screen then finishes.
     */
    private void updateVersion(){
		try {
	        startActivity(new Intent(Intent.ACTION_VIEW,
	                Uri.parse("market://details?id=com.sytatia.handysel2")));
		} catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW,
	                Uri.parse("https://play.google.com/store/apps/details?id=com.sytatia.handysel2")));
		}
		finish();
    }

	/**
	 * Dispatches on the view id; onCreate and Grid1Load also call it directly. Ids 700, 701 and
	 * 799 close every activity in the task and end the process.
	 */
	@Override
	public void onClick(View v) {

        int sourceID = v.getId();
                
    	LogW.d("SelectCompany",Integer.toString(sourceID));
        if ((sourceID == 700) || (sourceID == 701)
					|| (sourceID == 799)){
        	finishAffinity();
        	System.exit(0);
        }
    	        
        // There is no return here, but no later branch matches 10003.
        if (sourceID == 10003){
    		Intent intent1 = new Intent(SelectCompany.this, FilesMgr.class);
    		startActivityForResult(intent1, 1001);    		
    	}

        // Grid cell ids select a row
        if ((sourceID > 10003) &&
        		(sourceID < 10999)){
            // The cell's view id is passed on unchanged; selectRow maps it to a row index.
            selectRow (sourceID);
        	return;
        }
    	
        if (sourceID == 20001){
        	gotoCompany();
        	return;
        }
        
        if (sourceID == 20002){
    		Intent intent1 = new Intent(SelectCompany.this, Login.class);
    		startActivityForResult(intent1, 20002);
    		return;
        }

        if (sourceID == 20003){
        	Intent intent1 = new Intent(SelectCompany.this, Properties.class);
    		startActivityForResult(intent1, 20003);
    		return;
        }

        // Only asks for confirmation; the deletion happens in onActivityResult when MsgboxYesNo
        // returns 1.
        if (sourceID == 20004){
			Common.msgText = "ביקשת למחוק את החברה המסומנת." +
					" האם לבצע את המחיקה?";
	    	Intent intent = new Intent(SelectCompany.this, MsgboxYesNo.class);
			startActivityForResult(intent, 20004);
    		return;
        }
        
        if (sourceID == 20005) {
        	Intent intent = new Intent(SelectCompany.this, AgentStats.class);
        	startActivityForResult(intent, 20005);
        	return;
        }
        
        // With appType 2 the user goes to the store page; with any other value, UpdateVersion is
        // started.
        if (sourceID == 9009){
        	if (Common.appType == 2) {
        		updateVersion();
        	}else {
            	Intent intent = new Intent(this, UpdateVersion.class);
            	startActivity(intent);
        	}

        }

	}

	/**
	 * Maps the clicked id to a 1-based row index, then repaints every row: the matching row gets
	 * the highlight color and becomes the selected row, and the rest get -1. An id that matches no
	 * row leaves the current selection unchanged.
	 */
	private void selectRow (int row){    
		
        int rowIndex = Grid1.getRowById(row);
        int color;
        
        for (int ii=1; ii<=Grid1.getRowsCount(); ii++){
        	if (ii == rowIndex){
        		color = -16129;
        		Grid1.setSelectedRow(rowIndex);
        	}
        	else
        		color = -1;
        	
        	Grid1.setRowBackColor(ii, color);
        }

	}
	
	/**
	 * Asks for read and write storage together under request code 1.
	 */
	private void requestPermission(){
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				1);
	}

    /**
     * reqCode is used both as the PendingIntent request code and as the notification id, so a
     * later call with the same code replaces the shown notification. FLAG_ONE_SHOT lets the intent
     * fire only once.
     */
    public void showNotification(Context context, String title, String message,
                                      Intent intent, int reqCode) {
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                reqCode,
                intent,
                PendingIntent.FLAG_ONE_SHOT
        );

        String CHANNEL_ID = "channel_name";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)   //Automatically delete the notification
                        .setSound(RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) //Set sound of notification
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8.0 and later, a notification is shown only if its channel exists, so the
        // channel is created before notify; creating it again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }


        notificationManager.notify(reqCode /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Restarts BackgroundPicturesImport unless Common.BackgroundImportActive says an import is
     * already running. Stopping first makes the start a fresh one. It then reposts itself after
     * 1,800,000 ms, which is 30 minutes.
     */
    private Runnable backgroudImportPictures = new Runnable() {
        @Override
        public void run() {
        	if (!Common.BackgroundImportActive){
        		Intent intent = new Intent(getBaseContext(), BackgroundPicturesImport.class);
            	stopService(intent);
        		startService(intent);
        	}
        	timer1.postDelayed(backgroudImportPictures, 1800000L);	
        }
    };

	/**
	 * Acts only for the select button when a row is selected. It builds databaseDir + cell(row,3)
	 * + "/" + cell(row,4) + "/HandySel.db3" and deletes that file; for cells "a" and "b" the path
	 * is databaseDir + "a/b/HandySel.db3". Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {

        int sourceID = v.getId();
                
    	LogW.d("SelectCompany",Integer.toString(sourceID));
        if (sourceID == 20001){
        	int row = Grid1.getSelectedRow();
        	if ( row < 0)
        		return false;
        	
        	String DirName = Grid1.getCellText(row, 3);
            String CompName = Grid1.getCellText(row, 4);
        	String company = AppDefs.databaseDir + DirName + "/" + CompName + "/HandySel.db3";
            Log.d("SelectCompany", company);
            File file = new File(company);
        	file.delete();
        }
		return false;

	}

	/**
	 * Builds the same per-company path as onLongClick for every grid row, from 1 to the row count,
	 * and deletes each file.
	 */
	private void deleteDataFiles() {
		for (int ii=1; ii<=Grid1.getRowsCount(); ii++){
			String DirName = Grid1.getCellText(ii, 3);
			String CompName = Grid1.getCellText(ii, 4);
			String company = AppDefs.databaseDir + DirName + "/" + CompName + "/HandySel.db3";
			Log.d("SelectCompany","Deleting " + company);
			File file = new File(company);
			file.delete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

		LogW.d("SelectCompany",Integer.toString(requestCode) + ":" + Integer.toString(resultCode));    
		
		// A return from Properties deletes Crash.txt and is then handled as a crash-log result, so
		// result 9 from settings also deletes every company's data file.
		if (requestCode == 20003) {
			File file = new File(AppDefs.logDir + "Crash.txt");
			file.delete();
			requestCode = 8888;
		}

		if (requestCode == 8888 && resultCode == 9){
			deleteDataFiles();
		}

    	// Back from the main screen, the company is marked inactive and the grid is left as is.
    	if (requestCode == 20001){

			Common.companyActive = false;

    		return;
    	}

    	// Any positive result from Login means a company was added, so the grid is reloaded to
    	// show it.
    	if (requestCode == 20002 &&
    			resultCode > 0){
    		Grid1Load ();
    		return;
    	}
    	
    	if (requestCode == 20004 && resultCode == 1 ){
    		deleteCompany();
    		Grid1Load ();
    		return;
    	}
    	
    	// The password check for company 325 passed, so the main screen opens under 20001, as in
    	// gotoCompany.
    	if (requestCode == 20009 && resultCode == 1){

			Common.companyActive = true;

			Intent intent = new Intent(this, MainActivity.class);
			startActivityForResult(intent, 20001);
    		return;
    	}

	}

}
