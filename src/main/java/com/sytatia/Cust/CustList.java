/*
 * A paged, searchable list of customers from the local database, with a row tap that opens the
 * customer or copies an order. onCreate recomputes each customer's Sold flag, loads the saved
 * search type and builds the form. Keyboard keys and option buttons change the static search
 * state, then runNewSearch picks a WHERE builder by searchType, queries Custs and lets
 * LoadCustList fill one page of the grid. The search state and cursor are static, so they persist
 * across new instances of this activity in the same process.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;
import com.sytatia.reports.ShowOrders.ShowOrders;

import java.util.Calendar;

public class CustList extends Activity implements View.OnClickListener
		, android.view.View.OnLongClickListener {

	private Grid Grid1;
	/**
	 * When true, each LIKE pattern starts with %, so a match may begin anywhere in the field; when
	 * false, only prefixes match.
	 */
	private static boolean advancedSearch = true;
	/**
	 * Index of the first result row on screen. It starts at 0 and only moves by searchLimit or
	 * back to 0, so it stays a multiple of the page size of 15.
	 */
	private static int searchOffset = 0;
	private static int searchLimit = 15;
	private static int searchType = 1; // 1-by name, 2-by key, 3-by today's orders
	public static String searchText = "";
	public static String searchOrder = "CustName";
	public static String searchSelection;
	/**
	 * 1 while the keyboard view is attached to keyboardArea; button 1012 sets it to 2 and tapping
	 * the search field (9000) sets it back to 1.
	 */
	private static int keyboardOpened = 1;
	/**
	 * -1 means no Sold filter; 0 or 1 adds "Sold = value". It applies only to key search and to
	 * name search with empty text.
	 */
	public static int showByColor = -1;
    public static boolean showFullName = false;

	/**
	 * Holds the full result of the last query; runNewSearch closes it before replacing it, and
	 * onShowNextRecords reads its row count.
	 */
	private static Cursor gridData;

	private LinearLayout root;
    private LinearLayout keyboardArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setResolution(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Adds a SpcPlist column with default 0 to Custs; this runs on every create.
		DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN SpcPlist DEFAULT 0");

        if (AppDefs.companyNum == 320) {
            CompDefs.erpSoftware = 22;
        }

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		keyboardArea = new LinearLayout(this);
		keyboardArea.setOrientation(LinearLayout.VERTICAL);
		keyboardArea.setBackgroundColor(Color.LTGRAY);

		// The keyboard is built before the form. It is attached to keyboardArea only after
		// showForm, which has already placed keyboardArea at the bottom of root.
		Keyboard.showKeyboard(this, 1, 5001);
		setContentView(root);

    	// Must run before showForm: the first search colours rows from the Sold flag and picks its
    	// builder from searchType.
    	UpdateSoldSw();
		setSearchType();

		showForm();
        if (keyboardOpened == 1)
        	keyboardArea.addView(Keyboard.keybd);
	}
	
	private void setSearchType() {
		// Loads the search type saved by onClick for buttons 1001 and 1002; button 1106 changes
		// searchType without saving it.
		Cursor crs=DBComp.runQuery ("SELECT CustSearchType FROM AppDefs");
		searchType=crs.getInt(0);
		crs.close();
	}
	
	private void UpdateSoldSw() {
		// Clears every flag first, so only customers with CustHis rows since the cutoff end up
		// Sold = 1. MarkType 2 uses a rolling window of MarkDays, any other value the current
		// month.
		DBAdapter.runCommand("UPDATE Custs SET Sold = 0");
		if (AppDefs.MarkType == 2)
			DBAdapter.runCommand(cmdSoldByDays());
		else
			DBAdapter.runCommand(cmdSoldThisMonth());
	}

	private String cmdSoldThisMonth() {
		String cMonth;
		// Appending "00" to yyMM gives a lower bound that compares as text below day 01, so every
		// RunDate of the current month in yyMMdd form passes the >= test.
		cMonth = Utils.GetDateTime("yyMM") + "00";
		return "UPDATE Custs Set Sold = 1 WHERE CustKey IN " 
				+ "(SELECT DISTINCT CustKey FROM CustHis "
				+ "WHERE RunDate >= '" + cMonth + "'" + ")";
	}
	
	private String cmdSoldByDays() {
		return "UPDATE Custs Set Sold = 1 WHERE CustKey IN " 
				+ "(SELECT DISTINCT CustKey FROM CustHis "
				+ "WHERE RunDate >= '" + Utils.DateAdd(Calendar.getInstance(), AppDefs.MarkDays*-1, "yyMMdd") + "'" + ")";
	}

	// Green when the customer has an open order, black otherwise
	public static int OpenOrderColor(String CustKey) {
		      // A document with Status 0 or 1 counts as open. This is one query per call, and
		      // LoadCustList calls it once per visible row.
		      Cursor crs = DBDocs.runQuery (
			"SELECT CustKey FROM DocsH WHERE Status <= 1 AND CustKey = '" + CustKey.replace("'", "''") + "'");
        int count = crs.getCount();
        crs.close();
        if (count==0)
        	return Color.BLACK;
        else
        	return Color.rgb(0, 192, 0);
	}
	
	/**
	 * Rebuilds the whole screen: title, a new Grid, the layout for the current deviceCode, option
	 * highlights, then a fresh search. keyboardArea is appended last so the keyboard sits below
	 * the list.
	 */
	private void showForm() {
		
        root.removeAllViews();
		root.addView(Utils.CreateTitle(this, "רשימת לקוחות"));
		
		Grid1 = new Grid(this);
        Grid1.setFontSize(Utils.stdFont);
		Grid1.setLongClick(true);

		// 0-Obligo, 1-Balance, 2-CustPhone, 3-CustCity, 4-CustAddr, 5-CustName, 6-CustKey
		if (Utils.deviceCode == 0)
			CustListPN.formLoad(this, root, Grid1);

		if (Utils.deviceCode == 1)
			CustListPW.formLoad(this, root, Grid1);

		if (Utils.deviceCode == 10)
			CustListTN.formLoad(this, root, Grid1);

		if (Utils.deviceCode == 11)
			CustListTW.formLoad(this, root, Grid1);

        setButtonEnabled(1001, searchType==1);
		setButtonEnabled(1002, searchType==2);
		setButtonEnabled(1106, searchType==3);
		setButtonEnabled(1011, advancedSearch);

        // View 9000 is the search text field, which the formLoad layout must have created; long
        // clicks on it cycle showByColor.
        findViewById(9000).setOnLongClickListener(this);
        runNewSearch();

        root.addView(keyboardArea);

	}
	
    private void setButtonEnabled(int nID, boolean enable) {

    	TextView lb =  (TextView)findViewById(nID);
		if (lb == null)
			return;

    	if (enable)
    		lb.setBackgroundColor(HandyColor.optionColor);
    	else
    		lb.setBackgroundColor(Color.WHITE);
    }

	@Override
	public boolean onLongClick(View v) {

		int nID = v.getId();
		LogW.d("CustList", "OnLongClick..." + nID);

        // Toggles showFullName and rebuilds the form so the layout is built again with the new
        // setting.
        if (nID==3005) {
            showFullName = !showFullName;
            showForm();
        }

		// Long click on the search text cycles the "Sold" filter: -1 (all), 0, 1
		if (nID==9000) {

			// Cycles -1 → 0 → 1 → -1, then rebuilds with the new filter.
			showByColor = showByColor + 1;
			if (showByColor > 1)
				showByColor = -1;
			showForm();
		}

		// Returning false leaves the event unconsumed, so Android may still deliver the ordinary
		// click on release.
		return false;
	}

	@Override
	public void onClick(View v) {

		int nID = v.getId();
		LogW.d("CustList",Integer.toString(nID));

		if (nID == 700 || nID == 701) {
			finish();
			return;
		}

		if (nID == 799) {
			// This class's onActivityResult finishes as soon as goHome is set, so the flag closes
			// each activity in the chain that checks it.
			Common.goHome = true;
			finish();
			return;
		}

		if (nID == 1001) {
            // Saves the choice to AppDefs so setSearchType restores it next time, then highlights
            // the button and rebuilds.
            DBComp.runCommand("UPDATE AppDefs SET CustSearchType = 1");
			onChangeSearchType(nID);
            showForm();
			return;
		}
		
		if (nID == 1002) {
            DBComp.runCommand("UPDATE AppDefs SET CustSearchType = 2");
			onChangeSearchType(nID);
            showForm();
			return;
		}
		
		if (nID == 1011) {
			onChangeAdvancedSearch();
			return;
		}

		if (nID == 1012) {
			// Hides the keyboard and rebuilds. There is no return, but none of the later checks
			// match 1012.
			keyboardOpened = 2;
			keyboardArea.removeAllViews();
            showForm();
		}
		
		if (nID==1105) {
			// Clears the text before opening the city picker; the 1105 result switches back to
			// name search.
			searchText = "";
			((TextView)findViewById(9000)).setText(searchText);
			startActivityForResult(new Intent(this, CustCity.class), 1105);
			return;
		}

		if (nID == 1106) {
	     	onChangeSearchType(nID);
	     	showForm();
	     	return;
		}
		
		if (nID==1107) {
			searchText = "";
			((TextView)findViewById(9000)).setText(searchText);
			startActivityForResult(new Intent(this, CustGroups.class), 1107);
			return;
		}
		
        // Ids above 3000 and below 3999 belong to grid cells; openCust maps the id back to its
        // row.
        if ((nID>3000)&&(nID<3999)) {
			openCust(nID);
			return;
        }

        if (nID==5001) {
            onKeyboardClick((TextView)v);
            return;
        }
        
        if (nID==5012) {
            onKeyboardBackSpace();
            return;
        }
        
        if (nID==5013) {
            onKeyboardClear();
            return;
        }
        
        // Keyboard layout selection buttons
        if ((nID>=5021)&&(nID<=5021+3)) {
            Keyboard.type = nID-5021;
            keyboardArea.removeAllViews();

            Keyboard.showKeyboard(this, Keyboard.type, 5001);
            keyboardArea.addView(Keyboard.keybd);

            showForm();
            return;
        }
     
		if (nID==9000) {
            // Tapping the field only reopens the keyboard when it is closed, always with layout 1.
            if (keyboardOpened == 1)
            	return;
			keyboardOpened = 1;
            keyboardArea.addView(Keyboard.showKeyboard(this, 1, 5001));
            showForm();
		}

        if (nID==9001) {
            onShowPrevRecords();
            return;
        }

        if (nID==9002) {
            onShowNextRecords();
            return;
        }
	}

	private void openCust(int nID) {
		int rowIndex = Grid1.getRowById(nID);
        // A row index of 0 is ignored.
        if (rowIndex == 0)
        	return;

		// Loads the customer from the row text. When Common.duplicateId is set, the tap copies an
		// order for that customer instead of opening the details.
		Common.GetCust(Grid1.getRowText(rowIndex));
		if (Common.duplicateId > -1) {
			duplicateOrder();
			return;
		}

		startActivityForResult(new Intent(this, CustDetails.class), 3001);
	}

	private void duplicateOrder() {
		// Copies the header with ID Common.docId into a new DocsH row. DocDate and DueDate get the
		// current yyMMddHHmm, the selected customer key is used, Remark is empty and Status is 0
		// (open).
		DBDocs.runCommand("INSERT INTO DocsH (DocNo, DocType, DocDate, DueDate, CustKey, MailTo, tDisc, VatRate,\n" +
				" Remark, CustOrd, PhoneOrder, DestCode, ShipType, Shipper, Status)\n" +
				"SELECT\n" +
				" DocNo,\n" +
				" DocType,\n" +
				" '" + Utils.GetDateTime("yyMMddHHmm") + "',\n" +
				" '" + Utils.GetDateTime("yyMMddHHmm") + "',\n" +
				" '" + Common.custKey.replace("'", "''") + "',\n" +
				" MailTo,\n" +
				" tDisc,\n" +
				" VatRate,\n" +
				" '',\n" +
				" CustOrd,\n" +
				" PhoneOrder,\n" +
				" DestCode,\n" +
				" ShipType,\n" +
				" Shipper,\n" +
				" 0\n" +
				"FROM DocsH\n" +
				"WHERE ID = " + Common.docId);

		// Takes the largest ID as the new header's ID, so it relies on IDs growing and on no other
		// insert in between.
		Cursor maxCrs = DBDocs.runQuery("SELECT MAX(ID) FROM DocsH");
		String newDocId = maxCrs.getString(0);
		maxCrs.close();
		// Copies every line of the source document under the new header ID, keeping line numbers,
		// quantities and prices.
		DBDocs.runCommand("INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Pack, Carton,\n" +
			" Bonus, Bruto, DiscRate, Netto, OrigNetto, BatchNum, ItemRem)\n" +
			"SELECT\n" +
			" " + newDocId + ",\n" +
			" LineNum, \n" +
			" ItemKey, \n" +
			" Qtty, \n" +
			" Pack, \n" +
			" Carton,\n" +
			" Bonus, \n" +
			" Bruto, \n" +
			" DiscRate, \n" +
			" Netto,\n" +
			" OrigNetto, \n" +
			" BatchNum, \n" +
			" ItemRem\n" +
			" FROM Docs\n" +
			"WHERE DocID = " + Common.docId);

		Utils.msgText = "   ההזמנה שוכפלה בהצלחה   ";
		startActivityForResult(new Intent(this, MsgBox.class), 9999);
		// Cleared so the next row tap opens the customer normally. When MsgBox returns (request
		// 9999), onActivityResult falls to its last branch and opens ShowOrders.
		Common.duplicateId = -1;
	}

	private void onChangeSearchType(int nID) {
		
		// 1001 gives 1 (name), 1002 gives 2 (key) and 1106 gives 3 (today's orders).
		if (nID==1106)
			searchType = 3;
		else
			searchType = nID-1000;

		findViewById(1001).setBackgroundColor(HandyColor.optionColor);
		findViewById(1002).setBackgroundColor(Color.WHITE);

		if (searchType==1)
			findViewById(1001).setBackgroundColor(HandyColor.optionColor);
		if (searchType==2)
			findViewById(1002).setBackgroundColor(HandyColor.optionColor);
		if (searchType==3)
			findViewById(1106).setBackgroundColor(HandyColor.optionColor);
		runNewSearch();
	}
	
	private void onChangeAdvancedSearch() {
		advancedSearch = !advancedSearch;
		if (advancedSearch) {
			findViewById(1011).setBackgroundColor(Color.GRAY);
			((TextView)findViewById(1011)).setTextColor(Color.WHITE);
		}
		else {
			findViewById(1011).setBackgroundColor(Color.WHITE);
			((TextView)findViewById(1011)).setTextColor(Color.BLACK);
		}
		runNewSearch();
	}

	private void onKeyboardClick(TextView obj) {
		// Typing a character returns to the first page; the character is the key's label.
		searchOffset = 0;
		String sign = (String) obj.getText();

		searchText = searchText + sign;
		((TextView)findViewById(9000)).setText(searchText);
		runNewSearch();
	}
	
	private void onKeyboardBackSpace() {
        if (searchText.length()==0)
            return;
        searchText = searchText.substring(0, searchText.length() - 1);
        ((TextView)findViewById(9000)).setText(searchText);

        runNewSearch();
	}
	
	private void onKeyboardClear() {
		searchText = "";
        ((TextView)findViewById(9000)).setText(searchText);
		runNewSearch();
	}
	
    private void onShowPrevRecords() {
        // For example, offset 30 goes to 15 and offset 15 goes to 0, since 15 is not above the
        // limit.
        if (searchOffset==0)
            return;
        
        if (searchOffset>searchLimit)
        	searchOffset -= searchLimit;
        else
        	searchOffset = 0;
        runNewSearch();
	}
	
    private void onShowNextRecords() {
    	// For example, with 40 rows, offset 15 moves to 30, but at offset 30 the check 30+15 >= 40
    	// stops it.
    	if (searchOffset+searchLimit>=gridData.getCount())
    		return;

    	searchOffset+=searchLimit;
    	runNewSearch();
	}
    
    private void runNewSearch() {
        // Each builder sets searchSelection; the name and key builders also set searchOrder, while
        // type 3 keeps the order last used.
        if (searchType==1)
        	buildSelectionByName();
        if (searchType==2)
        	buildSelectionByKey();
		if (searchType==3)
			buildSelectionByTodayOrders();

		if (gridData != null)
			gridData.close();
		gridData = DBAdapter.runQuery(
            "SELECT Custs.rowid, Custs.CustKey, CustName, CustAddr, CustCity, CustPhone, Balance, Obligo, Disabled, Sold FROM Custs " + searchSelection +
               " ORDER BY " + searchOrder);
        int totalRecords =gridData.getCount();
        // The integer division rounds up before the result becomes a float: 31 rows give
        // (31+14)/15 = 3 pages. No rows give 0 pages, and the title reads page 1 of 0.
        float totalPages = (totalRecords + searchLimit - 1) / searchLimit;
        float currentPage = searchOffset / searchLimit + 1;

		Utils.setCellText(this, 700,"רשימת לקוחות - דף " + Utils.Format(currentPage, "0") + " מתוך " + Utils.Format(totalPages, "0"));
        LoadCustList(gridData);
    }
	
	/**
	 * Fills at most searchLimit rows, starting at searchOffset, from the full cursor; offset 15
	 * shows rows 15 to 29.
	 */
	private int LoadCustList(Cursor crs) {
        Grid1.Clear();

        int i = searchOffset;
        while (i < searchOffset + searchLimit && i < crs.getCount()) {
        	crs.moveToPosition(i);
        	String custKey = crs.getString(crs.getColumnIndex("CustKey"));

            Grid1.setColText(0, crs.getString(crs.getColumnIndex("Obligo")));
            Grid1.setColText(1, crs.getString(crs.getColumnIndex("Balance")));
            Grid1.setColText(2, crs.getString(crs.getColumnIndex("CustPhone")));
            Grid1.setColText(3, crs.getString(crs.getColumnIndex("CustCity")));
            Grid1.setColText(4, crs.getString(crs.getColumnIndex("CustAddr")));
            Grid1.setColText(5, crs.getString(crs.getColumnIndex("CustName")));
            Grid1.setColText(6, custKey);

            // Green for an open order, else blue for Sold customers and black for the others;
            // red for disabled customers wins over all.
            int orderColor = OpenOrderColor(custKey);
        	if (orderColor != Color.BLACK)
        		Grid1.setGridColor(-1, orderColor);
        	else if (crs.getInt(crs.getColumnIndex("Sold")) == 0)
        		Grid1.setGridColor(-1, Color.BLACK);
        	else
        		Grid1.setGridColor(-1, Color.BLUE);

			if (DBAdapter.GetIntField(crs, "Disabled")==1)
				Grid1.setGridColor(-1, Color.RED);
            // The row is keyed by the Custs rowid, and openCust later passes that row text to
            // Common.GetCust.
            Grid1.addRow(crs.getString(crs.getColumnIndex("rowid")));
            i++;
        	crs.moveToNext();
        }
        return crs.getCount();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		LogW.d("CustList", "onActivityResult" + Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
		// Checked first, so a child that asked to go home closes this list regardless of the
		// request code.
		if (Common.goHome) {
			finish();
			return;
		}

		if (requestCode == 6) {
			if (resultCode==0)
				return;

			// A non-zero result opens CustDetails with request code 1, whose result later falls to
			// the last branch.
			startActivityForResult(new Intent(this, CustDetails.class), 1);
			return;
		}

		if (requestCode == 9) {
			if (resultCode==0)
				return;

			// Finds the current customer's row and replays a click on one of its cells through
			// onClick.
			int rn = Grid1.findRowByText(0, Common.getCustKey());
			View btn = findViewById(Grid1.getId(rn-1, 1));
			onClick(btn);
			return;
			
		}
		
		if (requestCode==1105) {
            // Returning from the city picker always switches to name search.
            onChangeSearchType(1001);
            showForm();
			return;
		}

		if (requestCode==1107) {
            showForm();
			return;
		}
		
		if (requestCode==3001) {
            showForm();
			return;
		}

		// Any other request code, such as 1 and the 9999 message box after a copy, opens
		// ShowOrders with ShowStatus "0" and closes this list.
		Common.ShowStatus="0";
		startActivity(new Intent(this, ShowOrders.class));
		finish();
	}
	
	private void buildSelectionByName() {
        searchOrder = "CustName";
        searchSelection = "";
		if (searchText.length() == 0) {
			// With no text, the name search filters only by city, group and Sold. The group filter
			// is turned on by custGroupName but compares CustSort with custGroup.
			searchSelection += " WHERE 1 = 1";

			if (Common.custCity.length() > 0)
				searchSelection += " AND CustCity = '" + Common.custCity.replace("'", "''") + "'";

			if (Common.custGroupName.length() > 0)
				searchSelection += " AND CustSort = '" + Common.custGroup.replace("'", "''") + "'";

			if (showByColor > -1)
				searchSelection += " AND Sold = " + showByColor;

			return;
		}

		// Each space-separated word joins one pattern. For example, "ab cd" becomes '%ab%cd%'
		// ('ab%cd%' with advanced search off), matching the words in that order with anything in between.
		String[] nameParts = searchText.split(" ");
        searchSelection = " WHERE CustName LIKE '" + (advancedSearch ? "%" : "");
        for (int i = 0; i < nameParts.length; i++) {
			// Doubles single quotes so a name containing ' stays inside the SQL string literal.
			nameParts[i] = nameParts[i].replace("'", "''");
            searchSelection+=nameParts[i] + "%";
        }
        searchSelection+="'";

		// Once text is typed, only the city filter is added; the group and Sold filters are left
		// out.
		if (Common.custCity.length() > 0)
			searchSelection += " AND CustCity = '" + Common.custCity.replace("'", "''") + "'";
	}

	private void buildSelectionByKey() {
        searchOrder = "CustKey";
        searchSelection = "";

		// For example, text "12" gives '%12%' with advanced search on and '12%' with it off.
		searchSelection = " WHERE CustKey LIKE '" + (advancedSearch ? "%" : "") + searchText.replace("'", "''") + "%'";

		if (Common.custCity.length() > 0)
			searchSelection += " AND CustCity = '" + Common.custCity.replace("'", "''") + "'";

		if (Common.custGroupName.length() > 0)
			searchSelection += " AND CustSort = '" + Common.custGroup.replace("'", "''") + "'";

		if (showByColor > -1)
			searchSelection += " AND Sold = " + showByColor;
	}
	
	private void buildSelectionByTodayOrders() {

		// Compares the first six characters of DocDate with today's yyMMdd. duplicateOrder writes
		// DocDate as yyMMddHHmm, so those six characters are the date.
		searchSelection = " WHERE CustKey IN" +
						" (SELECT DISTINCT CustKey From DocsH WHERE SUBSTR(DocDate,1,6) = '" + Utils.GetDateTime("yyMMdd") + "')";
	}

	private void buildSearchSelection() {
		searchSelection = " ";
		
		if (searchType==2)
	        searchOrder = "Custs.CustKey";
	        else
	        	searchOrder = "Custs.CustName";
        
		if ((searchText.length()==0)&&(Common.custCity.length()==0))
			return;
		
		searchSelection = " WHERE " + searchOrder + " LIKE '";
        if (advancedSearch)
        	searchSelection+="%";

        searchSelection += searchText.replace("'", "''") + "%' ";
        
        if (Common.custCity.length() > 0)
        	searchSelection += " AND CustCity = '" + Common.custCity.replace("'", "''") + "'";
	}

	private void buildSearchByTodayOrders() {
		searchSelection = " INNER JOIN DocsH ON DocsH.CustKey = Custs.CustKey WHERE SUBSTR(DocDate,1,6) = '" + Utils.GetDateTime("yyMMdd") + "'";
		LogW.d("CustList", searchSelection);
	}

	@Override
	public void onDestroy() {
		// Clears any pending copy request so it does not carry into the next time this list opens.
		Common.duplicateId = -1;
		super.onDestroy();
	}

}
