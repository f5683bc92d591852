/*
 * Shows a yes/no screen and, on yes, starts FtpService to fetch a per-user database file. The
 * remote file is named from the company number and user code. onCreate writes the connection
 * settings and file names into the static FtpCommon fields. On yes, the screen clears ftpFinished,
 * sets action 3, starts the service and polls ftpFinished every second through a Handler. Once the
 * flag is true, FtpCommon.success is reported through a MsgboxYesNo screen.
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
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

public class RestoreDocs extends Activity implements OnClickListener {

	private LinearLayout root;
	private int fldHeight;
	private int buttonH;
	private int buttonW;
	
	private Handler timer1 = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		
		// FtpCommon is static, so these assignments replace values left by any other FTP screen
		// and must happen before the service starts.
		FtpCommon.FtpHost = "ftp.backup.example";
		FtpCommon.FtpUserName = "backup_user";
		FtpCommon.FtpPassword = "FTP_PASSWORD";
		FtpCommon.FtpPort = 21;
		// The directory and file name are joined with no separator, so any slash between them has
		// to come from companyDir itself.
		FtpCommon.localFileName =AppDefs.companyDir + "Documents.db3";
		// For example, companyNum 12 and userCode 7 give the remote name "12-7.db3".
		FtpCommon.remoteFileName = AppDefs.companyNum + "-" + AppDefs.userCode + ".db3";
		FtpCommon.remoteDir = "/";
		Utils.LogDownloadParams();
		// Must run before the views are built, since the labels and buttons read fldHeight,
		// buttonW and buttonH.
		setFieldsSizes();
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		LinearLayout newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		newLine.addView(Utils.CreateLabel(this, "שיחזור הזמנות" , 
				HandyColor.titleColor	, Color.BLACK, 480, fldHeight , 
				Gravity.CENTER, Utils.hugeFont, 0, 1000));
		root.addView(newLine);

		root.addView(Utils.CreatePadding(this, 0, 30));

		// Restore question
		newLine = new LinearLayout(this);
		newLine.setGravity(Gravity.CENTER);
		newLine.addView(Utils.CreateLabel(this, "האם לבצע שיחזור הזמנות?" , 
				Color.LTGRAY	, Color.BLACK, 400, fldHeight , 
				-1));
		root.addView(newLine);

		// Buttons 
		root.addView(Utils.CreatePadding(this,1,50));

		newLine = new LinearLayout(this);
		// Cancel button
		newLine.setGravity(Gravity.CENTER);
		// Ids 1000 and 1001 are the values onClick dispatches on, so both places must change
		// together.
		newLine.addView(Utils.createButton(this,"לא",HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1000));
		newLine.addView(Utils.CreatePadding(this,15,1));

		// Restore button
		newLine.addView(Utils.createButton(this,"כן",HandyColor.ButtonBackColor,
				buttonW, buttonH, Utils.bigFont, 1001));	  

		root.addView(newLine);       

		root.addView(Utils.CreatePadding(this,1,10));
		
		root.addView(Utils.CreatePadding(this,0,50));
		
		setContentView(root);
	}
	
	private void downloadDb() {
		Intent serviceIntent;
		
		root.addView(Utils.CreatePadding(this,-1,50));

		// Cleared before the service starts so the poll does not act on a true left over from an
		// earlier run.
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 3;

		serviceIntent = new Intent(getBaseContext(), FtpService.class);
		stopService(serviceIntent);
		startService(serviceIntent);

		// Removing a pending poll first keeps repeated taps on yes from starting parallel polling
		// loops.
		timer1.removeCallbacks(updateFtpProgress);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	private void downloadCompleted() {
		// Only success is read; FtpCommon.Message is not shown.
		if ( FtpCommon.success )
			Common.msgText = "   ההורדה הסתיימה   ";
		else
			Common.msgText = "   ההורדה נכשלה   ";
		Intent newActivity = new Intent(this,MsgboxYesNo.class);
		startActivity(newActivity);
	}
	
	private void setFieldsSizes() {
		// Device codes other than 0, 1, 10 and 11 leave all three sizes at the int default 0.
		if ( Utils.deviceCode == 0 ) {
			fldHeight = 50;
			buttonW = 120;
			buttonH = 50;
		}
		
		if ( Utils.deviceCode == 1 ) {
			fldHeight = 50;
			buttonW = 120;
			buttonH = 80;
		}
		
		if ( Utils.deviceCode == 10 ) {
			fldHeight = 50;
			buttonW = 120;
			buttonH = 50;
		}

		if ( Utils.deviceCode == 11 ) {
			fldHeight = 50;
			buttonW = 120;
			buttonH = 50;
		}

	}

	@Override
	public void onClick(View v) {
		int id;
		id = v.getId();
		LogW.d("UpdateVersion",Integer.toString(id));
		// Exit button pressed
		if ( id == 1000 ) {
			finish();
			return;
		}

		// Download button pressed
		if ( id == 1001 ) {
			downloadDb();
			return;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting poll once the activity is destroyed.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	/**
	 * Reposts itself every 1000 ms until ftpFinished is true, then calls downloadCompleted once
	 * and stops.
	 */
	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			LogW.d("RestoreDocs",Boolean.toString(FtpCommon.ftpFinished) +
					":" +Boolean.toString(FtpCommon.success));
			if ( FtpCommon.ftpFinished ) {
				downloadCompleted();
				return;
			}
			
			timer1.postDelayed(this, 1000);

		}
	};	

}
