package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Activity without a layout of its own. On create it passes the app-private picture file to an
 * outside image viewer, or shows a toast if the file is absent.
 */
public class ShowInGallery extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayImageInGallery();
    }

    private void displayImageInGallery() {
        // Get the image file
        File imageFile = new File(getFilesDir(), "Test.jpg");

        // Check if the file exists
        if (imageFile.exists()) {
            // Get the image file path
            Uri imagePath = Uri.fromFile(imageFile);

            // Scan the image file to make it accessible by other apps
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imagePath);
            // The scan is requested before the viewer starts.
            this.sendBroadcast(mediaScanIntent);

            // Create an intent to view the image
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The wildcard type lets any image viewer take the intent. The viewer reads the
            // app-private file through the app's FileProvider, with a read grant.
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.sytatia.handysel2.fileprovider", imageFile), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // Handle case when the image file does not exist
            Toast.makeText(this, "Picture file not found", Toast.LENGTH_SHORT).show();
        }
    }
}
