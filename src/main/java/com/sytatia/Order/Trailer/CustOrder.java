/*
 * Collects a customer order reference in cell 9009, using an on-screen keyboard of digits and
 * capital Latin letters. On confirm it saves the text to Common.custOrd and to the CustOrd column
 * of the DocsH row whose ID is Common.docId, then returns result 1. onCreate picks a size set by
 * Utils.deviceCode and copies it into the button, field and key dimension fields before building
 * the title, the input cell, the keyboard and the confirm button. onClick dispatches on view id:
 * 30001 keys append their label, 30002 clears, 30003 deletes the last character, 20001 saves, and
 * 700/701 close.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class CustOrder extends Activity implements OnClickListener, TextWatcher {

	private LinearLayout root;
	/**
	 * Each size set holds button width, button height, field width, field height, key width and
	 * key height, in that order. fieldSizePN applies when deviceCode is not 1, 10 or 11.
	 */
	private int[] fieldSize;
	private int fieldW, fieldH, btnW, btnH, ltrW, ltrH;
	private int[] fieldSizePN = { 100, 40, 140, 20, 40, 30 };
	private int[] fieldSizePW = { 80, 60, 80, 20, 30, 60 };
	private int[] fieldSizeTN = { 70, 40, 100, 20, 40, 30 };
	private int[] fieldSizeTW = { 50, 50, 60, 20, 25, 40 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumHeight(600);

		fieldSize = fieldSizePN;
		if (Utils.deviceCode == 1)
			fieldSize = fieldSizePW;
		if (Utils.deviceCode == 10)
			fieldSize = fieldSizeTN;
		if (Utils.deviceCode == 11)
			fieldSize = fieldSizeTW;

		btnW = fieldSize[0];
		btnH = fieldSize[1];

		fieldW = fieldSize[2];
		fieldH = fieldSize[3];

		ltrW = fieldSize[4];
		ltrH = fieldSize[5];

		String s = "מספר הזמנת לקוח";
		root.addView(Utils.CreateTitle(this, s));
		root.addView(Utils.CreatePadding(this, 1, 20));

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		// Cell 9009 starts empty and holds the typed text until confirm reads it.
		ll.addView(Utils.CreateCell(this, 9009, "", 0xFFC0FFFF, 0xFFC0FFFF,
				Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
		ll.addView(Utils.CreateCell(this, -1, "מספר הזמנת לקוח ", Color.LTGRAY,
				Color.WHITE, Color.BLACK, Utils.gravityHeb, fieldW,
				Utils.stdFont));

		root.addView(ll);
		// The field height is reused as vertical padding.
		root.addView(Utils.CreatePadding(this, -1, fieldH));
		root.addView(CreateKeyboard());

		LinearLayout cll = new LinearLayout(this);
		cll.setGravity(Gravity.CENTER);
		cll.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor,
				btnW, btnH, Utils.bigFont, 20001));
		root.addView(cll);
		root.addView(Utils.CreatePadding(this, -1, fieldH));

		setContentView(root);
	}

	private View CreateKeyboard() {
		// Reads the key size from fieldSize again, so fieldSize must be set before this is called.
		ltrW = fieldSize[4];
		ltrH = fieldSize[5];
		LinearLayout llMain = new LinearLayout(this);
		llMain.setOrientation(LinearLayout.VERTICAL);

		// One row of digits and three rows of letters; the last row comes from createLine1, which
		// also adds the clear and backspace keys.
		llMain.addView(createLine("1234567890"));
		llMain.addView(Utils.CreatePadding(this, -1, 2));
		llMain.addView(createLine("QWERTYUIOP"));
		llMain.addView(Utils.CreatePadding(this, -1, 2));
		llMain.addView(createLine("ASDFGHJKL"));
		llMain.addView(Utils.CreatePadding(this, -1, 2));
		llMain.addView(createLine1("ZXCVBNM"));
		llMain.addView(Utils.CreatePadding(this, -1, 20));

		return (llMain);
	}

	private View createLine(String s) {
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);

		// Each character becomes a label with id 30001; onClick tells the keys apart by their
		// text, not by their id.
		for (int i = 0; i < s.length(); i++)
			ll.addView(Utils.CreateLabel(this, s.substring(i, i + 1), Color.LTGRAY,
					Color.BLACK, ltrW, ltrH, 30001));
		return (ll);
	}

	private View createLine1(String s) {
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);

		// The clear key (30002) is placed before the letters and the backspace key (30003) after
		// them.
		ll.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, Color.BLACK,
				ltrW, ltrH, 30002));

		for (int i = 0; i < s.length(); i++)
			ll.addView(Utils.CreateLabel(this, s.substring(i, i + 1), Color.LTGRAY,
					Color.BLACK, ltrW, ltrH, 30001));

		ll.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, Color.BLACK, ltrW,
				ltrH, 30003));

		return (ll);
	}

	@Override
	public void onClick(View v) {
		String s;
		int id = v.getId();
		LogW.d("CustOrder", Integer.toString(id));

		if ((id == 700) || (id == 701)) {
			finish();
			return;
		}

		if (id == 20001) {
			Common.custOrd = Utils.getCellText(this, 9009);
			// Single quotes are doubled so the text fits the SQL literal; the row is chosen by
			// Common.docId.
			DBDocs.runCommand("UPDATE DocsH SET CustOrd = '"+Common.custOrd.replace("'", "''")+"' WHERE ID = "+Common.docId);
			setResult(1, new Intent());
			finish();
			return;
		}

		if (id == 30001) {
			TextView tv = (TextView) v;
			s = Utils.getCellText(this, 9009);
			Utils.setCellText(this, 9009, s + tv.getText());
		}

		if (id == 30002) {
			Utils.setCellText(this, 9009, "");
		}

		if (id == 30003) {
			s = Utils.getCellText(this, 9009);
			Log.d("CustOrder", "x=" + (s.length() - 1) + ":" + (s.length() - 2));
			// Backspace on an empty cell does nothing.
			if (s.length() < 1)
				return;
			// One character left becomes an empty string; otherwise the last character is removed.
			s = s.length() == 1 ? "" : s.substring(0, s.length() - 1);
			Utils.setCellText(this, 9009, s);
		}
	}

	/**
	 * The TextWatcher callbacks do nothing.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
