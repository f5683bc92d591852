/*
 * Activity that shows a title-less screen: a vertical gray root holding an empty title bar and one
 * horizontal bar chart drawn in opaque blue. Clicks are accepted but ignored.
 */
package com.sytatia.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.General.Chart;
import com.sytatia.General.Utils;

public class AgentStats extends Activity implements View.OnClickListener {

  private String agentCode;
  private LinearLayout root;

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    // Must run before setContentView, because window features cannot be requested once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);
    root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(0xFFCCCCCC);
    root.addView(Utils.CreateTitle(this, ""));
    root.addView(Chart.showHorizontalBar(this, 200, 30, 0xFF0000FF));
    setContentView(root);
    }

  @Override
  public void onClick(View v) {
    }
  }
