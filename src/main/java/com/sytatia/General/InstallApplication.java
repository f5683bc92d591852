/*
 * Activity that starts the system package installer for an APK file kept in a shared external
 * storage folder. onCreate first checks the storage permission. If it is held the install starts
 * at once; otherwise the permission is requested, and onRequestPermissionsResult starts the
 * install when the first result is not a denial. On API 24 and later the file is passed as a
 * content URI through a FileProvider, and on older versions as a file URI.
 */
package com.sytatia.General;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApplication extends Activity {
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int PERMISSION_ALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            DoStuff();
        }
    }

    private void DoStuff() {
        File apkFolder = Environment.getExternalStoragePublicDirectory("Handysel");

        File mFile = new File(apkFolder, "Handysel.apk");
        Intent install;
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this,
                    "com.sytatia.handysel2.provider", mFile);
            install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setData(fileUri);
            // setFlags replaces all flags, so only the read grant is set on this branch.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            fileUri = Uri.fromFile(mFile);
            install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
       startActivity(install);
    }

    /**
     * Returns true when context or permissions is null, or when every listed permission is
     * granted; it stops at the first one that is not.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which covers the single permission requested here.
        if (requestCode == PERMISSION_ALL && grantResults.length > 0
                && PackageManager.PERMISSION_DENIED != grantResults[0]) {
            DoStuff();
        }
    }
}
