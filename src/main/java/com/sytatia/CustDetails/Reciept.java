/*
 * Lets the user enter a receipt's payment lines for the current customer (Common.custKey), keep
 * them in the local Reciept table, and upload the unsent ones by FTP. Grid1 shows one row per
 * unsent line and stores that line's rowid as the row's item data; -1 marks a row that has no
 * database row yet. Clicking a grid cell gives it focus and copies its text into activeCellText,
 * which the on-screen keypad then edits. The next click on anything other than the keypad calls
 * onLostFocus, which inserts the line if needed and writes the edited column back. Sending copies
 * the unsent lines into a separate db3 file, starts FtpService, and polls every second until the
 * upload ends; on success the lines are marked sent.
 */
package com.sytatia.CustDetails;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.datedialog.DateDialog;
import com.sytatia.services.FtpService;

import java.io.File;

public class Reciept extends Activity implements View.OnClickListener {

	/**
	 * Runs the once-a-second updateFtpProgress poll on the UI thread.
	 */
	private Handler timer1 = new Handler();
	/**
	 * Static, so a new grid built in each onCreate replaces the one held here.
	 */
	public static Grid Grid1;
	
	/**
	 * Nine widths: indexes 0-7 are the grid column widths and index 8 is passed to the Grid
	 * constructor.
	 */
	private int[] size;
	private int cmdWidth = 100;
	private int cmdHeight = 45;
	private int padWidth = 10;
	/**
	 * -1 means no focused cell; onClick, onLostFocus, updateGridCol and the delete command all
	 * depend on these being reset to -1 together.
	 */
	private int rcpId = -1;
	private int rcpNum = -1;
	private int activeRow = -1;
	private int activeCol = -1;
	private int activeCell = -1;
	/**
	 * Edit buffer for the focused cell; the keypad appends to it and updateRcpLine writes it to
	 * the database.
	 */
	private String activeCellText = "";
	
	private LinearLayout root;
	private LinearLayout keybd;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		// The schema is prepared before setRcpNum so that the MAX(RcpNum) query always finds the
		// table and the column.
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS Reciept ("
				+ "RcpNum, CustKey, RefDate, LineNum, Bank, Branch, AccNum, CheckNum, ValDate, LineSum, Status)");

		// add RcpNum to older tables and drop lines without a receipt number
		DBDocs.runCommand("ALTER TABLE Reciept ADD COLUMN RcpNum");
		DBDocs.runCommand("DELETE FROM Reciept WHERE RcpNum IS NULL");

		// Every line inserted while this screen is open gets this same receipt number.
		setRcpNum();

