/*
 * Fetches the text of a URL on an AsyncTask background thread and prints it once the task
 * finishes. doInBackground reads the whole response and passes the joined text, or null on any
 * failure, to onPostExecute on the UI thread.
 */
package com.sytatia.General;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

///////////////////////////////////////////////////////////////////////////////////
//
//                            WebLinkCaller
// Call URL and get the result
//
///////////////////////////////////////////////////////////////////////////////////
public class WebLinkCaller extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        StringBuilder result = new StringBuilder();
        // Only the first argument passed to execute is read; any others are ignored.
        String urlString = params[0]; // URL to call

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and nothing is added back, so a body of
                    // "a\nb" comes out as "ab".
                    result.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null is what onPostExecute receives on any failure, and println then prints "null".
            return null;
        } finally {
            if (urlConnection != null) {
                // This runs on both success and failure, after the reader has been closed.
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Print the result
        System.out.println(result);
    }
}
