/*
 * Shows a keypad screen for entering a required quantity, starting from Common.qty. onCreate
 * builds a display cell (ID 9000), digit keys 0–9 that all share ID 9001, a clear key (9003), a
 * backspace key (9002) and a confirm button (9010). onClick dispatches on the clicked view's ID
 * and rewrites the display after each edit. The typed text lives in qty. On confirm with a
 * non-zero value, qty is copied to Common.qty and the activity finishes with result code 1.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class CatalogQty extends Activity implements View.OnClickListener {
	/**
	 * Key sizes and top gap. onCreate overrides them for device codes 1, 10 and 11; any other code
	 * keeps these defaults.
	 */
	private int btnWidth = 120, btnHeight = 50;
	private int topPad = 50, cmdWidth = 100, cmdHeight = 40;
	private LinearLayout root, cmdLine;
	/**
	 * Entry so far, held as text so leading zeros survive; onCreate makes it non-null.
	 */
	private String qty;
	
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LogW.d("..........", this.getLocalClassName());
		//noinspection ConstantConditions
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		if (Utils.deviceCode == 1) {
			btnWidth = 80;
			btnHeight = 70;
			topPad = 30;
		}
		if (Utils.deviceCode == 10) {
			btnWidth = 50;
			btnHeight = 40;
			topPad = 20;
		}
		if (Utils.deviceCode == 11) {
			btnWidth = 60;
			btnHeight = 80;
			topPad = 30;
		}
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		this.setContentView(root);
		
		LinearLayout linear = new LinearLayout(this);
		linear.setGravity(Gravity.CENTER);
		linear.addView(Utils.CreateCell(this, 700, "כמות נדרשת", Color.LTGRAY, HandyColor.titleColor, Color.BLACK, Gravity.CENTER, 250, Utils.stdFont));
		root.addView(linear);
		root.addView(Utils.CreatePadding(this, 1, topPad));
		// A null Common.qty starts the entry empty. Otherwise the earlier value is shown, and new
		// digits are appended to it.
		if (Common.qty == null) {
			qty = "";
		} else {
			qty = Common.qty;
		}
		LinearLayout linear1 = new LinearLayout(this);
		linear1.setMinimumWidth(300);
		linear1.setGravity(Gravity.CENTER);
		linear1.addView(Utils.CreateCell(this, 9000, qty, Color.LTGRAY, 0xFFC0FFFF, Color.BLACK, Gravity.CENTER, 150, Utils.stdFont));
		root.addView(linear1);
		root.addView(Utils.CreatePadding(this, 1, 15));
		// btnTextSize is a static field of Utils, so 18 is set before the keypad labels are
		// created and stays set afterwards.
		Utils.btnTextSize = 18;
		
		LinearLayout linear2 = new LinearLayout(this);
		linear2.setGravity(Gravity.CENTER);
		// The ten digit keys share ID 9001, so onClick tells them apart by their label text and
		// appends that text to qty.
		linear2.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear2.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear2.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(linear2);
		root.addView(Utils.CreatePadding(this, 1, 5));
		
		LinearLayout linear3 = new LinearLayout(this);
		linear3.setGravity(Gravity.CENTER);
		linear3.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear3.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear3.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(linear3);
		root.addView(Utils.CreatePadding(this, 1, 5));
		
		LinearLayout linear4 = new LinearLayout(this);
		linear4.setGravity(Gravity.CENTER);
		linear4.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear4.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear4.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(linear4);
		root.addView(Utils.CreatePadding(this, 1, 5));
		
		LinearLayout linear5 = new LinearLayout(this);
		linear5.setGravity(Gravity.CENTER);
		linear5.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, btnWidth, btnHeight, 9001));
		linear5.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, btnWidth, btnHeight, 9003));
		linear5.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, btnWidth, btnHeight, 9002));
		root.addView(linear5);
		root.addView(Utils.CreatePadding(this, 1, 30));
		
		cmdLine = new LinearLayout(this);
		cmdLine.setGravity(Gravity.CENTER);
		cmdLine.addView(Utils.createButton(this, "אישור", HandyColor.colorIndex, cmdWidth, cmdHeight, Utils.bigFont, 9010));
		root.addView(cmdLine);
		root.addView(Utils.CreatePadding(this, -1, 20));
	}
	
	/**
	 * Drops the last character, e.g. "125" becomes "12". A one-character or empty entry becomes
	 * "", so pressing it on an empty display does nothing harmful.
	 */
	private void onBackSpace() {
		if (qty.length() > 1) {
			qty = qty.substring(0, qty.length() - 1);
		} else {
			qty = "";
		}
		Utils.setCellText(this, 9000, qty);
	}
	
	public void onClick(View v) {
		int iControl = v.getId();
		LogW.d("CatalogQty", Integer.toString(iControl));
		TextView ctl = (TextView) v;
		if (iControl == 9001) {
			qty += (String) ctl.getText();
			Utils.setCellText(this, 9000, qty);
			return;
		}
		
		if (iControl == 9002) {
			onBackSpace();
			return;
		}
		
		if (iControl == 9003) {
			qty = "";
			Utils.setCellText(this, 9000, qty);
			return;
		}
		
		// Confirm is ignored when nothing is typed or the entry parses to zero: "000" gives 0.0
		// and is rejected, while "007" is accepted and stored as "007". The quantity is passed
		// through Common.qty; the Intent is empty.
		if (iControl == 9010) {
			if (qty.isEmpty()) {
				return;
			}
			if (qty.length() == 0) {
				return;
			}
			if (Float.valueOf(qty) == 0) {
				return;
			}
			Common.qty = qty;
			setResult(1, new Intent());
			this.finish();
			return;
		}
	}
}
