/*
 * Shows a font-size picker whose labels, numbered 12 to 29, sit in three rows of six and all share
 * id 20000. Tapping one copies its number into the display label (id 10000) and at once sets all
 * five size fields in Utils to that number. The update button (id 90000) then only closes the
 * screen. Label and button sizes depend on Utils.deviceCode.
 */
package com.sytatia.Properties;

import android.app.Activity;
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

public class SelectFont extends Activity implements View.OnClickListener{


	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Utils.setResolution(this);
		// The update button is 80 high when deviceCode is 1 and 40 for every other code.
		int buttonH;

		if (Utils.deviceCode == 1) {
			buttonH = 80;
		}
		else {
			buttonH = 40;
		}
				
	    LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout row ;

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setMinimumHeight(550);


		mainLayout.addView(Utils.CreateTitle(this,"בחר גודל גופן"));
		mainLayout.addView(Utils.CreatePadding(this, 1, 20));
		
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		
		// Shows the current standard size. onClick overwrites this label's text on every size tap.
		row.addView(Utils.CreateLabel(this, Integer.toString(Utils.stdFont), Color.LTGRAY, Color.BLACK, 200, 30, Gravity.CENTER,
				Utils.stdFont, 1, 10000));
		mainLayout.addView(row);
		
		mainLayout.addView(Utils.CreatePadding(this, 1, 20));
		mainLayout.addView(this.createNumKeyboard());

		mainLayout.addView(Utils.CreatePadding(this, -1, 20));

		row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.createButton(this, "עדכן", HandyColor.ButtonBackColor,100, buttonH, 
				Utils.bigFont,90000));
		mainLayout.addView(row);

		mainLayout.addView(Utils.CreatePadding(this, -1, 20));

		this.setContentView(mainLayout);
			
	}
	
	/**
	 * Picks label width, height and gap from deviceCode: 1 gives 70x70 with gap 2, 10 gives 60x30
	 * with gap 5, 11 gives 40x50 with gap 2, and any other code keeps 60x50 with gap 5. The checks
	 * for 10 and 11 run after the if/else, so they override its else branch.
	 */
	private View createNumKeyboard(){
		int lbW;
		int lbH;
		int pmW;
		int pmH;
		
		if (Utils.deviceCode == 1) {
			lbW = 70;
			lbH = 70;
			pmW = 2;
			pmH = 2;
		}
		else {
			lbW = 60;
			lbH = 50;
			pmW = 5;
			pmH = 5;
		}
	
		if (Utils.deviceCode == 10) {
			lbW = 60;
			lbH = 30;
			pmW = 5;
			pmH = 5;
		}
	
		if (Utils.deviceCode == 11) {
			lbW = 40;
			lbH = 50;
			pmW = 2;
			pmH = 2;
		}
	
		LinearLayout keyboard = new LinearLayout(this);
		keyboard.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "12", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		
		// pmW spaces labels within a row; pmH spaces the rows apart.
		row.addView(Utils.CreatePadding(this, pmW, -1));
		
		row.addView(Utils.CreateLabel(this, "13", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "14", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "15", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "16", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "17", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		
		
		keyboard.addView(row);

		keyboard.addView(Utils.CreatePadding(this, -1, pmH));
		
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "18", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "19", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "20", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "21", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "22", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "23", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		keyboard.addView(row);
		
		keyboard.addView(Utils.CreatePadding(this, -1, pmH));

		row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "24", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "25", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "26", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "27", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "28", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, pmW, -1));
		row.addView(Utils.CreateLabel(this, "29", Color.LTGRAY, Color.BLACK,lbW, lbH, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		keyboard.addView(row);
		
		return keyboard;
	}
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();

		LogW.d("SelectFont",Integer.toString(id));
		
		// 700 and 701 just close the screen, and 799 sets Common.goHome before closing.
		switch (id){
		
		
		case 700:
		case 701:
			finish();
			break;
		
		case 20000:
			// Every label with this id holds a plain number from 12 to 29, so Integer.valueOf
			// parses its text without error.
			String str = (String) ((TextView) v).getText();
			
			Utils.setCellText(this, 10000, str);
			
			
			// All five sizes get the same value; for example, tapping "18" makes tiny, small, std,
			// big and huge all 18. These are plain static fields, so the choice takes effect at
			// once, and closing with 700 or 701 does not undo it. Nothing in this screen writes
			// the value to the database.
			Utils.tinyFont = Integer.valueOf(str);
			Utils.smallFont = Integer.valueOf(str);;
			Utils.stdFont = Integer.valueOf(str);;
			Utils.bigFont = Integer.valueOf(str);;
			Utils.hugeFont = Integer.valueOf(str);;
			
			break;

		case 799:
			Common.goHome = true;
			finish();
			break;

		// This is the last case, so no break is needed. The size was already applied on the tap,
		// so this only closes the screen.
		case 90000:
			finish();
		}
		
		
	
	}

	
}
