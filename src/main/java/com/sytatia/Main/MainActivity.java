/*
 * Runs the app's main menu: it prepares the company directory and both SQLite databases, loads
 * user data, and builds a menu layout chosen by device type. onCreate gives up at once if
 * Common.AppDisabled reports true. Otherwise it opens the documents database and the data
 * database, then either imports user data on first use or schedules a repeating fast-update
 * service. Clicks and long clicks are routed by view id to other activities; their results come
 * back through onActivityResult, keyed by request code. State is shared through static fields in
 * AppDefs, Common, DbUtils, FtpCommon and the logo bitmaps. A static unzip helper skips archive
 * entries that would land outside the target directory.
 */
package com.sytatia.Main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Cust.CustGiul;
import com.sytatia.Cust.CustList;
import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Database.DbUtils;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.ImportPictures;
import com.sytatia.Ftp.ImportUserData;
import com.sytatia.Ftp.UpdateVersion;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.FilesMgr;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ItemsList;
import com.sytatia.Properties.Properties;
import com.sytatia.handysel2.R;
import com.sytatia.reports.MonthSales.MonthSalesAgents;
import com.sytatia.reports.MonthSales.MonthSalesCusts;
import com.sytatia.reports.MonthSales.SalesHistory;
import com.sytatia.reports.Objectives.GroupObjectives;
import com.sytatia.reports.Performance;
import com.sytatia.reports.ShowOrders.OrdersToday;
import com.sytatia.reports.ShowOrders.SboOrdersStatus;
import com.sytatia.reports.ShowOrders.ShowOrders;
import com.sytatia.reports.ShowPayments;
import com.sytatia.services.ImportFastUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public  class MainActivity extends Activity implements View.OnClickListener,View.OnLongClickListener
{

   public  static String versionNumber = "1.6.46";
	private LinearLayout root;
	
	/**
	 * One logo per device code; they stay null until initApplication decodes them.
	 */
	public  static Bitmap logo0= null;
	public  static Bitmap logo1= null;
	public  static Bitmap logo10 = null;
	public  static Bitmap logo11 = null;

	 
	private  Handler timer1 = new Handler();
	/**
	 * Acts only for company 925. It stops and then restarts the ImportFastUpdate service, and
	 * reposts itself every 60 000 ms while Common.companyActive is true; once that is false the
	 * chain ends.
	 */
	private  Runnable importFastUpdate = new Runnable()
	{ 
	    public void run() 
	    { 
	      if (AppDefs.companyNum !=925 )
	    	  return;
	    	    	  
	      Intent fastUpdate = new Intent(getBaseContext(), ImportFastUpdate.class);
	      stopService(fastUpdate);
	      startService(fastUpdate);
	      
	      if ((Common.companyActive))
	       timer1.postDelayed(importFastUpdate, 60*1000);  // every minute
	    } 
	   };
	  
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		// Must be called before setContentView, which comes later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
	 
	    Utils.setResolution(this);
	  	
		LogW.d("MainActivity","CompanyID = " + AppDefs.CompanyID );
		
		
		 File dbDir = new File(AppDefs.companyDir);
		   if (!dbDir.exists()) 
		   {   dbDir.mkdirs();
		   }		

		// Exits before any database is opened, so nothing below runs for a disabled app.
		if (Common.AppDisabled())
		{ finish();
		  return;
		}
		
		// The data database must be open before noDataInDb, because noDataInDb returns false when
		// it is closed.
		openDocsDb();
		openDataDb();
				
		// With no Custs table, a full import starts and the fast-update timer is not scheduled;
		// otherwise the first fast update runs after 10 000 ms.
		if (noDataInDb())
		     ImportUserData();	// first time opening app
		else
			timer1.postDelayed(importFastUpdate, 10000);
		
		
		
		initApplication();
		
		CompDefs.SetCompanyDefs();	// read company definitions
		
		
		// Build the screen's main view
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);	
		// Id 1003 makes a tap on the background open the customer list or customer details through
		// onClick.
		root.setId(1003);
		root.setOnClickListener(this);
		
		
		this.setContentView(root);
	
		
		LogW.d("MainActivity", "Date Add..." + Utils.DateAdd(Calendar.getInstance(), -1, "yyMMdd"));
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS CustSales(Agent,Type,AgentName,Total)");		
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS AgentOrders(Agent,Type,AgentName,Total)");
		

		Common.setAgentCode();
		
		// showForm must run first, because it creates the view with id 1111 that receives the
		// long-click listener.
		showForm();
		Utils.setCellText(this, 9019, "הנתונים מעודכנים ל-" + CompDefs.dateTime);
		findViewById(1111).setOnLongClickListener(this);
		// Starts a new import when the last update is more than 24 hours old.
		if (Common.getUpdateTimeDiff() > 24)	// exceeded 24 hours
		    ImportUserData();
		
	}

	
	@Override
	protected void onDestroy()
	{
		// Stops the self-reposting runnable so it does not fire after the activity is gone.
		timer1.removeCallbacks(importFastUpdate);
		super.onDestroy();
	}
	
	/**
	 * The database file name is set before the DBDocs is created, and any earlier static instance
	 * is closed so only one stays open. The tables are ensured after opening.
	 */
	private void openDocsDb()
	{
		   AppDefs.docsDbName = AppDefs.companyDir + "Documents" + ".db3";
		   
		   if (DbUtils.docs != null)
		    	 DbUtils.docs.close();
		   
		   DbUtils.docs = new DBDocs(this);
		   DbUtils.docs.open();
		   createDocsTables();
	}
	

	/**
	 * Same pattern for the data database: create the directory if needed, close the previous
	 * instance, then open a new one.
	 */
	private void openDataDb()
	{
		  AppDefs.dataDbName = AppDefs.companyDir + "HandySel" + ".db3";
		   
		  
		   
		   File companyDir = new File(AppDefs.companyDir);
		   if (!companyDir.exists()) 
		   {   companyDir.mkdirs();
		   }
		   if (DbUtils.data != null)
		        DbUtils.data.close();
		   
		   DbUtils.data = new DBAdapter(this);
		   DbUtils.data.open();
	}
	
	
	private void initApplication()
	{
		// Removes a leftover temporary table at every start.
		DBAdapter.runCommand("DROP TABLE IF EXISTS CustHisTemp");
		

		Utils.setDeviceType(this);
		Utils.setResolution(this);
		Utils.SetVatFactor();
		
		
		MainActivity.logo0= BitmapFactory.decodeResource(getResources(), R.drawable.logo0);
		MainActivity.logo1 = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
		MainActivity.logo10 = BitmapFactory.decodeResource(getResources(), R.drawable.logoblack);
		MainActivity.logo11 = BitmapFactory.decodeResource(getResources(), R.drawable.logo11);
		
		
	
		Common.MissingPicture = BitmapFactory.decodeResource(getResources(), R.drawable.nopicture);
		Common.ShoppingCart =BitmapFactory.decodeResource(getResources(), R.drawable.shoppingcart); 
		Common.titleLogo = BitmapFactory.decodeResource(getResources(), R.drawable.titlelogo2);
		
	
		
		
		Utils.btnTextSize = Utils.stdFont; 	
		
	
		
		// The selected date, from-date and to-date all start at today.
		Common.DateSelected = Utils.GetDateTime("dd/MM/yyyy");
		Common.DateFrom = Common.DateSelected;
		Common.DateTo = Common.DateSelected;

		Calendar curDate = Calendar.getInstance();
        Common.salesLast = Utils.DateAdd(curDate, 0, "yyMMdd");
     
        // salesFirst is nine days before salesLast, so the range covers ten days including today.
        Common.salesFirst = Utils.DateAdd(curDate, -9, "yyMMdd");
 
		
	}	
	
	
	
	/**
	 * Returns true when the query result is null or sqlite_master has no row named Custs. An
	 * unopened database returns false, so no import is started.
	 */
	private boolean noDataInDb()
	{
		
		if (DBAdapter.isDbOpened() == false)
		    return false;
		
		Cursor table1 = DBAdapter.runQuery("SELECT type FROM sqlite_master WHERE name = 'Custs'");
		
		if (table1 == null)
			 return true; // table  = NULL
		
		
		int count = table1.getCount();
		table1.close();
		if (count  == 0 )
		    return true;	// no Custs table in DB
		
		
		return false;			// Custs table exists
		
	}
	
	/**
	 * Clears the root and loads one of four layouts by deviceCode; any other code leaves the
	 * screen empty.
	 */
	private void showForm()
	{
		root.removeAllViews();
		if (Utils.deviceCode==0)
    	MainActivityPN.formLoad(this, root);
    
    if (Utils.deviceCode==1)
    	MainActivityPW.formLoad(this,root);
    
    if (Utils.deviceCode==10)
         MainActivityTN.formLoad(this,root);
   
    if (Utils.deviceCode==11)
        MainActivityTW.formLoad(this,root);
	}

	
	
	/**
	 * Removes the last character from view 9000. Nothing happens when the view still shows the
	 * text containing the marker word checked below, or when it is empty.
	 */
	private void   onKeyboardBackSpace()
    {
		TextView  codeText = (TextView) findViewById(9000);
		
		String orig = (String) codeText.getText();
		
		if (orig.contains("קוד"))
		    return;
		

		if (orig.length() < 1)
	    	 return;
		
		codeText.setText(orig.substring(0, orig.length() - 1));
	}

	

	
	/**
	 * Fills the static FtpCommon fields before starting ImportUserData with request 1002. Customer
	 * apps fetch Custs/<userId>.zip and agent apps fetch Agents/<deviceId>.zip.
	 */
	private void ImportUserData()
	{
		
		FtpCommon.dialogTitle = "יבוא נתונים לסוכן";
		
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.localFileName = AppDefs.companyDir + "UserData.zip";
		
		
		if (AppDefs.isCustApp)
		{
		   FtpCommon.remoteDir = "Custs/";  
		   FtpCommon.remoteFileName = AppDefs.userId + ".zip";
		}
		else
		{
			FtpCommon.remoteDir = "Agents/";  
			FtpCommon.remoteFileName = AppDefs.deviceId + ".zip";
			
		}
		
		
		Intent intent = new Intent(this, ImportUserData.class);
		startActivityForResult(intent, 1002);
	
		
	}
	
	
	/**
	 * Entry names are appended straight to location, so location needs a trailing separator. Each
	 * file is written byte by byte and replaces any existing file. Every exception is caught and
	 * only logged, so callers never see the declared IOException, and an archive may be only
	 * partly extracted.
	 */
	public static void unzip(String zipFile, String location) throws IOException 
	{
		try 
		{ File f = new File(location);
			
			
			
			if(!f.isDirectory()) 
			{
				f.mkdirs();
			}
			
			
			
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try 
			{ 
				ZipEntry ze = null;
				
				while ((ze= zin.getNextEntry()) != null) 
				{
					String path = location + ze.getName();
					
					// For example, with location "/a/b/" the entry "../x" resolves to "/a/x",
					// which lies outside "/a/b", so it is skipped.
					if (!isInsideDir(f, path))
					{
						LogW.d("MainActivity", "Unzip skipped entry: " + ze.getName());
						continue;
					}
					
					if (ze.isDirectory()) 
					{  
						File unzipFile = new File(path);
						if (!unzipFile.isDirectory()) 
							{  unzipFile.mkdirs();
							}
					} 
					
					else {
						FileOutputStream fout = new FileOutputStream(path, false);
						try 
						{ int c;
							
							while(( c= zin.read()) != -1) 
							{  fout.write(c);
							}
							zin.closeEntry();
						}
						finally 
						{ fout.close();
						}
					}
				}
			}
			finally 
			{
				zin.close();
			}
		} 
		catch (Exception e) 
		{
			LogW.d("MainActivity", "Unzip exception: " + e.toString());
		}

	}
	
	
	/**
	 * Canonical paths resolve ".." and links. Appending the separator stops "/a/bc" from counting
	 * as inside "/a/b".
	 */
	private static boolean isInsideDir(File baseDir, String path) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	
	
	/**
	 * After an import (1002), the date label is refreshed. For company 22 the import is started
	 * again while the data is still more than 24 hours old. Request 1004 or 9999 rebuilds the
	 * menu, FilesMgr returning 1 closes the app, and request 8005 always closes it.
	 */
	@Override
	public  void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		LogW.d("MainActivity", Integer.toString(requestCode) + ":" +  Integer.toString(resultCode));
		
		if (requestCode== 1002)
		    Utils.setCellText(this, 9019, "הנתונים מעודכנים ל-" + CompDefs.dateTime);
		
		
		
		if ((requestCode==1002) && (AppDefs.companyNum ==22))
		{
		    if (Common.getUpdateTimeDiff() > 24)	// exceeded 24 hours
		    { ImportUserData();
		    return;
		    }
 
		}
		
		if (requestCode == 1004 || (requestCode==9999))		// redraw the form
		{showForm();
		}
		
		
		if (requestCode == 1111)	
			if (resultCode== 1)
			{ finish();
			  return;
			}
		
		if (requestCode == 8005)
		   finish();
	}

	 
	
	/**
	 * Creates the document header and line tables if they do not exist.
	 */
	private void createDocsTables()
	{
	
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS DocsH (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
      			   "DocNo INTEGER," +
      			   "DocType INTEGER," +
      			   "DocDate TEXT," +
      			   "DueDate TEXT," +
      			   "CustKey TEXT," +
      			   "MailTo TEXT," +
      			   "tDisc REAL," +
      			   "VatRate REAL," +
      			   "Remark TEXT," +
      			   "CustOrd TEXT," +
    			   "PhoneOrder INTEGER," +
    			   "DestCode TEXT," +
    			   "ShipType INTEGER," +
    			   "Shipper INTEGER," +
    			   "DeiveryAddress TEXT," +
      			   "Status INTEGER)");
		
		// These add columns missing from the CREATE above. SQLite rejects ADD COLUMN for a name
		// already present, as happens every time for BatchNum, BaseEntry and BaseLine on a freshly
		// created Docs table.
		DBDocs.runCommand("ALTER TABLE DocsH ADD COLUMN DeliveryAddress DEFAULT ''");
		DBDocs.runCommand("ALTER TABLE DocsH ADD COLUMN CustName DEFAULT ''");
		DBDocs.runCommand("ALTER TABLE DocsH ADD COLUMN CityName DEFAULT ''");
		DBDocs.runCommand("ALTER TABLE DocsH ADD COLUMN StreetName DEFAULT ''");
     	

		
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS Docs(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
       	   "DocID INTEGER," +
       	   "LineNum INTEGER," +
       	   "ItemKey TEXT," +
       	   "Qtty INTEGER," +
       	   "Pack INTEGER," + 
       	   "Carton INTEGER," +
       	   "Bonus INTEGER," +
       	   "Bruto FLOAT," +
       	   "DiscRate REAL," +
       	   "Netto FLOAT," +
       	   "OrigNetto FLOAT," +
  		   "BatchNum TEXT," +
 		   " BaseEntry INTEGER," +
  		   " BaseLine INTEGER," +
       	   "ItemRem TEXT)");
		

	    DBDocs.runCommand("ALTER TABLE Docs ADD COLUMN BatchNum DEFAULT ''");
	    DBDocs.runCommand("ALTER TABLE Docs ADD COLUMN BaseEntry");
	    DBDocs.runCommand("ALTER TABLE Docs ADD COLUMN BaseLine");
	    
	    DBDocs.runCommand("CREATE TABLE IF NOT EXISTS CustEmail(CustKey,EMail)");

	}
	
	
	/**
	 * Clears the static search text so the list opens unfiltered.
	 */
	private void callCustList()
	{
		Intent intent = new Intent(this, CustList.class);
		CustList.searchText="";

		startActivity(intent);
		
	}
	
	/**
	 * CustKey and CustName come from the Custs query through GetTextField and are stored in Common
	 * before CustDetails starts.
	 */
	private void callCustDetails()
	{
		
		Cursor custTable = DBAdapter.runQuery("SELECT CustKey, CustName FROM Custs");
		Common.custKey = DBAdapter.GetTextField(custTable, "CustKey");
		Common.custName =DBAdapter.GetTextField(custTable, "CustName");
		if (custTable != null)
			custTable.close();
	  
		
		
	   Intent intent = new Intent(this,CustDetails.class);	
	   startActivityForResult(intent, 3001);
	     		
		
	}
	
	
	/**
	 * Tries the store app first. If no activity handles that URI, it opens the web store page
	 * instead. The menu closes in both cases.
	 */
	private void updateVersion()
	{
		   try 
		   { startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=com.sytatia.handysel2")));     
		   }
		     
		     catch (ActivityNotFoundException e) 
		     {
		       startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("https://play.google.com/store/apps/details?id=com.sytatia.handysel2")));
		     }
		   finish();
	}
	
	
	/**
	 * The id checks are separate ifs without returns, but the ids differ, so only one branch runs
	 * for each click.
	 */
	@Override
	public void onClick(View view) 
	{
		
		int id = view.getId();
		
		LogW.d("MainActivity.OnClick",Integer.toString(id));

		if (id ==1111)
		{
			finish();
			return;
		}
		
		
		
		if (id==1001)
		{
			// When Common.appType is 1 the store listing opens; otherwise the in-app UpdateVersion
			// activity starts.
			if (Common.appType == 1)
		         updateVersion();
			else
				startActivity(new Intent(this,UpdateVersion.class));
		}

		if (id ==1002)
		{
			ImportUserData();
			return;
		}


		if (id==1003)
		{
		 		    
			if (AppDefs.isCustApp)
		         callCustDetails();
			else
		     callCustList();
		}
		
		
		if (id==1004) // Properties
			  startActivityForResult(new Intent(this, Properties.class), 1004);
		
		if (id==1005)		// Import pictures
		     startActivityForResult(new Intent(this, ImportPictures.class), 1005);
		
		if (id==1006) // Show Orders
		{
			Common.ShowStatus = "0";
			startActivity(new Intent(this, ShowOrders.class));
		}
			
		if (id==1007) 	// Month Sales
		     showMonthSales();
		
		if (id==1009) // Exit
			   finish();
		
		
		if (id==1010) // Orders Today
		{	startActivity(new Intent(this,OrdersToday.class));
		}
		
		  
		if (id==1011) // Customers
		{	startActivity(new Intent(this,CustGiul.class));
		}
		
		
		if (id==1012) // Objectives
		{	startActivity(new Intent(this,GroupObjectives.class));
		}
		
		if (id==1013) // Sales History
		{	startActivity(new Intent(this,SalesHistory.class));
		}
		
		if (id==1014) // Orders Status
		{	startActivity(new Intent(this,SboOrdersStatus.class));
		}
		
		
		if (id==1015) // Performance
		{	startActivity(new Intent(this,Performance.class));
		}
		
		if (id==1016) // Whats New
		{	startActivity(new Intent(this,WhatsNew.class));
		}
		
		
		if (id==1017) // Show Payment
		{	startActivity(new Intent(this,ShowPayments.class));
		}
		
		if (id==1018) // Items List
		{
			// Makes sure Items has Sold and VatSw before the list opens. Sold is reset to 0 on
			// every row each time, while VatSw is filled only where it is null.
			DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Sold");
			DBAdapter.runCommand("UPDATE Items SET Sold = 0");
			DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN VatSw");
			DBAdapter.runCommand("UPDATE Items SET VatSw = 0 WHERE VatSw IS NULL");
			
			Common.itemsOnly=true;
			startActivity(new Intent(this,ItemsList.class));
		}
		
		
		if (id==9002) // Keyboard back space
			onKeyboardBackSpace();
		
	}
	
	
	private void showMonthSales()
	{
		Intent intent;
		
		
		// Managers get the agents report; everyone else gets the customers report.
		if (CompDefs.isManager)	// manager run monthSalesAgents
		    intent = new Intent(this,MonthSalesAgents.class);
		else
		    intent = new Intent(this,MonthSalesCusts.class);

	    startActivityForResult(intent,1007);	
		
		
	}


	@Override
	public boolean onLongClick(View view) 
	{
		int id = view.getId();
		
		LogW.d("MainActivity", "id = " + Integer.toString(id));
		
		// A long press on view 1111 opens FilesMgr; if it returns 1, onActivityResult closes the
		// app.
		if (id==1111)
			startActivityForResult(new Intent(this, FilesMgr.class), 1111);
		
		// Returning true consumes the long press, so Android does not also deliver the view's
		// ordinary click on release.
		return true;
	}

}
