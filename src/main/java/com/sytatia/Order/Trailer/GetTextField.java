/*
 * Edits the shared Common.textField with the shared Keyboard and copies it into cell 1001 after
 * each change. A confirm button returns result 1, and the edited text stays in Common.textField.
 * Key 2001 appends the pressed label, 2012 deletes the last character, 2013 clears, and 2021–2024
 * switch the keyboard layout. The title is the same text DeliveryAddress uses.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;

public class GetTextField extends Activity implements OnClickListener {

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
		// The cell starts with the current Common.textField, so earlier text can be edited
		// further.
		izraz.addView(Utils.CreateCell(this, 1001, Common.textField, Color.LTGRAY, 
				Color.WHITE, Color.BLACK, 5, 300, Utils.stdFont));

		root.addView(izraz);

		keyboardArea = new LinearLayout(this);
		keyboardArea.setOrientation(LinearLayout.VERTICAL);
		keyboardArea.setBackgroundColor(Color.LTGRAY);

		root.addView(keyboardArea);
		// Keyboard type 1 with base id 2001, which matches the ids onClick handles.
		keyboardArea.addView(Keyboard.showKeyboard(this, 1, 2001));

		// Confirm button height: 40 by default and for deviceCode 10, 50 for 1, and 30 for 11.
		int h = 40;
		if (Utils.deviceCode == 1)
			h = 50;
		if (Utils.deviceCode == 10)
			h = 40;
		if (Utils.deviceCode == 11)
			h = 30;
		
		LinearLayout cll = new LinearLayout(this);
		cll.setGravity(Gravity.CENTER);
		root.addView(Utils.CreatePadding(this, Color.WHITE, 10));
		cll.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, 100, h, Utils.bigFont, 7001));
		root.addView(cll);
		root.addView(Utils.CreatePadding(this, Color.WHITE, 10));

		
		setContentView(root);
	}

	private void onKeyboardClick(TextView tv){
		Common.textField+=tv.getText();
		Utils.setCellText(this, 1001, Common.textField);
	}
	
	private void onBackSpace(){
		// Backspace on empty text does nothing.
		if (Common.textField.length()==0)
			return;
		
		Common.textField = Common.textField.substring(0, Common.textField.length()-1);
		Utils.setCellText(this, 1001, Common.textField);		
	}
	
	private void onClear(){
		Common.textField = "";
		Utils.setCellText(this, 1001, Common.textField);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("GetTextField", "id = " + Integer.toString(id));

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
		
		// There is no return after finish, but none of the later checks match 7001, so nothing
		// else runs.
		if (id == 7001){
			setResult(1, new Intent());			
			finish();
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

		if ((id >= 2021) && (id <= 2024)) {
			// The layout number is id minus 2021, stored in the static Keyboard.type, and the
			// keyboard is rebuilt with it.
			Keyboard.type = id - 2021;
			keyboardArea.removeAllViews();
			keyboardArea.addView(Keyboard.showKeyboard(this, Keyboard.type, 2001));
			return;
		}
	}

}
