/*
 * Fetches the agent's data file through FtpService in two service runs and installs it into the
 * local database. onCreate sets FtpCommon.action to 2 and restarts the service. waitFileSize then
 * polls every 100 ms until FtpCommon.ftpFinished: on success it shows the remote size and date and
 * adds a run button, and on failure it shows the message. The run button sets action 3, restarts
 * the service and starts updateFtpProgress, which compares the local file length with
 * FtpCommon.fileSize each second. When the download is flagged finished, processUserData checks
 * and unpacks the file, brings the schema up to date and reloads the company settings.
 */
package com.sytatia.Ftp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DbUtils;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

public class ImportUserData extends Activity  implements View.OnClickListener{
	
    /**
     * Pixel sizes chosen per device code in setFieldsSizes.
     */
    private int         hdrWidth, fldWidth, height, btnHeight;
    private int         fillerHeight;
    private LinearLayout root;
    /**
     * Carries both polling runnables, waitFileSize first and updateFtpProgress later.
     */
    private Handler     timer1 = new Handler();
    /**
     * Stays null until runTheService creates it; onClick treats null as the sign that no download
     * has started.
     */
    private ProgressBar progress1=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

       requestWindowFeature(Window.FEATURE_NO_TITLE);
	   Utils.setResolution(this);

       Utils.LogDownloadParams();

       // Must run before any row is built, because the label widths and heights come from these
       // fields.
       setFieldsSizes();
       
       root = new LinearLayout(this);

       root.setOrientation(LinearLayout.VERTICAL);
       root.setBackgroundColor(Color.LTGRAY);
              
       root.addView(Utils.CreateTitle(this, "יבוא נתונים לסוכן"));
       root.addView(Utils.CreatePadding(this, 0, 30));

