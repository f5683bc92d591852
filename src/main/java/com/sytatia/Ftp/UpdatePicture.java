/*
 * Lets the user download the picture of the current item from an FTP server. onCreate shows the
 * item key and name from Common with two buttons. The button with id 1900 fills the static
 * FtpCommon fields, restarts FtpService with action 3 and starts a one-second Handler poll in
 * updateFtpProgress. The activity and the service share state only through those static fields, so
 * every field and the ftpFinished flag must be set before the service starts. The poll ends by
 * opening MsgBox with a success or error text and closing this screen.
 */
package com.sytatia.Ftp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

/**
 * Download an item picture from the FTP server
 */
public class UpdatePicture extends Activity implements View.OnClickListener {
    private LinearLayout root;
    private Handler timer1 = new Handler();
    private ProgressBar progress1 = null;
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setResolution(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // Remove title bar
        // Clears the flag so the poll does not act on a finished state left by an earlier
        // transaction.
        FtpCommon.ftpFinished = false;                   // init service transaction

        FtpCommon.FtpUserName = AppDefs.userName;
        FtpCommon.FtpPassword = AppDefs.password;

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);

        root.addView(Utils.CreateTitle(this, "עדכון תמונה מהענן"));
        root.addView(Utils.CreatePadding(this, -1, 30));

        LinearLayout row1 = new LinearLayout(this);
        row1.setGravity(Gravity.CENTER);
        // Cells with id 1001 show the item key and name values, and cells with id -1 show their
        // captions.
        row1.addView(Utils.CreateCell(this, 1001, Common.itemKey, Color.LTGRAY,
                Color.WHITE, Color.BLACK, 5, 200, Utils.stdFont));
        row1.addView(Utils.CreateCell(this, -1, "מספר פריט", Color.LTGRAY,
                Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
        root.addView(row1);
        LinearLayout row2 = new LinearLayout(this);
        row2.setGravity(Gravity.CENTER);
        row2.addView(Utils.CreateCell(this, 1001, Common.itemName, Color.LTGRAY,
                Color.WHITE, Color.BLACK, 5, 200, Utils.stdFont));
        row2.addView(Utils.CreateCell(this, -1, "שם הפריט", Color.LTGRAY,
                Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
        root.addView(row2);
        root.addView(Utils.CreatePadding(this, -1, 30));

        LinearLayout rowBtn = new LinearLayout(this); // the Button
        rowBtn.setBackgroundColor(Color.LTGRAY);
        rowBtn.setGravity(Gravity.CENTER);
        rowBtn.setMinimumHeight(45);
        // The ids 1901 (close) and 1900 (download) are the values that onClick tests.
        rowBtn.addView(Utils.createButton(this, "סגור", HandyColor.ButtonBackColor,
                140, 50, Utils.bigFont, 1901));
        rowBtn.addView(Utils.CreatePadding(this, 20, -1));
        rowBtn.addView(Utils.createButton(this, "בצע", HandyColor.ButtonBackColor,
                140, 50, Utils.bigFont, 1900));
        root.addView(rowBtn);
        root.addView(Utils.CreatePadding(this, 1, 15, Color.LTGRAY));

        setContentView(root);
    }

    private void downloadThePicture() {
        FtpCommon.FtpHost = "files.example";
        FtpCommon.FtpUserName = AppDefs.userName;
        FtpCommon.FtpPassword = AppDefs.password;
        FtpCommon.FtpPort = 21;
        // The image name serves as both the remote name and the local file name, so "a.jpg" is
        // fetched from "/Images/a.jpg" into AppDefs.imagesDir + "a.jpg".
        Common.imagePath = AppDefs.imagesDir + Common.imageName;
        FtpCommon.localFileName = Common.imagePath;
        FtpCommon.remoteFileName = Common.imageName;
        FtpCommon.remoteDir = "/Images/";

        FtpCommon.ftpFinished = false;            // BEFORE START FTP
        FtpCommon.action = 3;  // download
        Intent intent = new Intent(getBaseContext(), FtpService.class);
        // Stops any running FtpService instance before the new start request, so the download
        // begins from the values just set.
        stopService(intent);
        startService(intent);  // start service
        timer1.postDelayed(updateFtpProgress, 1000);
    }
    @Override
    protected void onDestroy() {
        // Removes pending polls so the runnable does not run, or post again, after the activity is
        // gone.
        timer1.removeCallbacks(updateFtpProgress);
        super.onDestroy();
    }

    /**
     * Display a periodic message about transaction progress
     */
    private Runnable updateFtpProgress = new Runnable() {
        @Override
        public void run() {
            // A null message means the service has not reported yet, so polling continues.
            if (FtpCommon.Message == null) {
                timer1.postDelayed(this, 1000);
                return;
            }
            // "END" is the exit marker, set below once a successful finish is seen.
            if (FtpCommon.Message.contains("END")) {
                displaySuccessMessage();
                finish();
                return;
            }
            if (FtpCommon.ftpFinished) {
                if (!FtpCommon.success) {
                    displayFtpError();
                    return;
                }
                // Success goes through the "END" branch on a run posted after 1 ms, so that branch
                // is the one place that shows the success message.
                FtpCommon.Message = "END";
                timer1.postDelayed(this, 1);
                return;
            } else {
                // The transfer is still running, so the check repeats in one second.
                timer1.postDelayed(updateFtpProgress, 1000);
            }
        }
    };

    private void displayFtpError() {
        // MsgBox is given its text through the static Utils.msgText, so the text is set before the
        // activity starts.
        Utils.msgText = "עדכון התמונה נעצר בגין תקלת אינטרנט.";
        Utils.msgText = Utils.msgText + " נסה שוב במועד מאוחר יותר.";
        startActivity(new Intent(this, MsgBox.class));
        finish();
    }

    private void displaySuccessMessage() {
        Utils.msgText = "עדכון התמונה הסתיים בהצלחה";
        startActivity(new Intent(this, MsgBox.class));
        finish();
    }

    /**
     * Call FTP server to get picture
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 1900) {
            downloadThePicture();

        }
        if (id == 1901) {  // Close
            finish();
        }
    }
}
