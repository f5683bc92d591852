/*
 * Builds a white, title-less screen with two centered rows of nine square color swatches, followed
 * by a sample four-bar chart. Utils.setResolution runs first, before any view is created. The
 * swatches are labels with empty text. onClick only logs the id of the view it receives and stores
 * no choice.
 */
package com.sytatia.SelectCompany;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.General.BarChart;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class SelectColor extends Activity implements OnClickListener {

	/**
	 * Created in drawBarChart; it is only used inside that method here.
	 */
	private BarChart Bar1;
	private LinearLayout root;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before any view or chart is built.
		Utils.setResolution(this);
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		
		// Padding rows of height 5 separate the swatch rows from each other and from the top.
		root.addView(Utils.CreatePadding(this, -1, 5));
		root.addView(ColorsLine1());

		root.addView(Utils.CreatePadding(this, -1, 5));
		root.addView(ColorsLine2());

		drawBarChart(this, root);
		setContentView(root);
	}

	/**
	 * Creates a 350 by 200 chart with 4 bars on a white background, then sets bars 0 to 3 each
	 * with a value, a label and the same color. It appends the chart view first and its text view
	 * second, so the text appears below the bars in root.
	 */
	private void drawBarChart(Activity act, LinearLayout root) {
		Bar1 = new BarChart(this,350,200,4, Color.WHITE);
		Bar1.setBarProperties(0,  5000,"11111", -16256);
		Bar1.setBarProperties(1, 17000,"22222", -16256);
		Bar1.setBarProperties(2,  8000,"33333", -16256);
		Bar1.setBarProperties(3, 23780,"44444", -16256);
		root.addView( Bar1.getBarChart() );
		root.addView( Bar1.getChartText() );
	}
	
	/**
	 * Nine 50 by 50 labels in a red ramp: red rises 51, 102, 153, 204, 255 with green and blue at
	 * 0, then green and blue rise together 51, 102, 153, 204 with red at 255, going from dark red
	 * to pale pink.
	 */
	private View ColorsLine1() {
		LinearLayout Line = new LinearLayout(this);
		Line.setGravity(Gravity.CENTER);
		Line.addView(Utils.CreateLabel(this, "", Color.rgb( 51,   0,   0), Color.BLACK, 50, 50, 1001));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(102,   0,   0), Color.BLACK, 50, 50, 1002));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(153,   0,   0), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(204,   0,   0), Color.BLACK, 50, 50, 1001));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255,   0,   0), Color.BLACK, 50, 50, 1002));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255,  51,  51), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 102, 102), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 153, 153), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 204, 204), Color.BLACK, 50, 50, 1003));
		return Line;
	}

	/**
	 * Same layout in an orange-brown ramp: red rises by 51 up to 255 with green about half of red
	 * (25, 51, 76, 102, 128), then green and blue climb toward white, ending at 255, 229, 204.
	 */
	private View ColorsLine2() {
		LinearLayout Line = new LinearLayout(this);
		Line.setGravity(Gravity.CENTER);
		Line.addView(Utils.CreateLabel(this, "", Color.rgb( 51, 25,  0), Color.BLACK, 50, 50, 1001));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(102, 51,  0), Color.BLACK, 50, 50, 1002));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(153, 76,  0), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(204, 102, 0), Color.BLACK, 50, 50, 1001));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 128, 0), Color.BLACK, 50, 50, 1002));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 153,51), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 178,102),Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 204,153), Color.BLACK, 50, 50, 1003));
		Line.addView(Utils.CreateLabel(this, "", Color.rgb(255, 229,204), Color.BLACK, 50, 50, 1003));
		return Line;
	}

	/**
	 * Only logs the clicked id under the "SelectCompany" tag; nothing is selected or returned.
	 */
	@Override
	public void onClick(View view) {
		int v_id = view.getId();
		LogW.d("SelectCompany",	Integer.toString(v_id));
	}
	
}
