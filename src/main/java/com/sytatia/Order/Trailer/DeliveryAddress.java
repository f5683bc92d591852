/*
 * Edits the shared Common.deliveryAddress in place with the shared Keyboard and copies it into
 * cell 1001 after each change. There is no save step; when the screen closes, the shared field
 * already holds the edited text. Key 2001 appends the pressed label, 2012 deletes the last
 * character, 2013 clears, and 2021–2024 switch the keyboard layout.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;

public class DeliveryAddress extends Activity implements OnClickListener {

	private LinearLayout root, keyboardArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "כתובת לאספקה"));
		root.addView(Utils.CreatePadding(this, Color.WHITE, 20));

		LinearLayout izraz = new LinearLayout(this);
		izraz.setGravity(Gravity.CENTER);
		// The cell starts with the current address, so editing continues from the earlier value.
		izraz.addView(Utils.CreateCell(this, 1001, Common.deliveryAddress, Color.LTGRAY, 
				Color.WHITE, Color.BLACK, 5, 300, Utils.stdFont));

		
		root.addView(izraz);
		
	    keyboardArea = new LinearLayout(this);
	    keyboardArea.setOrientation(LinearLayout.VERTICAL);
	    keyboardArea.setBackgroundColor(Color.LTGRAY);
	    root.addView(keyboardArea);

	    // Keyboard type 1 with base id 2001, which matches the ids onClick handles.
	    keyboardArea.addView(Keyboard.showKeyboard(this, 1, 2001));
	    
		setContentView(root);
	}

	private void onKeyboardClick(TextView tv){
		Common.deliveryAddress+=tv.getText();
		Utils.setCellText(this, 1001, Common.deliveryAddress);
	}
	
	private void onBackSpace(){
		// Backspace on an empty address does nothing.
		if (Common.deliveryAddress.length()==0)
			return;
		
		Common.deliveryAddress = Common.deliveryAddress.substring(0, Common.deliveryAddress.length()-1);
		Utils.setCellText(this, 1001, Common.deliveryAddress);		
	}
	
	private void onClear(){
		Common.deliveryAddress = "";
		Utils.setCellText(this, 1001, Common.deliveryAddress);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("DeliveryAddress", "id = " + Integer.toString(id));

		// Ids 700 and 701 close without a result; 799 also sets Common.goHome.
		if ((id == 700) || (id == 701) || (id == 701)) {
			finish();
			return;
		}

		if (id == 799) { // Home
			Common.goHome = true;
			finish();
			return;
		}
		
		if (id == 2001){
			onKeyboardClick((TextView) v);
			return;
		}

		if (id == 2012){
			onBackSpace();
			return;
		}

		if (id == 2013){
			onClear();
			return;
		}

		// The layout number is id minus 2021, so 2021 gives type 0 and 2024 gives type 3. It is
		// stored in the static Keyboard.type, and the keyboard is rebuilt with it.
		if ((id >= 2021) && (id <= 2024)) {
			Keyboard.type = id - 2021;
			keyboardArea.removeAllViews();
			keyboardArea.addView(Keyboard.showKeyboard(this, Keyboard.type, 2001));
			return;
		}
	}

}
