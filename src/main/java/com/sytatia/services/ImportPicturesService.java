/*
 * Syncs image files from the FTP folder "Images" into the local images directory, on the
 * IntentService worker thread. It copies the remote and local listings into the RemoteImages and
 * LocalImages tables. It then downloads every remote name not already matched locally by name and
 * size. The steps share static state: FtpCommon holds the local directory and the last FTP result,
 * and Common holds the progress counters and the stop flag. Progress and errors are written as
 * rows to the Log table.
 */
package com.sytatia.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.FtpHandler;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPFile;

public class ImportPicturesService extends IntentService
{

    public ImportPicturesService()
    {
        super("ImportPicturesService");
    }

    /**
     * Runs on the IntentService worker thread, so the blocking FTP and database work below does
     * not touch the UI thread.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'שירות יבוא קבצים החל')");
        downloadImages();
        stopSelf();
    }

    /**
     * The order matters: listLocalImages sets FtpCommon.localDirName, which importImages reads,
     * and importImages compares the two tables the listing steps fill.
     */
    public void downloadImages()
    {
        // Clears the Log table at the start of each sync, so the table only holds entries from the
        // current run onward.
        DBAdapter.runCommand("DELETE FROM Log");

        listRemoteImages();
        listLocalImages();
        importImages();

        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'סוגר שירות יבוא קבצים')");