 	   LinearLayout llRemoteFN   = new LinearLayout(this);
 	   llRemoteFN.setGravity(Gravity.CENTER);	   	
 	   llRemoteFN.addView(Utils.CreateLabel(this, FtpCommon.remoteFileName, Color.WHITE, Color.BLACK,  fldWidth, height, Gravity.RIGHT, Utils.hugeFont, 0, -1));
 	   llRemoteFN.addView(Utils.CreateLabel(this, "שם הקובץ", Color.WHITE,Color.BLACK,  hdrWidth, height, Gravity.RIGHT, Utils.hugeFont, 0 , -1));
 	   root.addView(llRemoteFN);
 	   root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,1));

 	   LinearLayout llFileSize = new LinearLayout(this); 
 	   llFileSize.setGravity(Gravity.CENTER);
 	   // View ids 2001 and 2002 are the empty size and date cells that showFileProperties fills in
 	   // later.
 	   llFileSize.addView(  Utils.CreateLabel(this, "", Color.WHITE, Color.BLACK,  fldWidth, height, Gravity.RIGHT, Utils.hugeFont, 0, 2001));
 	   llFileSize.addView(  Utils.CreateLabel(this, "גודל הקובץ", Color.WHITE,Color.BLACK, hdrWidth,  height, Gravity.RIGHT, Utils.hugeFont, 0, -1));
 	   root.addView(llFileSize);
	   root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,1));

 	   LinearLayout llFileDate= new LinearLayout(this);
 	   llFileDate.setGravity(Gravity.CENTER);    	
 	   llFileDate.addView(  Utils.CreateLabel(this, "", Color.WHITE, Color.BLACK, fldWidth, height, Gravity.RIGHT, Utils.hugeFont, 0, 2002));
 	   llFileDate.addView(  Utils.CreateLabel(this, "תאריך יצירה", Color.WHITE,  Color.BLACK, hdrWidth, height, Gravity.RIGHT, Utils.hugeFont, 0, -1));
 	   root.addView(llFileDate);
	   this.setContentView(root);
       
	   // Cleared before the service starts so that waitFileSize waits for this run rather than a
	   // flag left by an earlier one.
	   FtpCommon.ftpFinished= false;
	   // Ask the service for the remote file's size and date
	   FtpCommon.action = 2; 
	   LogW.d("ImportUserData", FtpCommon.fileDate+" : "+FtpCommon.fileSize);
	   
 	   Intent i=   new Intent(getBaseContext(), FtpService.class); 	   
       // The service is stopped and started again so that it runs with the action set above.
       stopService(i);
       startService(i);
       timer1.postDelayed(waitFileSize, 100);	
    }
    


    @Override
    protected void onDestroy() {
       // Passing null removes every pending callback of both runnables at once.
       timer1.removeCallbacksAndMessages(null);
       super.onDestroy();
    }

    /**
     * Called only after the remote file properties are known. The button spans both label columns
     * plus 10, and id 9001 is what onClick checks.
     */
    private void createRunButton(){

 	   LinearLayout llBtns   = new LinearLayout(this);
 	   llBtns.setGravity(Gravity.CENTER);
 	   llBtns.addView(Utils.createButton(this, "יבוא נתונים", 
 			   HandyColor.ButtonBackColor, fldWidth+hdrWidth+10, btnHeight, Utils.bigFont, 9001));

 	   root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,70, Color.LTGRAY));
 	   root.addView(llBtns);
 	   root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,100, Color.LTGRAY));
    }	
      

    /**
     * A device code other than 0, 1, 10 or 11 leaves all five sizes at Java's default of 0.
     */
    private void setFieldsSizes(){
    	
       if (Utils.deviceCode==0){
          hdrWidth     = 150;
    	  fldWidth     = 230;
     	  height   = 40; 
     	  btnHeight= 50;   
     	  fillerHeight = 150;
      }	
       
       if (Utils.deviceCode==1){
         hdrWidth   =100;
   	     fldWidth   =180;
         height   = 40;
         btnHeight= 80;  
    	 fillerHeight = 30;
      }
       
      if (Utils.deviceCode==10){
        hdrWidth   =120;
       	fldWidth   =160;
        height     = 30;
        btnHeight  = 40;
    	fillerHeight = 100;
      }

      if (Utils.deviceCode==11){
         hdrWidth    = 80;
         fldWidth    =120;
         height      = 50;
         btnHeight   = 70;
		 fillerHeight= 30;
       }
    }
      
    
	@Override
	public void onClick(View v) {		
	
	   int id = v.getId();
	   LogW.d("ImportUserData", Integer.toString(id));
		
	   if ((id== 700)||(id==701)){
	      this.finish();
		  return;
	   }
	 
	   if (id==799){
		  Common.goHome=true;
		  this.finish();
		  return;
	   }

	   // The null check makes a second tap on the run button do nothing once a download has
	   // started.
	   if ((id==9001)&&(progress1==null))
		  runTheService();

	 }


    private Runnable updateFtpProgress = new Runnable() 
    {
       // Once ftpFinished is set, the bar is filled and Message becomes END, and the runnable
       // reposts after 1 ms. The next pass sees END, calls processUserData and closes the screen.
       // Before that, each pass shows the local file length as a percentage of the remote size.
       public void run()
       {
    	   if (FtpCommon.Message.contains("END")){
    	      processUserData();
    		  finish();
    		  return;
    	    }
    	  
    	   if (FtpCommon.ftpFinished==true){
    		  progress1.setProgress(100);
    		  FtpCommon.Message="END";
      	      timer1.postDelayed(this, 1);
    		  return;
    	    }
    	 	
    	  // A fileSize that is not positive means the remote size is not known yet, so keep polling.
    	  if (FtpCommon.fileSize<=0){
   	  	    LogW.d("ImportUserData", "2...");
    	    timer1.postDelayed(this, 1000);    
    	    return;
    	  }
    	  
  	      LogW.d("ImportUserData", "4...");
  	      File f = new File(FtpCommon.localFileName);  	
  	      
  	      long sz = f.length();
  	      LogW.d("ImportUserData", FtpCommon.localFileName+" : "+Long.toString(sz));

    	  // sz is a long, so 100 * sz is computed in long and the division truncates: 2,500,000 of
    	  // 10,000,000 bytes gives 25.
    	  int  st = (int) ((100* sz)/FtpCommon.fileSize);    	  
    	  LogW.d("ImportUserData", Integer.toString(st)+Long.toString(sz)+" / "+Long.toString(FtpCommon.fileSize));
    	  progress1.setProgress(st);
    	  timer1.postDelayed(this, 1000);    	
       }
    };	


    private Runnable waitFileSize = new Runnable() 
    {
      public void run()
      {
    	  // Polls every 100 ms and stops reposting once the transfer is finished, whichever way it
    	  // ended.
    	  LogW.d("ImportUserData", "Finished = "+FtpCommon.ftpFinished);
    	  LogW.d("ImportUserData", "Succerss = "+FtpCommon.success);

    	  if (FtpCommon.ftpFinished){
    		  if (FtpCommon.success)
    			  showFileProperties();
    		  else
    			  displayMessage(FtpCommon.Message);
    		  	
    	     }
    	  else timer1.postDelayed(this, 100);    	
      }
    };	


    /**
     * A local file whose length differs from FtpCommon.fileSize, such as a partial download, is
     * rejected with a retry message. Otherwise HandySel.db3 is removed from the company folder and
     * the file is unpacked there. DbUtils.data is closed before Utils.fileCopy and reopened after
     * it, and then columns, tables and indexes are added and company definitions are reloaded.
     */
    public void unzipUserData(){
       String s;
       File fin, fout;
       
       String fileName= FtpCommon.localFileName;
       String outDir  = AppDefs.companyDir;
       
       fin= new File(fileName);
       if (fin.length() != FtpCommon.fileSize){
         Utils.msgText = "   יבוא הקובץ נכשל - יש לייבא מחדש   ";
         startActivity(new Intent(this, MsgBox.class));
         return;
       }  
	   
	   s = AppDefs.companyDir +"HandySel.db3";
	   fout= new File(s);
	   fout.delete();

	   UnzipHandler.UnZip( fileName, outDir);  
       
       DbUtils.data.close();

	   Utils.fileCopy(AppDefs.databaseDir+"HandySel.db3", 
			  AppDefs.companyDir, "HandySel.db3");

	   DbUtils.data.open();

       // Each ALTER adds a column the imported data may lack, and the UPDATE after it fills NULLs
       // so that later reads get 0 or an empty string.
       DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN DiscRate");
       DBAdapter.runCommand("UPDATE Custs SET DiscRate = 0 WHERE DiscRate IS NULL");     	                

       DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN Sold");
       DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN Disabled");
     	                
       DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Active");
       // Active is set to 1 on every item, whether or not the column was just added.
       DBAdapter.runCommand("UPDATE Items SET Active=1");
       
       DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Barcode");
       DBAdapter.runCommand("UPDATE Items SET Barcode = '' WHERE Barcode IS NULL");     	                
     
       DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN PurchaseOrders");
       DBAdapter.runCommand("UPDATE Items SET PurchaseOrders = '' WHERE PurchaseOrders IS NULL");     	                
     
       DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN WebLink");
       DBAdapter.runCommand("UPDATE Items SET WebLink = '' WHERE WebLink IS NULL");     	                
  
       // With DEFAULT 1, SQLite gives existing rows 1 in the new column without an UPDATE.
       DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Enabled DEFAULT 1");
       
       // Pack is fixed before Carton copies it, so an item with Pack 0 and Carton 0 ends with both
       // at 1; in the other order, Carton would stay 0.
       DBAdapter.runCommand("UPDATE Items SET Pack=1 WHERE Pack=0");     	                
       DBAdapter.runCommand("UPDATE Items SET Carton = Pack WHERE Carton=0");
       
       // IF NOT EXISTS lets these indexes and tables be created on data that already has them.
       DBAdapter.runCommand("CREATE INDEX IF NOT EXISTS Custs1 ON Custs (CustKey)");     	                
       DBAdapter.runCommand("CREATE INDEX IF NOT EXISTS Custs2 ON Custs (CustName)");     	                

       DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS WeekSales("+
                                            "CustKey, ItemKey, RunDate, DocType, DocNum, "+
		                                    "Qtty, Netto, DiscRate)");
        
       DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS CustPrice ("+
                                            "CustKey, ItemKey, Bruto, Discount, Netto)");		
     	                
       DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS OSLS (ID, SlsType, Description, SpcDisc, TotalQty)");
       DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS SLS1 (SlsID, ItemKey, Qtty, Price, DiscRate, BonusKey, BonusQtty)");
       DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS SLS2 (SlsID, ItemKey, Qtty, Price, DiscRate)");


       // Sets each customer's Obligo to the sum of that customer's Obligo rows; SQL SUM over no
       // rows yields NULL for customers without any.
       DBAdapter.runCommand("UPDATE Custs SET Obligo = (SELECT SUM(Sum) FROM Obligo WHERE Custs.CustKey = Obligo.CustKey)");
	 
       CompDefs.SetCompanyDefs();	   
           
	   Utils.msgText = "   יבוא הנתונים הסתיים בהצלחה   ";
       // A negative request code means no result is delivered back, so this behaves like
       // startActivity.
       startActivityForResult(new Intent(this, MsgBox.class), -1);	    	
	 }

    /**
     * Returns false as soon as Custs has at least one row; an empty Custs shows a damaged-file
     * message and returns true.
     */
    private boolean importedDbInvalid(){
    	
    	String s="SELECT * FROM Custs LIMIT 1";
    	Cursor c = DBAdapter.runQuery(s);
    	
    	int cnt = c.getCount();
    	c.close();
    	
    	if (cnt >0) return false;

    	Utils.msgText = "   קובץ הנתונים פגום - יש לייבא מחדש   ";
        startActivity(new Intent(this, MsgBox.class));	    	
        return true; 	
    } 
     
    
    /**
     * The file is installed only when the service reported success; otherwise the current
     * FtpCommon.Message is shown.
     */
    private void processUserData(){
      
      if (FtpCommon.success)
          unzipUserData();
      else {
          Utils.msgText = FtpCommon.Message;
          startActivityForResult(new Intent(this, MsgBox.class), -1);
      }	    	
   }

    
    /*********************************************
     *Starts the FTP download and polls its progress 
     *********************************************/
    private void runTheService(){
    	// The filler height from setFieldsSizes separates the button from the bar, whose 480 by 30
    	// size is scaled by Utils.wFactor and Utils.hFactor.
    	root.addView(Utils.CreatePadding(this, LayoutParams.MATCH_PARENT,fillerHeight));
    	progress1 = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);

    	LayoutParams params = new    LinearLayout.LayoutParams((int)  (480*Utils.wFactor), (int) (30*Utils.hFactor));
    	progress1.setLayoutParams(params);
		progress1.setKeepScreenOn(true);
		progress1.setProgress(0);
		root.addView(progress1);
		
	    // Cleared so that the poller's finished check waits for this download.
	    FtpCommon.ftpFinished= false;
		// Ask the service to download the data file
		FtpCommon.action = 3; 
	 	   Intent i=  new Intent(getBaseContext(), FtpService.class); 	   
	       stopService(i);
	       startService(i);
	       timer1.postDelayed(updateFtpProgress, 1000);	
    }
    
    private void showFileProperties(){

 	   // Fills cells 2001 and 2002 created in onCreate, then adds the run button, so a download
 	   // can start only after the remote properties were read.
 	   Utils.setCellText(this, 2001, Utils.Format(FtpCommon.fileSize, "#,###"));
 	   Utils.setCellText(this, 2002, FtpCommon.fileDate);
 	   createRunButton();

    }
	
    private void displayMessage(String s){
		Utils.msgText = s;
		startActivityForResult(new Intent(this, MsgBox.class), 8000);
    }
}
