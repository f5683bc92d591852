package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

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
            // The wildcard type lets any image viewer take the intent.
            intent.setDataAndType(imagePath, "image/*");
            startActivity(intent);
        } else {
            // Handle case when the image file does not exist
            Toast.makeText(this, "Picture file not found", Toast.LENGTH_SHORT).show();
        }
    }
}
