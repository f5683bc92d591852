/*
 * Shows the details of an e-mail request (a document copy, receipt copy or open-movements card)
 * and lets the user pick a saved address or type one on an on-screen keyboard. The chosen address
 * lives in mailAddr, which the keyboard handlers, the grid selection and the long-press delete all
 * read and write. Sending saves the address into the MailAddr table, builds a standalone SQLite
 * request file from attached databases, then restarts FtpService and polls the static
 * FtpCommon.ftpFinished flag every second. The outcome is shown in MsgBox and the screen closes.
 */
package com.sytatia.General;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.services.FtpService;

import java.io.File;

public class SendMailRequest extends Activity  implements View.OnClickListener, View.OnLongClickListener{
    /**
     * Grid of saved addresses for the current customer, or of one shared list when the company
     * number is 314.
     */
    Grid Grid1;
	private LinearLayout root;
	/**
	 * Runs the FTP progress poll on the main thread; onDestroy clears it.
	 */
	private Handler timer1 = new Handler();
	private String requestDescription = "";
	/**
	 * Address being edited. It is shown in cell 30000, and the keys, grid selection, save, request
	 * file and delete all use it.
	 */
	private String mailAddr = "";
	private int buttonW = 100, buttonH = 30;
    /**
     * These defaults stay in effect for any device code not handled in onCreate, and they equal
     * the code-1 values.
     */
    private int letterW = 30, letterH = 30, letterSpc = 100, headerW = 100, fieldW = 200, padW = 80;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Schema setup runs on every creation; IF NOT EXISTS makes the MailAddr table creation
	    // repeatable.
	    DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN MailAddr");
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS MailAddr (CustKey, MailAddr)");
        
	    // Device codes 1, 10 and 11 pick the cell, label, padding and button sizes used by every
	    // later layout call, so this must come before any view is built.
	    if (Utils.deviceCode == 1) {
            headerW = 100; fieldW = 200; letterSpc = 100; padW = 80;
            buttonW = 100; buttonH = 30;
        }
        if (Utils.deviceCode == 10) {
            headerW = 100; fieldW = 250; letterSpc = 100; padW = 70;
            buttonW = 100; buttonH = 30;
        }
        if (Utils.deviceCode == 11) {
            headerW = 60; fieldW = 150; letterSpc = 60; padW = 130;
            buttonW = 80; buttonH = 50;
        }

        Log.d("SendMailRequest", Common.getCustKey() + ":" + Common.docNum + ":" + Common.docType);
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		
		root.addView(Utils.CreateTitle(this, "בקשה למשלוח מיידע במייל"));
		
        // The checks run in order and a later match overwrites an earlier one, so a request
        // containing both DOC and ACT shows the ACT description.
        if (Common.mailRequest.contains("DOC"))
        	requestDescription = "העתק מסמך";
        if (Common.mailRequest.contains("RCP"))
        	requestDescription = "העתק קבלה";
        if (Common.mailRequest.contains("ACT"))
        	requestDescription = "כרטסת תנועות פתוחות";
    	showDocRequest();
		
		LinearLayout linear = new LinearLayout(this);
		linear.setGravity(Gravity.RIGHT);
		// Cell 30000 displays mailAddr and is refreshed by every keyboard and selection handler.
		linear.addView(Utils.CreateCell(this, 30000, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.CENTER, fieldW, Utils.stdFont));
		linear.addView(Utils.CreateCell(this, -1, "כתובת מייל:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
		linear.addView(Utils.CreatePadding(this, padW, -1));
		root.addView(linear);
		
		root.addView(createMailKbd());
		
		root.addView(Utils.CreatePadding(this, -1, 20));
		
		// send button
        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER);
        // View id 10009 routes clicks to the save, build and upload sequence in onClick.
        bottom.addView(Utils.createButton(this, "שדר בקשה", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 10009));
        root.addView(bottom);
        root.addView(Utils.CreatePadding(this, -1, 100));


        initGrid1();
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		
		ScrollView sv = new ScrollView(this);
		sv.addView(root);
		// setContentView must come first, because findViewById below only finds views already
		// attached to the window.
		setContentView(sv);
		findViewById(30000).setOnLongClickListener(this);
		
        // For these two companies the customer's own e-mail is added to the saved list before
        // loadGrid1, so it appears in the grid.
        if (AppDefs.companyNum == 325) {
            setDefaultMailAddress();
        }
		
        if (AppDefs.companyNum == 340) {
            setDefaultMailAddress();
        }
        
		loadGrid1();
		
		// Preselects the grid row with id 20006, but only when there are rows, so the address
		// field starts filled.
		if (Grid1.getRowsCount() > 0) {
			SelectRow(20006);
		}
	}
	
