/*
 * Shows one picture, scaled to the screen width, under a title built from Common.itemKey and
 * Common.itemName. loadImage decodes the file at Common.imagePath and returns an ImageView that
 * onCreate adds below the title. Clicks on views with id 700 or 701 close the screen.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowPicture extends Activity implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this,Common.itemKey+ " - " +Common.itemName));
        root.addView(this.loadImage(Common.imagePath));
        setContentView(root);
    }


    public ImageView loadImage(String picPath) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, so large photos need
        // less memory.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap mbitmap = BitmapFactory.decodeFile(picPath, bmOptions);
        // A file that cannot be decoded yields an empty ImageView, so the layout still builds.
        if (mbitmap == null) {
            return new ImageView(this);
        }

        // Get the screen width (in pixels)
        int scrW = Resources.getSystem().getDisplayMetrics().widthPixels;
        // this keeps correlation between width & height
        int w = mbitmap.getWidth();
        int h = mbitmap.getHeight();
        // The aspect ratio is kept. A 4000x3000 photo on a 1080-pixel screen gives 1080 * 0.75 =
        // 810.
        int hi = Math.round( scrW * (h/(float)w)  );
        Bitmap bitmapNew = Bitmap.createScaledBitmap(mbitmap, scrW, hi, true);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmapNew);
        return iv;
    }

    @Override
    public void onClick(View view) {
        int k = view.getId();
        // The id and tag are logged first, so clicks on any other id are only logged.
        LogW.d("ShowCatalog",Integer.toString(k) + ">"+ view.getTag() + "<");
        switch(k){
            case 700:
                finish();
                break;
            case 701:
                finish();
                break;
        }
    }
    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unhandled.
        return false;
    }
}
