/*
 * Builds a settings screen in code. On it the user picks one of two marking modes (ids 10001 and
 * 10002) and types a day count into a label (id 10009) using an on-screen digit pad. Every tap
 * comes back through onClick, which dispatches on the view id. Mode taps change the markType field
 * and the highlight, pad taps edit the day label, and the button with id 90000 calls
 * updateMarkType. Nothing reaches AppDefs or the database until that button is pressed and the day
 * text parses as an int; the screen then closes.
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

import com.sytatia.Database.DBComp;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class MarkCusts extends Activity implements View.OnClickListener{
	private LinearLayout root;
	private int buttonW = 200;
	private int buttonH = 50;
	/**
	 * Pending mode, 1 or 2. It can differ from AppDefs.MarkType until updateMarkType copies it
	 * back.
	 */
	private int markType = AppDefs.MarkType;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Utils.setResolution(this);

	    LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout row ;

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setMinimumHeight(550);


		mainLayout.addView(Utils.CreateTitle(this,"בחר את שיטת הצביעה של לקוח ברשימת הלקוחות"));
		mainLayout.addView(Utils.CreatePadding(this, 1, 20));
		
		row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "מכירה מתחילת החודש", HandyColor.folderColor, Color.BLACK,400, 30,
				Gravity.CENTER,Utils.stdFont, 0, 10001));
		mainLayout.addView(row);

		row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "מכירה בימים האחרונים", Color.WHITE, Color.BLACK,400, 30,
				Gravity.CENTER,Utils.stdFont, 0, 10002));
		mainLayout.addView(row);

		row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		// Seeds the editable day label with the saved AppDefs.MarkDays. This label's text is the
		// only place the typed number is kept.
		row.addView(Utils.CreateLabel(this, Integer.toString(AppDefs.MarkDays), Color.WHITE, Color.BLACK,40, 30, Gravity.RIGHT,
				Utils.stdFont, 0, 10009));
		row.addView(Utils.CreateLabel(this, "מספר ימים:", Color.WHITE, Color.BLACK,100, 30, Gravity.CENTER,
				Utils.stdFont, 0, 10003));
		mainLayout.addView(row);

		mainLayout.addView(Utils.CreatePadding(this, -1, 20));
		
		mainLayout.addView(this.createNumKeyboard());

		mainLayout.addView(Utils.CreatePadding(this, -1, 20));

		row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.createButton(this, "עדכן", HandyColor.ButtonBackColor,buttonW, buttonH, 
				Utils.bigFont,90000));
		mainLayout.addView(row);

		mainLayout.addView(Utils.CreatePadding(this, -1, 20));

		// The findViewById lookups below only find views once the content view is set, so the
		// initial selection has to come after this call.
		this.setContentView(mainLayout);
			
		// Re-reads the saved mode and sends a tap on the matching option, so the highlight and
		// markType agree. Any value other than 1, including 0, selects option 2.
		markType = AppDefs.MarkType;
		
		if (markType == 1) {
			onClick((TextView) this.findViewById(10001));
		}
		else
		{
			onClick((TextView) this.findViewById(10002));
		}
	}
	
	/**
	 * Builds three rows: digits 1 to 3 plus backspace (20001), 4 to 6 plus clear (20002), and 7 to
	 * 9 plus 0. All ten digit labels share id 20000, so onClick tells them apart only by the text
	 * it passes to onKeyboardClick.
	 */
	private View createNumKeyboard(){
		LinearLayout keyboard = new LinearLayout(this);
		keyboard.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		
		row.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20001));
		keyboard.addView(row);

		keyboard.addView(Utils.CreatePadding(this, -1, 10));
		
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20002));
		keyboard.addView(row);
		
		keyboard.addView(Utils.CreatePadding(this, -1, 10));

		row = new LinearLayout(this);
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setMinimumWidth(600);
		row.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		row.addView(Utils.CreatePadding(this, 10, -1));
		row.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, Color.BLACK,40, 30, Gravity.CENTER,
				Utils.stdFont, 1, 20000));
		keyboard.addView(row);
		
		return keyboard;
	}
	
	/**
	 * Appends the tapped label's text to the day label. For example, "1" then "4" gives "14", and
	 * a leading "0" gives "07", which parses as 7. There is no length cap, so a long entry can
	 * exceed int range and is then rejected by updateMarkType.
	 */
	private void onKeyboardClick(TextView btn){
		TextView tv = (TextView)this.findViewById(10009);
		String str = (String) tv.getText();
		str = str + btn.getText();
		tv.setText(str);
		
	}
	
	/**
	 * Drops the last character, so "14" becomes "1" and then "". With one character or empty text
	 * the result is the empty string, which updateMarkType refuses to save.
	 */
	private void onBackSpace(){
	
		TextView tv = (TextView)this.findViewById(10009);
		String str = (String) tv.getText();
		if (str.length() > 1){
			str = str.substring(0, str.length() - 1);
		}
		else {
			str = "";
		}
		
		tv.setText(str);
	}
	private void onClear(){
		Utils.setCellText(this, 10009, "");
		
	}
	/**
	 * If the days field does not hold a whole number, nothing is saved and the screen stays open
	 * so the value can be corrected.
	 */
	private void updateMarkType(){
	
		String sql;
	 
		int days;
		try {
			// parseInt throws for empty text, any non-digit, or a value beyond int range such as
			// "99999999999".
			days = Integer.parseInt(Utils.getCellText(this, 10009));
		} catch (NumberFormatException e) {
			return;
		}
		
		// The static fields are set before the command runs, so they keep the new values even if
		// runCommand throws.
		AppDefs.MarkType = markType;
		
		AppDefs.MarkDays = days;
		
		// The statement has no WHERE clause, so both columns are set on every row of the AppDefs
		// table.
		sql = "UPDATE AppDefs SET MarkType = " + Integer.toString(markType) +
				", MarkDays = " + AppDefs.MarkDays;
		
		LogW.d("MarkCusts", sql);
		
		DBComp.runCommand(sql);

		finish();
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();

		LogW.d("MarkCusts",Integer.toString(id));
		
		// 700 and 701 close the screen, and 799 also sets Common.goHome first. Cases 10001 and
		// 10002 exclude each other: each sets markType and repaints both options, so exactly one
		// carries folderColor.
		switch (id){
		
		
		case 700:
		case 701:
			finish();
			break;
		case 799:
			Common.goHome = true;
			finish();
			break;

		case 10001:
			markType = 1;
			Utils.setcellBackColor(this, 10001, HandyColor.folderColor);
			Utils.setcellBackColor(this, 10002, Color.WHITE);
					
			break;

		case 10002:
			markType = 2;
			Utils.setcellBackColor(this, 10002, HandyColor.folderColor);
			Utils.setcellBackColor(this, 10001, Color.WHITE);
			break;
		
		case 20000:
			this.onKeyboardClick((TextView) v);
			break;
		case 20001:
			this.onBackSpace();
			break;
		case 20002:
			this.onClear();
			break;

		// This is the last case, so no break is needed. updateMarkType calls finish only when the
		// day text parses.
		case 90000:
			this.updateMarkType();
		}
		
		
	
	}

	
}
