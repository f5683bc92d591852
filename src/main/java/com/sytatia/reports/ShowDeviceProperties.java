/*
 * Activity that lists device and connection details as label and value rows in one vertical
 * layout. It shows manufacturer and model, Android release, screen size in pixels and phone or
 * tablet class, then internet, Wi-Fi and mobile-data state, signal strength and operator name from
 * NetworkUtils. Each row is a padding spacer followed by a horizontal LinearLayout holding two
 * cells from Utils.CreateCell. The first five rows put an English label left of its value. The
 * network rows add the value first and the Hebrew label second, so the label ends up on the right.
 */
package com.sytatia.reports;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sytatia.General.HandyColor;
import com.sytatia.General.NetworkUtils;
import com.sytatia.General.Utils;

public class ShowDeviceProperties extends AppCompatActivity implements View.OnClickListener {
  /**
   * Width passed to every label cell.
   */
  private int width1 = 150;
  /**
   * Width passed to every value cell.
   */
  private int width2 = 300;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Create a simple LinearLayout to display device properties
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Setting the root before adding rows still works, since rows added later to an attached
    // layout are drawn.
    setContentView(layout);
    layout.addView(Utils.CreateTitle(this, "איפיוני המכשיר"));
    LinearLayout ll;

    // DEVICE NAME
    // Get the device name and add it to the layout
    String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    ll.addView(Utils.CreateCell(this, 1001, "Device Name", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Gravity.LEFT, width1, Utils.stdFont));
    // Manufacturer and model joined with a space, so the model also appears again in the next row
    // on its own.
    ll.addView(Utils.CreateCell(this, -1, deviceName, 0xFFCCCCCC, 0xFFFFFFFF,
      0xFF000000, Gravity.LEFT, width2, Utils.stdFont));
    layout.addView(ll);

    // DEVICE MODEL
    // Get the device model and add it to the layout
    String deviceModel = Build.MODEL;
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    ll.addView(Utils.CreateCell(this, 1002, "Device Model", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Gravity.LEFT, width1, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, deviceModel, 0xFFCCCCCC, 0xFFFFFFFF,
      0xFF000000, Gravity.LEFT, width2, Utils.stdFont));
    layout.addView(ll);

    // ANDROID VERSION
    // Get the Android version and add it to the layout
    String androidVersion = Build.VERSION.RELEASE;
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    ll.addView(Utils.CreateCell(this, 1003, "Android Version", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Gravity.LEFT, width1, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, androidVersion, 0xFFCCCCCC, 0xFFFFFFFF,
      0xFF000000, Gravity.LEFT, width2, Utils.stdFont));
    layout.addView(ll);

    // SCREEN RESOLUTION
    // Get the current screen resolution and add it to the layout

    DisplayMetrics dm = new DisplayMetrics();
    // Fills dm with the display size in pixels for the current orientation, so width and height
    // swap when the device rotates.
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    String screenResolution = dm.widthPixels + "x" + dm.heightPixels;
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    ll.addView(Utils.CreateCell(this, 1004, "Screen Resolution", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Gravity.LEFT, width1, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, screenResolution, 0xFFCCCCCC, 0xFFFFFFFF,
      0xFF000000, Gravity.LEFT, width2, Utils.stdFont));
    layout.addView(ll);

    // Check if the device is a tablet or a phone
    boolean isTablet = (getResources().getConfiguration().screenLayout
      & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    // The mask keeps only the size class: large and xlarge count as tablet, while small, normal
    // and undefined count as phone. The value repeats the Device Type prefix already shown in the
    // label cell.
    String deviceType = isTablet ? "Device Type: Tablet" : "Device Type: Phone";
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    ll.addView(Utils.CreateCell(this, 1005, "Device Type", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Gravity.LEFT, width1, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, deviceType, 0xFFCCCCCC, 0xFFFFFFFF,
      0xFF000000, Gravity.LEFT, width2, Utils.stdFont));
    layout.addView(ll);

    // Reused by each connection row and overwritten before the next row is built.
    String status;

    // CHECK FOR INTERNET CONNECTION
    if (NetworkUtils.isNetworkConnected(this)) {
      status = "מחובר";
    } else {
      status = "לא מחובר";
    }
    // The larger padding of 40 sets the network rows apart from the device rows above.
    layout.addView(Utils.CreatePadding(this, 1, 40));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    // Value cell first and label second, both with Utils.gravityHeb, so the row reads right to
    // left.
    ll.addView(Utils.CreateCell(this, 1006, status, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000,
      Utils.gravityHeb, width2, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "חיבור לאינטרנט", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Utils.gravityHeb, width1, Utils.stdFont));
    layout.addView(ll);

    // WIFI CONNECTION
    status = NetworkUtils.isWifiConnected(this) ?
          "מחובר" : "לא מחובר";
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    // Same connected or not-connected wording as the internet row, here chosen by the Wi-Fi check.
    ll.addView(Utils.CreateCell(this, 1007, status, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000,
      Utils.gravityHeb, width2, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "חיבור Wify", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Utils.gravityHeb, width1, Utils.stdFont));
    layout.addView(ll);

    // Mobile Data Connected
    status = NetworkUtils.isMobileDataConnected(this) ?
      "מחובר" : "לא מחובר";
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    // Mobile-data state, using the same wording and the same cell layout as the Wi-Fi row.
    ll.addView(Utils.CreateCell(this, 1007, status, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000,
      Utils.gravityHeb, width2, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "חיבור Mobile", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Utils.gravityHeb, width1, Utils.stdFont));
    layout.addView(ll);

    // Network Signal Strength
    int signalStrength = NetworkUtils.getNetworkSignalStrength(this);

    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    // Shows the raw integer from NetworkUtils with no unit added.
    ll.addView(Utils.CreateCell(this, 1007, Integer.toString(signalStrength),
      0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000,
      Utils.gravityHeb, width2, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "עוצמת האות", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Utils.gravityHeb, width1, Utils.stdFont));
    layout.addView(ll);

    // Network Operator Name (Cellular Carrier)
    String operatorName = NetworkUtils.getNetworkOperatorName(this);
    layout.addView(Utils.CreatePadding(this, 1, 10));
    ll = new LinearLayout(this);
    ll.setGravity(Gravity.LEFT);
    // The operator name goes straight into the value cell with no fallback text.
    ll.addView(Utils.CreateCell(this, 1007, operatorName, 0xFFCCCCCC, 0xFFFFFFFF, 0xFF000000,
      Utils.gravityHeb, width2, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "שם המפעיל הסלולרי", 0xFFCCCCCC, HandyColor.headerColor, 0xFF000000,
      Utils.gravityHeb, width1, Utils.stdFont));
    layout.addView(ll);
  }

  /**
   * Required by View.OnClickListener; the empty body means clicks on this screen have no effect.
   */
  @Override
  public void onClick(View v) {}
}
