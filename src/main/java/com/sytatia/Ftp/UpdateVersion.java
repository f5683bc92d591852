/*
 * Offers to update the application by downloading an APK over FTP and handing it to the package
 * installer. onCreate requests storage permission if needed, writes fixed FTP host, account and
 * paths into the static FtpCommon fields, and builds a No/Yes screen. Yes (id 1001) calls
 * downloadApk, which swaps the buttons for a progress bar, restarts FtpService with action 3 and
 * starts a one-second poll. The poll sets the progress from the local file length against
 * FtpCommon.fileSize. On success it calls installTheApplication, and on failure it opens MsgBox
 * with an error text.
 */
package com.sytatia.Ftp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

/**
 *          Update Handysel application
 */
public class UpdateVersion extends Activity implements View.OnClickListener {
    /**
     * FileProvider.getUriForFile needs a provider declared with exactly this authority, or it
     * throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.sytatia.handysel2.fileprovider";

    private LinearLayout root;
    private LinearLayout row3;
    private int fldHeight;
    private int buttonW;
    private int buttonH;
    private Handler timer1 = new Handler();
    private ProgressBar progress1 = null;
    /**
     * Set by the first Yes tap, so further taps cannot start a second download.
     */
    private boolean active = false;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = 0;
        // The permission request is asynchronous, so onCreate continues building the screen
        // without waiting for the user's answer.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // Remove title bar
        Utils.setResolution(this);

        // These statics are shared with the other FTP screens, which overwrite them, so they are
        // set again every time this activity is created.
        FtpCommon.FtpHost = "files.example";
        FtpCommon.FtpUserName = "APK";
        FtpCommon.FtpPassword = "FTP_PASSWORD_PLACEHOLDER";
        FtpCommon.FtpPort = 21;

        // This must name the same file that installTheApplication opens, which is getFilesDir()
        // plus "Handysel.apk".
        FtpCommon.localFileName = getFilesDir().getAbsolutePath() + "/Handysel.apk";
        FtpCommon.remoteFileName = "Handysel.apk";
        FtpCommon.remoteDir = "/";

        Utils.LogDownloadParams();

