/*
 * Builds the item-line screen into four containers supplied by the caller: a right-aligned grid of
 * labelled value cells, a row of three command buttons, an on-screen keyboard and the item's
 * picture. formLoad is the only entry point. It first sets the shared static button and padding
 * sizes for the current Utils.deviceCode, then runs the four loaders in order. The value cells
 * carry numeric IDs and start empty, except the total, which starts at "0"; this class never fills
 * them. The picture is looked up by Common.itemKey, so that key must be set before formLoad runs.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;

/**
 * Item line. Catalog style
 */
public class CatalogOrderLineTN {
	// Static control parameters
	@SuppressWarnings("ConstantConditions")
	private static int buttonW = 130, buttonH = 40, padH = 20, fieldWidth = 396, headerWidth = 80;
	/**
	 * Pale background for every header cell in the grid; value cells use white, and the total row
	 * has its own colours.
	 */
	private static int headerColor = Color.rgb(0xee, 0xe8, 0xe6);

	/**
	 * Each loader appends to its container, so calling formLoad twice on the same containers adds
	 * the content twice.
	 */
	public static void formLoad(Activity context, LinearLayout topArea, LinearLayout commandArea,
								LinearLayout keyboard, LinearLayout orderImage) {
		LogW.d("CatalogOrderLineTN", Integer.toString(Utils.deviceCode));
		// Only device codes 10 and 11 set sizes here. For any other code the static fields keep
		// their current values, which can be ones left by an earlier call because they belong to
		// the class, not to one screen.
		if (Utils.deviceCode == 10) {
			buttonW = 130;
			buttonH = 40;
			padH = 20;
		}
		if (Utils.deviceCode == 11) {
			buttonW = 100;
			buttonH = 70;
			padH = 5;
		}
		loadDetails(context, topArea);
		loadCommandArea(context, commandArea);
		loadKeyboardArea(context, keyboard);
		loadimageArea(context, orderImage);
	}

