/*
 * Lets the user enter the payment lines of a receipt for the current customer in an on-screen grid
 * and store each line in the Reciept table with Status 0. On Send it exports all unsent lines to a
 * separate SQLite file and uploads that file over FTP. Grid cell clicks set the active row, column
 * and cell, and keypad clicks edit activeCellText and mirror it into the cell. The next non-keypad
 * click calls onLostFocus, which inserts the line if it has no rowid yet and writes the edited
 * column through updateRcpLine. Sending runs a yes/no dialog, then createRecieptDb, sendOrdersFile
 * and a one-second polling Runnable that ends in ftpFinished. Grid rows carry the table rowid as
 * item data, and -1 marks a row that is not yet saved.
 */
package com.sytatia.Reciepts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.datedialog.DateDialog;
import com.sytatia.services.FtpService;

import java.io.File;

public class Reciept extends Activity implements OnClickListener {
	
	/**
	 * Shared grid of receipt lines. The indexes used with setColText run one below the cell
	 * columns that getColById reports and getCellText takes, so setColText(1) fills cell column 2
	 * (the sum) and cell column 8 holds the bank code.
	 */
	public static Grid Grid1;

	private LinearLayout root;
	private Handler timer1 = new Handler();
	private int cmdWidth = 100;
	private int cmdHeight = 45;
	private int padWidth = 10;
	private int rcpId = -1;
	/**
	 * Receipt number stamped on every line this screen inserts; it is set once in onCreate, either
	 * from the table or from the device code.
	 */
	private int rcpNum = -1;
	/**
	 * activeRow and activeCol are grid coordinates and activeCell is the view id of the selected
	 * cell; all three are -1 when nothing is selected. activeCellText is the text being edited and
	 * reaches the database only when focus is lost.
	 */
	private int activeRow = -1;
	private int activeCol = -1;
	private int activeCell = -1;
	private String activeCellText = "";
	
    private LinearLayout keybd;
    /**
     * Per-device layout sizes: indexes 0 to 7 are the grid column widths, and index 8 is passed as
     * the Grid constructor's third argument.
     */
    private int[] size;
    	
	public void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Utils.setResolution(this);
	    DBDocs.runCommand("CREATE TABLE IF NOT EXISTS Reciept (RcpNum, CustKey, RefDate, LineNum, Bank, " +
	    		"Branch, AccNum, CheckNum, ValDate, LineSum, Status)");
	    // This must come before setRcpNum, which queries the RcpNum column.
	    DBDocs.runCommand("ALTER TABLE Reciept ADD COLUMN RcpNum");
	    setRcpNum();
	    // Only device codes 0, 1, 10 and 11 assign size, and initGrid reads it.
	    if(Utils.deviceCode == 0)
	    	size = new int[]{0, 75, 75, 70, 80, 50, 80, 40, 300};
	    if(Utils.deviceCode == 1)
	    	size = new int[]{50, 50, 90, 100, 50, 50, 50, 50, 150};
	    if(Utils.deviceCode == 10)
	    	size = new int[]{84, 50, 70, 50, 50, 40, 80, 50, 300};
	    if(Utils.deviceCode == 11)
	    	size = new int[]{84, 50, 70, 50, 50, 40, 80, 30, 200};

