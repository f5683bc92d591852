/*
 * Shows a title-less screen with one text box, prefilled from the static remarkText, and a single
 * button below it; 100 ms after creation it focuses the box and asks for the soft keyboard. Each
 * text change copies the box's full contents back into remarkText, so other code can read the
 * remark after this screen finishes. Clicking the view with id 7001 closes the screen.
 */
package com.sytatia.Remark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class GetRemark extends Activity implements OnClickListener, TextWatcher {

	private Handler timer1 = new Handler();
	/**
	 * Static, so it outlives this activity; it is read as the box's initial text and overwritten
	 * on each change, so it keeps the last text typed.
	 */
	public static String remarkText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Smaller button height on device types 10 and 11
		int hVal = 70;
		if ( Utils.deviceCode == 10 )  hVal = 50;
		if ( Utils.deviceCode == 11 )  hVal = 50;

		LinearLayout parent = new LinearLayout(this);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setBackgroundColor(Color.LTGRAY);

		LinearLayout remarkLine = new LinearLayout(this);
		// Id 9000 is the id that setFocus later looks up with findViewById.
		EditText remarkText1 = Utils.CreateTextBox(this, remarkText, -1, 400, 120, Gravity.CENTER, 9000);
		remarkLine.addView(remarkText1);
		parent.addView(remarkLine);
		parent.addView(Utils.CreatePadding(this, -1, 30));

		LinearLayout buttonLine = new LinearLayout(this);
		buttonLine.setGravity(Gravity.CENTER);
		int clrBut = HandyColor.ButtonBackColor;
		buttonLine.addView(Utils.createButton(this, "אישור", clrBut, 200, hVal,Utils.bigFont, 7001));
		parent.addView(buttonLine);
		parent.addView(Utils.CreatePadding(this, -1, 30));

		setContentView(parent);
		// Delayed so that the focus request and the keyboard come after the content view is in
		// place.
		timer1.postDelayed(waitToStart, 100);
	}

	/**
	 * Must run after setContentView; otherwise findViewById(9000) returns null and requestFocus
	 * throws.
	 */
	private void setFocus() {
		EditText edi1 = (EditText)findViewById(9000);
		edi1.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(edi1, InputMethodManager.SHOW_IMPLICIT);
	}

	// Focuses the text box shortly after the layout is shown
	private Runnable waitToStart = new Runnable() {
		public void run() {
			setFocus();
		}
	};
		
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores the whole current text, not just the changed range given by start and count.
		remarkText = s.toString();
		LogW.d("GetRemark",	remarkText);
	}

	@Override
	public void afterTextChanged(Editable s) {	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }

	@Override
	public void onClick(View view) {
		int v_id = view.getId();
		LogW.d("GetRemark",	Integer.toString(v_id));
		// Only id 7001 closes the screen, and remarkText already holds the typed text at that
		// point.
		if (v_id == 7001) {
			finish();
		}
	}

}
