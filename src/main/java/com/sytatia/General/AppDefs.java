/*
 * Holds application-wide settings as static fields, filled from database tables through DBComp
 * queries and DBAdapter field readers. setCompanyDefs reads the Companies row chosen by rowId and
 * derives per-company directories from databaseDir. setUserDefs copies the single AppDefs settings
 * row into this class and into static fields of Utils, HandyColor and ShowCatalog. initUserDefs
 * inserts a default row into that table. rowId and databaseDir must be set before setCompanyDefs,
 * since both are concatenated into the query and the paths, and values stay until the next load
 * overwrites them.
 */
package com.sytatia.General;

import android.database.Cursor;
import android.util.Log;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.catalog.ShowCatalog;

import java.io.File;
import java.util.Random;

/**
 * Application definitions<br>
 * Values loaded from the database and kept in memory
 */
public class AppDefs {
 	public static String deviceId;
	/**
	 * Companies rowid of the company to load; it is pasted as text into the WHERE clause of
	 * setCompanyDefs, so it must hold a row number before that call.
	 */
	public static String rowId;
	
	/**
	 * CompanyID and companyNum both come from the CompanyID column, one as text for paths and the
	 * company check, one as an int.
	 */
	public static String CompanyID;
	public static int companyNum;
	public static String companyName;
	public static String deviceCode;
	public static String devicePassword;
	
	public static String userCode;
	/**
	 * Starts empty and is assigned only by setCompanyDefs, for a single company id; for other
	 * companies it keeps its previous value.
	 */
	public static String userField1="";
	public static String imagesDir;
	
	public static String ftpServerAddress;
	public static int ftpPort;
	public static int ftpPassive;
	
	public static String userName;
	public static String password;
	public static String userId;
	public static String agentName;
	public static String agentCode="";
	
	public static String dataDbName;
	public static String docsDbName;
	public static String updateDbName;
	public static String databaseDir;
	public static String companyDir;
	public static String logDir;
	public static String sdCard;	
	public static int worldID;
	public static String worldName;
	
	public static int defaultCustSearch;
	public static int defaultItemSearch;
	public static int immediateCustSearch;
	public static int immediateItemSearch;
	
	public static int defaultQty;
	/**
	 * Defaults to 1 until setUserDefs reads the SelectedRow column.
	 */
	public static int selectedRow=1;
	public static int packEntry;
	
	public static int nettoChange;
	public static int MarkType;
	public static int MarkDays;
	public static int BarcodeScanerConnected;

	public static int sortCatalog;
	public static int stockOverflow;
	
	public static boolean isCustApp;
	
	// price with or without VAT
	public static boolean withVat;
	
    /******************************************************/
	
