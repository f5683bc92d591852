/*
 * Activity that reads a barcode through the device camera with the Google Mobile Vision barcode
 * detector. onCreate builds a detector for all formats and a camera source feeding it. The preview
 * starts when the surface is created if CAMERA is already granted; otherwise permission is
 * requested and onRequestPermissionsResult starts it. The first detection is handled on the UI
 * thread: the value goes to Common.barcode, the activity sets result code 1 and finishes.
 * Destroying the surface stops the camera.
 */
package com.sytatia.General;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.sytatia.handysel2.R;

import java.io.IOException;

public class BarcodeScan extends AppCompatActivity {

    // -------------------------------------------------------
    //Define Global Variables
    // -------------------------------------------------------

    private SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * Tone generator on the music stream at volume 100; it beeps only for email-type barcodes.
     */
    private ToneGenerator toneGen1;
    private TextView barcodeText;
    /**
     * Last shown value, the email address for email barcodes and displayValue otherwise.
     */
    private String barcodeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain surface_view and barcode_text, which are looked up below.
        setContentView(R.layout.activity_main);

        setTitle("סריקת ברקוד           ");
        // -------------------------------------------------------
        // Initiate camera source to make call to Vision API to detect Barcode.
        // -------------------------------------------------------

        toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        barcodeText = (TextView) findViewById(R.id.barcode_text);

        initialiseDetectorsAndSources();
    }

    // Once CAMERA is granted, the preview that asked for it starts.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; if the permission is denied, the preview stays
        // stopped and is not requested again.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //-------------------------------------------------------
    //BarCode Found
    //-------------------------------------------------------
    private void barcodeFound(){
        // Result code 1 with an empty Intent; the scanned text is passed through Common.barcode,
        // not through extras.
        setResult(1, new Intent());
        finish();
        return;
    }

    // -------------------------------------------------------
    //Set up the Barcode Detector
    // -------------------------------------------------------
    private void initialiseDetectorsAndSources() {

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // The preview size of 1920 by 1080 is a request to the camera builder, not a guarantee.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {

                    // Starting the camera needs both a ready surface and the CAMERA permission,
                    // which is why the start happens inside surfaceCreated.
                    if (ActivityCompat.checkSelfPermission(BarcodeScan.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(BarcodeScan.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the camera when the surface goes away, such as when the activity finishes.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the UI thread, so any view updates are posted to
                // barcodeText.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {

                    barcodeText.post(new Runnable() {    // Use the post method of the TextView
                        public void run() {
                            Log.d("BarcodeScan",barcodes.valueAt(0).displayValue);
                            // For an email-type barcode, the screen shows the address and a short
                            // tone plays; either way, Common.barcode below receives displayValue.
                            if(barcodes.valueAt(0).email != null) {
                                barcodeText.removeCallbacks(null);
                                barcodeData = barcodes.valueAt(0).email.address;
                                barcodeText.setText(barcodeData);
                                toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP,150);
                            } else {
                                barcodeData = barcodes.valueAt(0).displayValue;
                                barcodeText.setText(barcodeData);
                            }
                            // Only the first item in the detection set is used when several
                            // barcodes are seen at once.
                            Common.barcode = barcodes.valueAt(0).displayValue;
                            barcodeFound();
                        }
                    });
                }
            }
        });
    }
}
