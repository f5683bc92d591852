/*
 * Activity that takes a barcode typed by a hardware scanner into a focused text box. When
 * afterTextChanged sees a newline, the text before it is stored in Common.barcode, the result is
 * set to 1 and the activity finishes. getAsciiValuesAsString logs the character codes of each
 * change.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Gets barcode from Scanner
 */
public class BarcodeScanner  extends Activity implements View.OnClickListener, 
                                                         View.OnLongClickListener,
                                                         TextWatcher {
		
	private LinearLayout        root;
	private EditText            barcode;

	private LinearLayout        barcodeFrame;

	// activity initialization
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		// The vertical light gray root holds the title, a spacer and a centered frame around the
		// input box.
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		
		root.addView(Utils.CreateTitle(this, "סריקת ברקוד"));
		root.addView(Utils.CreatePadding(this, 1, 20)); // space between title and text box
		
		barcode = Utils.CreateTextBox(this, "", Color.LTGRAY, 100, 30, Gravity.CENTER, 10000);
		barcodeFrame = new LinearLayout(this);
		barcodeFrame.setGravity(Gravity.CENTER);
		barcodeFrame.setBackgroundColor(Color.LTGRAY);
		barcodeFrame.addView(barcode);
		root.addView(barcodeFrame);
		// Focus goes to the box so scanner keystrokes land in it.
		barcode.requestFocus();
		
		setContentView(root);
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		Log.d("ScannerBarcode", "BarText = " + editable.toString());
		Log.d("ScannerBarcode", "Ascii   = " + getAsciiValuesAsString(editable.toString()));
		
		// The scan is treated as complete only once a newline arrives, so earlier characters just
		// build up.
		if (editable.toString().contains("\n")) {
			String bc = editable.toString();
			// Drops the last character on the assumption that it is the newline, for example
			// "12345\n" becomes "12345".
			bc = bc.substring(0, bc.length() - 1);
			handleBarcode(bc);			
			// Clears the box after the barcode is handled.
			barcode.setText("");
		}
	}

	/**
	 * Returns result code 1 with an empty Intent; the caller reads the value from Common.barcode.
	 */
	private void handleBarcode(String barcode2) {
		Common.barcode = barcode2;
		setResult(1, new Intent());
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		
	}
	
	/**
	 * Character codes joined by single spaces, for example "A1\n" gives "65 49 10", and an empty
	 * input gives "".
	 */
	public static String getAsciiValuesAsString(String input) {
		StringBuilder sb = new StringBuilder();
		for (char c: input.toCharArray()) {
			if (sb.length() > 0) sb.append(" ");
				sb.append((int)c);
			}

			return sb.toString();
	}
	
	
	
}
