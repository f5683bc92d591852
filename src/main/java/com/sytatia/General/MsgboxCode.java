/*
 * Shows a confirmation dialog with a random eight-digit message number and a keypad. The user must
 * type the confirmation code, which is derived from that number's digits, to close the dialog with
 * result 1. onCreate picks key sizes from Utils.deviceCode, generates messageCode and then
 * confirmCode, and builds the rows. onClick collects digit presses in newCode, handles clear and
 * backspace, mirrors the typed code into the cell with id 1001, and finishes as soon as newCode
 * equals confirmCode.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

public class MsgboxCode extends Activity implements View.OnClickListener{

	/**
	 * One generator shared by all instances and used for every digit of the message number.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Exactly eight characters, each 0 to 9; leading zeros are kept because the number is held as
	 * a String.
	 */
	private String	messageCode;
	/**
	 * Digits typed so far. It starts empty and is emptied by the clear key.
	 */
	private String  newCode = "";
	/**
	 * Decimal string of the weighted digit sum of messageCode, compared as a whole string after
	 * each digit press.
	 */
	private String	confirmCode;
	/**
	 * Key size and gaps; these starting values are kept when Utils.deviceCode matches none of the
	 * cases below.
	 */
	private int     btnWidth = 50;
	private int     btnHeight = 50;
    private int     padw = 5;
    private int     padh = 5;
    int buttonW;
    int buttonPad;
    int buttonH;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setResolution runs before Utils.deviceCode is read. Codes 1 and 11 set the same values
        // as the field defaults; only 10 makes keys wide and short (70 by 25).
        Utils.setResolution(this);
		if (Utils.deviceCode == 1) {
            this.btnWidth  = 50;
            this.btnHeight = 50;
            this.padw      = 5;
            this.padh      = 5;
        }

		if (Utils.deviceCode == 10) {
            this.btnWidth  = 70;
            this.btnHeight = 25;
            this.padw      = 5;
            this.padh      = 5;
        }

		if (Utils.deviceCode == 11) {
            this.btnWidth  = 50;
            this.btnHeight = 50;
            this.padw      = 5;
            this.padh      = 5;
        }

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(HandyColor.ButtonBackColor);

		root.addView(Utils.CreateTitle(this, Common.msgText));
		root.addView(Utils.CreatePadding(this,WindowManager.LayoutParams.MATCH_PARENT, 30,Common.msgBackColor));

		LinearLayout labelRow = new LinearLayout(this);
		labelRow.setGravity(Gravity.CENTER);
		labelRow.setBackgroundColor(Common.msgBackColor);

		LinearLayout label = Utils.CreateCell(this, -1, "מספר הודעה", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.CENTER, 300, Utils.stdFont);
		labelRow.addView(label);

		root.addView(labelRow);

		// Order matters: getConfirmCode reads messageCode, so messageCode must be generated first.
		messageCode = getRandomNumber();
		confirmCode = getConfirmCode();

		LinearLayout code = null;
		LinearLayout codeRow = new LinearLayout(this);
		codeRow.setGravity(Gravity.CENTER);
		codeRow.setBackgroundColor(Common.msgBackColor);
		code = Utils.CreateCell(this, -1, messageCode, Common.msgBackColor, Common.msgBackColor, Color.BLACK, Gravity.CENTER, 300, Utils.stdFont);
		codeRow.addView(code);
		root.addView(codeRow);

		root.addView(Utils.CreatePadding(this,WindowManager.LayoutParams.MATCH_PARENT, 30,Common.msgBackColor));

		labelRow = new LinearLayout(this);
		labelRow.setGravity(Gravity.CENTER);
		labelRow.setBackgroundColor(Common.msgBackColor);
		label = Utils.CreateCell(this, -1, "קוד אישור", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.CENTER, 300, Utils.stdFont);
		labelRow.addView(label);
		root.addView(labelRow);

		labelRow = new LinearLayout(this);
		labelRow.setGravity(Gravity.CENTER);
		labelRow.setBackgroundColor(Common.msgBackColor);
		// Empty cell with id 1001; setCellText finds it by that id to show the typed digits.
		label = Utils.CreateCell(this, 1001, "", Common.msgBackColor, Common.msgBackColor, Color.BLACK, Gravity.CENTER, 300, Utils.stdFont);
		labelRow.addView(label);
		root.addView(labelRow);

        //row 1
        root.addView(Utils.CreatePadding(this,WindowManager.LayoutParams.MATCH_PARENT, this.btnHeight, Common.msgBackColor));

        LinearLayout btnRow = new LinearLayout(this);
		btnRow.setBackgroundColor(Common.msgBackColor);
		btnRow.setGravity(Gravity.CENTER);
		// Digit keys carry id 9001, and onClick appends the key's caption, so each caption is the
		// digit that gets typed.
		btnRow.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT, Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT, Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
		root.addView(btnRow);

        root.addView(Utils.CreatePadding(this,1,this.padh,Common.msgBackColor));

        //row 2
        btnRow = new LinearLayout(this);
        btnRow.setBackgroundColor(Common.msgBackColor);
        btnRow.setGravity(Gravity.CENTER);
        btnRow.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        root.addView(btnRow);

        root.addView(Utils.CreatePadding(this,1,this.padh,Common.msgBackColor));
        //row 3
        btnRow = new LinearLayout(this);
        btnRow.setBackgroundColor(Common.msgBackColor);
        btnRow.setGravity(Gravity.CENTER);
        btnRow.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        root.addView(btnRow);

        root.addView(Utils.CreatePadding(this,1,this.padh,Common.msgBackColor));
        //row 4
        btnRow = new LinearLayout(this);
        btnRow.setBackgroundColor(Common.msgBackColor);
        btnRow.setGravity(Gravity.CENTER);
        btnRow.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, this.btnWidth, this.btnHeight, 9001));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        // Clear (id 9003) and backspace (id 9002) share the bottom row with 0.
        btnRow.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, this.btnWidth, this.btnHeight, 9003));
        btnRow.addView(Utils.CreatePadding(this,this.padw,WindowManager.LayoutParams.MATCH_PARENT,Common.msgBackColor));
        btnRow.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, this.btnWidth, this.btnHeight, 9002));
        root.addView(btnRow);

        root.addView(Utils.CreatePadding(this,1,this.padh*3,Common.msgBackColor));

		setContentView(root);
		Common.msgBackColor = 0xFFC0FFFF;
	}

	private void createCommandBar (LinearLayout root) {

        if (Utils.deviceCode == 0) {setButtonSize(97, 10, 50);}
        if (Utils.deviceCode == 1) {setButtonSize(95, 10, 80);}
        if (Utils.deviceCode == 10) {setButtonSize(100, 10, 40);}
        if (Utils.deviceCode == 11) {setButtonSize(80, 10, 60);}

        LinearLayout commandBar = new LinearLayout(this);
		commandBar.setGravity(Gravity.CENTER);
		commandBar.setBackgroundColor(Common.msgBackColor);
		commandBar.addView(Utils.createButton(this, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20004));
		commandBar.addView(Utils.CreatePadding(this,buttonPad,WindowManager.LayoutParams.MATCH_PARENT));

		commandBar.addView(Utils.createButton(this, "הגדרות", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20003));
		commandBar.addView(Utils.CreatePadding(this,buttonPad,WindowManager.LayoutParams.MATCH_PARENT));

        commandBar.addView(Utils.createButton(this, "הוסף", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20002));
		commandBar.addView(Utils.CreatePadding(this,buttonPad,WindowManager.LayoutParams.MATCH_PARENT));

		commandBar.addView(Utils.createButton(this, "בחר", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20001));
		commandBar.addView(Utils.CreatePadding(this,buttonPad,WindowManager.LayoutParams.MATCH_PARENT));

		root.addView(commandBar);
		root.addView(Utils.CreatePadding(this,WindowManager.LayoutParams.MATCH_PARENT, padh*2,Common.msgBackColor));
	}

    private void setButtonSize (int w, int pd, int h) {
        this.buttonW = w;
        this.buttonPad = pd;
        this.buttonH = h;
    }

	/**
	 * Adds each digit times its weight. With every weight 1 this is the digit sum: "30472915"
	 * gives 3+0+4+7+2+9+1+5 = 31, so the user must type "31". It relies on messageCode having at
	 * least eight characters, otherwise substring throws.
	 */
	private String getConfirmCode() {
		// per-digit weights of the confirmation code (placeholder values)
		Integer rnd[] = new Integer[] {1,1,1,1,1,1,1,1};
		int code = 0;
		for (int i=0;i<8;i++){
			String n = messageCode.substring(i, i+1);
			int v = Integer.valueOf(n);
			code+=v*rnd[i];
		}

		return (Integer.toString(code));
	}

	/**
	 * Joins eight independent digits and logs them through LogW.d, so LogW's file name must
	 * already be set.
	 */
	public static String getRandomNumber() {
		String code = "";
		for (int d = 1; d<=8; d++) {
			code += random();
		}

		LogW.d("Random", code);
		return code;
	}


	public static String random() {
		// nextInt(10) yields 0 to 9 inclusive, one decimal digit.
		int num = 0 + RANDOM.nextInt(9 - 0 + 1);
		return Integer.toString(num);
	}

	private void confirmOrder() {
		// Result code 1 tells the caller the code matched. Every other exit finishes without
		// calling setResult, which leaves the default cancelled result.
		setResult(1, new Intent());
		finish();
	}

	private void onBackSpace () {
		// Drops the last digit; a one-digit or empty code becomes empty, so backspace on an empty
		// code does nothing.
		if (newCode.length() > 1) {
			newCode = newCode.substring(0,newCode.length()-1 );
		}
		else newCode = "";

		Utils.setCellText(this, 1001, newCode);
	}

	@Override
	public void onClick(View v) {
		int buttonNo = v.getId();
		LogW.d("MsgboxCode", Integer.toString(buttonNo));

		// The cast runs before the switch, for every id that reaches onClick.
		TextView btn = (TextView) v;
		String btnCaption;

		switch (buttonNo) {
			// Ids 700 and 701 close the dialog without a result; 799 also sets Common.goHome
			// before closing.
			case 700:
			case 701: finish(); break;
			case 799: Common.goHome = true;
				finish();
				break;
			case 9003: newCode = ""; Utils.setCellText(this, 1001, ""); break; //clear
			case 9002: onBackSpace();  break; //delete
			case 9001: //number
				btnCaption = (String)btn.getText();
				newCode += btnCaption;
				// Checked after every digit, so the dialog closes the moment the typed string
				// equals the code. With confirmCode "31", typing 3 then 1 confirms, while 3 then 2
				// needs backspace or clear.
				if (newCode.compareTo(confirmCode) == 0)
					confirmOrder();
                Utils.setCellText(this, 1001, newCode);
                break;
		}
	}
}
