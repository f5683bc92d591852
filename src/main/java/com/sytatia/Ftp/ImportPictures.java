/*
 * Runs the catalog image import through ImportPicturesService and follows it by polling static
 * state shared with the service. onCreate copies the FTP host and credentials into FtpCommon,
 * creates the image folder and the Log, RemoteImages and LocalImages tables, and empties Log. It
 * then builds three buttons, a log grid, a progress bar and a status label. Starting resets the
 * counters in Common, restarts the service and schedules updateFtpProgress once a second, which
 * reads the counters, the finish flags and the Log table into the screen. Stopping only raises
 * Common.stopTheService, and resetting deletes the local image files.
 */
package com.sytatia.Ftp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.handysel2.R;
import com.sytatia.services.ImportPicturesService;

import java.io.File;

public class ImportPictures extends Activity  implements View.OnClickListener {

    /**
     * Three-column grid showing the ten newest Log rows; it is cleared and rebuilt on every poll.
     */
    private Grid  Grid1; 
    private Bitmap bmp;
    private LinearLayout root;
    /**
     * Carries the updateFtpProgress chain; StartImport removes pending callbacks before
     * rescheduling and onDestroy removes them, so only one polling chain runs at a time.
     */
    private Handler customHandler = new Handler();
    private ProgressBar progress1=null;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utils.setResolution(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
   	    // Cleared so that a finished flag left from an earlier transfer does not make the first
   	    // poll report completion at once.
   	    FtpCommon.ftpFinished=false;
		FtpCommon.FtpHost      = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName  = AppDefs.userName;
		FtpCommon.FtpPassword  = AppDefs.password;

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		
		String hdr = "יבוא תמונות לקטלוג";
		root.addView(Utils.CreateTitle(this, hdr));

		File path = new File(AppDefs.imagesDir);
		path.mkdirs();
		
	    DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS Log(LogTime, LogText)");	
	    DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS RemoteImages (ImageName, ImageSize, ImageTime)");	
	    DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS LocalImages (ImageName, ImageSize, ImageTime)");
	    // Log is emptied each time the screen opens, so the grid shows only entries written after
	    // that.
	    DBAdapter.runCommand("DELETE FROM Log");

		bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.salesmancatalog);
		root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,20));

		LinearLayout llImage   = new LinearLayout(this);
		llImage.setGravity(Gravity.CENTER);

		llImage.setBackgroundColor(Color.LTGRAY);
		llImage.addView(Utils.CreateImage(this, bmp, 480, 200, 900));

		// The banner image is added only for device codes 0 and 10; other devices go straight to
		// the padding and buttons.
		if ((Utils.deviceCode==0)||(Utils.deviceCode==10))
            root.addView(llImage); 
		root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,15));

		LinearLayout ll   = new LinearLayout(this);
        ll.setBackgroundColor(Color.LTGRAY);
        ll.setGravity(Gravity.CENTER);
		ll.setMinimumHeight(45);
		// The last argument is the view id that onClick dispatches on: 1003 deletes local images,
		// 1002 requests a stop and 1001 starts the import.
		ll.addView(Utils.createButton(this, "אפס", 
				   HandyColor.ButtonBackColor, 140, 50, Utils.bigFont, 1003));
		ll.addView(Utils.CreatePadding(this, 20, 1));

		ll.addView(Utils.createButton(this, "עצור", 
				   HandyColor.ButtonBackColor, 140, 50, Utils.bigFont, 1002));
		ll.addView(Utils.CreatePadding(this, 20, 1));

		ll.addView(Utils.createButton(this, "התחל",   
				   HandyColor.ButtonBackColor, 140, 50, Utils.bigFont, 1001));
		root.addView(ll);
		
		root.addView(Utils.CreatePadding(this, 1, 15, Color.LTGRAY));
		
		Grid1 = new Grid(this, 3, 270, 3000);
		Grid1.setFontSize(Utils.bigFont);
		Grid1.setGridColor(Color.WHITE, Color.BLACK);   
		
		Grid1.setColProperties(0, "Time", "שעה", 100, Gravity.CENTER);
		Grid1.setColProperties(1, "Date", "תאריך", 120, Gravity.CENTER);
		Grid1.setColProperties(2, "Text", "הודעה", 257, Gravity.RIGHT);

		root.addView(Grid1.getGridHeader());
	 	root.addView(Grid1.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 15, Color.LTGRAY));

		root.addView(Utils.CreatePadding(this,0, 50));
		progress1 = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
		progress1.setKeepScreenOn(true);
		progress1.setProgress(0);
		root.addView(progress1);

		LinearLayout ll1 = new LinearLayout(this);
		// The empty label gets view id 9000 so that LoadGridLog can find it and write the
		// read-of-total count into it.
		ll1.addView(Utils.CreateLabel(this, "", Color.LTGRAY, Color.BLACK, 480, 30, Gravity.CENTER, 
				    Utils.stdFont, 0, 9000)); 
		root.addView(ll1);

		this.setContentView(root);
	}

    /**
     * A max of 0 marks the bar as not yet sized, so the poller sets it once from the first nonzero
     * ImagesCount. The service is stopped and then started so that an import already running
     * begins again with the reset counters.
     */
    private void StartImport(){
	  Common.ImagesCount   = 0;
	  Common.ImagePointer  = 0;
	  Common.stopTheService= false;

	  progress1.setMax(0);
	  stopService(new Intent(getBaseContext(), ImportPicturesService.class));
	  startService(new Intent(getBaseContext(), ImportPicturesService.class));
	  customHandler.removeCallbacks(updateFtpProgress);
	  customHandler.postDelayed(updateFtpProgress, 1000);
	}

    /*****************************************
     * Polls the import service every second and
     * refreshes the log grid and progress bar.
     *****************************************/
    private Runnable updateFtpProgress = new Runnable() 
    {
      // Once ftpFinished is set, a result screen opens and this activity finishes; the chain keeps
      // reposting until onDestroy removes it. While ImagesCount is 0, only the log and label
      // refresh. With 250 images and ImagePointer at 100, the bar is sized to 250 on the first
      // such pass and shows 100.
      public void run()
      {
        LogW.d("ImportPictures", Boolean.toString(FtpCommon.ftpFinished));

        
    	if (FtpCommon.ftpFinished){
    	   if (FtpCommon.success) displayFtpSuccess();        	   
    	   else displayFtpError();
    	 }
    	
    	LoadGridLog();
    	
    	if (Common.ImagesCount==0)
    	  customHandler.postDelayed(this, 1000);
    	else {
    		
    	  if (progress1.getMax()==0)  	
    	     progress1.setMax(Common.ImagesCount);   	  
       	  progress1.setProgress(Common.ImagePointer);
      	  customHandler.postDelayed(this, 1000);
    	 }
      }
    };	


    /**
     * Writes the read-of-total count into label 9000, then fills the grid from the ten highest
     * RowIDs, newest first. LogTime characters 8 to 11 become HH:mm, and characters 6-7, 4-5 and
     * 2-3 become day/month/two-digit year.
     */
    private void LoadGridLog(){
    	
    	Cursor c;
    	String s, s1;
    	String tm, dt, txt;
    	int    i;

    	
    	s= "נקראו " + Integer.toString(Common.ImagePointer)  
    	  + " תמונות מתוך " 
    	  + Integer.toString(Common.ImagesCount); 
    	TextView tv =  (TextView) this.findViewById(9000);
    	tv.setText(s);
    	      	
    	Grid1.Clear();
    
        s= "SELECT RowID, LogTime, LogText FROM Log ORDER BY RowID DESC LIMIT 10";
    	c= DBAdapter.runQuery(s);
    	
    	for (i =0; i< c.getCount(); i++){
    		c.moveToPosition(i);    				
    		s1 = c.getString(c.getColumnIndex("LogTime"));
    		 
    		// LogTime is laid out as yyyyMMddHHmm...
    		tm = s1.substring(8,10)+":"+s1.substring(10,12);
    		dt = s1.substring(6,8)+ "/"+ s1.substring(4,6) + "/" + s1.substring(2,4); 
    		// Index 2 is LogText in the select list RowID, LogTime, LogText.
    		txt  = c.getString(2);
    							
    		Grid1.setColText(0, tm);
    		Grid1.setColText(1, dt);
    		Grid1.setColText(2, txt);
 	    	Grid1.addRow();
    	}
    	c.close();		
    }		
      
  
	/**
	 * Both result methods set Utils.msgText before starting MsgBox, then close this screen.
	 */
	private void displayFtpError() {
	   Utils.msgText = "יבוא התמונות נעצר בגין תקלת אינטרנט.";
	   Utils.msgText = Utils.msgText +" נסה שוב במועד מאוחר יותר.";
	   Intent i = new Intent(this, MsgBox.class);
	   startActivity(i);			   
	   finish();				
	}


	private void displayFtpSuccess() {
	   Utils.msgText = "יבוא התמונות הסתיים בהצלחה";
	   Intent i = new Intent(this, MsgBox.class);
	   startActivity(i);			   
	   finish();				
	}
	
	
	@Override
	public void onClick(View v) {		
	
	   int id = v.getId();
	   LogW.d("ImportPictures", Integer.toString(id));
		
	   if ((id== 700)||(id==701)){
		 finish();
		 return;
	   }

	   if (id==799){
		  Common.goHome=true;
		  this.finish();
		  return;
	  }	   

	   if (id==1001){
	      StartImport();
	    }

	   if (id==1002){
		  // Only the shared flag is raised; polling continues, so the log and bar keep updating
		  // after a stop request.
		  Common.stopTheService=true;;
	    }

	   if (id==1003){
		  clearAllImages();
	    }
		    
	   return;
	}
	

	
    /**
     * Deletes each entry listed directly in the images folder, then starts MsgBox with a done
     * message. FtpCommon.localDirName is left pointing at that folder, and the LocalImages table
     * is not touched.
     */
    private void clearAllImages(){
 	   File f;
 	   FtpCommon.localDirName = AppDefs.imagesDir;
 	   LogW.d("ImportPictures", FtpCommon.localDirName);
 	   File dir = new File(FtpCommon.localDirName);
 	   File[] filelist = dir.listFiles();
 	   
	   for (int i = 0; i < filelist.length; i++) {
	      f = filelist[i];
	      f.delete();
	    }
	   Utils.msgText = "קבצי התמונות נמחקו בהצלחה";
       startActivity(new Intent(this, MsgBox.class));	    	
    }
    
	@Override
	public void onDestroy() {
	   // Ends the polling chain so that no further updates are posted for this activity.
	   customHandler.removeCallbacks(updateFtpProgress);
	   super.onDestroy();
	}
	
}