        // Set even when a connection failed, because the steps below log the failure and return
        // instead of throwing.
        FtpCommon.ftpFinished = true;
    }

    private void listRemoteImages()
    {
        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'קורא רשימת קבצים בענן')");

        FtpHandler ftpHandler = new FtpHandler();
        // The result is stored in shared static state, so other code can read the outcome of the
        // last FTP call.
        FtpCommon.success = ftpHandler.ftpConnect();
        if (!FtpCommon.success)
        {
            DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'החיבור לענן נכשל')");
            return;
        }

        FTPFile[] list;
        list = ftpHandler.ftpList("Images", "");

        //Add from remote to local database
        DBAdapter.runCommand("DELETE FROM RemoteImages");

        // Records the remote count before inserting, so the log shows how many rows RemoteImages
        // should end up with.
        String line = "נמצאו " + list.length + " תמונות בענן";
        LogW.d("PicturesService", line);
        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', '" + line + "')");

        for (int i = 0; i < list.length; i++)
            addRemoteImage(list[i]);

        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'נכתבה רשימת תמונות בענן')");
        ftpHandler.ftpDisconnect();
    }

    /**
     * Single quotes are doubled to keep the name inside the SQL literal, so "a'b.jpg" is stored as
     * 'a''b.jpg'. The third column gets an empty string.
     */
    private void addRemoteImage(FTPFile file)
    {
        DBAdapter.runCommand("INSERT INTO RemoteImages VALUES " +
                "('" + file.getName().replace("'", "''") + "'," + Long.toString(file.getSize()) + ",'')");
    }

    /**
     * Opens its own FTP connection, separate from the one used for listing. It sets
     * Common.ImagesCount once and advances Common.ImagePointer after each row, including skipped
     * rows, so the two can serve as a progress fraction.
     */
    private void importImages()
    {
        String fileName;

        FtpHandler ftpHandler = new FtpHandler();
        FtpCommon.success = ftpHandler.ftpConnect();
        if (!FtpCommon.success)
        {
            DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'החיבור לענן נכשל')");
            return;
        }

        //Drop old images
        DBAdapter.runCommand("DROP TABLE IF EXISTS OldImages");

        // A remote file counts as already present only if a local file has the same name and byte
        // size. Remote pic.jpg at 2048 bytes matches a local pic.jpg at 2048 bytes; a local copy
        // of 1000 bytes does not match, so the file is downloaded again.
        String comm = "CREATE TABLE OldImages AS\n" +
                "SELECT RemoteImages.* FROM LocalImages\n" +
                "INNER JOIN RemoteImages\n" +
                "ON LocalImages.ImageName = RemoteImages.ImageName\n" +
                "AND LocalImages.ImageSize = RemoteImages.ImageSize";
        DBAdapter.runCommand(comm);

        //Create new cursor to contain all new images
        String strSQL = "SELECT ImageName FROM RemoteImages WHERE ImageName NOT IN (SELECT ImageName FROM OldImages)";
        Cursor cursor = DBAdapter.runQuery(strSQL);
        Log.d("ImportPicturesService", "Count = " + cursor.getCount());

        //The Count shows how many images will be imported
        Common.ImagesCount = cursor.getCount();

        for (int i = 0; i < cursor.getCount(); i++)
        {
            cursor.moveToPosition(i);
            fileName = cursor.getString(0);

            // Rejects names that would resolve outside the local directory, such as ones
            // containing "..", while still moving the pointer forward.
            if (!isInsideDirectory(FtpCommon.localDirName, fileName))
            {
                Common.ImagePointer = i + 1;
                continue;
            }

            FtpCommon.success = ftpHandler.ftpDownload("/Images/" + fileName,
                    FtpCommon.localDirName + fileName);
            // Closes the cursor and the connection before returning. ImagePointer stays at the
            // last file that succeeded.
            if (!FtpCommon.success)
            {
                DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'תקלה ביבוא הקובץ')");
                cursor.close();
                ftpHandler.ftpDisconnect();
                return;
            }

            DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "','" + fileName.replace("'", "''") + "')");
            Common.ImagePointer = i + 1;

            // Checked only after a download completes, so a stop request lets the current file
            // finish first.
            if (Common.stopTheService)
                break;
        }
        cursor.close();
        ftpHandler.ftpDisconnect();

        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "', 'סינכרון תמונות הסתיים')");
    }

    private void listLocalImages()
    {
        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() +
                "', 'קורא רשימת קבצים במכשיר')");

        // Publishes the local directory through FtpCommon for importImages and isInsideDirectory.
        FtpCommon.localDirName = AppDefs.imagesDir;
        File directory = new File(FtpCommon.localDirName);
        File[] files = directory.listFiles();
        // listFiles returns null when the path is missing or is not a directory; an empty array
        // makes that case an empty listing.
        if (files == null)
            files = new File[0];

        DBAdapter.runCommand("DELETE FROM LocalImages");
        for (int i = 0; i < files.length; i++)
        {
            DBAdapter.runCommand("INSERT INTO LocalImages VALUES " +
                    "('" + files[i].getName().replace("'", "''") + "',"
                    + Long.toString(files[i].length()) + ",'')");
        }

        // Drops zero-length files, so a same-named zero-byte remote file still counts as new in
        // importImages.
        DBAdapter.runCommand("DELETE FROM LocalImages WHERE ImageSize = 0");

        DBAdapter.runCommand("INSERT INTO Log VALUES " +
                "('" + Utils.GetDateTime() + "'," +
                "'נכתבה רשימת תמונות במכשיר')");

        DBAdapter.runCommand("INSERT INTO Log VALUES ('" + Utils.GetDateTime() + "'," +
                "'נמצאו " + getLocalImagesCount() + "תמונות במכשיר')");
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps "/img" from matching "/img2/x", and the length check rejects the directory
     * itself. For example, with dir "/data/img/" and name "../x.jpg", the target is "/data/x.jpg",
     * so the result is false. An IOException also yields false.
     */
    private boolean isInsideDirectory(String dirName, String fileName)
    {
        try
        {
            String base = new File(dirName).getAbsoluteFile().getCanonicalPath();
            String target = new File(dirName + fileName).getAbsoluteFile().getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the COUNT(*) value as text, to be joined into the log message.
     */
    private String getLocalImagesCount()
    {
        Cursor cursor = DBAdapter.runQuery("SELECT COUNT(*) FROM LocalImages");
        String count = cursor.getString(0);
        cursor.close();
        return count;
    }

    /**
     * Registers channel "5101" only on API 26 and later; on older releases the method does
     * nothing.
     */
    private void createNotificationChannel()
    {
        String CHANNEL_ID = "5101";
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "הודעה קופצת 1111";
            String description = "ההודעה שלי";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns null, so clients can start this service but cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
