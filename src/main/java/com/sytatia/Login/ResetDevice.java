/*
 * Shows a keypad screen for typing a code and, when a fixed code is confirmed, empties the
 * Properties table and closes itself with result code 1. onCreate sizes the keys by device type
 * and builds a display cell (id 9000), digit keys, clear and backspace keys, and a confirm button.
 * Every tap goes to onClick, which updates the password field and mirrors it into the display
 * cell. Confirming calls checkPassword, which does nothing on a mismatch, so the user can keep
 * editing.
 */
package com.sytatia.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ResetDevice extends Activity implements View.OnClickListener 
{
	private  LinearLayout root;
	
	/**
	 * Fallback sizes, kept when Utils.deviceCode matches none of the four codes handled in
	 * onCreate.
	 */
	private int btnWidth = 120;
	private int btnHeight = 50;
	private int topPad= 50;
	private  LinearLayout cmdLine;
	/**
	 * Digits typed so far; after every change it is copied into cell 9000.
	 */
	private  String password = "";
	


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Utils.setResolution(this);
		
        // Each device code sets its own key size and top padding; codes 0 and 10 repeat the field
        // defaults.
        if (Utils.deviceCode==0) 
        {
        	Utils.setFontSizes(24,24,24,24,24);
        	btnWidth = 120;
    		btnHeight = 50;
    		topPad= 50;
        }  
        
        if (Utils.deviceCode==1) 
         {
         	Utils.setFontSizes(24,24,24,24,24);
         	btnWidth = 80;
     		btnHeight = 70;
     		topPad= 10;        	
         }    
        
        if (Utils.deviceCode==10) 
        {
           Utils.setFontSizes(24, 24, 24,24,24);
           btnWidth = 120;
       	   btnHeight = 50;
       	   topPad= 50;
           
        }  
        
        if (Utils.deviceCode==11) 
        {
       	 Utils.setFontSizes(24, 24, 24,24,24);
       	 btnWidth = 60;
    		btnHeight = 80;
    		topPad= 20;
       	
        }    
 
        Utils.btnTextSize  = Utils.stdFont;
        
	    
		// Build the screen's main view

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);		
		
		// Set the main view as the screen's content view.
		
		this.setContentView(root);
		root.addView(Utils.CreatePadding(this,1,topPad));
		LinearLayout row0 = new LinearLayout(this);
		// Cell 9000 is the display that onBackSpace and onClick overwrite with the current
		// password.
		row0.addView(Utils.CreateCell(this,9000,"הכנס קוד זיהוי",Color.LTGRAY,-1,Color.BLACK, Gravity.CENTER ,480,Utils.stdFont));
		root.addView(row0);

		root.addView(Utils.CreatePadding(this,1,15));
		// Button text size is switched from stdFont to 18 just before the keypad labels are
		// created.
		Utils.btnTextSize = 18;
		LinearLayout row1= new LinearLayout(this);
		// 17 is Gravity.CENTER, which centres the three keys horizontally and vertically.
		row1.setGravity(17);
		// All digit keys share id 9001; onClick tells them apart by reading the label text.
		row1.addView(Utils.CreateLabel(this,"1",Color.LTGRAY,btnWidth,btnHeight,9001));
		row1.addView(Utils.CreateLabel(this,"2",Color.LTGRAY,btnWidth,btnHeight,9001));
		row1.addView(Utils.CreateLabel(this,"3",Color.LTGRAY,btnWidth,btnHeight,9001));
		root.addView(row1);
		
		
		root.addView(Utils.CreatePadding(this,1,5));
		LinearLayout row2= new LinearLayout(this);
		row2.setGravity(17);
		row2.addView(Utils.CreateLabel(this,"4",Color.LTGRAY,btnWidth,btnHeight,9001));
		row2.addView(Utils.CreateLabel(this,"5",Color.LTGRAY,btnWidth,btnHeight,9001));
		row2.addView(Utils.CreateLabel(this,"6",Color.LTGRAY,btnWidth,btnHeight,9001));
		root.addView(row2);
		
		root.addView(Utils.CreatePadding(this,1,5));
		LinearLayout row3= new LinearLayout(this);
		row3.setGravity(17);
		row3.addView(Utils.CreateLabel(this,"7",Color.LTGRAY,btnWidth,btnHeight,9001));
		row3.addView(Utils.CreateLabel(this,"8",Color.LTGRAY,btnWidth,btnHeight,9001));
		row3.addView(Utils.CreateLabel(this,"9",Color.LTGRAY,btnWidth,btnHeight,9001));
		root.addView(row3);
		
		
		root.addView(Utils.CreatePadding(this,1,5));
		LinearLayout row4= new LinearLayout(this);
		row4.setGravity(17);
		row4.addView(Utils.CreateLabel(this,"0",Color.LTGRAY,btnWidth,btnHeight,9001));
		row4.addView(Utils.CreateLabel(this,"נקה",Color.LTGRAY,btnWidth,btnHeight,9003));
		row4.addView(Utils.CreateLabel(this,"<=",Color.LTGRAY,btnWidth,btnHeight,9002));
		root.addView(row4);
	
		
		root.addView(Utils.CreatePadding(this,1,30));
		
		cmdLine = new LinearLayout(this);
		cmdLine.setGravity(Gravity.CENTER);
		cmdLine.addView(Utils.createButton(this, "אישור", HandyColor.colorIndex, 200, btnHeight,Utils.bigFont, 9010));
		root.addView(cmdLine);

		
	}
	
	/**
	 * Drops the last digit, e.g. "123" becomes "12". A one-character or empty password becomes "",
	 * so substring is never called with an end of -1.
	 */
	private void onBackSpace()
    {
    	if (password.length() >1)
    	     password=password.substring(0,password.length()-1);
    	else
    		 password = "";
		
	    Utils.setCellText(this, 9000, password);
	 }
	
	
	/**
	 * On a match, the Properties rows are deleted before the result is set and the activity
	 * finishes; the caller gets code 1 and an intent with no extras.
	 */
	private void checkPassword()
	{
		if (password.compareTo("00000000")!=0)
		   return;
		
		DBAdapter.runCommand("DELETE FROM Properties");
		Intent myIntent1 = new Intent();
		setResult(1, myIntent1);
		finish();		
	}

	
	
	@Override
	public void onClick(View view) 
	{
	
		int id = view.getId();
		LogW.d("ResetDevice",Integer.toString(id));
		
		// The cast runs before any id check, so every view wired to this listener must be a
		// TextView.
		TextView view2 = (TextView)view;
		
		if (id==9001)
		{
			// Appends the tapped digit; nothing limits the length.
			password += (String) view2.getText();
			Utils.setCellText(this, 9000, password);
			return;
		}
		
		if (id==9002)
		{   
			onBackSpace();
			return;
		}
		
		
		// Clear resets both the field and the display cell.
		if (id==9003)
		{	password="";
			Utils.setCellText(this, 9000, "");
			return;
		}
	
		
		if (id==9010) 
		{ 
		  checkPassword();
		  return;
		 }
		
	}

	
}
