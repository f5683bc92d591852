/*
 * Activity showing a title and an empty gray label on a white vertical layout, with no window
 * title bar. onClick satisfies View.OnClickListener and does nothing.
 */
package com.sytatia.General;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class InternetStatusChanged extends Activity implements View.OnClickListener
{
	private LinearLayout root;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before Utils builds the title and label views below.
		Utils.setResolution(this);
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this,"חיבור לאינטרנט"));
		root.addView(Utils.CreateLabel(this, "", Color.LTGRAY, Color.BLACK, 240, 40,
				Gravity.CENTER, Utils.stdFont, 0, 1001));
		setContentView(root);

	}//onCreate
	@Override
	public void onClick(View v) {}

}//InternetStatusChanged
