/*
 * Copies an image named by the caller from the app's image folder into one fixed file, Test.jpg,
 * in the app's private files directory, then opens that copy in an app that can view JPEG images.
 * showImageInGallery runs the whole path: it makes the copy, checks that the copy exists, builds a
 * URI for it and hands that URI to showInGallery. Each call overwrites the same Test.jpg, so only
 * one image is staged at a time.
 */
package com.sytatia.General;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class GalleryUtils {

    private static final String TAG = "GalleryUtils";
    /**
     * Must match the authority of a FileProvider declared for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.sytatia.handysel2.fileprovider";

    public static void copyFileFromDatabaseToFilesDir(Context context, String fileName) throws IOException {
        // fileName is joined to AppDefs.imagesDir by plain string concatenation, with no path
        // separator added.
        File sourceFile = new File(AppDefs.imagesDir + fileName);
        File destinationFile = new File(context.getFilesDir(), "Test.jpg");
        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destinationFile).getChannel()) {
            // Copies the whole source in one call, starting at offset 0; any IOException other
            // than a missing file goes on to the caller.
            destination.transferFrom(source, 0, source.size());

        } catch (FileNotFoundException e) {
            // No copy is left, so showImageInGallery logs the missing file.
            destinationFile.delete();
        }
    }

    public static void showImageInGallery(Context context, String fileName) throws IOException {
        copyFileFromDatabaseToFilesDir(context,fileName);
        File imageFile = new File(context.getFilesDir(), "Test.jpg");
        if (imageFile.exists()) {
            try {
                Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        ? FileProvider.getUriForFile(context, AUTHORITY, imageFile)
                        : Uri.fromFile(imageFile);
                showInGallery(context, uri);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Error getting file URI: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "File not found: " + fileName);
        }
    }

    private static void showInGallery(Context context, Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "image/jpeg");
        // Lets the receiving viewer read the content URI without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