	/**
	 * In each row the value cell is added before its header, so with right gravity the header sits
	 * to the right of its value. Value cells get distinct IDs (1001–1006, 1100–1106, 1199) to be
	 * found by later; every header uses -1.
	 */
	private static void loadDetails(Activity context, LinearLayout topArea) {
		LinearLayout linear1 = new LinearLayout(context);
		linear1.setGravity(Gravity.RIGHT);
		linear1.addView(Utils.CreateCell(context, 1001, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont));
		linear1.addView(Utils.CreateCell(context, -1, "מק\"ט", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear1);
		
		LinearLayout linear2 = new LinearLayout(context);
		linear2.setGravity(Gravity.RIGHT);
		linear2.addView(Utils.CreateCell(context, 1002, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont));
		linear2.addView(Utils.CreateCell(context, -1, "תאור", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear2);
		
		LinearLayout linear3 = new LinearLayout(context);
		linear3.setGravity(Gravity.RIGHT);
		linear3.addView(Utils.CreateCell(context, 1003, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont));
		linear3.addView(Utils.CreateCell(context, -1, "הערת פריט", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear3);
		
		// Three-pair rows total 74 + 80 + 80 for the values plus three headers of 80, which is
		// 474. Single-pair rows are 396 + 80 = 476, so both kinds line up within two units.
		LinearLayout linear4 = new LinearLayout(context);
		linear4.setGravity(Gravity.RIGHT);
		linear4.addView(Utils.CreateCell(context, 1006, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 74, Utils.stdFont));
		linear4.addView(Utils.CreateCell(context, -1, "ברקטון", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		linear4.addView(Utils.CreateCell(context, 1005, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear4.addView(Utils.CreateCell(context, -1, "באריזה", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		linear4.addView(Utils.CreateCell(context, 1004, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear4.addView(Utils.CreateCell(context, -1, "מלאי", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear4);
		
		LinearLayout linear5 = new LinearLayout(context);
		linear5.setGravity(Gravity.RIGHT);
		linear5.addView(Utils.CreateCell(context, 1102, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 74, Utils.stdFont));
		linear5.addView(Utils.CreateCell(context, -1, "מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		linear5.addView(Utils.CreateCell(context, 1101, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear5.addView(Utils.CreateCell(context, -1, "%הנחה", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		linear5.addView(Utils.CreateCell(context, 1100, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear5.addView(Utils.CreateCell(context, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear5);
		
		LinearLayout linear6 = new LinearLayout(context);
		linear6.setGravity(Gravity.RIGHT);
		linear6.addView(Utils.CreateCell(context, 1105, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 74, Utils.stdFont));
		linear6.addView(Utils.CreateCell(context, -1, "בונוס", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		linear6.addView(Utils.CreateCell(context, 1106, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear6.addView(Utils.CreateCell(context, -1, "אריזות", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		// Only cell 1103 gets the pale cyan 0xFFC0FFFF background, the same tint CatalogQty gives
		// its entry cell.
		linear6.addView(Utils.CreateCell(context, 1103, "", Color.LTGRAY, 0xFFC0FFFF, Color.BLACK, Gravity.RIGHT, 80, Utils.stdFont));
		linear6.addView(Utils.CreateCell(context, -1, "כמות", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear6);
		
		LinearLayout linear7 = new LinearLayout(context);
		linear7.setGravity(Gravity.RIGHT);
		linear7.addView(Utils.CreateCell(context, 1104, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, fieldWidth, Utils.stdFont));
		linear7.addView(Utils.CreateCell(context, -1, "הערה", Color.LTGRAY, headerColor, Color.BLACK, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear7);
		
		LinearLayout linear8 = new LinearLayout(context);
		linear8.setGravity(Gravity.RIGHT);
		// Total row: its colours differ from every other row, and its value starts as "0" instead
		// of empty.
		linear8.addView(Utils.CreateCell(context, 1199, "0", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT, fieldWidth, Utils.stdFont));
		linear8.addView(Utils.CreateCell(context, -1, "סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, Gravity.RIGHT, headerWidth, Utils.stdFont));
		topArea.addView(linear8);
		
		topArea.addView(Utils.CreatePadding(context, -1, padH));
	}
	
	/**
	 * Buttons are added left to right with 15-unit gaps, so ID 1903 ends up leftmost and 1901
	 * rightmost. All three use the device-dependent buttonW and buttonH.
	 */
	private static void loadCommandArea(Activity context, LinearLayout commandArea) {
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.CENTER);

		LinearLayout button1 = Utils.createButton(context, "קניות קודמות", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1903);
		linear.addView(button1);
		
		linear.addView(Utils.CreatePadding(context, 15, 1));
		LinearLayout button2 = Utils.createButton(context, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1902);
		linear.addView(button2);
		
		linear.addView(Utils.CreatePadding(context, 15, 1));
		LinearLayout button3 = Utils.createButton(context, "עדכן", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1901);
		linear.addView(button3);
		
		commandArea.addView(linear);
		commandArea.addView(Utils.CreatePadding(context, -1, padH));
	}

	private static void loadKeyboardArea(Activity context, LinearLayout keyboard) {
		keyboard.addView(Keyboard.showKeyboard(context, 4, 5001));
	}

	/**
	 * Reads ImageName from the CatalogItems row whose ItemKey equals Common.itemKey. Single quotes
	 * are doubled so the key stays inside the SQL string literal. The name is appended to
	 * AppDefs.imagesDir, and the cursor is closed before the view is built.
	 */
	private static void loadimageArea(Activity context, LinearLayout orderImage) {
		Cursor crs = DBAdapter.runQuery("SELECT ImageName FROM CatalogItems WHERE ItemKey = '" + String.valueOf(Common.itemKey).replace("'", "''") + "'");
		String imageName = AppDefs.imagesDir + DBAdapter.GetTextField(crs, "ImageName");
		crs.close();
		LinearLayout linear = Image.showImage(context, imageName);
		orderImage.addView(linear);
	}
}
