/*
 * Shows a "what's new" page whose text is downloaded by FtpService. The activity writes connection
 * details and file paths into static FtpCommon fields, clears the finished flag and starts the
 * service. A Handler then polls FtpCommon.ftpFinished once a second. When the flag is set, a
 * "please wait" row is replaced by the file's lines: each line beginning with '>' becomes a button
 * and every other line becomes a text cell. An empty or missing file instead opens MsgBox and
 * closes this screen.
 */
package com.sytatia.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.services.FtpService;

import java.io.File;

public class WhatsNew extends Activity implements View.OnClickListener {
    /**
     * Created on the UI thread, so the polling Runnable runs there and can modify views directly.
     */
    private Handler timer1 = new Handler();
    private int backColor = 0xFFC0FFFF;
    private ScrollView scroll;
    private LinearLayout root;
    private LinearLayout download;
    private LinearLayout progress;
    private Grid Grid1;
    private int buttonW, buttonH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);

        // Button size depends on Utils.deviceCode, which setResolution sets just above. Codes
        // other than 0, 1, 10 and 11 leave buttonW and buttonH at 0.
        if (Utils.deviceCode == 0) {
            buttonW = 400;
            buttonH = 50;
        }
        if (Utils.deviceCode == 1) {
            buttonW = 400;
            buttonH = 50;
        }
        if (Utils.deviceCode == 10) {
            buttonW = 400;
            buttonH = 30;
        }
        if (Utils.deviceCode == 11) {
            buttonW = 400;
            buttonH = 40;
        }

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backColor);

        root.addView(Utils.CreateTitle(this, "מה חדש"));

        // Download info file
        download = new LinearLayout(this);
        download.setOrientation(LinearLayout.VERTICAL);
        download.addView(Utils.CreatePadding(this, -1, 50));
        // This placeholder row shows while the download runs and is removed in fileDownloaded.
        progress = new LinearLayout(this);
        progress.setBackgroundColor(backColor);
        progress.setGravity(Gravity.CENTER);
        progress.addView(Utils.CreateCell(this, -1,
                "המתן - מייבא נתונים", backColor, backColor, Color.BLACK,
                Gravity.CENTER, buttonW, Utils.stdFont));
        progress.addView(Utils.CreatePadding(this, 30, 0));

        download.addView(progress);
        download.addView(Utils.CreatePadding(this, -1, 50));
        root.addView(download);

        // Put root LinearLayout in a ScrollView
        scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // FtpService reads the FtpCommon fields, so they must be filled before the service is
        // started.
        setDownloadParams();
        runTheService();
    }

    /**
     * Opens a file through a FileProvider content URI so that an external viewer gets temporary
     * read access. getUriForFile throws if the file lies outside the provider's configured paths.
     */
    private  void showPicture(String fileName) {
        final String AUTHORITY = "com.sytatia.handysel2.provider";
        Environment.getExternalStoragePublicDirectory("Handysel");
        File newFile = new File(fileName);
        Uri contentUri = FileProvider.getUriForFile(this, AUTHORITY, newFile);
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setData(contentUri);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    private void setDownloadParams() {
        // FILL download parameters
        FtpCommon.dialogTitle = "יבוא הגדרות משתמש חדש";
        FtpCommon.FtpHost = "files.example";
        FtpCommon.FtpUserName = "FTP_USER";
        FtpCommon.FtpPassword = "FTP_PASSWORD";

        // The target file is deleted before the download starts, so a copy left by an earlier run
        // is never shown.
        FtpCommon.localFileName = AppDefs.databaseDir
                + "WhatsNew.txt";
        FtpCommon.remoteFileName = "WhatsNew.txt";
        FtpCommon.remoteDir = "/";

        (new File(FtpCommon.localFileName)).delete();
    }

    private void runTheService() {
        root.addView(Utils.CreatePadding(this, -1, 10));
        // The flag and message are reset before the service starts, because the poll treats
        // ftpFinished == true as "this download is done".
        FtpCommon.ftpFinished = false;
        FtpCommon.Message = "";
        FtpCommon.action = 3;
        Intent myIntent = new Intent(this.getBaseContext(), FtpService.class);
        // Any running instance is stopped first, so the service starts again with the fields just
        // set.
        this.stopService(myIntent);
        this.startService(myIntent);
        // The first poll runs one second after the service starts.
        timer1.postDelayed(updateFtpProgress, 1000);
    }

    // when ftp download is finished
    protected void fileDownloaded() {
        root.removeView(progress);
        // A fileSize of 0 covers both a missing and an empty file. MsgBox shows Utils.msgText, and
        // this activity then finishes without showing any text.
        if (FtpCommon.fileSize == 0) {
            Utils.msgText = "קובץ לא קיים או ריק";
            this.startActivity(new Intent(this, MsgBox.class));
            this.finish();
            return;
        }

        root.removeView(download);

        showWhatsNew(FtpCommon.localFileName);
    }

    // Show parts of text file; lines starting with '>' become buttons
    private void showWhatsNew(String fName) {
        String text = Utils.readFile(fName);
        // The text is split on "\n" only, so lines from a file with "\r\n" endings keep a trailing
        // "\r".
        String lines[] = text.split("\n");
        Log.w("WhatsNew", "Count..." + lines.length);
        for( int i = 0; i < lines.length; i++ ) {
            LinearLayout ll = new LinearLayout(this);
            ll.setBackgroundColor(backColor);
            ll.setGravity(Gravity.CENTER);
            ll.addView(Utils.CreatePadding(this, 10, -1));
            // An empty line has no first character, so it gets "" here instead of making substring
            // throw.
            String first = lines[i].isEmpty() ? "" : lines[i].substring(0, 1);
            Log.d("WhatsNew", first);
            // A line such as ">Intro" becomes a button labelled "Intro" with id 1016, preceded by
            // a 10-high spacer.
            if (first.compareTo(">") == 0) {
                root.addView(Utils.CreatePadding(this, -1, 10));
                ll.addView(Utils.createButton(this, lines[i].substring(1),
                        HandyColor.ButtonBackColor, buttonW, buttonH,
                        Utils.bigFont, 1016));

            } else {
                ll.addView(Utils.CreateLongCell(this, -1, lines[i], backColor,
                        backColor, Color.BLACK, Utils.gravityHeb, buttonW,
                        Utils.stdFont));
            }
            ll.addView(Utils.CreatePadding(this, 10, -1));
            root.addView(ll);
        }
        root.addView(Utils.CreatePadding(this, -1, 30));

    }

    /**
     * The Runnable reposts itself every second until the service sets ftpFinished, and then hands
     * off to fileDownloaded.
     */
    private Runnable updateFtpProgress = new Runnable() {
        @Override
        public void run() {
            if (FtpCommon.ftpFinished) {
                fileDownloaded();
            } else
                timer1.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending poll stops it from touching this activity's views after it is
        // destroyed.
        timer1.removeCallbacks(updateFtpProgress);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final int code = v.getId();
        LogW.d("OrderToday", Integer.toString(code));
        // Only ids 700 and 701 close the screen. Any other id, including the 1016 buttons built
        // from the file, does nothing here.
        switch (code) {
        // Menu bar
            case 700:
            case 701:
                finish();
                break;

        }
    }


}