    /**
     * Wraps any value as a quoted SQL literal with inner quotes doubled, so O'Brien becomes
     * 'O''Brien'; a null becomes the text 'null'.
     */
    private static String sqlText(Object v) {
    	return DatabaseUtils.sqlEscapeString(String.valueOf(v));
    }

    /**
     * Copies the customer's EMail from Custs into the MailAddr list, unless it is empty or already
     * stored for that customer.
     */
    private void setDefaultMailAddress() {
    	String m = "";
    	Cursor cur = DBAdapter.runQuery("SELECT EMail FROM Custs WHERE CustKey = " + sqlText(Common.custKey));
    	if (cur.getCount() > 0)
    		m = cur.getString(0);
    	cur.close();
    	if (!"".equals(m))
    	{
    		String s = "SELECT rowid, MailAddr FROM MailAddr WHERE CustKey = " + sqlText(Common.custKey) + " AND MailAddr = " + sqlText(m);
    		Cursor c = DBDocs.runQuery(s);
    		// the count is read before closing so it stays available afterwards
    		c.getCount();
    		c.close();
    		if (c.getCount() > 0)
    			return;
    		s = "INSERT INTO MailAddr (CustKey, MailAddr)\n" +
    				"VALUES (\n" + sqlText(Common.custKey) + ",";
    		s = s + sqlText(m) + ")";
    		DBDocs.runCommand(s);
    	}
    }
    
