/*
 * Brings stock levels up to date from a downloaded database. setDownloadParams copies the FTP host
 * and credentials from AppDefs into FtpCommon, fixes the file names and deletes any old local
 * copy. onHandleIntent then connects, downloads HandyFast.db3 from the FTP root into the company
 * directory and attaches it as "upd". Inside one transaction, it copies each item's Stock from
 * upd.Stock by ItemKey. If the connection or the download fails, the service stops without
 * touching the database.
 */
package com.sytatia.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.FtpHandler;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Utils;

import java.io.File;

public class ImportFastUpdate extends IntentService {
	
	public static String remoteFileName; 
	public static String remoteDir;
	public static String localFileName;
	/**
	 * One handler per service instance, used for the connect, the download and the disconnect.
	 */
	private FtpHandler ftp1 = new FtpHandler();
	private String fileDate = "";

	public ImportFastUpdate() {
		super("BackGround Stock Update");
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// Must run before ftpConnect, because it fills the FtpCommon host and credentials and sets
		// the file paths used for the download.
		setDownloadParams();
		
    	boolean success = ftp1.ftpConnect();
		Log.d("FTP", "ImportFastUpdate.1.." + success);
		if (!success) {
			stopSelf();
			return;
		}
        
		success = ftp1.ftpDownload(remoteDir + remoteFileName, localFileName);
		Log.d("FTP", "ImportFastUpdate.2.." + success);
		Log.d("ImportFastUpdate", 
				Utils.GetDateTime("dd/mm/yy hh:mm") + " " + localFileName + "   Success = " + success);
		if (!success) {
			ftp1.ftpDisconnect();
			stopSelf();
			return;
		}
		
		// Attached before the transaction begins, as older SQLite refuses ATTACH inside one.
		DBAdapter.runCommand("ATTACH '" + localFileName + "' AS upd");
		DBAdapter.runCommand("BEGIN TRANSACTION");
		
		// An item with no matching ItemKey in upd.Stock gets NULL from the subquery; for example,
		// an item missing from the update ends up with Stock NULL here.
		DBAdapter.runCommand("UPDATE Items\n" +
		  		"SET Stock = \n" +
				  		"(SELECT Stock FROM upd.Stock\n" +
				  		" WHERE Items.ItemKey = upd.Stock.ItemKey)");
		// changes() gives the number of rows changed by the previous UPDATE, which is logged.
		Cursor c = DBAdapter.runQuery("SELECT changes()");
		Log.d("ImportFastUpdate", c.getString(0));
		c.close();

		// Turns the NULLs left by the copy into 0, so items missing from the update end up with
		// zero stock.
		DBAdapter.runCommand("UPDATE Items\n" +
				"SET Stock = 0\n" +
				"WHERE Stock IS NULL");
		c = DBAdapter.runQuery("SELECT changes()");
		Log.d("ImportFastUpdate", c.getString(0));
		c.close();
		
		DBAdapter.runCommand("END TRANSACTION");
		// Detached only after the commit, because SQLite refuses DETACH while a transaction is
		// open.
		DBAdapter.runCommand("DETACH upd");
		
		ftp1.ftpDisconnect();

		stopSelf();
	}
	
	private void setDownloadParams() {
    	FtpCommon.FtpHost = AppDefs.ftpServerAddress;
    	FtpCommon.FtpUserName = AppDefs.userName;
    	FtpCommon.FtpPassword = AppDefs.password;

    	localFileName = AppDefs.companyDir + "HandyFast.db3";
    	remoteFileName = "HandyFast.db3";
    	remoteDir = "/";
    	
		// Deleting the earlier copy means the attached file can only come from this run's
		// download.
		new File(localFileName).delete();
    	
    	Log.d("{ImportFastUpdate", "FtpHost=" + FtpCommon.FtpHost);
    	Log.d("{ImportFastUpdate", "FtpUserName=" + FtpCommon.FtpUserName);
    	Log.d("{ImportFastUpdate", "localFileName=" + localFileName);
    	Log.d("{ImportFastUpdate", "remoteFileName=" + remoteFileName);
    }  
	

	private void updateUserDefs() {
		if (AppDefs.isCustApp) return;
		
		Cursor c = DBComp.runQuery("SELECT FtpDir, UserID FROM Companies WHERE rowid = " + AppDefs.rowId);
		String ftpDir = c.getString(0);
		String userId = c.getString(1);
		c.close();
		DBComp.runCommand("ATTACH '" + localFileName + "' AS NewDefs");
	}
	
	private void DownloadFile() {
		
		ftp1.ftpDownload(remoteDir + remoteFileName, localFileName);
	}
	
}
