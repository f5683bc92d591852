/*
 * Runs an FTP job on the IntentService worker thread. The job is picked by the static
 * FtpCommon.action, which must be set before the service starts. Action 1 connects, lists the
 * remote directory, reads the remote file size and downloads the file to localFileName. Action 2
 * writes the remote file's timestamp into FtpCommon.fileDate. Results go back only through
 * FtpCommon fields, and ftpFinished is raised last.
 */
package com.sytatia.Ftp;

import android.app.IntentService;
import android.content.Intent;

import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

public class ListRemoteFiles extends IntentService  {
	
    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public ListRemoteFiles() {
        super("ListRemoteFiles");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
	@Override
	protected void onHandleIntent(Intent intent) {
		// An action other than 1 or 2 runs no FTP work, yet ftpFinished is still set to true
		// below.
		if ( FtpCommon.action == 1 )
			listRemoteFiles();
		
		if ( FtpCommon.action == 2 )
			listFileProperties();
		
		// Set only after the work returns, so a poller never sees finished while success and
		// Message are still being written.
		FtpCommon.ftpFinished = true;
		LogW.d("DownloadService","success = " + FtpCommon.success);
		LogW.d("DownloadService","message = " + FtpCommon.Message);
		stopSelf();
	}

	private void listRemoteFiles() {
		FtpHandler ftp;
		
		FtpCommon.Message = "";
		ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		if ( FtpCommon.success == false)
			return;
		
		FtpCommon.files = ftp.ftpList(FtpCommon.remoteDir,FtpCommon.filter);
		FtpCommon.fileSize =  ftp.ftpGetRemoteFileSize(FtpCommon.remoteDir,FtpCommon.remoteFileName);
		// A size of 0 is treated as a missing or empty file and ends the job before any download
		// is tried.
		if ( FtpCommon.fileSize == 0) {
			FtpCommon.Message = "קובץ לא קיים או ריק";
			FtpCommon.success = false;
			ftp.ftpDisconnect();
			return;
		}	
	
		// The failure text is stored before the download so it stays when ftpDownload returns
		// false; the success text replaces it only on the success path.
		FtpCommon.Message = "יבוא הקובץ נכשל";
		// The remote path is plain concatenation, so remoteDir must end with a slash: "/" plus
		// "HandySel.db3" gives "/HandySel.db3".
		FtpCommon.success  = ftp.ftpDownload(FtpCommon.remoteDir + FtpCommon.remoteFileName,FtpCommon.localFileName);
		if ( FtpCommon.success == false) {
			ftp.ftpDisconnect();
			return;
		}
	
		FtpCommon.Message = "   ההרשמה הסתיימה בהצלחה   ";
		ftp.ftpDisconnect();   
	}
	
	private void listFileProperties() {
		FtpHandler ftp;
		FTPFile ftpFile;
		
		LogW.d("ListRemoteFiles","listFileProperties");
		FtpCommon.Message = "";
		ftp = new FtpHandler();
		
		FtpCommon.success = ftp.ftpConnect();
		if ( FtpCommon.success == false)  {
			FtpCommon.Message = "Could not connect to " + FtpCommon.FtpHost;
			return;
		}
		
		ftpFile = ftp.ftpGetFileAttrib(FtpCommon.remoteDir, FtpCommon.remoteFileName);
		if (ftpFile == null) {
			FtpCommon.Message = "קובץ לא קיים";
			FtpCommon.success = false;
			ftp.ftpDisconnect();
			return;
		}
		
		Calendar ts = ftpFile.getTimestamp();
		int day = ts.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence month + 1 below: January (0) is written as 01.
		int month = ts.get(Calendar.MONTH);
		int year = ts.get(Calendar.YEAR);
		int hour = ts.get(Calendar.HOUR_OF_DAY);
		int minute = ts.get(Calendar.MINUTE);
		FtpCommon.fileDate = Utils.Format(day, "00") + "/" + 
					Utils.Format(month + 1, "00") + "/" +
					Utils.Format(year,"0000") + "  " +
					Utils.Format(hour, "00") + ":" +
					Utils.Format(minute, "00");

		ftp.ftpDisconnect();
	}
 }
