/*
 * Shows one page of a PDF as a picture under a title bar. onCreate builds a vertical layout in the
 * shared field root, adds a title made from Common.itemKey and Common.itemName, then hands the
 * file at Common.imagePath to renderPdfToBitmap, which renders page 0 into a bitmap and adds it to
 * root. If rendering cannot happen, only the title is shown. The content view is set last, after
 * the page has been added.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatia.General.Common;
import com.sytatia.General.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowPdf extends Activity implements View.OnClickListener {
    LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this,Common.itemKey+ " - " +Common.itemName));
        File f = new File(Common.imagePath);
        renderPdfToBitmap(f,0);
        setContentView(root);
    }

    private void renderPdfToBitmap(File file, int pageNumber) {
        PdfRenderer r = null;
        ParcelFileDescriptor fd = null;
        // PdfRenderer needs API 21, so older devices get the title alone.
        if (Build.VERSION.SDK_INT < 21) return;

        try {
            fd = ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
            r = new PdfRenderer(fd);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The renderer was never created, so it cannot close the descriptor; it is closed here
            // instead.
            if (fd != null) {
                try { fd.close(); } catch (IOException ignored) { }
            }
        }
        // Any open failure leaves r null, and the page is skipped.
        if (r == null) return;
        PdfRenderer.Page p = r.openPage(pageNumber);
        // Get the screen width (in pixels)
        int scrW = Resources.getSystem().getDisplayMetrics().widthPixels;
        // this keeps correlation between width & height
        int w = p.getWidth();
        int h = p.getHeight();
        // The float cast keeps the ratio from being cut to an integer. For a 612x792 page on a
        // 1080-pixel screen, 1080 * 1.294 gives 1398.
        int hi = Math.round( scrW * (h/(float)w)  );
        Bitmap b = Bitmap.createBitmap(scrW, hi, Bitmap.Config.ARGB_8888);
        p.render(b, null, null, p.RENDER_MODE_FOR_DISPLAY);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(b);
        root.addView(iv);
        // The page is closed before the renderer, which closes the descriptor it took over.
        p.close();
        r.close();
    }


    @Override
    public void onClick(View view) {
    }
}