    /**
     * Builds the read-only summary rows. Each row adds the value cell before its label, so with
     * right gravity the label sits at the right edge for right-to-left reading.
     */
    private void showDocRequest() {
        LinearLayout linear = new LinearLayout(this);
        linear.setGravity(Gravity.RIGHT);
        linear.addView(Utils.CreateCell(this, 10001, requestDescription, Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
        linear.addView(Utils.CreateCell(this, -1, "סוג הבקשה:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
        linear.addView(Utils.CreatePadding(this, padW, -1));
        root.addView(linear);
        root.addView(Utils.CreatePadding(this, -1, 3));

        linear = new LinearLayout(this);
        linear.setGravity(Gravity.RIGHT);
        linear.addView(Utils.CreateCell(this, 10001, Common.getCustKey(), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
        linear.addView(Utils.CreateCell(this, -1, "מספר לקוח:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
        linear.addView(Utils.CreatePadding(this, padW, -1));
        root.addView(linear);
        root.addView(Utils.CreatePadding(this, -1, 3));

        linear = new LinearLayout(this);
        linear.setGravity(Gravity.RIGHT);
        linear.addView(Utils.CreateCell(this, 10001, Common.getCustName(Common.getCustKey()), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
        linear.addView(Utils.CreateCell(this, -1, "שם הלקוח:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
        linear.addView(Utils.CreatePadding(this, padW, -1));
        root.addView(linear);
        
        String docNum = Common.docNum;
        // For receipt document types the receipt number replaces the document number.
        if (Common.docType.contains("ק")) docNum = Common.rcpNum;
        
        linear = new LinearLayout(this);
        linear.setGravity(Gravity.RIGHT);
        linear.addView(Utils.CreateCell(this, 10001, docNum, Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
        linear.addView(Utils.CreateCell(this, -1, "מספר מסמך:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
        linear.addView(Utils.CreatePadding(this, padW, -1));
        root.addView(linear);
        root.addView(Utils.CreatePadding(this, -1, 3));

        linear = new LinearLayout(this);
        linear.setGravity(Gravity.RIGHT);
        linear.addView(Utils.CreateCell(this, 10001, getDocName(Common.docType), Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, fieldW, Utils.stdFont));
        linear.addView(Utils.CreateCell(this, -1, "סוג המסמך:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, headerW, Utils.stdFont));
        linear.addView(Utils.CreatePadding(this, padW, -1));
        root.addView(linear);
        root.addView(Utils.CreatePadding(this, -1, 3));
    }

    
    /**
     * Maps a type code to a display name by testing letters in a fixed order, so a type containing
     * both A and ק gets the A name. Null gives an empty string, and an unmatched code is returned
     * unchanged.
     */
    private String getDocName(String docType) {
        if (docType == null) return "";
        if (docType.contains("A")) return "כרטסת תנועות פתוחות";
        if (docType.contains("ק")) return "קבלה";
        if (docType.contains("ח")) return "חשבונית";
        if (docType.contains("ז")) return "זיכוי";
        return docType;
    }
	
	private void initGrid1() {
        // Device code 11 gets a shorter 100-pixel grid; every other device gets 300.
        int maxH = Utils.deviceCode == 11 ? 100 : 300;

        Grid1 = new Grid(this, 4, maxH, 20001);
	    Grid1.setFontSize(Utils.stdFont);
	    Grid1.setLongClick(true);
		Grid1.setColProperties(0, "", "", 100, Gravity.RIGHT);
		Grid1.setColProperties(1, "MailAddress", "כתובות מייל ידועות", 276, Gravity.LEFT);
		// Column 2 has width 0, so it is kept in the row but not visible.
		Grid1.setColProperties(2, "ID", "rowid", 0, Gravity.RIGHT);
        Grid1.setColProperties(3, "", "", 100, Gravity.RIGHT);
	}
	
	/**
	 * Reloads the grid from MailAddr sorted by address, with each row's view id taken from the
	 * table rowid.
	 */
	private void loadGrid1()
	{
    	String s = "SELECT rowid, MailAddr FROM MailAddr";
    	// Company 314 keeps one shared list under an empty CustKey, while other companies filter
    	// by the current customer.
    	if (AppDefs.companyNum == 314) {
			s = s + " WHERE CustKey = ''";
    	}
    	else {
			s = "SELECT rowid, MailAddr FROM MailAddr WHERE CustKey = " + sqlText(Common.custKey);
    	}
    	s = s + " ORDER BY MailAddr";
		Cursor cMailAddr = DBDocs.runQuery(s);
		
		Grid1.Clear();
		for (int i = 0; i < cMailAddr.getCount(); i++) {
			// The column text is staged before addRow, which creates the row with the staged text
			// and the given id.
			Grid1.setColText(1, cMailAddr.getString(1));
			Grid1.addRow(DBAdapter.GetIntField(cMailAddr, "rowid"));
			cMailAddr.moveToNext();
		}
		cMailAddr.close();

	}
	
	/**
	 * Builds the on-screen keyboard. Letter keys and suffix keys share id 1000 and append their
	 * own text, id 1001 deletes one character and id 1002 clears.
	 */
	private View createMailKbd() {
        if (Utils.deviceCode == 1) {
            letterW = 30;
            letterH = 30;
        }

        if (Utils.deviceCode == 10) {
            letterW = 30;
            letterH = 30;
        }

        if (Utils.deviceCode == 11) {
            letterW = 30;
            letterH = 50;
        }

        LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setBackgroundColor(Color.LTGRAY);
		linear.addView(Utils.CreatePadding(this, -1, 20));

		linear.addView(createKbdLine("1234567890"));
		linear.addView(Utils.CreatePadding(this, -1, 2));

		linear.addView(createKbdLine("qwertyuiop"));
		linear.addView(Utils.CreatePadding(this, -1, 2));

		LinearLayout linear1 = createKbdLine("asdfghjkl");
		// The backspace key is appended at the end of the third key row.
		linear1.addView(Utils.CreateLabel(this, "<=", Color.GRAY, Color.WHITE, letterW, letterH, Gravity.CENTER, Utils.stdFont, 0, 1001));
		linear.addView(linear1);
		linear.addView(Utils.CreatePadding(this, -1, 2));

		linear.addView(createKbdLine("@zxcvbnm.-_"));
		linear.addView(Utils.CreatePadding(this, -1, 2));
		
		LinearLayout linear2 = new LinearLayout(this);
		linear2.setGravity(Gravity.CENTER);
		// Suffix keys append their whole label at once, so "abc" followed by ".co.il" gives
		// "abc.co.il".
		linear2.addView(Utils.CreateLabel(this, "@gmail.com", HandyColor.folderColor, Color.BLACK, letterSpc, letterH, Gravity.CENTER, Utils.stdFont, 0, 1000));
		linear2.addView(Utils.CreateLabel(this, ".com", HandyColor.folderColor, Color.BLACK, letterSpc, letterH, Gravity.CENTER, Utils.stdFont, 0, 1000));
		linear2.addView(Utils.CreateLabel(this, ".co.il", HandyColor.folderColor, Color.BLACK, letterSpc, letterH, Gravity.CENTER, Utils.stdFont, 0, 1000));
		// Clear key, with id 1002.
		linear2.addView(Utils.CreateLabel(this, "נקה", Color.GRAY, Color.WHITE, letterSpc, letterH, Gravity.CENTER, Utils.stdFont, 0, 1002));
		linear.addView(linear2);

		return linear;
	}
	
	/**
	 * Makes one centred row with a label for each character of s, all with id 1000 so onClick
	 * treats them alike.
	 */
	private LinearLayout createKbdLine(String s) {
		LinearLayout lay = new LinearLayout(this);
		lay.setGravity(Gravity.CENTER);

		for (int i = 0; i < s.length(); i++) {
			lay.addView(Utils.CreateLabel(this, s.substring(i, i + 1), Color.WHITE, Color.BLACK, letterW, letterH, Gravity.CENTER, Utils.stdFont, 0, 1000));
		}
		return lay;
	}

	/**
	 * Adds mailAddr to the saved list unless the same address already exists under the same key.
	 * Company 314 stores it under an empty CustKey, matching loadGrid1.
	 */
	private void saveMailAddress()
	{
		String s = "SELECT * FROM MailAddr\n" +
				"WHERE MailAddr = " + sqlText(mailAddr);
		if (AppDefs.companyNum == 314) {
			s = s + " AND CustKey = ''";
		}
		else {
	    	s = s + " AND CustKey = " + sqlText(Common.custKey);
		}

		Cursor c = DBDocs.runQuery(s);
		
		// The count is copied before close so the duplicate check does not touch a closed cursor.
		int n = c.getCount();
		c.close();
		if (n > 0) return; // already exists 
		
    	s = "INSERT INTO MailAddr (CustKey, MailAddr)\n" +
    			"VALUES (\n";

    	if (AppDefs.companyNum == 314) {
			s = s + "'',";
    	}
    	else {
			s = s + sqlText(Common.custKey) + ",";
    	}
		
		s = s + sqlText(mailAddr) + ")";

		DBDocs.runCommand(s);
	}
	
	/**
	 * Writes MailRequest.db3 holding the request row, the company's Properties row and any
	 * type-specific tables. The path is kept in FtpCommon next to the FTP settings set later.
	 */
	private void createMailRequestDb()
	{
		FtpCommon.localFileName = AppDefs.companyDir + "MailRequest.db3";
		File f = new File(FtpCommon.localFileName);
		// Deleting any earlier file makes the CREATE TABLE AS statements below start from an empty
		// database.
		if (f.exists()) f.delete();
		DBAdapter.runCommand("ATTACH '" + FtpCommon.localFileName + "' AS out");
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS out.MailRequest(RequestType, CustKey, DocNum, DocType, MailAddr)");
		DBAdapter.runCommand("INSERT INTO out.MailRequest(RequestType, CustKey, DocNum, DocType, MailAddr)" +
				"VALUES (" + sqlText(Common.mailRequest) + "," + sqlText(Common.getCustKey()) + "," + sqlText(Common.docNum) + "," + sqlText(Common.docType) + "," + sqlText(mailAddr) + ")");
        DBAdapter.runCommand("ATTACH '" + AppDefs.databaseDir + "Companies.db3' AS cmp");
        // Copies the current company's row from the attached Companies database into the request
        // file.
        DBAdapter.runCommand("CREATE TABLE out.Properties AS SELECT * FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);

        if (Common.mailRequest.contains("ACT"))
			LoadActRecords();
		if (Common.mailRequest.contains("RCP"))
			LoadRcpRecords();

		// Both databases are detached so the request file is released before the upload starts.
		DBAdapter.runCommand("DETACH cmp");
		DBAdapter.runCommand("DETACH out");
	}

	/**
	 * Adds the customer row and its OpenActTemp rows to the request file for ACT requests.
	 */
	private void LoadActRecords() {
		DBAdapter.runCommand("CREATE TABLE out.Cust AS SELECT * FROM Custs WHERE CustKey = " + sqlText(Common.custKey));
		DBAdapter.runCommand("CREATE TABLE out.ActRecords \n" +
				"AS SELECT * FROM OpenActTemp \n" +
				" WHERE CustKey = " + sqlText(Common.custKey));
	}
	/**
	 * Adds the customer row, the receipt header and its lines, selected by Common.rcpId, for RCP
	 * requests.
	 */
	private void LoadRcpRecords() {
		DBAdapter.runCommand("CREATE TABLE out.Cust AS SELECT * FROM Custs WHERE CustKey = " + sqlText(Common.custKey));
		DBAdapter.runCommand("CREATE TABLE out.Reciepts AS SELECT * FROM Reciepts WHERE ID = " + Common.rcpId);
		DBAdapter.runCommand("CREATE TABLE out.RecieptLines AS SELECT * FROM RecieptLines WHERE RcpID = " + Common.rcpId);
	}


	/**
	 * Starts the upload and then polls for its end; setFtpParams must run first so the service
	 * sees the right host and credentials.
	 */
	private void sendRequestFile()
	{
		setFtpParams();
		
		root.addView(Utils.CreatePadding(this, -1, 50));
		
		// The flag is reset before the service starts so the poll cannot see a true value left by
		// an earlier transfer.
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 5;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		// Stopping first makes startService begin a fresh run instead of reaching an instance that
		// is still running.
		stopService(intent);
		startService(intent);
		timer1.postDelayed(updateFtpProgress, 1000);
	}
	
	/**
	 * Reads the host from the Companies row. ACT requests, then RCP requests, take fixed
	 * credentials and the root directory, and other requests use the row's own user name and
	 * password.
	 */
	private void setFtpParams()
	{
		Cursor cComp = DBComp.runQuery("SELECT UserID, FtpServerAddress, UserName, Password FROM Companies WHERE CompanyID = " + AppDefs.CompanyID);
		FtpCommon.FtpHost = DBAdapter.GetTextField(cComp, "FtpServerAddress");
		
		if (Common.mailRequest.contains("ACT")) {
			cComp.close();
			setFtpParamsForAct();
			return;
		}
		if (Common.mailRequest.contains("RCP")) {
			cComp.close();
			setFtpParamsForRcp();
			return;
		}

		FtpCommon.FtpUserName = DBAdapter.GetTextField(cComp, "UserName");
		FtpCommon.FtpPassword = DBAdapter.GetTextField(cComp, "Password"); 
		// The remote name combines the device code and the current date-time, so uploads from
		// different devices or times get different names.
		FtpCommon.remoteFileName = "Req-" + AppDefs.deviceCode + "-" + Utils.GetDateTime() + ".db3";
		FtpCommon.remoteDir = "MailRequests";
		cComp.close();
	}
	
	private void setFtpParamsForAct() {
		FtpCommon.FtpUserName = "MailRequests";
		FtpCommon.FtpPassword = "<FTP_PASSWORD_ACT>";
		FtpCommon.remoteFileName = "Req-" + AppDefs.deviceCode + "-" + Utils.GetDateTime() + ".db3";
		FtpCommon.remoteDir = "/";
	}
	/**
	 * Receipt requests use an Rcp- prefix; the other request types use Req-.
	 */
	private void setFtpParamsForRcp() {
		FtpCommon.FtpUserName = "Rcp2Mail";
		FtpCommon.FtpPassword = "<FTP_PASSWORD_RCP>";
		FtpCommon.remoteFileName = "Rcp-" + AppDefs.deviceCode + "-" + Utils.GetDateTime() + ".db3";
		FtpCommon.remoteDir = "/";
	}

	@Override
	protected void onDestroy() {
		// Removing the callbacks stops the one-second poll from firing after the activity is gone.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	/**
	 * Reposts itself every 1000 ms until the service sets FtpCommon.ftpFinished, then hands off to
	 * ftpFinished once.
	 */
	private Runnable updateFtpProgress = new Runnable() {
	    @Override
		public void run() {			
			if (FtpCommon.ftpFinished)
				ftpFinished();
			else
				timer1.postDelayed(this, 1000);
	    }
	};
	
	/**
	 * Puts the result text and background colour into shared statics for MsgBox to read, opens it,
	 * and closes this screen.
	 */
	protected void ftpFinished() {
		if (FtpCommon.success) {
			Common.msgBackColor = 0xFFC0FFFF;
			Utils.msgText = "    הבקשה נשלחה בהצלחה    ";
		}
		else {
			Common.msgBackColor = 0xFFFFC0C0;
			Utils.msgText = "    תקלה בשידור. נסה שוב מאוחר יותר !    ";
		}
		
		Intent msgbox = new Intent(this, MsgBox.class);
		startActivity(msgbox);
		
		finish();
	}
	
	/**
	 * Restores the previous row's colour, highlights the new one, and copies its column-2 text
	 * into mailAddr and the address cell.
	 */
	private void SelectRow(int rowId) {
		int oldRow = Grid1.getSelectedRow();
		if (oldRow > -1)
			Grid1.setRowBackColor(oldRow, Grid1.getGridBackColor());
		
		int newRow = Grid1.getRowById(rowId);
		Grid1.setSelectedRow(newRow);
		Grid1.setRowBackColor(newRow, 0xFFFFC0FF);

		mailAddr = Grid1.getCellText(newRow, 2);
		Utils.setCellText(this, 30000, mailAddr);
		Log.d("SendMailRequest", "Selected:" + mailAddr);
	}
	
	/**
	 * Appends the pressed key's label, which can be one character or a whole suffix.
	 */
	private void onKeyboardClick(TextView text) {
		String s = (String) text.getText();
		
		mailAddr = mailAddr + s;
		Utils.setCellText(this, 30000, mailAddr);
	}
	
	private void onKeyboardBackSpace() {
		// With an empty address, substring(0, -1) would throw, so the call returns early; "ab"
		// becomes "a".
		if (mailAddr.length() == 0) return;
		
		mailAddr = mailAddr.substring(0, mailAddr.length() - 1);
		Utils.setCellText(this, 30000, mailAddr);
	}
	
	private void onKeyboardClear() {
		mailAddr = "";
		Utils.setCellText(this, 30000, mailAddr);
	}

	/**
	 * Deletes every row with this address, for any CustKey, and then reloads the grid.
	 */
	private void deleteMailAddr() {
		String s = "DELETE FROM MailAddr WHERE MailAddr = " + sqlText(mailAddr);
		DBDocs.runCommand(s);
		loadGrid1();
	}
	
	@Override
	public void onClick(View v) {
		// Ids 700 and 701 close the screen, 799 also sets goHome, 1000 to 1002 are keyboard keys,
		// 10009 sends, and 20005 to 20098 select grid rows.
		int id = v.getId();
		
		LogW.d("SendMailRequest", "onClick..." + Integer.toString(id));

		if (id == 700 || id == 701)
			{ finish(); return; }
		if (id == 799) // home clicked
		{
			Common.goHome = true;
			finish();
			return;
		}

		if (id == 1000) onKeyboardClick((TextView) v);
		if (id == 1001) onKeyboardBackSpace();
        if (id == 1002) onKeyboardClear();
        if (id == 10009) // send 
        {
        	// The steps must run in this order: save the address, build the request file, then
        	// upload it.
        	saveMailAddress();
        	createMailRequestDb();
        	sendRequestFile(); // upload the request file over FTP
        }
		
		if (id > 20004 && id < 20099) SelectRow(id);
	}
	
	@Override
	public boolean onLongClick(View v) {
        int id = v.getId();
        
        LogW.d("SendMailRequest", "onLongClick..." + Integer.toString(id));

        // A long press on a grid row loads its address and asks for confirmation under request
        // code 2000; deletion waits for onActivityResult.
        if (id > 20004 && id < 29999)
        {
        	int row = Grid1.getRowById(id);
        	mailAddr = Grid1.getCellText(row, 2);
        	LogW.d("SendMailRequest", "mailAddr=" + mailAddr);
    		Common.msgText = "   האם מאשר לבטל את כתובת המייל הזאת?   ";
    		Intent msgbox = new Intent(this, MsgboxYesNo.class);
    		startActivityForResult(msgbox, 2000);
        }
        
		// A long press on the address cell fills in a fixed support address.
		if (id == 30000) // mail address
		{
			mailAddr = "support@mail.example";
			((TextView) v).setText("support@mail.example");
		}
		
    	return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogW.d("SendMailRequest", "onActivityResult..." + requestCode + ":" + resultCode);
		// Only a result code of 1 from the confirmation dialog deletes the address chosen on the
		// long press.
		if (requestCode == 2000 && resultCode == 1) {
			LogW.d("SendMailRequest", Integer.toString(requestCode)  + ":" + Integer.toString(resultCode));
			deleteMailAddr();
		}
	}
}