        // Must run before the layout is built, because fldHeight, buttonW and buttonH size the
        // label and buttons below.
        setFieldsSizes();

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);

        LinearLayout row1 = new LinearLayout(this);
        row1.setGravity(Gravity.CENTER);
        row1.addView(Utils.CreateLabel(this, "עדכון גירסת תוכנה", HandyColor.titleColor,
                Color.BLACK, 480, fldHeight, Gravity.CENTER, Utils.hugeFont, 0, 1000));
        root.addView(row1);
        root.addView(Utils.CreatePadding(this, 0, 30));
        LinearLayout row2 = new LinearLayout(this);
        row2.setGravity(Gravity.CENTER);
        row2.addView(Utils.CreateLabel(this, "האם לבצע עדכון גירסה?", Color.LTGRAY,
                Color.BLACK, 400, fldHeight, -1));
        root.addView(row2);
        root.addView(Utils.CreatePadding(this, 1, 50));

        // Kept as a field so downloadApk can replace the No/Yes buttons.
        row3 = new LinearLayout(this);
        row3.setGravity(Gravity.CENTER);
        row3.addView(Utils.createButton(this, "לא", HandyColor.ButtonBackColor, buttonW,
                buttonH, Utils.bigFont, 1000));
        row3.addView(Utils.CreatePadding(this, 15, 1));
        row3.addView(Utils.createButton(this, "כן", HandyColor.ButtonBackColor, buttonW,
                buttonH, Utils.bigFont, 1001));
        root.addView(row3);

        root.addView(Utils.CreatePadding(this, 1, 20));

        LinearLayout row4 = new LinearLayout(this);
        row4.setGravity(Gravity.CENTER);
        row4.addView(Utils.CreateCell(this, 1009, "0", Color.LTGRAY, Color.LTGRAY,
                Color.BLACK, Gravity.CENTER, 60, Utils.stdFont));
        root.addView(Utils.CreatePadding(this, 0, 50));

        setContentView(root);
    }

    private void downloadApk() {
        if (active) return;
        active = true;
        // The replacement button has id -1, which onClick ignores, so the screen cannot be closed
        // or restarted from it during the download.
        row3.removeAllViews();
        row3.addView(Utils.createButton(this, "מעדכן", HandyColor.ButtonBackColor, buttonW,
                buttonH, Utils.bigFont, -1));
        root.addView(Utils.CreatePadding(this, -1, 10));
        progress1 = new android.widget.ProgressBar(getApplicationContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar is scaled from a 480 x 30 design size, so with wFactor 1.5 and hFactor 2 it
        // becomes 720 x 60 pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (480 * Utils.wFactor),
                (int) (30 * Utils.hFactor));
        progress1.setLayoutParams(lp);
        progress1.setKeepScreenOn(true);      // screen will not go off
        progress1.setProgress(0);
        root.addView(progress1);
        root.addView(Utils.CreatePadding(this, -1, 30));

        // Cleared before the service starts so the poll cannot see a finished state left over from
        // an earlier run.
        FtpCommon.ftpFinished = false;            // BEFORE START FTP
        FtpCommon.action = 3;  // download
        Intent intent = new Intent(getBaseContext(), FtpService.class);
        stopService(intent);
        startService(intent);  // start service
        timer1.postDelayed(updateFtpProgress, 1000);
    }

    @Override
    protected void onDestroy() {
        timer1.removeCallbacks(updateFtpProgress);
        super.onDestroy();
    }

    /**
     * Display a periodic message about transaction progress
     */
    private Runnable updateFtpProgress = new Runnable() {
        @Override
        public void run() {
            long fsize = 0;
            if (FtpCommon.Message == null) {
                timer1.postDelayed(this, 1000);
                return;
            }

            // "END" is set below after a successful finish; the install then starts and the
            // activity closes.
            if (FtpCommon.Message.contains("END")) {
                downloadCompleted();
                finish();
                return;
            }

            if (FtpCommon.ftpFinished) {  // test transaction finish
                if (!FtpCommon.success) {
                    displayFtpError();
                    return;
                }
                // Fills the bar before the exit marker is set, because the next run finishes
                // without updating it.
                progress1.setProgress(100);
                FtpCommon.Message = "END";  // force exit
                timer1.postDelayed(this, 1);
                return;
            }

            // A negative fileSize is treated as not yet known, so the bar stays where it is and
            // polling continues.
            if (FtpCommon.fileSize < 0) {
                timer1.postDelayed(this, 1000);
                return;
            }

            // Progress is the bytes already written locally over the remote size: 2,500,000 of
            // 10,000,000 bytes gives 25.
            File f = new File(FtpCommon.localFileName);
            fsize = f.length();
            int perc;
            // A zero remote size would divide by zero, so it shows 0%.
            if (FtpCommon.fileSize == 0) perc = 0;
            else {
                perc = (int) ((fsize * 100) / FtpCommon.fileSize);
            }
            LogW.d("UpdateVersion", Integer.toString(perc) + Long.toString(fsize) + " / " + Long.toString(FtpCommon.fileSize));
            progress1.setProgress(perc);
            timer1.postDelayed(this, 1000);
        }
    };

    private void displayFtpError() {
        Utils.msgText = "הורדת הגירסה נעצרה בגין תקלת אינטרנט.";
        Utils.msgText = Utils.msgText + " נסה שוב במועד מאוחר יותר.";
        startActivity(new Intent(this, MsgBox.class));
        finish();
    }

    private void downloadCompleted() {
        installTheApplication();
        finish();
    }

    /**
     * Loads the updated apk file
     */
    private void installTheApplication() {
        Environment.getExternalStoragePublicDirectory("Handysel");
        File newApk = new File(getFilesDir(), "Handysel.apk");
        Uri apkUri;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this, AUTHORITY, newApk);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(newApk);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Set fields sizes for user display screen
     */
    private void setFieldsSizes() {
        // Only device code 1 gets taller buttons (80), and codes 0, 10 and 11 share the same
        // sizes.
        if (Utils.deviceCode == 0) {
            fldHeight = 50;
            buttonW = 120;
            buttonH = 50;
        }
        if (Utils.deviceCode == 1) {
            fldHeight = 50;
            buttonW = 120;
            buttonH = 80;
        }
        if ((Utils.deviceCode == 10) || (Utils.deviceCode == 11)) {
            fldHeight = 50;
            buttonW = 120;
            buttonH = 50;
        }
    }

    /**
     * Asks for storage read and write permissions
     */
    private void requestPermission() {
        // Asks for read and write storage together with request code 1, and the answer arrives
        // later through the activity's permission callback.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                1
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogW.d("UpdateVersion", Integer.toString(id));
        // Id 1000 is No and only closes the screen, while id 1001 is Yes and starts the download.
        if (id == 1000) {  // No
            finish();
        } else {
            if (id == 1001) {  // Yes
                downloadApk();
            }
        }
    }
}
