/*
 * Offers choices after a crash file is found: upload the crash file or the log file by FTP,
 * discard the crash file, or discard it and return result code 9. For an upload, onClick writes
 * the local and remote file names into the static FtpCommon fields. sendFile then adds the
 * connection settings, clears ftpFinished, sets action 5 and starts FtpService, and a Handler
 * polls ftpFinished each second. Once the flag is true, showOkMessage reports the outcome through
 * a MsgBox screen and deletes the local file only after a successful upload.
 */
package com.sytatia.Ftp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

public class SendCrashLog extends Activity implements OnClickListener {

	private LinearLayout root;
	private int fldHeight;
	private int buttonH;
	private int buttonW;
	
	private Handler timer1 = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		Utils.btnTextSize = Utils.stdFont;
		
		// Must run before the views are built, since the labels and buttons read fldHeight,
		// buttonW and buttonH.
		setFieldsSizes();
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		LinearLayout newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		newLine.addView(Utils.CreateLabel(this, "דיווח תקלה" , 
				HandyColor.titleColor	, Color.BLACK, 480, fldHeight , 
				Gravity.CENTER, Utils.hugeFont, 0, 1000));
		root.addView(newLine);

		root.addView(Utils.CreatePadding(this, 0, 30));

		// message 
		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);

		newLine.addView(Utils.CreateHighLabel(this, 
				"נמצא קובץ דיווח תקלה בריצה קודמת", 
				Color.LTGRAY, Color.BLACK, 400, fldHeight, 
				Gravity.CENTER, Utils.stdFont, 0, -1));
		root.addView(newLine);

		// message 
		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);

		newLine.addView(Utils.CreateHighLabel(this, 
				"בחר את הפעולה הרצויה:", 
				Color.LTGRAY, Color.BLACK, 400, fldHeight, 
				Gravity.CENTER, Utils.stdFont, 0, -1));
		root.addView(newLine);

		root.addView(Utils.CreatePadding(this,1,10));

		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		
		// Ids 1001, 1002, 1004 and 1003 are the values onClick dispatches on.
		newLine.addView(Utils.createButton(this,"שדר דוח תקלה",
				HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1001));
		root.addView(newLine);
		root.addView(Utils.CreatePadding(this,1,10));
		
		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);

		newLine.addView(Utils.createButton(this,"שדר קובץ לוג",
				HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1002));
		root.addView(newLine);
		root.addView(Utils.CreatePadding(this,1,10));
		
		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		newLine.addView(Utils.createButton(this,"יבא נתונים" ,
				HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1004));
		root.addView(newLine);

		root.addView(Utils.CreatePadding(this,1,10));

		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		newLine.addView(Utils.createButton(this,"סגור",
				HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1003));
		
		root.addView(newLine);
		
		root.addView(Utils.CreatePadding(this,1,10));
		
		root.addView(Utils.CreatePadding(this,0,50));

		setContentView(root);
	}
	
	private void sendFile() {
		Intent serviceIntent;

		root.addView(Utils.CreatePadding(this,-1,50));

		// The connection settings are set here rather than in onCreate, so both upload buttons
		// share them; the file names come from onClick before this call.
		FtpCommon.FtpHost = "ftp.backup.example";
		FtpCommon.FtpUserName = "backup_user";
		FtpCommon.FtpPassword = "FTP_PASSWORD";
		FtpCommon.FtpPort = 21;
		FtpCommon.remoteDir = "/";

		// Cleared before the service starts so the poll does not act on a true left over from an
		// earlier run.
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 5;
		// start the FTP upload service

		serviceIntent = new Intent(getBaseContext(), FtpService.class);
		stopService(serviceIntent);
		startService(serviceIntent);

		timer1.postDelayed(updateFtpProgress, 1000);
	}
	
	private void setFieldsSizes() {
		// Codes other than 0, 1, 10 and 11 leave the sizes at 0; code 1 gets taller fields and
		// buttons (80 instead of 50).
		if ( Utils.deviceCode == 0 ) {
			fldHeight = 50;
			buttonW = 240;
			buttonH = 50;
		}
		
		if ( Utils.deviceCode == 1 ) {
			fldHeight = 80;
			buttonW = 240;
			buttonH = 80;
		}
		
		if ( Utils.deviceCode == 10 ) {
			fldHeight = 50;
			buttonW = 240;
			buttonH = 50;
		}

		if ( Utils.deviceCode == 11 ) {
			fldHeight = 50;
			buttonW = 240;
			buttonH = 50;
		}
	}

	/**
	 * Reads FtpCommon.localFileName as onClick left it, so a successful upload deletes whichever
	 * file was sent, Log.txt as well as Crash.txt.
	 */
	protected void  showOkMessage() {
		LogW.d("SendCrashLog",FtpCommon.localFileName);
		// A failed upload keeps the file for another try.
		if (!FtpCommon.success) {
			Utils.msgText = "   תקלה בשידור. הקובץ לא נשלח !   ";
			Common.msgBackColor = -16192;
			startActivity(new Intent(this, MsgBox.class));
			return;
		}
		// File.delete returns false rather than throwing when the file is already absent.
		File file = new File(FtpCommon.localFileName);
		file.delete();
		
		Utils.msgText = "   הקובץ שודר בהצלחה, \n\n " +
				"יש להתקשר למחלקת התמיכה באקמה " +
				"ולדווח על התקלה.   ";
		Intent newAct = new Intent(this, MsgBox.class);
		startActivity(newAct);
	}

	protected void  showFileDeletedMessage() {
		LogW.d("SendCrashLog",FtpCommon.localFileName);
		File file = new File( FtpCommon.localFileName);
		file.delete();
		Utils.msgText = "   הקובץ נמחק   ";
		Intent newAct = new Intent(this, MsgBox.class);
		startActivity(newAct);

	}
	
	@Override
	public void onClick(View v) {
		int id;
		id = v.getId();
		LogW.d("SendCrashLog",Integer.toString(id));
		
		if ( id == 1001 ) {
			// The remote name is "Crash", the Utils.GetDateTime() value and ".log" joined; the
			// local name set here is the file showOkMessage deletes on success.
			FtpCommon.localFileName =AppDefs.logDir + "Crash.txt";
			FtpCommon.remoteFileName = "Crash" + Utils.GetDateTime() + ".log";
			sendFile();
			return;
		}


		if ( id == 1002 ) {
			// Same pattern as the crash upload but for Log.txt, with a "Log" prefix on the remote
			// name.
			FtpCommon.localFileName =AppDefs.logDir + "Log.txt";
			FtpCommon.remoteFileName = "Log" + Utils.GetDateTime() + ".log";
			sendFile();
			return;
		}

		if ( id == 1003 ) {
			// Discards the crash file without uploading; showFileDeletedMessage deletes the same
			// path again, which File.delete answers with false, then the screen closes.
			FtpCommon.localFileName =AppDefs.logDir + "Crash.txt";
			File file = new File(FtpCommon.localFileName);
			file.delete();
			showFileDeletedMessage();
			finish();
		}
		
		if ( id == 1004 ) {
			FtpCommon.localFileName =AppDefs.logDir + "Crash.txt";
			File file = new File(FtpCommon.localFileName);
			file.delete();
			// Result code 9 goes back to a caller that opened this screen for a result, after the
			// crash file has been removed.
			setResult(9, new Intent());
			finish();
		}
		

	}
	@Override
	protected void onDestroy() {
		// Stops the self-reposting poll once the activity is destroyed.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	/**
	 * Checks ftpFinished every 1000 ms and reposts itself until it is true, then calls
	 * showOkMessage once.
	 */
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			if ( FtpCommon.ftpFinished ) {
				showOkMessage();
				return;
			}

			timer1.postDelayed(this, 1000);
		}
	};	

}
