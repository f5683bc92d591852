/*
 * Runs a single FTP operation, chosen by FtpCommon.action, on the service's worker thread. The
 * operation's inputs are read from FtpCommon's static fields, and its results are written back
 * there (success, Message, fileSize, fileDate, files). Each operation opens and closes its own
 * FtpHandler connection. After any operation, or none, ftpFinished is set, so code watching that
 * flag can then read the results.
 */
package com.sytatia.services;

import android.app.IntentService;
import android.content.Intent;

import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.FtpHandler;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

public class FtpService extends IntentService {

	
	public FtpService() {
		super("DownloadService");
		
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// The checks are independent ifs. Codes 1 to 5 each select one operation; any other value
		// runs nothing, but still sets ftpFinished, and success and Message keep their earlier
		// values.
		if (FtpCommon.action == 1) {
			listRemoteFiles();
		}
		if (FtpCommon.action == 2) {
			listFileProperties();
		}
		if (FtpCommon.action == 3) {
			DownloadFile();
		}
		if (FtpCommon.action == 4) {
			RemoveRemoteFile();
		}
		if (FtpCommon.action == 5) {
			UploadFile();
		}
		// Set whatever the outcome, so it marks that the service finished, not that the operation
		// succeeded.
		FtpCommon.ftpFinished = true;
		LogW.d("DownloadService", "success = " + FtpCommon.success);
		LogW.d("DownloadService", "message = " + FtpCommon.Message);
		stopSelf();
	}


	private void DownloadFile() {
		FtpCommon.Message = ""; 
		FtpHandler ftp = new FtpHandler();
		
		// On a connection failure, Message stays the empty string set above.
		FtpCommon.success = ftp.ftpConnect();
		if (!FtpCommon.success) return;
		
		FtpCommon.fileSize = ftp.ftpGetRemoteFileSize(
				FtpCommon.remoteDir, FtpCommon.remoteFileName);
		// A size of 0 is taken to mean the file is missing or empty, and nothing is downloaded.
		if (FtpCommon.fileSize == 0) {
			FtpCommon.Message = "קובץ לא קיים או ריק";
			FtpCommon.success = false;
			ftp.ftpDisconnect();
			return;
		}
		
		// The failure text is set before downloading, so it remains if ftpDownload fails and is
		// replaced only on success.
		FtpCommon.Message = "יבוא הקובץ נכשל";
		FtpCommon.success = ftp.ftpDownload(FtpCommon.remoteDir + FtpCommon.remoteFileName,
				FtpCommon.localFileName);
		// The remote path is remoteDir and remoteFileName joined with no separator, so remoteDir
		// needs its own trailing slash.
		if (!FtpCommon.success) { ftp.ftpDisconnect(); return; }
		
		FtpCommon.Message = "   ההורדה הסתיימה בהצלחה   ";
		
		ftp.ftpDisconnect();
	}

	/**
	 * Message is not changed here; only success reports the result.
	 */
	private void RemoveRemoteFile() {
		FtpHandler ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		if (!FtpCommon.success) return;
		
		FtpCommon.success = ftp.ftpRemoveFile(FtpCommon.remoteFileName);
		LogW.d("DownloadService", "Deleting " + FtpCommon.remoteFileName +
				" - " + FtpCommon.success);
		ftp.ftpDisconnect();
	}

	private void listRemoteFiles() {
		FtpCommon.Message = ""; 
		FtpHandler ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		if (!FtpCommon.success) return;

		// Stores the filtered listing, then takes the same size-check-and-download path as
		// DownloadFile for remoteFileName.
		FtpCommon.files = ftp.ftpList(FtpCommon.remoteDir, FtpCommon.filter);
    	FtpCommon.fileSize = ftp.ftpGetRemoteFileSize(
    			FtpCommon.remoteDir, FtpCommon.remoteFileName);
    	if (FtpCommon.fileSize == 0) {
    		FtpCommon.Message = "קובץ לא קיים או ריק";
    		FtpCommon.success = false;
    		ftp.ftpDisconnect();
    		return;
    	}
		
		FtpCommon.Message = "יבוא הקובץ נכשל";
		FtpCommon.success = ftp.ftpDownload(FtpCommon.remoteDir + FtpCommon.remoteFileName,
				FtpCommon.localFileName);
		if (!FtpCommon.success) { ftp.ftpDisconnect(); return; }
		
		FtpCommon.Message = "   ההרשמה הסתיימה בהצלחה   ";
		
		ftp.ftpDisconnect();
	}

	private void listFileProperties() {
		LogW.d("ListRemoteFiles", "listFileProperties");
		FtpCommon.Message = ""; 
		FtpHandler ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		// This is the only operation that puts the host name into Message when the connection
		// fails.
		if (!FtpCommon.success) {
			FtpCommon.Message = "Could not connect to " + FtpCommon.FtpHost;
			return;
		}
		
		ftp.ftpPrintFilesList("");

		FTPFile file = ftp.ftpGetFileAttrib(FtpCommon.remoteDir, FtpCommon.remoteFileName);
		// A null attribute result means the file was not found.
		if (file == null) {
			FtpCommon.Message = "קובץ לא קיים";
			FtpCommon.success = false;
			ftp.ftpDisconnect();
			return;
		}
		
		FtpCommon.fileSize = file.getSize();
		Calendar cal = file.getTimestamp();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Calendar.MONTH counts from zero, so January (0) is written as "01". Day 5 with minute 7
		// gives "05/01/..  ..:07", and two spaces separate the date from the time.
		FtpCommon.fileDate = Utils.Format(day, "00") + "/" + Utils.Format(month+1, "00") + 
			"/" + Utils.Format(year, "0000") + "  " + 
			Utils.Format(hour, "00") + ":" + Utils.Format(min, "00");
		ftp.ftpDisconnect();
	}

	private void UploadFile() {
		FtpCommon.Message = ""; 
		FtpHandler ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		if (!FtpCommon.success) return;
		
		File f = new File(FtpCommon.localFileName);
		// Only existence is checked; an empty local file is still uploaded.
		if (!f.exists()) {
			FtpCommon.Message = "קובץ לא קיים או ריק";
			FtpCommon.success = false;
			ftp.ftpDisconnect();
			return;
		}
		
		FtpCommon.Message = "שידור הקובץ נכשל";
		FtpCommon.success = ftp.ftpUpload(FtpCommon.localFileName, 
				   FtpCommon.remoteFileName, FtpCommon.remoteDir);
		if (!FtpCommon.success) { ftp.ftpDisconnect(); return; }
		
		FtpCommon.Message = "   שידור הקובץ הסתיים בהצלחה   ";
		ftp.ftpDisconnect();
	}
}
