/*
 * Builds, for each company row in the companies database, a picture inventory: the names and sizes
 * of files in the FTP "Images" directory go into the RemoteImages table, and those in the
 * company's local Images folder go into LocalImages. Progress messages are written to the Log
 * table along the way. onHandleIntent creates the tables and empties Log first, then
 * ImportPictures walks the companies in name order. For each row, ImportCompanyPictures runs
 * listRemoteImages and then listLocalImages. Each of these clears its own table before filling it,
 * so every company's listing replaces the one written for the company before it.
 */
package com.sytatia.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Ftp.FtpHandler;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

import java.io.File;

import org.apache.commons.net.ftp.FTPFile;

public class BackgroundPicturesImport extends IntentService {
	
	public BackgroundPicturesImport() {
		super("ImportPicturesService");
	}
	
	@Override
	protected void onHandleIntent(Intent arg0) {
		// The shared flag is true only while this import is running.
		Common.BackgroundImportActive = true;
		// Log must exist before the first insert below; emptying it here leaves only this run's
		// entries.
		createTables();
        	
		String sql = "INSERT INTO Log VALUES ('" + Utils.GetDateTime() +
			"','שירות יבוא תמונות החל')";
		LogW.d("BackgroundPicturesImport", sql);
		DBAdapter.runCommand(sql);
		ImportPictures();
	        
		Common.BackgroundImportActive = false;
		this.stopSelf();
	}

	private void ImportPictures() {
    	Cursor c = DBComp.runQuery("SELECT * FROM Companies ORDER BY CompanyName");
    	
    	// Each pass moves the cursor to the current row, and ImportCompanyPictures reads that
    	// company's FTP settings from it.
    	for (int i = 0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		LogW.d("BackgroundPicturesImport", DBAdapter.GetTextField(c, "CompanyName"));
    		ImportCompanyPictures(c);
    	}
    	c.close();
	}

	private void ImportCompanyPictures(Cursor c) {
		String ftpServerAddr = DBAdapter.GetTextField(c, "FtpServerAddress");
		String userName      = DBAdapter.GetTextField(c, "UserName");
		String password      = DBAdapter.GetTextField(c, "Password");
		String companyId     = DBAdapter.GetTextField(c, "CompanyID");
		int    ftpPort       = DBAdapter.GetIntField(c, "FtpPort");
		
		listRemoteImages(ftpServerAddr, userName, password, ftpPort);
		listLocalImages(companyId);
	}

	private void listRemoteImages(String ftpServerAddr, String userName, String password, int port) {
		FtpHandler ftp = new FtpHandler();
			
		boolean success = ftp.ftpConnect1(ftpServerAddr, userName, password, port);
		// A failed connection returns before RemoteImages is cleared, so that table keeps whatever
		// rows it already held.
		if (!success) {
			LogW.d("BackgroundPicturesImport", "החיבור לענן נכשל");
			DBAdapter.runCommand("INSERT INTO Log VALUES ('" + 
				Utils.GetDateTime() + "', 'החיבור לענן נכשל')");
			return;
		}
		LogW.d("BackgroundPicturesImport", "החיבור לענן הצליח");
		
		FTPFile[] files = ftp.ftpList("Images", "");

		// The table is cleared only once a listing has come back, so the rows always belong to the
		// latest successful listing.
		DBAdapter.runCommand("DELETE FROM RemoteImages");
		String s = "נמצאו " + files.length + " תמונות בענן";
		LogW.d("BackgroundPicturesImport", s);
		DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', '" + s + "')");
		for (int i=0; i<files.length; i++) {
			addRemoteImage(files[i]);
		}
		ftp.ftpDisconnect();
	}
	
	private void addRemoteImage(FTPFile file) {
		// Single quotes are doubled so the name stays a valid SQL literal; for example, O'Neil.jpg
		// is written as 'O''Neil.jpg'. ImageTime is left empty.
		String sql = "INSERT INTO RemoteImages VALUES ('" + file.getName().replace("'", "''") + "'," + 
			Long.toString(file.getSize()) + ",'')";
		DBAdapter.runCommand(sql);
	}

	private void listLocalImages(String companyId) {
		// Each company has its own folder: databaseDir + companyId + "/Images/".
		String sDir = AppDefs.databaseDir + companyId + "/Images/";
		File dir = new File(sDir);
		File[] files = dir.listFiles();
		
		DBAdapter.runCommand("DELETE FROM LocalImages");
		// listFiles() returns null when the directory does not exist
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				DBAdapter.runCommand("INSERT INTO LocalImages VALUES ('" + files[i].getName().replace("'", "''") + 
					"'," + Long.toString(files[i].length()) + ",'')");
			}
		}
		// Zero-length files are dropped after insertion, so the count logged below leaves them
		// out.
		DBAdapter.runCommand("DELETE FROM LocalImages WHERE ImageSize = 0");
		DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + 
				"','נכתבה רשימת תמונות במכשיר')");
		DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + 
				"','נמצאו " + getLocalImagesCount() + "תמונות במכשיר')");
	}
	
	/**
	 * Returns the row count as text, for use in the log message.
	 */
	private String getLocalImagesCount() {
		Cursor c = DBAdapter.runQuery("SELECT COUNT(*) FROM LocalImages");
		String count = c.getString(0);
		c.close();
		return count;
	}

	private void createTables() {
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS Log(LogTime, LogText)");
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS RemoteImages (ImageName, ImageSize, ImageTime)");
		DBAdapter.runCommand("CREATE TABLE  IF NOT EXISTS LocalImages (ImageName, ImageSize, ImageTime)");
		DBAdapter.runCommand("DELETE FROM Log");
	}
}
