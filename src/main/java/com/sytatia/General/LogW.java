/*
 * Mirrors debug messages to logcat and appends them as tab-separated, CRLF-ended lines to a text
 * file. logFileName must be set, normally through startLog, before d runs. q writes to a separate
 * file for each tag and reports that path through d, so it needs logFileName as well.
 */
package com.sytatia.General;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogW {
    /**
     * Main log file path, shared by all calls; it stays null until set, and new File(null) throws
     * NullPointerException.
     */
    public static String logFileName;

    /**
     * Deleting the file makes the next append start a new one; the d call below recreates it with
     * one line.
     */
    public static void OpenLog(){
        File file = new File(logFileName);
        file.delete();
        LogW.d("LogW", "logFileName");

    }

    /**
     * The file is appended to and never truncated here, so four lines of "*" and a tab mark where
     * this run begins.
     */
    public static void startLog (String logName){
        logFileName = logName;
        LogW.d("*","");
        LogW.d("*","");
        LogW.d("*","");
        LogW.d("*","");
    }


    public static void d (String Tag, String Msg) {
        Log.d (Tag, Msg);

        File file = new File(logFileName);

        FileOutputStream fileOutputStream = null;
        try {
            // Append mode creates the file if it is absent; the file is opened and closed on every
            // call.
            fileOutputStream = new FileOutputStream (file, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);

            // An empty tag writes no tab. For example, d("Net", "up") appends "Net\tup\r\n".
            if (Tag.length()>0) {
                myOutWriter.write(Tag + "\t");
            }

            myOutWriter.write(Msg);
            myOutWriter.write("\r\n");

            myOutWriter.close();
            fileOutputStream.close();
        } catch (IOException e) {
            // only to logcat, writing to the failing file again would recurse
            Log.d ("LogW", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } finally {
            // Closes again in case a write threw before the close calls in the try; closing an
            // already closed stream has no effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    public static void q (String Tag, String Msg) {
        // Each tag gets its own file: a tag of "orders" appends to AppDefs.sdCard + "orders.txt",
        // and the tag still starts each line.
        File file = new File(AppDefs.sdCard+Tag+".txt");
        d("LogW.d", file.getAbsolutePath());

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream (file, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);

            if (Tag.length()>0) {
                myOutWriter.write(Tag + "\t");
            }

            myOutWriter.write(Msg);
            myOutWriter.write("\r\n");

            myOutWriter.close();
            fileOutputStream.close();
        } catch (IOException e) {
            // The failure is reported to the main log file through d, which is a different file
            // from the one that failed.
            LogW.d ("LogW",e.getMessage());
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
