/*
 * Static helpers for a screen-scaled Android UI, plus text, date, number and file utilities.
 * setDeviceType and then setResolution fill the shared statics (tablet flag, screen size, wFactor,
 * hFactor, deviceCode), and the view builders read them later. Each size passed to a builder is
 * multiplied by wFactor or hFactor, so call setResolution before building views. Most builders
 * cast the Activity to View.OnClickListener, so one activity handles clicks for every view built
 * here and tells them apart by view id. The remaining methods parse and format cell text, dates
 * and numbers, and read, write or copy files.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * Set by setDeviceType; setResolution reads it to pick the tens digit of deviceCode.
	 */
	public static boolean DeviceIsTablet;
	public static String msgText;
	public static int screenWidth,screenHeight;
	/**
	 * Horizontal and vertical scale factors for the builders. They stay 1 until setResolution
	 * runs, so views built earlier use the sizes passed in unscaled.
	 */
	public static float wFactor=1,hFactor=1;
	/**
	 * Font sizes that setFontSizes replaces; stdFont is used for titles and text boxes.
	 */
	public static int tinyFont=16;
	public static int smallFont=16;
	public static int stdFont=16;
	public static int bigFont=16;
	public static int hugeFont=18;
    /**
     * Text size the short CreateLabel overloads use, so it applies to the keypad keys from
     * CreateNumKbd.
     */
    public static int btnTextSize=24;
	/**
	 * Gravity the short CreateLabel overloads use.
	 */
	public static int labelGravity=Gravity.CENTER;
	public static String filsDir,dbDir;
	public static boolean portrait=true,landscape=false;
	/**
	 * Text color for the six-argument CreateLabel and for CreateTextBox.
	 */
	private static  int mTextColor=Color.BLACK;
	/**
	 * 0 for a handset in portrait, 1 for a handset in landscape, 10 for a tablet in portrait, 11
	 * for a tablet in landscape, as set by setResolution.
	 */
	public static int deviceCode;  	
	public static int versionCode1;

	/**
	 * One shared instance for both Format overloads; each call applies its own pattern before
	 * formatting.
	 */
	private static DecimalFormat fmt=new DecimalFormat("###,##0.00");
    	/**
    	 * Base corner radius for makeBackground, scaled there by wFactor.
    	 */
    	public static int cornerRadius=8;
        public static int gravityHeb=Gravity.RIGHT;

	public static void setDeviceType(Activity act) {
		// Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
		if ((act.getResources().getConfiguration().screenLayout & 
		        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    DeviceIsTablet= true;
		} else {
			DeviceIsTablet=false;	
		}		
	}


	public static FrameLayout.LayoutParams createLayoutParams (Activity act,
			int layoutWidth, int layoutHeight) {
		// Scales the requested size, so with wFactor 2.0 and hFactor 1.5 a 100 by 40 request
		// becomes 200 by 60 pixels.
		return new FrameLayout.LayoutParams ((int)(layoutWidth * wFactor), (int)(layoutHeight * hFactor));
	}

	/**
	 * Must run after setDeviceType, since deviceCode is built from DeviceIsTablet. Later calls to
	 * getHeight, GetRowHeight and the title builders read the statics it sets.
	 */
	public static void setResolution (Activity act) {
        LogW.d("......Activity",act.getLocalClassName());
		Common.goHome = false;
		DisplayMetrics dm = new DisplayMetrics();   				 		
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);   		
		screenWidth  = dm.widthPixels;    				
		screenHeight = dm.heightPixels;
		// Example: an 800 by 480 display gives wFactor 800/480, about 1.667, and hFactor 480/800 =
		// 0.6. The division is in double, so it keeps the fraction before the cast to float.
		wFactor = (float)(screenWidth / 480.0);
		hFactor = (float)(screenHeight / 800.0);		
        // Adjust orientation variables.
        landscape = screenWidth > screenHeight;
		portrait= !landscape;
		// Set deviceCode.
		if (DeviceIsTablet) {
			deviceCode = 10;
		}
		else {
			deviceCode = 0;
		}
		// The ones digit marks landscape. The 800 by 480 handset above gets deviceCode 0 + 1 = 1.
		if (landscape) {
			deviceCode++;
		}
		LogW.d("setResolution",Boolean.toString(DeviceIsTablet) + ":" + Integer.toString(deviceCode));
	}

	public static void setFontSizes (int tiny, int small, int std, int big, int huge) {
		tinyFont = tiny;
		smallFont = small;		
		stdFont = std;		
		bigFont = big;		
		hugeFont = huge;		
	}

	/**
	 * Chooses a height according to deviceCode
	 * (0 = handset portrait, 1 = handset landscape, 10 = tablet portrait, 11 = tablet landscape).
	 * @param defaultHeight value returned for any other deviceCode.
	 * @param handsetLand value returned for deviceCode = 1.
	 * @param tabletPort value returned for deviceCode = 10.
	 * @param tabletLand value returned for deviceCode = 11.
	 * @return  the height for use according to the values passed.
	 */

	public static int getHeight (int defaultHeight, int handsetLand, int tabletPort, int tabletLand) {
		if (deviceCode == 1) {
			return handsetLand;			
		}		
		if (deviceCode == 10) {
			return tabletPort;			
		}		
		if (deviceCode == 11) {
			return tabletLand;			
		}		
		return defaultHeight;			
	}

	/**
	 * Empty TextView used as a spacer. Both sides are scaled by wFactor, so its height follows
	 * screen width.
	 */
	public static TextView CreatePadding (Activity act, int pWidth, int pHeight) {
		TextView lblResult =  new TextView (act);
		lblResult.setText("");
		lblResult.setWidth((int)(pWidth * (wFactor)));
		lblResult.setHeight((int)(pHeight * (wFactor)));
		return lblResult;
	}

	/**
	 * Colored spacer. Both minimum sides are scaled by hFactor, unlike the TextView overload.
	 */
	public static LinearLayout CreatePadding (Activity act, int pWidth, int pHeight, int color) {
		LinearLayout ll =  new LinearLayout (act);
		ll.setBackgroundColor(color);
		ll.setGravity(Gravity.CENTER);
		ll.setMinimumWidth((int)(pWidth * (hFactor)));
		ll.setMinimumHeight((int)(pHeight * (hFactor)));		
		return ll;
	}
	
	/**
	 * A cell is a 1-pixel-padded LinearLayout in backColor around a single-line label. The padding
	 * lets the outer color show as a border. The activity must implement View.OnClickListener, or
	 * the cast throws ClassCastException.
	 */
	public static LinearLayout CreateCell(Activity act,
			int   cellId,
			String cellText,
			int   backColor,
			int   txtBackColor,
			int   txtForeColor,
			int   gravity,
			int   width,
			int   fontSize) {
		LinearLayout outerLayout = new LinearLayout(act);		
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setPadding(1, 1, 1, 1);
		outerLayout.setBackgroundColor(backColor);
		TextView lblCell = new TextView(act); 
		lblCell.setPadding(0, 0, 2, 0);
		lblCell.setText(cellText);
		lblCell.setBackgroundColor(txtBackColor);
		lblCell.setTextColor(txtForeColor);
		lblCell.setTextSize(fontSize);
		lblCell.setWidth((int)(width * (wFactor)));
		lblCell.setGravity(gravity);
		lblCell.setSingleLine();
		lblCell.setId(cellId);
		lblCell.setOnClickListener((View.OnClickListener)act);
		outerLayout.addView(lblCell);
		return outerLayout;
	}

	/**
	 * Same as CreateCell except the label is not set to a single line, so long text can wrap onto
	 * more lines.
	 */
	public static LinearLayout CreateLongCell(Activity act,
			int   cellId,
			String cellText,
			int   backColor,
			int   txtBackColor,
			int   txtForeColor,
			int   gravity,
			int   width,
			int   fontSize) {
		LinearLayout outerLayout = new LinearLayout(act);		
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setPadding(1, 1, 1, 1);
		outerLayout.setBackgroundColor(backColor);
		TextView lblCell = new TextView(act); 
		lblCell.setPadding(0, 0, 2, 0);
		lblCell.setText(cellText);
		lblCell.setBackgroundColor(txtBackColor);
		lblCell.setTextColor(txtForeColor);
		lblCell.setTextSize(fontSize);
		lblCell.setWidth((int)(width * (wFactor)));
		lblCell.setGravity(gravity);
		lblCell.setId(cellId);
		lblCell.setOnClickListener((View.OnClickListener)act);
		outerLayout.addView(lblCell);
		return outerLayout;
	}
	 
	
	/**
	 * Context variant that also sets a tag on the label, so a click handler can read more than the
	 * id. The Context must implement View.OnClickListener.
	 */
	public static LinearLayout CreateCell(Context act, int pCellId, 
			String tag, String pCellText, int pBackColor, int pTxtBackColor, 
			int pTxtForeColor, int pGravity,
			int pWidth, int pFontSize) {
		LinearLayout outerLayout = new LinearLayout(act);		
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setPadding(1, 1, 1, 1);
		outerLayout.setBackgroundColor(pBackColor);
		TextView lblCell = new TextView(act); 				
		lblCell.setPadding(0, 0, 2, 0);
		lblCell.setText(pCellText);
 		lblCell.setBackgroundColor(pTxtBackColor);
		lblCell.setTextColor(pTxtForeColor);
		lblCell.setTextSize(pFontSize);
		lblCell.setWidth((int)(pWidth * (wFactor)));
		lblCell.setGravity(pGravity);
		lblCell.setId(pCellId);		
		lblCell.setTag(tag);
		lblCell.setOnClickListener((View.OnClickListener) act);		
		outerLayout.addView(lblCell);
		return outerLayout;
	}

	public static LinearLayout CreateFrame (Activity act, 
			int layoutWidth, int layoutHeight) {
		LinearLayout layout =  new LinearLayout (act);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				(int)(layoutWidth * (wFactor)), (int)(layoutHeight * (hFactor))));
		return layout;
	}

	/**
	 * A MATCH_PARENT width is passed through unscaled, because scaling the negative constant would
	 * turn it into a different value. The height is always multiplied by hFactor.
	 */
	public static LinearLayout CreateFrame (Activity act, 
			int layoutWidth, int layoutHeight,
			int orientation, int gravity) {
		FrameLayout.LayoutParams frameLayoutParams =
				new FrameLayout.LayoutParams(layoutWidth != FrameLayout.LayoutParams.MATCH_PARENT ? (int)(layoutWidth * (wFactor)) : layoutWidth,
						(int)(layoutHeight * (hFactor)));
		LinearLayout layout =  new LinearLayout(act);
		layout.setLayoutParams(frameLayoutParams);
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		return layout;
	}

	/**
	 * Calls the five-argument CreateFrame, so the same width rule applies, and then colors the
	 * background.
	 */
	public static LinearLayout CreateFrame (Activity act, int layoutWidth, int layoutHeight,
							  int orientation, int gravity, int bgColor) {
		LinearLayout layout = CreateFrame(act, layoutWidth, layoutHeight, orientation, gravity);
		layout.setBackgroundColor(bgColor);
		return layout;
	}

	/**
	 * Builds a title row with three children: a label "X" with id 701, the title label with id 700
	 * and Common.titleLogo as an image with id 799. SetCustDisabled later finds id 700 to restyle
	 * the title. The heights chosen here go through CreateLabel and CreateImage, which scale them
	 * again by hFactor.
	 */
	public static LinearLayout CreateTitle (Activity act, String title) {
		// Unscaled height by deviceCode: 40 by default (handset portrait), 70 for handset
		// landscape, 30 for tablet portrait and 50 for tablet landscape.
		int titleHeight = 40;		
		if (deviceCode == 1) { titleHeight = 70; }
		if (deviceCode == 10) { titleHeight = 30; }
		if (deviceCode == 11) { titleHeight = 50; }
		LinearLayout titleLayout =  new LinearLayout (act);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setMinimumHeight(titleHeight);
		titleLayout.setBackgroundColor(HandyColor.titleColor);
		titleLayout.addView(CreateLabel (act, "X",
        HandyColor.titleColor, HandyColor.textColor, 40, titleHeight, Gravity.CENTER, stdFont, 0, 701));
		titleLayout.addView(CreateLabel (act, title,
        HandyColor.titleColor, HandyColor.textColor, 400, titleHeight, Gravity.CENTER, stdFont, 0, 700));
		titleLayout.addView(CreateImage (act, Common.titleLogo, 40, titleHeight, 799));
		return titleLayout;
	}
	
	/**
	 * Like CreateTitle but with a 300-wide title, and a third label with id 1111 in place of the
	 * logo. Tablet landscape uses height 30 here.
	 */
	public static LinearLayout CreateNavTitle (Activity act, String title) {
		int titleHeight = 40;		
		if (deviceCode == 1) { titleHeight = 70; }
		if (deviceCode == 10) { titleHeight = 30; }
		if (deviceCode == 11) { titleHeight = 30; }
		LinearLayout titleLayout =  new LinearLayout (act);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setMinimumHeight(titleHeight);
		titleLayout.setBackgroundColor(HandyColor.titleColor);
		titleLayout.addView(CreateLabel (act, "X",
        HandyColor.titleColor, HandyColor.textColor, 40, titleHeight, Gravity.CENTER, stdFont, 0, 701));
		titleLayout.addView(CreateLabel (act, title,
        HandyColor.titleColor, HandyColor.textColor, 300, titleHeight, Gravity.CENTER, stdFont, 0, 700));
		titleLayout.addView(CreateLabel (act, "\u05ea\u05e6\u05d5\u05d2\u05d4 \u05de\u05d5\u05e8\u05d7\u05d1\u05ea", 
		HandyColor.titleColor, HandyColor.textColor, 140, titleHeight, Gravity.CENTER, stdFont, 0, 1111));
		return titleLayout;
	}

	/**
	 * Builds the same row as CreateNavTitle, with the same height table and ids 701, 700 and 1111.
	 */
	public static LinearLayout CreateListViewTitle (Activity act, String title) {
		int titleHeight = 40;		
		if (deviceCode == 1) { titleHeight = 70; }
		if (deviceCode == 10) { titleHeight = 30; }
		if (deviceCode == 11) { titleHeight = 30; }
		LinearLayout titleLayout =  new LinearLayout (act);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setMinimumHeight(titleHeight);
		titleLayout.setBackgroundColor(HandyColor.titleColor);
		titleLayout.addView(CreateLabel (act, "X",
        HandyColor.titleColor, HandyColor.textColor, 40, titleHeight, Gravity.CENTER, stdFont, 0, 701));
		titleLayout.addView(CreateLabel (act, title,
        HandyColor.titleColor, HandyColor.textColor, 300, titleHeight, Gravity.CENTER, stdFont, 0, 700));
		titleLayout.addView(CreateLabel (act, "\u05ea\u05e6\u05d5\u05d2\u05d4 \u05de\u05d5\u05e8\u05d7\u05d1\u05ea", 
		HandyColor.titleColor, HandyColor.textColor, 140, titleHeight, Gravity.CENTER, stdFont, 0, 1111));
		return titleLayout;
	}
	
	/**
	 * Uses the same table as CreateNavTitle: 30 for either tablet orientation, 70 for handset
	 * landscape and 40 otherwise. The value is not scaled here.
	 */
	public static int GetRowHeight() {
		int height = 40;
		if (Utils.deviceCode==11) 
			{ height=30;}
			else {
				if (Utils.deviceCode==10) { height=30;}
				if (Utils.deviceCode==1) { height=70;}
			}
		return height;
	}


	/**
	 * Bold, centered label whose argument order differs from CreateLabel: fontSize comes before
	 * the width and height.
	 */
	public static LinearLayout CreateTitle (Activity act, String title,
							  int backColor, int foreColor, int fontSize,
							  int layoutWidth,int layoutHeight, int Id) {
		return CreateLabel(act, title, backColor, foreColor, layoutWidth, layoutHeight, Gravity.CENTER, fontSize, Typeface.BOLD, Id);
	}
 
	/**
	 * Uses mTextColor, labelGravity, btnTextSize and a bold face. CreateNumKbd builds its keys
	 * with this overload.
	 */
	public static LinearLayout CreateLabel (Activity act, String title,
            int backColor, int layoutWidth,
            int layoutHeight, int Id) {
		return CreateLabel(act, title, backColor, mTextColor, layoutWidth, layoutHeight, labelGravity, btnTextSize, Typeface.BOLD, Id);
	}
	
	/**
	 * Uses labelGravity, btnTextSize and a normal face (0).
	 */
	public static LinearLayout CreateLabel (Activity act, String title,
			int backColor, int foreColor, int layoutWidth,
			int layoutHeight, int Id) {
		return CreateLabel (act, title, backColor, foreColor, layoutWidth, layoutHeight, labelGravity, btnTextSize, 0, Id);
	}

	/**
	 * Setting the minimum and the maximum width to the same scaled value fixes the label width,
	 * and the single-line setting keeps long text from growing the row. The clicks go to the
	 * activity, so it must implement View.OnClickListener.
	 */
	public static LinearLayout CreateLabel (Activity act, String title,
									  int backColor, int foreColor, int layoutWidth,
									  int layoutHeight, int gravity, int txtSize,
									  int typeFace, int Id) {
		LinearLayout titleLayout = new LinearLayout (act);
		titleLayout.setGravity(gravity);
		TextView lblResult =  new TextView (act);
		lblResult.setGravity(gravity);
		lblResult.setSingleLine();
		lblResult.setMinimumHeight((int)(layoutHeight * (hFactor)));
		lblResult.setMinimumWidth((int)(layoutWidth * (wFactor)));
		lblResult.setMaxWidth((int)(layoutWidth * (wFactor)));
		lblResult.setText(title);
		lblResult.setBackgroundColor(backColor);
		lblResult.setTextColor(foreColor);
		lblResult.setTextSize(txtSize);
		lblResult.setTypeface(null, typeFace);
		lblResult.setId(Id);
		lblResult.setOnClickListener((View.OnClickListener)act);
		titleLayout.addView(lblResult);
		// Trailing spacer whose minimum width is wFactor cut to an int: 2.25 gives 2 pixels, and
		// any factor below 1 gives 0.
		TextView rLabel =  new TextView (act);
		rLabel.setMinWidth((int)wFactor);
		titleLayout.addView(rLabel);
		return titleLayout;
	}

	/**
	 * Looks only at the first character. Code points 1488 to 1514 are the Hebrew letters U+05D0 to
	 * U+05EA, so text that starts with a digit or a space returns false. Empty text returns false,
	 * and null throws.
	 */
	public static boolean isHebrewText (String  text) {
		boolean isHebrew = false;
		char c;
		if (text.length() < 1) return false;
		c = text.charAt(0);
		if (c >= 1488 && c <= 1514) {
			isHebrew = true;
		}		
		return isHebrew;
	}
	
	// Multi-line label, text vertically centered.
	public static LinearLayout CreateHighLabel (Activity act, String title,
									  int backColor, int foreColor, int layoutWidth,
									  int layoutHeight, int gravity, int txtSize,
									  int typeFace, int Id) {
		// Unlike CreateLabel, the label is not single-line, so long text wraps within the fixed
		// width and the height can grow past its minimum.
		LogW.d("CreateLabel", Integer.toString(typeFace)+ ":" + title);
		LinearLayout titleLayout = new LinearLayout (act);
		titleLayout.setGravity(gravity);
		TextView lblResult =  new TextView (act);
		// Adds vertical centering to the horizontal gravity passed in, such as Gravity.RIGHT.
		lblResult.setGravity(gravity + Gravity.CENTER_VERTICAL);
		lblResult.setMinimumHeight((int)(layoutHeight * (hFactor)));
		lblResult.setMinimumWidth((int)(layoutWidth * (wFactor)));
		lblResult.setMaxWidth((int)(layoutWidth * (wFactor)));
		lblResult.setText(title);
		lblResult.setBackgroundColor(backColor);
		lblResult.setTextColor(foreColor);
		lblResult.setTextSize(txtSize);
		lblResult.setTypeface(null, typeFace);
		lblResult.setId(Id);
		lblResult.setOnClickListener((View.OnClickListener)act);
		titleLayout.addView(lblResult);
		TextView rLabel =  new TextView (act);
		rLabel.setMinWidth((int)wFactor);
		titleLayout.addView(rLabel);
		return titleLayout;
	}

	public static Button CreateButton (Activity act,
			int   btnId, 
			String btnText,
			int   btnWidth,
			int   fontSize	
	                                                  ) {
		Button btnResult = new Button (act);
		// The 30-pixel minimum height is not scaled, while the width is scaled by wFactor.
		btnResult.setMinimumHeight(30);
		btnResult.setText(btnText);
		btnResult.setTextSize(fontSize);
		btnResult.setWidth((int)(btnWidth * (wFactor)));
		btnResult.setId(btnId);
	    btnResult.setOnClickListener((View.OnClickListener)act);
		return btnResult;
	}

	/**
	 * Changes the shared HandyColor button colors before building, so this button, and later ones
	 * built with the seven-argument overload, use the new gradient.
	 */
	public static LinearLayout  createButton (Activity act, String text,
				int color, int width, int height, int txtSize, int id, int bid) {
		HandyColor.changeButtonColor(color);
		return createButton (act, text, color, width, height, txtSize, id);		 
	}

	/**
	 * The background gradient comes from HandyColor.firstColor and lastColor as they are at call
	 * time. The outer layout and the inner TextView get the same scaled size.
	 */
	public static LinearLayout createButton (Activity act, String text,
			int color, int width, int height, int txtSize, int id) {
		LinearLayout outerLayout = new LinearLayout(act);		
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(width * (wFactor)), (int)(height * (hFactor))));

		FrameLayout.LayoutParams  btnLayout = new FrameLayout.LayoutParams((int)(width * (wFactor)), (int)(height * (hFactor)));
		TextView btnResult = new TextView (act);
		btnResult.setLayoutParams(btnLayout);
		btnResult.setBackground(makeBackground(HandyColor.firstColor, HandyColor.lastColor));
		btnResult.setText(text);		
		btnResult.setTextColor(HandyColor.textColor);
		btnResult.setGravity(Gravity.CENTER);
		btnResult.setTextSize(txtSize);
		btnResult.setId(id);
		btnResult.setOnClickListener((View.OnClickListener)act);
		outerLayout.addView(btnResult); 		
		return outerLayout;
	}

	/**
	 * Top-to-bottom two-color gradient. Its corner radius scales with width, so with wFactor 2.0
	 * the 8-pixel base becomes 16.
	 */
	private static GradientDrawable makeBackground (int firstColor, int  lastColor) {
		GradientDrawable result = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[] {firstColor, lastColor});
		result.setCornerRadius(cornerRadius*wFactor);
		return result;
	}


	public static ImageView CreateImage (Activity act, Bitmap bitmap, int width, int height, int id) {
		ViewGroup.LayoutParams layoutParams = 
				new ViewGroup.LayoutParams((int)(width * (wFactor)), (int)(height * (hFactor)));
		ImageView pic = new ImageView (act);
		pic.setAdjustViewBounds(true);
		pic.setLayoutParams(layoutParams);
		pic.setDrawingCacheBackgroundColor(0xFFFFFFFF);
		pic.setOnClickListener((View.OnClickListener)act);
		pic.setImageBitmap(bitmap);
		pic.setId(id);
		return pic;
	}
 	
	/**
	 * The activity must implement both View.OnClickListener and TextWatcher, because the box sends
	 * clicks and text edits to it.
	 */
	public static EditText CreateTextBox(Activity act,
			String bmTxt, int bmColor, int width, int height, int gravity, int id) {
			EditText txtResult = new EditText(act);
			txtResult.setGravity(gravity);
			txtResult.setMinimumHeight((int)(height * (hFactor)));
			txtResult.setMinimumWidth((int)(width * (wFactor)));
			txtResult.setText(bmTxt);
			txtResult.setBackgroundColor(bmColor);
			txtResult.setTextColor(mTextColor);
			txtResult.setTextSize(stdFont);
			txtResult.setTypeface(null, 0);
			txtResult.setId(id);
			txtResult.setOnClickListener((View.OnClickListener)act);
			txtResult.addTextChangedListener((TextWatcher)act);			txtResult.setFocusable(true);
			return txtResult;
}
 
	/**
	 * Four rows of keys separated by 1 by 3 spacers. Every digit, ".", and "-" key shares numId,
	 * so the click handler must read the key text to tell them apart. "<=" gets numId + 1 and the
	 * last key gets numId + 2.
	 */
	public static LinearLayout CreateNumKbd (Activity act, int numId, 
			int width, int height, int gravity) {
		LinearLayout outerLayout = new LinearLayout(act);		
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout rowLayout1 = new LinearLayout(act);		
		rowLayout1.setGravity(Gravity.CENTER);
		rowLayout1.addView(CreateLabel(act, "1", Color.LTGRAY, width, height, numId));
		rowLayout1.addView(CreateLabel(act, "2", Color.LTGRAY, width, height, numId));
		rowLayout1.addView(CreateLabel(act, "3", Color.LTGRAY, width, height, numId));
		rowLayout1.addView(CreateLabel(act, "<=", Color.LTGRAY, width, height, numId + 1));
		outerLayout.addView(rowLayout1);
		outerLayout.addView(CreatePadding(act, 1, 3));
		LinearLayout rowLayout2 = new LinearLayout(act);					
		rowLayout2.setGravity(Gravity.CENTER);
		rowLayout2.addView(CreateLabel(act, "4", Color.LTGRAY, width, height, numId));
		rowLayout2.addView(CreateLabel(act, "5", Color.LTGRAY, width, height, numId));
		rowLayout2.addView(CreateLabel(act, "6", Color.LTGRAY, width, height, numId));
		rowLayout2.addView(CreateLabel(act, ".", Color.LTGRAY, width, height, numId));
		outerLayout.addView(rowLayout2);
		outerLayout.addView(CreatePadding(act, 1, 3));
		LinearLayout rowLayout3 = new LinearLayout(act);		
		rowLayout3.setGravity(Gravity.CENTER);
		rowLayout3.addView(CreateLabel(act, "7", Color.LTGRAY, width, height, numId));
		rowLayout3.addView(CreateLabel(act, "8", Color.LTGRAY, width, height, numId));
		rowLayout3.addView(CreateLabel(act, "9", Color.LTGRAY, width, height, numId));
		rowLayout3.addView(CreateLabel(act, "-", Color.LTGRAY, width, height, numId));
		outerLayout.addView(rowLayout3);
		outerLayout.addView(CreatePadding(act, 1, 3));
		LinearLayout rowLayout4 = new LinearLayout(act);					
		rowLayout4.setGravity(Gravity.CENTER);
		// The "0" key is given three widths plus 3, so it spans the three digit columns of the
		// rows above.
		rowLayout4.addView(CreateLabel(act, "0", Color.LTGRAY, width * 3 + 3, height, numId));
		rowLayout4.addView(CreateLabel(act, "\u05e0\u05e7\u05d4", Color.LTGRAY, width, height, numId + 2));
		outerLayout.addView(rowLayout4);
		return outerLayout;
	 }

	/**
	 * The id must belong to a TextView in the activity's current layout, or the cast fails or
	 * findViewById returns null.
	 */
	public static void setCellText (Activity act, int id, String text) {
		TextView lbl = (TextView)(act.findViewById(id));
		LogW.d("setCellText","id = " + id + "   text = " + text);
		lbl.setText(text);
	}

	public static String getCellText (Activity act, int id) {
		TextView lbl = (TextView)(act.findViewById(id));
		return (String) lbl.getText();
	}

	/**
	 * Text that is empty, or is only "." or only "-", reads as 0, so a value that is still being
	 * typed on the keypad never fails to parse. Commas are removed first: "1,234.50" gives 1234.5.
	 */
	public static float getCellNum (Activity act, int id) {
		TextView lbl = (TextView)(act.findViewById(id));
		String str=(String)lbl.getText();
		if (str.length()==0) return 0;
		if (str.compareTo(".")==0) return 0;
		if (str.compareTo("-")==0) return 0;
		return Float.valueOf(str.replace(",",""));
	}

	/**
	 * Same rules as the Activity overload, but it reads from Grid cell (row, col).
	 */
	public static float getCellNum (Grid g, int row, int col) {
		String str=g.getCellText(row, col);
		if (str.length()==0) return 0;
		if (str.compareTo(".")==0) return 0;
		if (str.compareTo("-")==0) return 0;
		str=str.replace(",","");
		LogW.d("Utils.getCellNum",str);
		return Float.valueOf(str);
	}


	/**
	 * A missing file returns "". readLine drops each line ending, and the loop adds '\n' back, so
	 * CRLF files come back with LF and the result always ends with '\n' unless empty. On an
	 * IOException the text read so far is returned.
	 */
	public static  String readFile (String filePath) {
		//Get the text file
		File filea = new File(filePath);
		if (!filea.exists()) return "";

		//Read text from file
		StringBuilder text = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new FileReader(filea))) {
			String  line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		}
		catch (IOException e) {
		    LogW.d("Utils.readFile", e.getMessage());
			e.printStackTrace();
		}
		return text.toString();		
	 } 

	/**
	 * Writes each FtpCommon transfer setting to the log as its own entry.
	 */
	public static void LogDownloadParams () {
		LogW.d("DownloadParams",FtpCommon.FtpHost);
		LogW.d("DownloadParams",FtpCommon.FtpUserName);
		LogW.d("DownloadParams",FtpCommon.localFileName);
		LogW.d("DownloadParams",FtpCommon.remoteFileName);
		LogW.d("DownloadParams",FtpCommon.remoteDir);
	}

	/**
	 * The pattern is applied to the shared fmt on every call, so a pattern from an earlier call
	 * never carries over: Format(1234.5f, "###,##0.00") gives "1,234.50".
	 */
	public static String Format(float val, String frmtStr) {
		fmt.applyPattern(frmtStr);
		return fmt.format(val);
	}

	public static String Format(int val, String frmtStr) {
		fmt.applyPattern(frmtStr);
		return fmt.format(val);
	}
	
	/**
	 * Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	public static String GetDateTime(String dateFormatStr) {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr,Locale.US);
		return dateFormat.format(today);
	}

	public static String GetFormatedDate(Calendar cal, String dateFormatStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr,Locale.US);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Changes the Calendar passed in, so the caller's instance stays moved by the given number of
	 * days. Unlike the methods above, it formats with the default locale.
	 */
	public static String DateAdd(Calendar cal, int days,String dateFormatStr) {
		cal.add(Calendar.DATE, days);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
		return sdf.format(cal.getTime()); 
	}

	// Returns strDate1 - strDate2 in the smallest unit named in interval (s, m, h or d).
	public static int DateDiff(String interval, String strDate1, String strDate2) {
		Date dt1=null,dt2=null;
		try {
		    	SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmm");
			dt1 = sdf.parse(strDate1);
			dt2 = sdf.parse(strDate2);
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		long diff = dt1.getTime() - dt2.getTime();
		int result=0;
		if (interval.contains("d"))
		        result=(int)(diff / (1000 * 60 * 60 * 24));		
		if (interval.contains("h"))
		        result=(int)(diff / (1000 * 60 * 60 ));		
		if (interval.contains("m"))
			result=(int)(diff / (1000 * 60));		
		if (interval.contains("s"))
			result=(int)(diff / (1000));		
		return result;		
	}
	
	/**
	 * 
	 * @param tranDate string holding YYMMDDHHMM
	 * @return the date as DD/MM/YY
	 */
	public static String FormatDate(String tranDate) {
		if (tranDate.length()==0) return GetDateTime("dd/MM/yy");
		// Reorders characters 4-5, 2-3 and 0-1 into DD/MM/YY. The input needs at least 6
		// characters, or substring throws.
		return tranDate.substring(4,6) + "/" + tranDate.substring(2,4) + "/" + tranDate.substring(0,2) ;
	}

	/**
	 * Reads hours from characters 6-7 and minutes from 8-9, so the input needs at least 10
	 * characters. Empty input gives "00:00".
	 */
	public static String FormatTime(String tranDate) {
		if (tranDate.length()==0) return "00:00";
		return tranDate.substring(6,8) + ":" + tranDate.substring(8,10) ;
	}

	/**
	 * Empty input returns a fixed default. Other input goes through FormatDate and FormatTime and
	 * needs the same lengths they do.
	 */
	public static String FormatDateTime(String tranDate) {
		if (tranDate.length()==0) return "01/01/2000 00:00";
		return FormatDate(tranDate) + " " + FormatTime(tranDate) ;
	}

	// Converts 27/01/2013 to 27/01/13
	public static String ToShortDate (String tranDate) {
        // Keeps "dd/MM" and the last two year digits, so the input must be the full 10-character
        // dd/MM/yyyy form.
        return tranDate.substring(0,5) + "/" + tranDate.substring(8);
	}

	// Converts dd/MM/yyyy to yyyyMMdd
	public static String ToSqlDate (String tranDate) {
	// Takes the year from character 6 onward, the month from 3-4 and the day from 0-1. The fixed
	// positions need two-digit day and month.
	return tranDate.substring(6) + tranDate.substring(3,5) + tranDate.substring(0,2);
	}


	public static void SetVatFactor () {
		Common.vatFactor = 1.17f;
		// Compares fixed-width yyyyMMdd strings with compareTo, which orders them by date.
		if (GetDateTime("yyyyMMdd").compareTo("20160901") >= 0) {
			Common.vatFactor = 1.17f;
		}
	}


	/**
	 * Returns quietly if inDir does not exist. The bytes are read from the path inDir itself and
	 * written to outDir followed directly by fileName. The two are joined without a separator, so
	 * outDir must end with one. mkdirs creates any missing output folders first.
	 */
	public static void fileCopy (String inDir,String outDir, String fileName) {
		LogW.d("fileCopy","srcPath = " + inDir);
		LogW.d("fileCopy","destPath = " + outDir);
		LogW.d("fileCopy","fileName = " + fileName);
		File dir = new File(inDir);
		if(!dir.exists()) return;
	        new File(outDir).mkdirs();
	        File outFile = new File( outDir + fileName );
	        
	        try (FileInputStream in = new FileInputStream(inDir);
	             BufferedInputStream buf = new BufferedInputStream(in);
	             FileOutputStream out = new FileOutputStream(outFile)) {
	            byte[] buff = new byte[4096];
	            int len;
	            // Copies in 4096-byte chunks until read returns -1 at end of stream.
	            while ((len = buf.read(buff)) > 0) {
	                out.write(buff, 0, len);
	            }
	            buf.close();
	            out.close();
	        } catch (FileNotFoundException e) {
			LogW.d("Handysel",e.getMessage());
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	}
	
	/**
	 * 14-character timestamp, yyyyMMddHHmmss, in ASCII digits.
	 */
	public static String GetDateTime() {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		return dateFormat.format(today);
	}

	/**
	 * Doubles each single quote, the escape inside an SQL string literal, so "it's" becomes
	 * "it''s". It also removes every CR and LF so the value stays on one line.
	 */
	public static String GetSqlStr(String str) {
		String result = str;
		result = result.replace("'", "''");
		result=  result.replaceAll("\\r|\\n", "");
		return result;
	}
	
	/**
	 * Replaces any existing file, writes the text with the platform default charset and always
	 * adds a trailing CRLF. Failures are only logged.
	 */
	public static void writeFile(String outFileName, String strText) {
	    File file = new File(outFileName);
	    try (FileOutputStream fos = new FileOutputStream(file);
	         OutputStreamWriter osw=new OutputStreamWriter(fos)) {
	        osw.write(strText);
	    	osw.write("\r\n");
	    	osw.close();
			fos.close();
			} catch (IOException e) {
				LogW.d("writeFile",e.getMessage());
	            e.printStackTrace();
	        }	     
	}

	/**
	 * Works on any View with the id, not only on TextViews.
	 */
	public static void setcellBackColor (Activity act,int cellId, int clr) {
		View cell = act.findViewById(cellId);
		cell.setBackgroundColor(clr);
	}
	
	/**
	 * Accepts only whole numbers in int range: "12.5", "", and values beyond 2147483647 return
	 * false. Integer.parseInt(null) also throws NumberFormatException, so null returns false.
	 */
	public static boolean isNumeric(String str) {
	  try {
	    Integer.parseInt(str);
	  }
	  catch(NumberFormatException nfe) {
	    return false;
	  }
	  return true;
	}

	/**
	 * Writes one header line of app version, company id and agent name, then the text. It
	 * overwrites the file like writeFile.
	 */
	public static void writeCrashFile(String outFileName, String strText) {
	    File file = new File(outFileName);
	    try (FileOutputStream fos = new FileOutputStream(file);
	         OutputStreamWriter osw=new OutputStreamWriter(fos)) {
	        osw.write(MainActivity.versionNumber + ":"  + AppDefs.CompanyID + ":" + AppDefs.agentName);
	        osw.write("\r\n");
	        osw.write(strText);
	    	osw.write("\r\n");
	    	osw.close();
			fos.close();
	        LogW.d("Utils.writeTextFile","Success...");
			} catch (IOException e) {
				LogW.d("Utils.writeTextFile",e.getMessage());
	            e.printStackTrace();
	        }	     
	}

	/**
	 * Finds id 700, the title label that the title builders create, so this only works while such
	 * a title row is on screen.
	 */
	public static void SetCustDisabled (Activity act) {
		TextView lblDocName = (TextView)(act.findViewById(700));
		lblDocName.setText("\u05dc\u05e7\u05d5\u05d7 \u05d7\u05e1\u05d5\u05dd");
		lblDocName.setBackgroundColor(0xFFFF8080);
	}


    public static void logAttached(int dbNum) {
        Cursor c;
        if (dbNum==1)
            c=DBAdapter.runQuery("PRAGMA database_list");
        else
            c=DBDocs.runQuery("PRAGMA database_list");
        for (int i=0;i< c.getCount();i++)
            if (c.moveToPosition(i))
                Log.d("Attached", DBAdapter.GetTextField(c,"name"));
        c.close();
    }


    public static void createError() {
        Cursor c;
        c=DBAdapter.runQuery("SELECT * FROM KUKU");
        LogW.d("MainActivity",c.getString(0));
    }

	/**
	 * Up to four decimals with no grouping or trailing zeros: 2.5f gives "2.5". A quantity that
	 * rounds to zero, such as 0.00001, becomes "" rather than "0".
	 */
	public static String FormatQtty (float qtty) {
        String str = Format(qtty, "#.####");
        if (str.compareTo("0") == 0) return "";
        return str;
    }

	/**
	 * Strings shorter than 5 characters go straight to Float.valueOf with no comma stripping.
	 * Longer ones are rebuilt one character at a time with every comma left out, so "1,234.5"
	 * becomes 1234.5.
	 */
	public static float getFormatedNumber (String strNumber) {
		if (strNumber.length() < 5) return Float.valueOf(strNumber);
		String chr; int pos=0;
		String str="";
		while (pos < strNumber.length()) {
			chr=strNumber.substring(pos,pos+1);
			if ( !chr.contains(",")) {
				str=str+chr;
			}
			pos++;
		}
		return Float.valueOf(str);
	}

	/**
	 * Takes months numbered 1 to 12. February always returns 28, and any value outside the listed
	 * months, including out-of-range ones, falls to 30.
	 */
	public static int daysIn (int calMonth) {
        switch (calMonth) {
		case 2: 
		    return 28;
		case 1: 
		case 3: 
		case 5:
		case 7:
		case 8:
		case 10: 
		case 12: 
			return 31;
		default:
			return 30;
		}
	}

	/**
	 * Turns null into "" so callers can concatenate or compare without a null check.
	 */
	public static String getFld (String str1) {
		if (str1 == null) return "";
		return str1;
	}
	
}
