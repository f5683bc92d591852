/*
 * Asks a yes/no question as an Activity and returns the answer as its result code. The button
 * captioned "כן" has id 1, the one captioned "לא" has id 2, and onClick passes the clicked view's
 * id straight to setResult. The question comes from Common.msgText, and sizes are scaled by
 * Utils.wFactor and Utils.hFactor.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgboxYesNo extends Activity implements View.OnClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("מבקש אישור לביצוע");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Each size is a design value times the scale factor, truncated by the int cast; with
		// wFactor 1.5 the minimum width is 630.
		root.setMinimumWidth((int) (420 * Utils.wFactor));

		//Top band
		LinearLayout topRow = new LinearLayout(this);
		topRow.setOrientation(LinearLayout.VERTICAL);
		topRow.setBackgroundColor(Common.msgBackColor);
		topRow.setMinimumHeight((int) (30 * Utils.hFactor));
		root.addView(topRow);

		//Middle band- for caption text
		LinearLayout messageRow = new LinearLayout(this);
		messageRow.setOrientation(LinearLayout.VERTICAL);
		messageRow.setBackgroundColor(Common.msgBackColor);
		messageRow.setMinimumHeight((int) (120 * Utils.hFactor));
		messageRow.setGravity(Gravity.CENTER);

		TextView msgText = new TextView(this);
		msgText.setGravity(Gravity.CENTER);
		msgText.setText(Common.msgText);
		msgText.setTextSize(Utils.bigFont);
		msgText.setTextColor(Color.BLACK);
		messageRow.addView(msgText);

		root.addView(messageRow);

		//Bottom band- for ok&cancel buttons
		LinearLayout buttonsRow = new LinearLayout(this);
		buttonsRow.setOrientation(LinearLayout.VERTICAL);
		buttonsRow.setBackgroundColor(Common.msgBackColor);
		buttonsRow.setMinimumHeight((int) (120 * Utils.hFactor));
		buttonsRow.setGravity(Gravity.CENTER);

		LinearLayout buttonsRow1 = new LinearLayout(this);
		buttonsRow1.setGravity(Gravity.CENTER);


		// This button shows "לא" and returns result 2.
		Button okBtn;
		okBtn = new Button(this);
		okBtn.setMinimumWidth((int) (100 * Utils.wFactor));
		okBtn.setTextSize(Utils.stdFont);
		okBtn.setText ("לא");
		okBtn.setId(2);
		okBtn.setOnClickListener(this);
		buttonsRow1.addView (okBtn);

		// Shows "כן" and returns result 1. Its text size is a fixed 18, not Utils.stdFont.
		Button cancelBtn;
		cancelBtn = new Button(this);
		cancelBtn.setMinimumWidth((int) (100 * Utils.wFactor));
		cancelBtn.setTextSize(18);
		cancelBtn.setText ("כן");
		cancelBtn.setId(1);
		cancelBtn.setOnClickListener(this);
		buttonsRow1.addView(cancelBtn);

		buttonsRow.addView(buttonsRow1);

		root.addView(buttonsRow);

		setContentView(root);

		// Same reset as the other dialogs, so a custom shared color applies to one dialog only.
		Common.msgBackColor = 0xFFC0FFFF;
	}

	@Override
	public void onClick(View arg0)
	{
		Intent i = new Intent();

		// The result code is the clicked button's id, 1 or 2; leaving with the back key skips this
		// method and sets no result.
		setResult(arg0.getId(), i);
		finish();

	}

}
