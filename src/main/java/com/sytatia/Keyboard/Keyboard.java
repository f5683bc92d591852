package com.sytatia.Keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.Utils;

/**
 * On-screen keyboard. Every key is a Utils label whose click goes to the activity, so the
 * activity tells the keys apart by id:
 * types 0-3 (0 symbols, 1 Hebrew, 2 digits, 3 English): every character key is firstId and the
 * character is the key's text; firstId+11 backspace, firstId+12 clear, firstId+20..23 switch to
 * type 0..3.
 * type 4 (number pad): digits and "00" are firstId, firstId+1 backspace, firstId+2 clear,
 * firstId+3 minus, firstId+4 the decimal point (its text is the point the callers append).
 */
public class Keyboard {

	public static LinearLayout keybd;
	public static boolean opened;
	public static int type;

	// Rows of character keys of types 0 to 3, one key per character, laid out left to right.
	private static final String[][] rows = {
			{ "-/.,'\"()&+", "*#@%:_!?" },
			{ "קראטוןםפ",
			  "שדגכעיחלךף",
			  "זסבהנמצתץ" },
			{ "1234567890", "-./" },
			{ "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" } };
	private static final String[] switchText = { "#+=", "אבג", "123", "ABC" };

	// Number pad: key texts and their id offsets from firstId.
	private static final String[][] pad = {
			{ "1", "2", "3", "<=" }, { "4", "5", "6", "נקה" },
			{ "7", "8", "9", "-" }, { "0", "00", "." } };
	private static final int[][] padId = { { 0, 0, 0, 1 }, { 0, 0, 0, 2 }, { 0, 0, 0, 3 }, { 0, 0, 4 } };

	/**
	 * Builds the keyboard of the given type into keybd and returns it.
	 */
	public static LinearLayout showKeyboard(Activity act, int type, int firstId) {
		Keyboard.type = type;
		int h = Utils.GetRowHeight();
		keybd = new LinearLayout(act);
		keybd.setOrientation(LinearLayout.VERTICAL);
		keybd.setBackgroundColor(Color.WHITE);

		if (type == 4) {
			for (int r = 0; r < pad.length; r++) {
				LinearLayout row = addRow(act);
				for (int k = 0; k < pad[r].length; k++)
					addKey(act, row, pad[r][k], 70, h, firstId + padId[r][k]);
			}
		} else {
			for (String chars : rows[type]) {
				LinearLayout row = addRow(act);
				for (int k = 0; k < chars.length(); k++)
					addKey(act, row, chars.substring(k, k + 1), 44, h, firstId);
			}
			LinearLayout row = addRow(act);
			for (int t = 0; t < 4; t++)
				addKey(act, row, switchText[t], 50, h, firstId + 20 + t);
			addKey(act, row, " ", 100, h, firstId);
			addKey(act, row, "<=", 50, h, firstId + 11);
			addKey(act, row, "נקה", 50, h, firstId + 12);
		}
		opened = true;
		return keybd;
	}

	private static LinearLayout addRow(Activity act) {
		keybd.addView(Utils.CreatePadding(act, 1, 3));
		LinearLayout row = new LinearLayout(act);
		row.setGravity(Gravity.CENTER);
		keybd.addView(row);
		return row;
	}

	private static void addKey(Activity act, LinearLayout row, String text, int width, int height, int id) {
		row.addView(Utils.CreateLabel(act, text, Color.LTGRAY, width, height, id));
		row.addView(Utils.CreatePadding(act, 2, 1));
	}
}