	    root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this, "קבלה ל" + Common.custName));
        // initGrid must run before the header and grid views are taken from Grid1; loadGrid runs
        // after setContentView to fill the rows.
        initGrid();
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
        keybd = new LinearLayout(this);
        keybd.setBackgroundColor(Color.WHITE);
        keybd.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreatePadding(this, -1, 10));
        // createNumKeybd adds its views into keybd, so keybd has to exist before this call.
        createNumKeybd();
        root.addView(keybd);
        
        root.addView(Utils.CreatePadding(this, -1, 10));
        root.addView(Utils.CreatePadding(this, -1, 5));
        root.addView(createCommands());
         
        this.setContentView(root);
        loadGrid();
	}
	
	/**
	 * Continues numbering from the highest stored RcpNum: a stored 70012 gives 70013. On an empty
	 * table MAX returns one row whose value is null, and the code falls back to initNumerator.
	 */
	private void setRcpNum() {
	   String sql = "SELECT MAX(RcpNum) FROM Reciept WHERE RcpNum IS NOT NULL";
	   Cursor cursor = DBDocs.runQuery(sql);
	   Log.d("Reciept", "Count = " + cursor.getCount() + " RcpNum = " + cursor.getString(0));
	   if (cursor.getString(0) == null)
	      initNumerator();
	   else 
		   rcpNum = cursor.getInt(0) + 1;
	   cursor.close();
	}
	
	private void initNumerator() {
		// Takes the device code from index 4 on and appends four zeros, so a code whose tail is
		// "07" yields "070000" and rcpNum 70000. A tail that is not digits makes Integer.valueOf
		// throw NumberFormatException.
		String numStr = AppDefs.deviceCode.substring(4) + "0000";
		rcpNum = Integer.valueOf(numStr);
	}
	
	private View createEditArea() {
		
		LinearLayout vl = new LinearLayout(this);
		vl.setBackgroundColor(Color.WHITE);
		vl.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4001, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4101, "מספר בנק", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4002, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4102, "שם הבנק", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4003, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4103, "מספר סניף", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4004, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4104, "מספר חשבון", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4005, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4105, "מספר שיק", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4006, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4106, "תאריך ערך", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		hl = new LinearLayout(this);
		hl.setGravity(Gravity.RIGHT);
		hl.addView(Utils.CreateCell(this, 4004, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreateCell(this, 4104, "סכום", Color.LTGRAY, Color.WHITE, Color.BLUE, 5, 100, Utils.stdFont));
		hl.addView(Utils.CreatePadding(this, 130, -1));
		vl.addView(hl);
		
		return vl;
	}
	
	/**
	 * Sizes the buttons and the gap from the device code; any other code keeps the field defaults
	 * of 100 by 45 with gap 10. The buttons are Delete, Send and Add, with ids 1003, 1002 and 1001
	 * handled in onClick.
	 */
	private View createCommands() {
		
		if(Utils.deviceCode == 0)	{
        	cmdWidth = 100;
        	cmdHeight = 45;
        	padWidth = 10;
        }
		if(Utils.deviceCode == 1)	{
			cmdWidth = 100;
			cmdHeight = 80;
			padWidth = 10;
		}
		if(Utils.deviceCode == 10)	{
			cmdWidth = 100;
			cmdHeight = 40;
			padWidth = 10;
		}
		if(Utils.deviceCode == 11)	{
			cmdWidth = 100;
			cmdHeight = 60;
			padWidth = 10;
		}
		LinearLayout hl = new LinearLayout(this);
       	hl.setGravity(Gravity.CENTER);
       	
        hl.addView(Utils.createButton(this, "מחק", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, 1003));
        hl.addView(Utils.CreatePadding(this, padWidth, -1));
        hl.addView(Utils.createButton(this, "שדר", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, 1002));
        hl.addView(Utils.CreatePadding(this, padWidth, -1));
        hl.addView(Utils.createButton(this, "הוסף", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, 1001));
        return hl;
	}
	
	
	/**
	 * Rebuilds the grid from the current customer's unsent lines (Status 0). For each cursor row
	 * the column texts are staged with setColText, and addRow appends them with the table rowid as
	 * item data, which later UPDATE and DELETE statements use. The sum is shown with thousands
	 * separators, and the bank code also yields a bank name through Common.getBankName.
	 */
	private void loadGrid() {
       String sql = "SELECT rowid, * FROM Reciept WHERE CustKey = '" +
        		Common.custKey + "' AND Status = 0";
       Cursor cursor = DBDocs.runQuery(sql);
       Log.d("Reciept", "Count = " + cursor.getCount());
       Grid1.Clear();
       for (int i = 0; i < cursor.getCount(); i++) {
    	   cursor.moveToPosition(i);
    	   Grid1.setColText(1, Utils.Format(DBAdapter.GetNumField(cursor, "LineSum"), "#,###"));
    	   Grid1.setColText(2, Utils.FormatDate(DBAdapter.GetTextField(cursor, "ValDate")));
    	   Grid1.setColText(3, DBAdapter.GetTextField(cursor, "CheckNum"));
    	   Grid1.setColText(4, DBAdapter.GetTextField(cursor, "AccNum"));
    	   Grid1.setColText(5, DBAdapter.GetTextField(cursor, "Branch"));
    	   Grid1.setColText(6, Common.getBankName(DBAdapter.GetTextField(cursor, "Bank")));
    	   Grid1.setColText(7, DBAdapter.GetTextField(cursor, "Bank"));
    	   Grid1.addRow(DBAdapter.GetIntField(cursor, "rowid"));    	   
       }      	  
       cursor.close();
	}
	
	private void initGrid() {
		
		// Eight columns with ids starting at 2000, which is why onClick and onActivityResult treat
		// 2000 to 2999 as grid cells. Column 0 is untitled and loadGrid never fills it.
		Grid1 = new Grid(this, 8, size[8], 2000);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "", "", size[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "Sum", "סכום", size[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "Date", "ת.ערך", size[2], Utils.gravityHeb);
		Grid1.setColProperties(3, "CheckNum", "שיק", size[3], Utils.gravityHeb);
		Grid1.setColProperties(4, "AccNum", "חשבון", size[4], Utils.gravityHeb);
		Grid1.setColProperties(5, "Branch", "סניף", size[5], Gravity.CENTER);
		Grid1.setColProperties(6, "BankName", "שם", size[6], Utils.gravityHeb);
		Grid1.setColProperties(7, "Bank", "בנק", size[7], Gravity.CENTER);		
						
	}
	
	private void onGridClick(int cellId, int row, int col) {
		
		// Row 0 is not a data row; duplicateLine uses getRowsCount as the last row's index, so
		// data rows are numbered from 1.
		if(row == 0) return;
		
		Log.d("Reciept", "row = " + row + " col = " + col);
		onGotFocus(cellId, row, col);		
		
	}
	
	/**
	 * Marks the cell the keypad edits. A click on the bank-name column is moved to the bank-code
	 * cell next to it by bumping both column and cell id, which relies on neighbouring cells
	 * having consecutive ids. For the sum column the shown text is reduced to a bare number, so
	 * "1,250" becomes "1250" and typed digits append to it. For the date column a DateDialog opens
	 * with the cell id as request code, and its answer returns through onActivityResult.
	 */
	private void onGotFocus(int cellId, int row, int col) {
		
		Log.d("Reciept", "onGotFocus..." + cellId + ":" + row + ":" + col);

		activeRow = row;
		activeCol = col;
		activeCell = cellId;
		
		if(col == 7) { // bank name cell moves to the bank code cell
			activeCell++;
			col++;
			activeCol = col;
		}	
			
		Grid1.setCellBackColor(row, col, -4128769);
		activeCellText = Grid1.getCellText(row, col);
		
		if(activeCol == 2)
			activeCellText = Utils.Format(Common.getNumber(activeCellText), "#");
		
		if(col == 3) {
			Intent intent = new Intent(this, DateDialog.class);
			startActivityForResult(intent, cellId);
		}

	}
		
	/**
	 * Commits the edited cell: it restores the cell colour, inserts the line first if its row
	 * still has item data -1, and then writes the active column, so the UPDATE always has a rowid
	 * to target.
	 */
	private void onLostFocus() {

		Log.d("Reciept", "onLostFocus..." + activeCell + ":" + activeRow + ":" + activeCol);
		
		Grid1.setCellBackColor(activeCell, Grid1.getGridBackColor());
		
		if(Grid1.getItemData(activeRow) == -1) {
			int rcpId = insertNewLine();
			Grid1.setItemData(activeRow, rcpId);
		}
		
		updateRcpLine();
		
	} 
	
	/**
	 * Maps the active cell column to one table field: 2 LineSum, 3 ValDate (converted by sqlDate),
	 * 4 CheckNum, 5 AccNum, 6 Branch and 8 Bank. Any other column leaves the base text unchanged,
	 * and the method returns at the equals check without writing.
	 */
	private void updateRcpLine() {
		
		Log.d("Reciept", "cellText = " + activeCellText);
		Log.d("Reciept", "id = " + Grid1.getItemData(activeRow) + " activeCol" + activeCol);
		String sql = "UPDATE Reciept SET ";
		
		if(activeCol == 2) 
			sql = "UPDATE Reciept SET LineSum = '" + activeCellText + "'";
		if(activeCol == 3) 
			sql += "ValDate = '" + sqlDate(activeCellText) + "'"; 
		if(activeCol == 4) 
			sql += "CheckNum = '" + activeCellText + "'";
		if(activeCol == 5) 
			sql += "AccNum = '" + activeCellText + "'";
		if(activeCol == 6)
			sql += "Branch = '" + activeCellText + "'"; 
		if(activeCol == 8) 	
			sql += "Bank = '" + activeCellText + "'";
		if(sql.equals("UPDATE Reciept SET ")) return;
		sql += " WHERE rowid = " + Grid1.getItemData(activeRow);
        DBDocs.runCommand(sql);
     		
	}

	/**
	 * Turns a dd/mm/yy cell value into yymmdd for storage: "05/03/24" gives "24"+"03"+"05" =
	 * "240305". Text shorter than 8 characters, including an empty cell, is stored as an empty
	 * string.
	 */
	private String sqlDate(String val) {
		Log.d("Reciept", activeCellText);
		if(val.length() < 8) return "";
		String sqlDate = val.substring(6) + 
					val.substring(3, 5) + val.substring(0, 2);
		return sqlDate;
	}
	
	/**
	 * Builds a keypad of 3-key rows. All digit keys share id 9001 and are told apart by their
	 * label text; clear is 9003 and backspace 9002. The local sizes shadow the fields of the same
	 * name and default to 80 by 40 for other device codes.
	 */
	private void createNumKeybd() {
		// Orientation is always vertical
			int spWidth = 1;
			int spHeight = 5;
			int cmdWidth = 80;
			int cmdHeight = 40;
			
			if(Utils.deviceCode == 1) {
				cmdWidth = 30;
				cmdHeight = 60;
				spHeight = 1;
			}
			if(Utils.deviceCode == 10) {
				cmdWidth = 80;
				cmdHeight = 30;
				spHeight = 5;
			}
			if(Utils.deviceCode == 11) {
				cmdWidth = 50;
				cmdHeight = 50;
				spHeight = 2;
			}			
						
			LinearLayout vl = new LinearLayout(this);
			vl.setBackgroundColor(Color.WHITE);
	        vl.setOrientation(LinearLayout.VERTICAL);
	        
	        LinearLayout hl = new LinearLayout(this);
	        hl.setGravity(Gravity.CENTER);
	        
	        // row=> 1 2 3 
	        hl.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        vl.addView(hl);
	        vl.addView(Utils.CreatePadding(this, spWidth, spHeight));
	        
	        // row=> 4 5 6
	        hl = new LinearLayout(this);
	        hl.setGravity(Gravity.CENTER);
	        hl.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        vl.addView(hl);
	        vl.addView(Utils.CreatePadding(this, spWidth, spHeight));
	        
	        // row=> 7 8 9
	        hl = new LinearLayout(this);
	        hl.setGravity(Gravity.CENTER);
	        hl.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        vl.addView(hl);
	        vl.addView(Utils.CreatePadding(this, spWidth, spHeight));
	        
	        // row=> 0  clear <=
	        hl = new LinearLayout(this);
	        hl.setGravity(Gravity.CENTER);
	        hl.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, cmdWidth, cmdHeight, 9001));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, cmdWidth, cmdHeight, 9003));
	        hl.addView(Utils.CreatePadding(this, 2, -1));
	        hl.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, cmdWidth, cmdHeight, 9002));
	        vl.addView(hl);
	         
	        // Any earlier keypad in keybd is removed before the new one is added.
	        keybd.removeAllViews();
	        keybd.addView(vl);
	}
	
	/**
	 * Appends the pressed key's label, so onClick must pass the clicked digit view itself.
	 */
	private void onKeybdClick(TextView but) {
		
		String c = (String) but.getText();
		
		activeCellText += c;
		
		updateGridCol();
	
	}
	
	private void onBackSpace() {
		
		// On empty text it returns without refreshing the cell.
		if(activeCellText.length() == 0) return;
		activeCellText = activeCellText.substring(0, activeCellText.length() - 1);
		
		updateGridCol();
	
	}
	
	/**
	 * Mirrors activeCellText into the active cell by its view id. The sum column shows thousands
	 * separators while activeCellText keeps the bare digits, so "1250" displays as "1,250". With
	 * no active column nothing is shown, so keypad presses made before any cell is chosen only
	 * grow activeCellText until onGotFocus replaces it.
	 */
	private void updateGridCol() {
		
		Log.d("Reciept", "activeCol=" + activeCol);
		if(activeCol == -1) return;
		
		if(activeCol == 2 && activeCellText.length() > 0) {
			float a = Common.getNumber(activeCellText);
			Utils.setCellText(this, activeCell, Utils.Format(a, "#,###"));
		}else
			Utils.setCellText(this, activeCell, activeCellText);
		
		// Editing the bank code also refreshes the bank-name cell in column 7.
		if(activeCol == 8)  // Bank
			Grid1.setCellText(activeRow, 7, Common.getBankName(activeCellText));
		
	}
	
	/**
	 * Adds a row prefilled from the last row, whose index equals getRowsCount. Bank, bank name,
	 * branch and account are copied; the cheque number goes up by one, the value date moves one
	 * month on, and the sum is left empty. Each copy reads cell column c+1 into setColText index
	 * c. The new row gets item data -1, so it reaches the table only when one of its cells loses
	 * focus.
	 */
	private void duplicateLine() {
		
		int row = Grid1.getRowsCount();
		
		Grid1.setColText(7, Grid1.getCellText(row, 8)); // Bank
		Grid1.setColText(6, Grid1.getCellText(row, 7)); // Bank name
		Grid1.setColText(5, Grid1.getCellText(row, 6)); // Branch no
		Grid1.setColText(4, Grid1.getCellText(row, 5)); // Account no
		
		Grid1.setColText(3, incrementCheckNum(row));
		Grid1.setColText(2, incrementDate(row));
		Grid1.setColText(1, Grid1.getCellText(row, 2));
		Grid1.setColText(1, "");
		Grid1.addRow(-1);
		
	}

	/**
	 * Moves a dd/mm/yy date one month on: "15/12/24" gives month 13, which becomes 1 with year
	 * "25", so the result is "15/01/25". The day is clamped to Utils.daysIn for the new month, so
	 * if that returns 30 for month 4, "31/03/24" becomes "30/04/24". Values shorter than 8
	 * characters give an empty date.
	 */
	private String incrementDate(int row) {
		
		String val = Grid1.getCellText(row, 3);
		
		if(val.length() < 8)
			return "";
		
		int month = Integer.valueOf(val.substring(3, 5)) + 1;
		int day = Integer.valueOf(val.substring(0, 2));
		String year = val.substring(6);
		
		if (month > 12) { // December rolls over to January of the next year
			month = 1;
			year = Utils.Format(Integer.valueOf(year) + 1, "00");
		}
		
		int maxDay = Utils.daysIn(month);
		
		if (maxDay < day)
			day = maxDay;
		
		return Utils.Format(day, "00") + "/" + Utils.Format(month, "00") + "/" + year;		
		
	}
	
	/**
	 * An empty cheque number stays empty; otherwise it is parsed and increased, so "1005" becomes
	 * "1006". Integer.valueOf throws NumberFormatException for text that is not a plain int.
	 */
	private String incrementCheckNum(int row) {
		
		String val = Grid1.getCellText(row, 4);
		
		if(val.length() == 0)
			return "";
		
		int newVal = Integer.valueOf(val) + 1;
		
		return Integer.toString(newVal);
		
	}
	
	/**
	 * Starts the first row with empty fields and a fixed label in the bank-name column; item data
	 * -1 marks the row as unsaved.
	 */
	private void createNewRcpLine() {
		
		Grid1.setColText(1, "");
		Grid1.setColText(2, "");
		Grid1.setColText(3, "");
		Grid1.setColText(4, "");
		Grid1.setColText(5, "");
		Grid1.setColText(6, "מזומן");
		Grid1.setColText(7, "");
		Grid1.addRow(-1);
		
	}
	
	/**
	 * Inserts the active row with this screen's rcpNum, the customer key, a yyMMddHHmm timestamp
	 * as RefDate, the grid row number as LineNum and Status 0. Each field is read from its cell
	 * column: 8 bank, 6 branch, 5 account, 4 cheque, 3 date via sqlDate, 2 sum.
	 */
	private int insertNewLine() {
		
		String sql = "INSERT INTO Reciept (RcpNum, CustKey, RefDate, LineNum, Bank, Branch, AccNum, " +
				"CheckNum, ValDate, LineSum, Status) VALUES (" +
				rcpNum + ",'" +
				Common.custKey + "','" + Utils.GetDateTime("yyMMddHHmm") + "'," + activeRow + ",'" +
				Grid1.getCellText(activeRow, 8) + "','" + 
				Grid1.getCellText(activeRow, 6) + "','" +
				Grid1.getCellText(activeRow, 5) + "','" +
				Grid1.getCellText(activeRow, 4) + "','" +
				sqlDate(Grid1.getCellText(activeRow, 3)) + "','" +
				Grid1.getCellText(activeRow, 2) + "',0)";

		DBDocs.runCommand(sql);
    	// The new line's id is taken as the largest rowid in the table, which assumes the
    	// just-inserted row received it.
    	Cursor cursor = DBDocs.runQuery("SELECT MAX(rowid) FROM Reciept");
    	int rowId = cursor.getInt(0);
    	cursor.close();
    	Grid1.setItemData(activeRow, rowId);
    	return rowId;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogW.d("Reciept", requestCode + ":" + resultCode);
		
		// Code 1002 is the Send confirmation, and result code 1 is treated as yes. The upload
		// starts only if createRecieptDb found lines to export.
		if(requestCode == 1002 && resultCode == 1) {
			if (createRecieptDb())
				sendOrdersFile();
		}
		
		// Request codes in the grid id range come from the DateDialog started in onGotFocus.
		// Dropping characters 6 and 7 turns "05/03/2024" into "05/03/24", the form sqlDate and
		// incrementDate expect. The date is only shown in the cell here and is saved when the cell
		// next loses focus.
		if(requestCode >= 2000 && requestCode <= 2999) {
			activeCellText = Common.DateSelected;
			activeCellText = activeCellText.substring(0, 6) + activeCellText.substring(8);
			Utils.setCellText(this, requestCode, activeCellText);
		}
		
		
	}
	
	/**
	 * Builds the upload file. Any previous export file is deleted so the CREATE TABLE ... AS
	 * statements start in an empty database. Every unsent line, of all customers and not only the
	 * current one, is copied into RcpLines, and the current company's row from Companies.db3 goes
	 * into Properties. With no unsent lines it shows a message box and returns false.
	 */
	private boolean createRecieptDb() {
		
		FtpCommon.localFileName = AppDefs.companyDir + "Reciept.db3";

		File file = new File(FtpCommon.localFileName);
		file.delete();
		
		String sql = "SELECT COUNT(*) FROM Reciept WHERE Status = 0";
        Cursor cursor = DBDocs.runQuery(sql);
        int count = cursor.getInt(0);
        cursor.close();
       
        if(count == 0) {
           Utils.msgText = "   אין קבלות למישלוח   ";
           Intent msgbox = new Intent(this, MsgBox.class);
           startActivity(msgbox);
           return false;
        }
           
		DBDocs.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS out");
		
		DBDocs.runCommand("CREATE TABLE out.RcpLines AS SELECT * FROM Reciept " +
                  "WHERE Status = 0");
        
        DBDocs.runCommand("ATTACH '" + AppDefs.databaseDir + "Companies.db3' AS cmp");
        
        DBDocs.runCommand("CREATE TABLE out.Properties AS SELECT * FROM Companies " +
        		"WHERE CompanyID = " + AppDefs.CompanyID);
        
        DBDocs.runCommand("DETACH cmp");
        DBDocs.runCommand("DETACH out");
        return true;
	}

	/**
	 * Fills the FTP settings, resets the finished flag and restarts FtpService with action 5.
	 * Stopping the service first means it begins a fresh run. Polling starts one second later.
	 */
	private void sendOrdersFile() {
		
       setFtpParams();
		
       root.addView(Utils.CreatePadding(this, -1, 50));
		
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 5;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		stopService(intent);
		startService(intent);
		
		timer1.postDelayed(updateFtpProgress, 1000);

	}

	/**
	 * Checks once a second through timer1 whether the service has set ftpFinished, and reschedules
	 * itself until it has.
	 */
	private Runnable updateFtpProgress = new Runnable()      {
		public void run() {
			if(FtpCommon.ftpFinished)
				ftpFinished();
			else
				timer1.postDelayed(this, 1000);	
		}
	};
	
	/**
	 * Reads the host, user name and password of the current company through DBComp. The remote
	 * name joins the device code and the current time as "Rcp-<device>-<time>.db3" in the Reciepts
	 * folder.
	 */
	private void setFtpParams() {
		
		String sql = "SELECT UserID, FtpServerAddress, UserName, Password " +
				     "FROM Companies WHERE CompanyID = " + AppDefs.CompanyID;
		
        Cursor cursor = DBComp.runQuery(sql);
		FtpCommon.FtpHost = DBAdapter.GetTextField(cursor, "FtpServerAddress");
		FtpCommon.FtpUserName = DBAdapter.GetTextField(cursor, "UserName");
		FtpCommon.FtpPassword = DBAdapter.GetTextField(cursor, "Password");
		cursor.close();
        FtpCommon.remoteFileName = "Rcp-" + AppDefs.deviceCode + "-" + 
        			Utils.GetDateTime() + ".db3";
		
        FtpCommon.remoteDir = "Reciepts";
	}
	
	/**
	 * On success every Status 0 line is marked 1, so it leaves the grid and later exports. On
	 * failure the lines keep Status 0 and go out with the next Send, and an error box is shown.
	 * The screen closes either way.
	 */
	protected void ftpFinished() {
		
		if(FtpCommon.success) {
			DBDocs.runCommand("UPDATE Reciept SET Status = 1 WHERE Status = 0");
			finish();
		}
		else {
			Utils.msgText = "    תקלה בשידור. הקבלות לא נשלחו !    ";
			Common.msgBackColor = -16192;
	        startActivity(new Intent(this, MsgBox.class));
	        finish();
		} 
		
	}
	
	
	 /**
	  * Central dispatcher for buttons, keypad keys and grid cells, told apart by view id.
	  */
	 public void onClick(View v) {
		 
		 int id = v.getId();
		 LogW.d("Reciept", "id = " + Integer.toString(id));
			
		 // Any click outside the keypad (ids below 9000) first commits the cell being edited, so
		 // moving to another cell or pressing a command saves the last edit. Keypad ids 9001 to
		 // 9003 leave the cell active.
		 if(activeCell > -1 && id < 9000) onLostFocus();
		 
		 if(id == 700 || id == 701) {
			 finish();	
			 return;
		 }
			 
		 if(id == 799) {
			 // 799 also sets Common.goHome before closing.
			 Common.goHome = true;
			 finish();	
			 return;
		 }
		 
		 // Add starts a blank line on an empty grid and otherwise copies the last line.
		 if(id == 1001) { // Add
			 if(Grid1.getRowsCount() == 0)
				 createNewRcpLine();
			 else
				 duplicateLine();
			 
			 return;
		 } 
		 
		 if(id == 1002) { // Send
			 Common.msgText = "   האם לשדר את הקבלה?   ";
			 Intent confirm = new Intent(this, MsgboxYesNo.class);
			 startActivityForResult(confirm, 1002);
			 return;
		 }
		 
		 // Delete removes the active row by its rowid and reloads the grid. Because onLostFocus
		 // ran above, an unsaved row is inserted just before it is deleted. The selection is
		 // cleared so that no later click writes to a row that no longer exists.
		 if(id == 1003) { // Delete
			 if(activeRow < 0) return;
			 String sql = "DELETE FROM Reciept WHERE rowid = " + Grid1.getItemData(activeRow);
		     DBDocs.runCommand(sql);
		     loadGrid();
		     activeRow = -1;
			 activeCol = -1;
			 activeCell = -1;
			 activeCellText = "";
			 return;
		 } 
		 
		 if (id == 9001) {
			 onKeybdClick((TextView) v);
			 return;
		 }
		 
		 if (id == 9002) { 
			 onBackSpace();
			 return;
		 }
		 
		 if (id == 9003) {
			 activeCellText = "";
			 updateGridCol();
			 return;
		 }
		 
		 
		// Grid cells use ids 2000 to 2999, and the grid maps each id back to its row and column.
		if(id >= 2000 && id <= 2999) // grid
	           onGridClick(id, Grid1.getRowById(id), Grid1.getColById(id));
		
	}

}