		// initGrid reads size, so it must be assigned here before the grid is built, and only
		// these four device codes assign it.
		if(Utils.deviceCode == 0) 
		{
			size = new int[] {   0, 75, 75, 70, 80, 50, 80, 40, 300 };
		}
		if(Utils.deviceCode == 1) 
		{
			size = new int[] {   50, 50, 90, 100, 50, 50, 50, 50, 150 };
		}		
		if(Utils.deviceCode == 10) 
		{
			size = new int[] {    84, 50, 70, 50, 50, 40, 80, 50, 300 };
		}
		if(Utils.deviceCode == 11) 
		{
			size = new int[] {    84, 50, 70, 50, 50, 40, 80, 30, 200 };
		}

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this,"קבלה ל" + Common.custName));
		// initGrid must run before the header and body are added, because it creates Grid1.
		initGrid();
		root.addView(Reciept.Grid1.getGridHeader());
		root.addView(Reciept.Grid1.getGrid());
		
		// keybd has to exist before createNumKeybd, which clears it and fills it.
		keybd = new LinearLayout(this);
		keybd.setBackgroundColor(Color.WHITE);
		keybd.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreatePadding(this, MATCH_PARENT, 10));
		createNumKeybd();
		root.addView(keybd);

		root.addView(Utils.CreatePadding(this, MATCH_PARENT, 10));
		root.addView(Utils.CreatePadding(this, MATCH_PARENT, 5));
		root.addView(createCommands());
		
        this.setContentView(root);		
        
        // Runs after setContentView so that rows are loaded into a grid that is already shown.
        loadGrid();
	}

	
	/**
	 * Next number is the highest stored RcpNum plus one, for example 120007 gives 120008; with no
	 * stored number the query returns NULL and the device-based start value is used.
	 */
	private void setRcpNum() {
		Cursor c = DBDocs.runQuery("SELECT MAX(RcpNum) FROM Reciept WHERE RcpNum IS NOT NULL");
		Log.d("Reciept", "Count = " +  c.getCount() + " RcpNum = " + c.getString(0));
		if(c.getString(0) == null) {
			initNumerator();
		} else {
			rcpNum = c.getInt(0) + 1;
		}
		c.close();
	}
	
	private void initNumerator() {
		// Takes the device code from its fifth character onward and appends four zeros; for
		// example a device code of "ABCD12" gives 120000.
		rcpNum = Integer.valueOf(AppDefs.deviceCode.substring(4) + "0000");
	}


	/**
	 * Builds a vertical block of right-aligned rows, each holding an empty value cell (ids 40xx)
	 * beside a fixed label cell (ids 41xx).
	 */
	private View createEditArea() {
		
		LinearLayout area = new LinearLayout(this);
		area.setBackgroundColor(Color.WHITE);
		area.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4001,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4101,"מספר בנק",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);

		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4002,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4102,"שם הבנק",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);

		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4003,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4103,"מספר סניף",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);
		
		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4004,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4104,"מספר חשבון",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);

		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4005,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4105,"מספר שיק",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);

		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4006,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4106,"תאריך ערך",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);

		line = new LinearLayout(this);
		line.setGravity(Gravity.RIGHT);
		line.addView(Utils.CreateCell(this,4004,"",Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreateCell(this,4104,"סכום",Color.LTGRAY,Color.WHITE,Color.BLUE,Gravity.RIGHT,100,Utils.stdFont));
		line.addView(Utils.CreatePadding(this, 130, MATCH_PARENT));
		area.addView(line);
		
		return area;
	}

	/**
	 * Button size follows Utils.deviceCode; for any other code the current field values are kept.
	 * The ids 1003, 1002 and 1001 are the commands handled in onClick.
	 */
	private View createCommands() {

	    if(Utils.deviceCode == 0)
	    {
	    	cmdWidth = 100; cmdHeight = 45; padWidth = 10;
	    }
	    if(Utils.deviceCode == 1)
	    {
	    	cmdWidth = 100; cmdHeight = 80; padWidth = 10;
	    }
	    if(Utils.deviceCode == 10)
	    {
	    	cmdWidth = 100; cmdHeight = 40; padWidth = 10;
	    }
	    if(Utils.deviceCode == 11)
	    {
	    	cmdWidth = 100; cmdHeight = 60; padWidth = 10;
	    }

		LinearLayout line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		line.addView(Utils.createButton(this, "מחק", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, 
		           Utils.bigFont, 1003));
		line.addView(Utils.CreatePadding(this, padWidth, MATCH_PARENT));

		line.addView(Utils.createButton(this, "שדר", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, 
		           Utils.bigFont, 1002));
		line.addView(Utils.CreatePadding(this, padWidth, MATCH_PARENT));

		line.addView(Utils.createButton(this, "הוסף", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, 
		           Utils.bigFont, 1001));
	    return line;
	}

	/**
	 * Only unsent lines (Status 0) of the current customer are shown. Each row's item data is the
	 * line's rowid, which is how later updates and deletes find it. Column 6 shows the bank name
	 * looked up from the bank code, and column 7 shows the code itself.
	 */
	private void loadGrid() {
		Cursor c = DBDocs.runQuery("SELECT rowid, * FROM Reciept WHERE CustKey = " + sqlText(Common.custKey) + " AND Status = 0");
		Reciept.Grid1.Clear();
		// setColText fills a staging row with 0-based column indexes; addRow then appends it.
		if(c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Reciept.Grid1.setColText(1, Utils.Format(DBAdapter.GetNumField(c, "LineSum"), "#,###"));
				Reciept.Grid1.setColText(2, Utils.FormatDate(DBAdapter.GetTextField(c, "ValDate")));
				Reciept.Grid1.setColText(3, DBAdapter.GetTextField(c, "CheckNum"));
				Reciept.Grid1.setColText(4, DBAdapter.GetTextField(c, "AccNum"));
				Reciept.Grid1.setColText(5, DBAdapter.GetTextField(c, "Branch"));
				Reciept.Grid1.setColText(6, Common.getBankName(DBAdapter.GetTextField(c, "Bank")));
				Reciept.Grid1.setColText(7, DBAdapter.GetTextField(c, "Bank"));
				Reciept.Grid1.addRow(DBAdapter.GetIntField(c, "rowid"));
			}				
		}
		c.close();
	}

	private void initGrid() {

		// Eight columns. Cell view ids are numbered from 2000, which is why onClick sends ids
		// 2000-2999 to onGridClick.
		Reciept.Grid1 = new Grid(this, 8, size[8], 2000);
        Reciept.Grid1.setFontSize(Utils.stdFont);

    	Reciept.Grid1.setColProperties(0, ""        , ""      , size[0], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(1, "Sum"     , "סכום"  , size[1], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(2, "Date"    , "ת.ערך" , size[2], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(3, "CheckNum", "שיק"   , size[3], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(4, "AccNum"  , "חשבון" , size[4], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(5, "Branch"  , "סניף"  , size[5], Gravity.CENTER);
    	Reciept.Grid1.setColProperties(6, "BankName", "שם"    , size[6], Utils.gravityHeb);
    	Reciept.Grid1.setColProperties(7, "Bank"    , "בנק"   , size[7], Gravity.CENTER);
	}

	private void onGridClick(int id, int row, int col) { 
		// Row 0 is the header and is not editable.
		if(row == 0) return;

		Log.d("Reciept", "row = " + row + " col = " + col);
        
        onGotFocus(id, row, col);
	}

	/**
	 * The col received here is one higher than the setColProperties index, so 2 is the sum, 3 the
	 * date, and 8 the bank code.
	 */
	private void onGotFocus(int id, int row, int col) {

		Log.d("Reciept", "onGotFocus..." + id + ":" + row + ":" + col);

		activeRow = row; activeCol = col; activeCell = id;
		
		// Focus on the bank-name column is moved to the bank-code cell to its right, since the
		// name is only derived from the code.
		if(col == 7) {
			activeCell++;
			col++;
			activeCol = col;
		}

		Reciept.Grid1.setCellBackColor(row, col, 0xffc0ffff);
		
		activeCellText = Reciept.Grid1.getCellText(row, col);
		
		// The sum is shown as "1,234"; it is turned back into plain digits, "1234", so that keypad
		// input appends to the raw number.
		if(activeCol == 2) activeCellText = Utils.Format(Common.getNumber(activeCellText), "#");
		
		// The date is not typed in; DateDialog is opened with the cell id as the request code, and
		// onActivityResult writes the chosen date into that cell.
		if(col == 3){
			Intent intent = new Intent(this, DateDialog.class);
			startActivityForResult(intent, id);
		}
	}

	private void onLostFocus() {
		
		Log.d("Reciept", "onLostFocus..." + activeCell + ":" + activeRow + ":" + activeCol);
		
		// restore the background of the focused cell
		Reciept.Grid1.setCellBackColor(activeCell, Reciept.Grid1.getGridBackColor());
		
		// a new line has to be saved in the database before it can be updated
		if(Reciept.Grid1.getItemData(activeRow) == -1) {
			// The rowid is stored as the row's item data so that later edits go through
			// updateRcpLine instead of inserting again.
			int id = insertNewLine();
			Reciept.Grid1.setItemData(activeRow, id);
		}
		
		updateRcpLine();
	}	

	/**
	 * Only the focused column is written. For example, activeCol 4 with the text "1234" runs
	 * UPDATE Reciept SET CheckNum = '1234' WHERE rowid = <item data>. Columns with no case here
	 * leave the SQL at its prefix, and nothing runs.
	 */
	private void updateRcpLine() {

		String sql = "UPDATE Reciept SET ";
		
		Log.d("Reciept", "cellText = " + activeCellText);
		Log.d("Reciept", "id = " + Reciept.Grid1.getItemData(activeRow) + " activeCol" + activeCol);
		
		if(activeCol == 2) sql = "UPDATE Reciept SET LineSum = " + sqlText(activeCellText); 
		if(activeCol == 3) sql += "ValDate = " + sqlText(sqlDate(activeCellText)); 
		if(activeCol == 4) sql += "CheckNum = " + sqlText(activeCellText); 
		if(activeCol == 5) sql += "AccNum = " + sqlText(activeCellText); 
		if(activeCol == 6) sql += "Branch = " + sqlText(activeCellText); 
		
		if(activeCol == 8) sql += "Bank = " + sqlText(activeCellText); 
		if(sql.equals("UPDATE Reciept SET ")) return;
		
		DBDocs.runCommand(sql + " WHERE rowid = " + Reciept.Grid1.getItemData(activeRow));
	}

	private static String sqlText(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside it; a null
		// value becomes the text "null".
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Turns dd/MM/yy into yyMMdd for storage, for example "15/03/24" gives "240315"; text under 8
	 * characters gives "".
	 */
	private String sqlDate(String text) {
		Log.d("Reciept", activeCellText);
		if (text.length() < 8) return "";
		
		return text.substring(6) + text.substring(3,5) + text.substring(0,2);
	}
	
	/**
	 * All ten digit keys share id 9001, and onKeybdClick reads the key's label to know which digit
	 * was pressed; 9003 clears the buffer and 9002 deletes its last character.
	 */
	private void createNumKeybd() {

		int cellHeight = 40;
		int cellWidth = 80;
		int padWidth = 5;
		if(Utils.deviceCode == 1) { cellHeight = 60; cellWidth = 30; padWidth = 1; }
		if(Utils.deviceCode == 10) { cellHeight = 30; cellWidth = 80; padWidth = 5; }
		if(Utils.deviceCode == 11) { cellHeight = 50; cellWidth = 50; padWidth = 2; }

		LinearLayout area = new LinearLayout(this);
		area.setBackgroundColor(Color.WHITE);
		area.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		line.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, cellWidth, cellHeight, 9001));
		area.addView(line);
		
		area.addView(Utils.CreatePadding(this, 1, padWidth));
		
		line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		line.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, cellWidth, cellHeight, 9001));
		area.addView(line);

		area.addView(Utils.CreatePadding(this, 1, padWidth));
		
		line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		line.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, cellWidth, cellHeight, 9001));
		area.addView(line);
		
		area.addView(Utils.CreatePadding(this, 1, padWidth));
		
		line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		line.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, cellWidth, cellHeight, 9001));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, cellWidth, cellHeight, 9003));
		line.addView(Utils.CreatePadding(this, 2, MATCH_PARENT));
		line.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, cellWidth, cellHeight, 9002));
		area.addView(line);

		// Clears the container first, so that calling this again rebuilds the keypad instead of
		// adding a second copy.
		keybd.removeAllViews();
		keybd.addView(area);
	}
	
	/**
	 * Appends the key's label to the buffer, for example "12" plus "3" gives "123". Nothing
	 * reaches the database until the next non-keypad click.
	 */
	private void onKeybdClick(TextView view) {
		String label = (String) view.getText();

		activeCellText += label;
		
		updateGridCol();
	}
	
	private void onBackSpace() {
		if (activeCellText.length() == 0) return;

		activeCellText = activeCellText.substring(0, activeCellText.length()-1);

		updateGridCol();
	}

	/**
	 * Redraws the focused cell from the buffer by view id. The sum column shows the buffer with
	 * thousands separators, so "1234" is shown as "1,234" while the buffer stays "1234".
	 */
	private void updateGridCol() {
		Log.d("Reciept", "activeCol=" + activeCol);
		if (activeCol == -1) return;
		if (activeCol == 2 && activeCellText.length() > 0) {
			float num = Common.getNumber(activeCellText);
			Utils.setCellText(this, activeCell, Utils.Format(num, "#,###"));
		} else {
			Utils.setCellText(this, activeCell, activeCellText);
		}
		
		// Typing a bank code also refreshes the bank-name cell beside it.
		if(activeCol == 8) {
			Reciept.Grid1.setCellText(activeRow, 7, Common.getBankName(activeCellText));
		}
	}

	/**
	 * Copies the last row into a new unsaved row: the bank, branch and account stay the same, the
	 * check number goes up by one, and the value date moves ahead one month. The getCellText
	 * indexes are one higher than the setColText indexes they fill.
	 */
	private void duplicateLine() {

		int row = Reciept.Grid1.getRowsCount();

		// duplicate the line data to the new line
		Reciept.Grid1.setColText(7, Reciept.Grid1.getCellText(row, 8));
		Reciept.Grid1.setColText(6, Reciept.Grid1.getCellText(row, 7));
		Reciept.Grid1.setColText(5, Reciept.Grid1.getCellText(row, 6));
		Reciept.Grid1.setColText(4, Reciept.Grid1.getCellText(row, 5));
		Reciept.Grid1.setColText(3, incrementCheckNum(row));
		Reciept.Grid1.setColText(2, incrementDate(row));

		// Amount column has to be cleared
		// because it is always reentered
		Reciept.Grid1.setColText(1, Reciept.Grid1.getCellText(row, 2));  // populate "Sum" field
		Reciept.Grid1.setColText(1, "");  // clear "Sum" field
		
		// Item data -1 makes the first onLostFocus on this row insert it into the database.
		Reciept.Grid1.addRow(-1);
	}
	
	/**
	 * Reads dd/MM/yy from the date cell and moves it ahead one month; for example "15/12/24" gives
	 * "15/01/25".
	 */
	private String incrementDate(int row) {
		String s = Reciept.Grid1.getCellText(row,3);
		if (s.length() < 8) return "";
		// The day is clamped to Utils.daysIn of the new month, and December rolls over to January
		// of the next year. Text under 8 characters gives "".
		int month = Integer.valueOf(s.substring(3,5)) + 1;
		int day = Integer.valueOf(s.substring(0,2));
		String year = s.substring(6);
		if (month > 12) {
			month = 1;
			year = Utils.Format(Integer.valueOf(year) + 1, "00");
		}

		String d;
		if(Utils.daysIn(month) < day) {
			d = Utils.Format(Utils.daysIn(month), "00") + "/" + Utils.Format(month, "00") + "/" + year;
		} else {
			d = Utils.Format(day, "00") + "/" + Utils.Format(month, "00") + "/" + year;
		}

		return d;
	}
	
	/**
	 * Adds one to the check number of the given row, for example "0099" gives "100". Text that is
	 * not a plain integer makes Integer.valueOf throw NumberFormatException.
	 */
	private String incrementCheckNum(int row) {
		String s = Reciept.Grid1.getCellText(row,4);
		if (s.length() == 0) return "";
		int n = Integer.valueOf(s) + 1;
		return Integer.toString(n);
	}
	
	/**
	 * A first line starts blank except for a fixed label in the bank-name column, and with item
	 * data -1 until it is saved.
	 */
	private void createNewRcpLine() {
		Reciept.Grid1.setColText(1, "");
		Reciept.Grid1.setColText(2, "");
		Reciept.Grid1.setColText(3, "");
		Reciept.Grid1.setColText(4, "");
		Reciept.Grid1.setColText(5, "");
		Reciept.Grid1.setColText(6, "מזומן");
		Reciept.Grid1.setColText(7, "");
		Reciept.Grid1.addRow(-1);
	}
	
	private int insertNewLine() {
		// Status 0 marks a line as not yet sent. LineNum is the grid row, RefDate is the insert
		// time as yyMMddHHmm, and ValDate goes through sqlDate.
		DBDocs.runCommand("INSERT INTO Reciept (RcpNum, CustKey, RefDate, LineNum, Bank, Branch, AccNum, CheckNum, ValDate, LineSum, Status) "
				+ "VALUES (" 
				+ rcpNum + ","
				+ sqlText(Common.custKey) + "," 
				+ "'" + Utils.GetDateTime("yyMMddHHmm") + "',"
				+ activeRow + "," 
				+ sqlText(Reciept.Grid1.getCellText(activeRow, 8)) + "," 
				+ sqlText(Reciept.Grid1.getCellText(activeRow, 6)) + ","
				+ sqlText(Reciept.Grid1.getCellText(activeRow, 5)) + "," 
				+ sqlText(Reciept.Grid1.getCellText(activeRow, 4)) + ","
				+ sqlText(sqlDate(Reciept.Grid1.getCellText(activeRow, 3))) + ","  
				+ sqlText(Reciept.Grid1.getCellText(activeRow, 2)) + "," 
				+ "0)"); 

		// select rowid of this line
		int id = -1;
		// The new line's id is taken as the largest rowid in the table.
		Cursor c = DBDocs.runQuery("SELECT MAX(rowid) FROM Reciept");
		id = c.getInt(0);
		c.close();
		Reciept.Grid1.setItemData(activeRow, id);
		return id;
	}
	
	/**
	 * Returns false and shows a message when no line has Status 0; otherwise it writes the file
	 * and returns true, and onClick then starts the upload.
	 */
	private boolean createRecieptDb() {

		// The file name is shared through FtpCommon with FtpService.
		FtpCommon.localFileName = AppDefs.companyDir + "Reciept.db3";

		// empty previous shipments
		new File(FtpCommon.localFileName).delete();
		
		// check for empty orders db
		Cursor c = DBDocs.runQuery("SELECT COUNT(*) FROM Reciept" + " WHERE Status = 0");
		int count = c.getInt(0);
		c.close();
		if (count == 0) {
			Utils.msgText = "   אין קבלות למישלוח   ";
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
			return false;
		}
		
		// copy order-lines table to "out" db
		DBDocs.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS out");
		DBDocs.runCommand("CREATE TABLE out.RcpLines AS SELECT * FROM Reciept WHERE Status = 0");
		
		// copy Properties table to "out" db
		DBDocs.runCommand("ATTACH '" + AppDefs.databaseDir + "Companies.db3' AS cmp");
		DBDocs.runCommand("CREATE TABLE out.Properties AS SELECT * FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);
		DBDocs.runCommand("DETACH cmp");
		
		DBDocs.runCommand("DETACH out");
		return true;
	}
	
	private void sendOrdersFile() {
		 
		// Set FTP parameters
		setFtpParams();
				
		// Adds a 50-high gap below the commands.
		root.addView(Utils.CreatePadding(this, MATCH_PARENT, 50));
		
		// start FTP upload service
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 5;
		Intent serviceIntent = new Intent(getBaseContext(), FtpService.class);
		// Stopping before starting restarts the service with the new FtpCommon settings.
		stopService(serviceIntent);
		startService(serviceIntent);

		// update progress
		timer1.removeCallbacks(updateFtpProgress);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	/**
	 * Reads the connection settings of the current company into FtpCommon. The remote name
	 * combines the device code and the current date and time.
	 */
	private void setFtpParams() {
		// collect parameters for FTP transaction
		Cursor c = DBComp.runQuery("SELECT UserID, FtpServerAddress, UserName, Password "
								+ "FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);

		FtpCommon.FtpHost = DBAdapter.GetTextField(c, "FtpServerAddress");
		FtpCommon.FtpUserName = DBAdapter.GetTextField(c, "UserName");
		FtpCommon.FtpPassword = DBAdapter.GetTextField(c, "Password");
		c.close();

		FtpCommon.remoteFileName = "Rcp-" + AppDefs.deviceCode + "-" + Utils.GetDateTime() + ".db3";	
		FtpCommon.remoteDir = "Reciepts";	
	}

	/**
	 * Reposts itself every 1000 ms until FtpService sets FtpCommon.ftpFinished, then hands over to
	 * ftpFinished.
	 */
	private Runnable updateFtpProgress = new Runnable() {

		@Override
		public void run() {

			if (FtpCommon.ftpFinished) { 
				ftpFinished();
				return;
			}
			timer1.postDelayed(this, 1000);
		}
	};

	/**
	 * On success every unsent line becomes Status 1, so loadGrid and the next send skip it. On
	 * failure the lines stay at Status 0 and go out with the next send. The screen is closed in
	 * both cases.
	 */
	protected void ftpFinished() { 
		if (FtpCommon.success) {
			DBDocs.runCommand("UPDATE Reciept SET Status = 1  WHERE Status = 0");
			this.finish();
		} else {
			Utils.msgText = "    תקלה בשידור. הקבלות לא נשלחו !    ";
			Common.msgBackColor = 0xffffc0c0;  // light red 
			Intent intent = new Intent(this, MsgBox.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The view id selects the action: 700, 701 and 799 close the screen, 1001-1003 are the
		// command buttons, 9001-9003 are the keypad, and 2000-2999 are grid cells.
		int id = v.getId();
	    LogW.d("Reciept", "id = " + Integer.toString(id));
		// Any click except a keypad key first commits the focused cell, so a cell's edit is saved
		// before the next cell takes focus or before a command acts.
		if(activeCell > -1 && id < 9000) {
			onLostFocus();
		}

		switch(id) {
		case 700:
        case 701:   
           this.finish();
           break;

        // The first line starts blank; after that each new line is a copy of the last one.
        case 1001:
        	if (Reciept.Grid1.getRowsCount() == 0)
        		createNewRcpLine();
        	else
        		duplicateLine();
           break;

        case 1002:
        	if (createRecieptDb())
        		sendOrdersFile();
        	break;

        case 1003:
        	// Deletes the focused line by its rowid, reloads the grid from the database, and
        	// clears the focus state so that the next click does not commit into a removed row.
        	if (activeRow < 0) return;
        	
        	DBDocs.runCommand("DELETE FROM Reciept WHERE rowid = " + Reciept.Grid1.getItemData(activeRow));
        	loadGrid();
        	
        	activeRow = -1;
        	activeCol = -1;
        	activeCell = -1;
        	activeCellText = "";
        	break;

        case 9001:
        	onKeybdClick((TextView) v);
        	break;
        	
        case 9002:
        	onBackSpace();
        	break;

        case 9003:
        	activeCellText = "";
        	updateGridCol();
        	break;

        case 799:
        	Common.goHome = true;
        	this.finish();	     
        	break;
        	
		}
		
		if(id >= 2000 && id <= 2999) { // 799 is a command, not Grid-instance id;
			onGridClick(id, Reciept.Grid1.getRowById(id), Reciept.Grid1.getColById(id));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogW.d("Reciept", requestCode + ":" + resultCode);
		// requestCode is the cell id passed by onGotFocus; resultCode is not checked. The date is
		// read from Common.DateSelected.
		if(requestCode >= 2000 && requestCode <=2999) 
		{
			String d = Common.DateSelected;
			// Cuts the two century digits from the year, for example "15/03/2024" gives
			// "15/03/24". The date is saved on the next onLostFocus through sqlDate.
			activeCellText = d.substring(0,6) + d.substring(8);
			Utils.setCellText(this, requestCode, activeCellText);
		}
	}

}
