/*
 * Runs a full-screen date picker that edits the date string held in Common.DateSelected. onCreate
 * splits that string into day, month and year header labels, builds one key grid for each part,
 * and opens the day grid. onClick dispatches on the tapped view's id: picking a day moves to the
 * month grid, and picking a month moves to the year grid. Each month or year change clamps the day
 * to a length that month allows. The key with id 9000 writes the three headers back to
 * Common.DateSelected, joined by slashes, and finishes with result code 1.
 */
package com.sytatia.datedialog;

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

/**
 * Ids in use: headers 1001 (day), 1002 (month) and 1003 (year). Day keys use 7000, except 7029,
 * 7030 and 7031 for the last three days. Month keys use 7001, year keys 7002, and the finishing
 * key 9000. Many keys share one id, so onClick tells them apart by their text, not their id.
 */
public class DateDialog extends Activity implements OnClickListener {
	/**
	 * These hold the starting pieces of Common.DateSelected and are read only to fill the headers
	 * in onCreate. Every later edit lives in the header labels.
	 */
	private String day, month, year;
	private LinearLayout root, kbdFrame, dateFrame;
	private LinearLayout dayFrame, monthFrame, yearFrame;
	/**
	 * These are sizes passed to the Utils factories. onCreate overrides the heights and dayPad for
	 * device codes 0 and 11, so those overrides must run before any view is built.
	 */
	private int dayW = 43, dayH = 30, dayPad = 12;
	private int monthW = 70, monthH = 40, yearW = 80, yearH = 70;
	private int buttonW = 150, buttonH = 40;
	/**
	 * Builds the whole view tree once. The three grids are kept in fields and swapped in and out
	 * of kbdFrame, not rebuilt on each mode change.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setResolution(this);
		// Android requires this call before setContentView at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ---- set control measurements per device code ----
		if (Utils.deviceCode == 0) {
			// Device code 0 gets taller keys and a larger yearH. yearH is also passed as the width
			// of the year header below, so this widens that header too.
			dayH = 45;
			monthH = 60;
			yearH = 120;
			buttonH = 60;
			dayPad = 10;
		}
		// Device code 11 gets the same overrides as code 0, except that yearH is 60.
		if (Utils.deviceCode == 11) {
			dayH = 45;
			monthH = 60;
			yearH = 60;
			buttonH = 60;
			dayPad = 10;
		}
		// The fixed offsets assume a dd/mm/yyyy layout: characters 0-1 are the day, 3-4 the month,
		// and 6 onward the year, so the separators at 2 and 5 are skipped. A string shorter than
		// six characters throws StringIndexOutOfBoundsException here.
		day = Common.DateSelected.substring(0, 2);
		month = Common.DateSelected.substring(3, 5);
		year = Common.DateSelected.substring(6);
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		// ---- date frame ----
		dateFrame = Utils.CreateFrame(this, 400, 150, 0, 17);
		// The header row's three labels (ids 1001-1003) become the only store of the working date.
		// onClick, setMonthDays, validateDay and isLeapYear all read them back by id.
		dateFrame.setBackgroundColor(Color.LTGRAY);
		// ---- add current day ----
		dateFrame.addView(Utils.CreateLabel(this, day, Color.WHITE,
				Color.BLACK, 80, 50, Gravity.CENTER, Utils.stdFont * 2, 1,
				1001));
		dateFrame.addView(Utils.CreatePadding(this, 10, 0));

		// ---- add current month ----
		dateFrame.addView(Utils.CreateLabel(this, month, Color.WHITE,
				Color.BLACK, 80, 50, Gravity.CENTER, Utils.stdFont * 2, 1,
				1002));
		dateFrame.addView(Utils.CreatePadding(this, 10, 0));
		// ---- Add current year ----
		dateFrame
				.addView(Utils.CreateLabel(this, year, Color.WHITE, Color.BLACK,
						yearH, 50, Gravity.CENTER, Utils.stdFont * 2, 1, 1003));
		root.addView(dateFrame);
		// kbdFrame is added to root further down, between the header row and the finishing key.
		// onClick puts exactly one grid into it at a time.
		root.addView(Utils.CreatePadding(this, 0, 10));
		// ---- Frame for holding the current view ----
		kbdFrame = new LinearLayout(this);

		// ---- Day Frame / day dialog ----
		dayFrame = Utils.CreateFrame(this, 400, 220, 1, 17);
		// --- first row ---
		LinearLayout buttonBar = new LinearLayout(this);
		// The day grid has rows of 8, 8, 8 and 7 keys. Each row starts with dayPad of padding, and
		// keys are spaced 5 apart. Keys 01-28 all share id 7000, so onClick reads the key text to
		// learn the day.
		buttonBar.setGravity(Gravity.LEFT);
		buttonBar.addView(Utils.CreatePadding(this, dayPad, 0));
		buttonBar.addView(Utils.CreateLabel(this, "01", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "02", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "03", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "04", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "05", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "06", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "07", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "08", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		dayFrame.addView(buttonBar);
		// ---- 2nd row ----
		dayFrame.addView(Utils.CreatePadding(this, 0, 5));
		// buttonBar is reused for each new row; the previous row is already attached to dayFrame.
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.LEFT);
		buttonBar.addView(Utils.CreatePadding(this, dayPad, 0));
		buttonBar.addView(Utils.CreateLabel(this, "09", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "10", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "11", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "12", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "13", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "14", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "15", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "16", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		dayFrame.addView(buttonBar);
		// ---- 3rd row ----
		dayFrame.addView(Utils.CreatePadding(this, 0, 5));
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.LEFT);
		buttonBar.addView(Utils.CreatePadding(this, dayPad, 0));
		buttonBar.addView(Utils.CreateLabel(this, "17", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "18", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "19", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "20", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "21", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "22", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "23", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "24", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		dayFrame.addView(buttonBar);
		// ---- 4th row ----
		dayFrame.addView(Utils.CreatePadding(this, 0, 5));
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.LEFT);
		buttonBar.addView(Utils.CreatePadding(this, dayPad, 0));
		buttonBar.addView(Utils.CreateLabel(this, "25", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "26", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "27", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "28", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7000));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		// Days 29-31 get ids of their own so that setMonthDays can set each one's text through
		// Utils.setCellText.
		buttonBar.addView(Utils.CreateLabel(this, "29", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7029));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "30", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7030));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "31", Color.LTGRAY,
				Color.BLACK, dayW, dayH, Gravity.CENTER, Utils.bigFont, 0,
				7031));
		dayFrame.addView(buttonBar);
		// ---- Month - dialog frame ----
		monthFrame = Utils.CreateFrame(this, 400, 220, 1, 17);
		// --- first row ---
		buttonBar = new LinearLayout(this);
		// The month grid has three centred rows of four keys, all with id 7001. The key text 01-12
		// is the month value that onClick parses and copies into header 1002.
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.addView(Utils.CreateLabel(this, "01", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "02", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "03", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "04", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		monthFrame.addView(buttonBar);
		// ---- 2nd row ----
		monthFrame.addView(Utils.CreatePadding(this, 0, 5));
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.addView(Utils.CreateLabel(this, "05", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "06", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));

		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "07", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "08", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));

		monthFrame.addView(buttonBar);
		// ---- 3rd row ----
		monthFrame.addView(Utils.CreatePadding(this, 0, 5));
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.addView(Utils.CreateLabel(this, "09", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "10", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "11", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		buttonBar.addView(Utils.CreateLabel(this, "12", Color.LTGRAY,
				Color.BLACK, monthW, monthH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7001));

		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		monthFrame.addView(buttonBar);
		// ---- Year - dialog frame ----
		int yy = Integer.valueOf(Utils.GetDateTime("yyyy"));
		// The year grid is one row of keys around the clock's current year Y, reading Y-2, Y-1, Y
		// and Y+1. A starting year outside that range still shows in the header but cannot be
		// picked again from the keys.
		yearFrame = Utils.CreateFrame(this, 400, 220, 1, 17);
		buttonBar = new LinearLayout(this);
		buttonBar.setGravity(Gravity.CENTER);
		String cc = Integer.toString(yy - 2);
		buttonBar.addView(Utils.CreateLabel(this, cc, Color.LTGRAY,
				Color.BLACK, yearW, yearH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7002));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		cc = Integer.toString(yy - 1);
		buttonBar.addView(Utils.CreateLabel(this, cc, Color.LTGRAY,
				Color.BLACK, yearW, yearH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7002));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		cc = Integer.toString(yy + 0);
		buttonBar.addView(Utils.CreateLabel(this, cc, Color.LTGRAY,
				Color.BLACK, yearW, yearH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7002));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		cc = Integer.toString(yy + 1);
		buttonBar.addView(Utils.CreateLabel(this, cc, Color.LTGRAY,
				Color.BLACK, yearW, yearH, Gravity.CENTER,
				(int) (Utils.stdFont * 1.3), 0, 7002));
		buttonBar.addView(Utils.CreatePadding(this, 5, 0));
		yearFrame.addView(buttonBar);

		root.addView(kbdFrame);
		root.addView(Utils.CreatePadding(this, 1, 10));
		// ---- Buttons ----
		buttonBar = new LinearLayout(this);
		// The key with id 9000 is handled by the last branch of onClick, which saves the date and
		// closes the activity.
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, buttonW,
				buttonH, Utils.bigFont, 9000));
		root.addView(buttonBar);
		root.addView(Utils.CreatePadding(this, 0, 20));
		setContentView(root);
		// Starts in day mode by replaying a tap on the day header. This must follow
		// setContentView, because findViewById searches the content set there.
		onClick(this.findViewById(1001));
	}

	/**
	 * Blanks the day keys that do not exist in the month shown in header 1002. A blank key is
	 * ignored by onClick, so it cannot be chosen. Month 2 hides 30-31, and hides 29 unless the
	 * year in header 1003 is a leap year.
	 */
	private void setMonthDays() {
		// Parses the month header. Non-numeric text would throw NumberFormatException here, since
		// this parse, unlike the one in isLeapYear, has no catch. For example, "04" gives 4: 29
		// and 30 are restored and 31 is blanked.
		TextView tv = (TextView) this.findViewById(1002);
		int mon = Integer.valueOf((String) tv.getText());
		// set end of month days
		if (mon == 2) {
			// 29
			Utils.setCellText(this, 7029, isLeapYear() ? "29" : "");
			// 30
			Utils.setCellText(this, 7030, "");
			// 31
			Utils.setCellText(this, 7031, "");
			// Returning here keeps February from reaching the code below, which would show 30 and
			// 31 again.
			return;
		}
		// 29
		Utils.setCellText(this, 7029, "29");
		// 30
		Utils.setCellText(this, 7030, "30");
		// 31
		if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
			Utils.setCellText(this, 7031, "");
			return;
		}
		Utils.setCellText(this, 7031, "31");
	}

	/**
	 * Changes mode by replaying a header tap, so the header highlight, grid swap and, for day
	 * mode, setMonthDays run the same path as a user tap.
	 */
	private void gotoView(int n) {
		onClick(this.findViewById(n));

	}

	/**
	 * Header ids 1001-1003 match none of the key branches below, so after switching modes they
	 * fall through to the end without changing any text.
	 */
	@Override
	public void onClick(View v) {
		int n = v.getId();
		LogW.d("DateDialog", Integer.toString(n));
		// ---- set current mode ----
		if (n >= 1001 && n <= 1003) {
			// Highlights only the tapped header and resets the other two to white, so one header
			// marks the current mode.
			for (int mode = 1001; mode <= 1003; mode++) {
				if (n == mode)
					Utils.setcellBackColor(this, mode, -4128769);
				else
					Utils.setcellBackColor(this, mode, Color.WHITE);
			}
		}
		// ---- choose day ----
		if (n == 1001) {
			// A view can have only one parent, so the current grid is detached before another one
			// is added.
			kbdFrame.removeAllViews();
			kbdFrame.addView(dayFrame);
			// Each entry to day mode refreshes keys 29-31 from the current month and year headers.
			setMonthDays();
		}
		// ---- choose month
		if (n == 1002) {
			kbdFrame.removeAllViews();
			kbdFrame.addView(monthFrame);
		}
		// ---- choose year
		if (n == 1003) {
			kbdFrame.removeAllViews();
			kbdFrame.addView(yearFrame);
		}

		// --- get textview text ----
		TextView tv = (TextView) v;
		// The cast needs every view reaching this point to be a TextView. For keys, this text is
		// the chosen value.
		String cc = (String) tv.getText();
		// --- on day selected
		if (n == 7000 || n == 7029 || n == 7030 || n == 7031) {
			// Keys blanked by setMonthDays have empty text and are ignored here, which leaves day
			// mode open.
			if (cc.length() == 0)
				return;
			Utils.setCellText(this, 1001, cc);
			gotoView(1002);
			return;
		}
		if (n == 7001) {
			// The clamp runs before the month header is written, so it is given the new month
			// directly and takes the year from header 1003. For example, day 31 followed by month
			// 04 becomes day 30.
			validateDay(Integer.valueOf(cc));
			Utils.setCellText(this, 1002, cc);
			// Steps the user on from day to month to year. The year key sets the header, clamps the
			// day to the month in that year, and stays in year mode.
			gotoView(1003);
			return;
		}
		if (n == 7002) {
			// The year is written first so that isLeapYear, inside validateDay, sees the new year.
			// For example, day 29 and month 02 followed by a non-leap year becomes day 28. The
			// dialog stays in year mode.
			Utils.setCellText(this, 1003, cc);
			validateDay(Integer.valueOf(Utils.getCellText(this, 1002)));
			return;
		}
		if (n == 9000) {
			// Rebuilds the string with slashes at offsets 2 and 5, matching the substring
			// positions that onCreate parses on the next opening.
			Common.DateSelected = Utils.getCellText(this, 1001) + "/"
					+ Utils.getCellText(this, 1002) + "/"
					+ Utils.getCellText(this, 1003);
			LogW.d("DateDialog", Common.DateSelected);
			// The returned Intent carries no data. The chosen date reaches other code only through
			// Common.DateSelected.
			setResult(1, new Intent());
			finish();
		}
	}

	/**
	 * Clamps day header 1001 to the last day of the given month: 28 (29 in a leap year) for month 2, 30 for months 4,
	 * 6, 9 and 11. Other months are left as they are.
	 */
	private void validateDay(Integer month) {
		// tt is the current day header as a number. The checks below can only lower it, never
		// raise it.
		int tt = Integer.valueOf(Utils.getCellText(this, 1001));
		// --- validate day---
		// --- for February
		int feb = isLeapYear() ? 29 : 28;
		// Here feb is the last valid February day. For example, day 30 in a non-leap year gives
		// feb 28, so the header is set to "28".
		if (month == 2 && tt > feb) {
			Utils.setCellText(this, 1001, Integer.toString(feb));
		}
		// --- for 30-day months
		if ((month == 4 || month == 6 || month == 9 || month == 11) && tt > 30) {
			// Months 1, 3, 5, 7, 8, 10 and 12 pass both checks unchanged, since no day key goes
			// above 31.
			Utils.setCellText(this, 1001, "30");
		}
	}

	/**
	 * True when the year shown in header 1003 is a leap year.
	 */
	private boolean isLeapYear() {
		try {
			// The trim drops surrounding spaces. Empty or non-digit text throws
			// NumberFormatException, which is caught below.
			int y = Integer.parseInt(Utils.getCellText(this, 1003).trim());
			// The year must be divisible by 4, but a century year must also be divisible by 400:
			// 1900 is not a leap year and 2000 is.
			return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
		} catch (NumberFormatException e) {
			// An unreadable year counts as non-leap, so February hides 29 and clamps the day to
			// 28.
			return false;
		}
	}

}