	/**
	 * Loads company definitions data to memory 
	 */
	public static void setCompanyDefs (){
		Cursor c = DBComp.runQuery("SELECT * " + 
							   "FROM Companies " +                
		     				   "WHERE rowid = " + AppDefs.rowId ); 
		
		AppDefs.CompanyID = DBAdapter.GetTextField(c,"CompanyID"); 
		AppDefs.companyNum = DBAdapter.GetIntField(c, "CompanyID");
		AppDefs.companyName    = DBAdapter.GetTextField(c,"CompanyName");
		AppDefs.ftpServerAddress      = DBAdapter.GetTextField(c,"FtpServerAddress");
		AppDefs.ftpPort      = DBAdapter.GetIntField(c,"FtpPort");
		AppDefs.ftpPassive = DBAdapter.GetIntField(c, "FtpPassive");
		
		AppDefs.userName     = DBAdapter.GetTextField(c,"UserName");
		AppDefs.password     = DBAdapter.GetTextField(c,"Password");
		
		AppDefs.userId       = DBAdapter.GetTextField(c,"UserID");
		AppDefs.agentName    = DBAdapter.GetTextField(c,"AgentName");
		// userCode comes from the FtpDir column and is used below both as a directory name and for
		// the isCustApp test.
		AppDefs.userCode     = DBAdapter.GetTextField(c,"FtpDir");
		
		AppDefs.deviceId      = DBAdapter.GetTextField(c,"DeviceID");
		// The cursor is closed once every column is copied, so the steps below work only from the
		// static fields.
		c.close();
		
		// also set user defaults paths
		AppDefs.companyDir = AppDefs.databaseDir + AppDefs.CompanyID + "/"  + AppDefs.userCode +"/";
		// Example: databaseDir "/db/", CompanyID "5" and userCode "u1" give companyDir "/db/5/u1/"
		// and imagesDir "/db/5/Images/", so images are shared by all users of a company.
		AppDefs.imagesDir = AppDefs.databaseDir + AppDefs.CompanyID + "/"  + "Images/" ;
		// True when the FtpDir value contains "user91"; userCode must be non-null here.
		AppDefs.isCustApp=userCode.contains("user91");
		
		// Logs the device id without its first four characters, followed by "0000"; substring(4)
		// needs deviceId to have at least four characters.
		Log.d("AppDefs",AppDefs.deviceId.substring(4)+"0000");
		
		// CompanyID must parse as an integer here, or Integer.valueOf throws
		// NumberFormatException.
		if (Integer.valueOf(AppDefs.CompanyID)==113){
			AppDefs.userField1="ביטוח אשראי";
		}
		
		// mkdirs also creates any missing parent folders; its result is not checked.
		File dir = new File(AppDefs.imagesDir);
        if (!dir.exists()) {
           dir.mkdirs();
        }
        
   }   
	

	
    /**
     * Returns false without changing any field when the AppDefs table has no rows, which lets a
     * caller insert defaults with initUserDefs and then load again; otherwise copies the settings
     * and returns true.
     */
    public static boolean setUserDefs (){
    	Cursor c = DBComp.runQuery("SELECT * " + 
	                               "FROM AppDefs");         
    	if (c.getCount()==0) {
    		c.close();
    		return false;
    	}
                   
     	// Font sizes are written into Utils rather than into this class.
     	Utils.tinyFont =DBAdapter.GetIntField(c,"TinyFont");
     	Utils.smallFont =DBAdapter.GetIntField(c,"SmallFont");
     	Utils.stdFont = DBAdapter.GetIntField(c,"StdFont");
     	Utils.bigFont =DBAdapter.GetIntField(c,"BigFont");
     	Utils.hugeFont =DBAdapter.GetIntField(c,"HugeFont");
     	
     	selectedRow =DBAdapter.GetIntField(c,"SelectedRow");
        defaultQty    = DBAdapter.GetIntField(c,"DefaultQty");
        packEntry     = DBAdapter.GetIntField(c,"PackEntry");
        
        nettoChange = DBAdapter.GetIntField(c,"NettoChange"); 
        MarkType = DBAdapter.GetIntField(c,"MarkType");
        MarkDays = DBAdapter.GetIntField(c,"MarkDays");
       
        defaultCustSearch  = DBAdapter.GetIntField(c,"DefaultCustSearch");
        defaultItemSearch	= DBAdapter.GetIntField(c,"DefaultItemSearch");
        immediateCustSearch= DBAdapter.GetIntField(c,"ImmediateCustSearch");
        immediateItemSearch	= DBAdapter.GetIntField(c,"ImmediateItemSearch");
        BarcodeScanerConnected=DBAdapter.GetIntField(c,"BarcodeScanerConnected");
        
        deviceCode=DBAdapter.GetTextField(c,"DeviceCode");
        devicePassword = DBAdapter.GetTextField(c, "DevicePassword");    
        stockOverflow  = DBAdapter.GetIntField(c,"StockOverflow");
        
        // The button background color and the catalog images per row also live in other classes
        // and are set from this same row.
        HandyColor.ButtonBackColor = DBAdapter.GetIntField(c, "ButtonColor");
        
        ShowCatalog.imagesPerRow =DBAdapter.GetIntField(c, "ImagesPerRow");
        c.close();
        Log.d("AppDefs","imagesPerRow = " + ShowCatalog.imagesPerRow); 
        return true;
    }

    /**
     * Inserts the default user definitions data
     */
    public static void initUserDefs (){
    	// One size, 14, or 18 on a tablet, fills all five font columns. DeviceCode gets eight
    	// random digits and DevicePassword an empty string. Columns not listed, such as MarkType
    	// or ImagesPerRow, get whatever the table supplies.
    	String _FontSize = "14";
    	if (Utils.DeviceIsTablet) _FontSize = "18";
    	DBComp.runCommand ("INSERT INTO AppDefs (SelectedRow, ButtonColor, TinyFont, SmallFont, StdFont, BigFont, HugeFont, DefaultQty, PackEntry, NettoChange, DefaultCustSearch, DefaultItemSearch, ImmediateCustSearch, ImmediateItemSearch, DeviceCode, DevicePassword, CustSearchType, ItemSearchType)" +         
 			 		       "VALUES (1,4," + _FontSize + "," + _FontSize + "," +  _FontSize + "," +  _FontSize + "," +  _FontSize + ",1,0,0,0,0,1,1,'" + getRandomNumber() + "','',1,1)"); 
    }
    
    /**
     * Loads the fonts sizes to memory
     */
    public static void GetDefaultFontSizes (){
        // Reads columns named Tiny, Small, Std, Big and Huge, not the TinyFont-style columns that
        // setUserDefs reads. The button text size then follows the standard font.
        Cursor c = DBComp.runQuery("SELECT * " + 
		                            "FROM AppDefs");        
		Utils.tinyFont =DBAdapter.GetIntField(c,"Tiny");
		Utils.smallFont =DBAdapter.GetIntField(c,"Small");
		Utils.stdFont =DBAdapter.GetIntField(c,"Std");
	 	Utils.bigFont =DBAdapter.GetIntField(c,"Big");
		Utils.hugeFont =DBAdapter.GetIntField(c,"Huge");
		c.close();
		Utils.btnTextSize = Utils.stdFont;
    }
    
    /**************************************************************************/
          
    // create random 8-digit number as device code
	private static String getRandomNumber (){
		// Concatenates eight single digits, so leading zeros are kept, for example "04719230", and
		// the result is always eight characters long.
		String n = "";
	    for (int j = 1; j <=8; ++j)
	    	n = n + random();
	    LogW.d("Random", n);
	    return n;
	}
    
	private static String random() {    	 
		 Random rand = new Random();            
		 // nextInt(10) gives 0 to 9 inclusive; a new Random is built for each digit.
		 return Integer.toString(rand.nextInt((9 - 0) + 1) + 0);
	}   
   
}
