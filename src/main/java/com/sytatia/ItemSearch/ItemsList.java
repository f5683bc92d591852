/*
 * Lets the user search the item catalogue, page through the results fifteen rows at a time, and
 * pick an item for the current order or for display. onCreate builds the screen from top to
 * bottom: title, filter toggles, result grid, the previous/next search bar, search mode options
 * and an on-screen keyboard. It then restores the saved search mode and runs the first search.
 * Keys, toggles and mode labels change shared state in Common or BuildSearchString and then call
 * searchItems, which reloads the items cursor that loadGrid pages through. Tapping a row runs
 * duplicate and recent-sale checks whose yes/no answers return through onActivityResult, while a
 * long press inserts the item straight into Docs.
 */
package com.sytatia.ItemSearch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.BarcodeScan;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.NewGrid;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;
import com.sytatia.Order.Line.OrderLine;

public class ItemsList extends Activity implements View.OnClickListener,View.OnLongClickListener {

	private LinearLayout root;
	private LinearLayout GridArea;
	private LinearLayout SearchArea;
	/**
	 * Cursor of the latest search. searchItems closes and replaces it, loadGrid and the next-page
	 * check read it, and onDestroy closes it.
	 */
	private Cursor items;
	/**
	 * Height of the search bar labels. onCreate adjusts it per device code before showForm builds
	 * those labels, so the change must come first.
	 */
	private int rowHeight=40;
	/**
	 * Index of the first cursor row on the current page. It is reset to 0 by every new search and
	 * moved in steps of limit by the next and previous labels.
	 */
	private int offset;
	private int limit=15;
	private Grid Grid1;
	private LinearLayout keyboardArea;
	private LinearLayout optionsArea;

	public static int searchLimit=20;
	public static int searchOffset=0;
	private NewGrid newGrid;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		// Device codes 1, 10 and 11 change the row height; every other code keeps 40.
		if(Utils.deviceCode==1) rowHeight=50;
		if(Utils.deviceCode==10) rowHeight=30;
		if(Utils.deviceCode==11) rowHeight=30;
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);

		keyboardArea = new LinearLayout(this);
		keyboardArea.setOrientation(LinearLayout.VERTICAL);
		keyboardArea.setBackgroundColor(Color.LTGRAY);

		optionsArea = new LinearLayout(this);
		optionsArea.setOrientation(LinearLayout.VERTICAL);
		root.addView(optionsArea);

		Grid1 = new Grid(this);
		Grid1.setLongClick(true);

		newGrid=new NewGrid(this,400,8000);

		// The search bar label 9000 is created from Common.searchText in createSearchArea, so
		// clearing it here makes each visit start with an empty query.
		Common.searchText="";
		// Common.searchBy must be loaded before the mode click below reads it.
		setSearchType();
		showForm();
		setContentView(root);
		// Keyboard layout 2 is opened with key id 5001. Its view is added after showForm, so the
		// keyboard sits below the options row.
		Keyboard.showKeyboard(this,2,5001);
		if (Keyboard.opened) keyboardArea.addView(Keyboard.keybd);
		root.addView(keyboardArea);

		root.addView(Utils.CreatePadding(this, 0, 50, Color.LTGRAY));

		// The simulated click runs setNewSearch, which highlights the mode label, switches the
		// keyboard and searches. findViewById works here only because setContentView already ran.
		// A saved mode 3 (supplier number) takes the by-number branch.
		if (Common.searchBy==2)
			onClick(findViewById(9106)); //by name
		else
		onClick(findViewById(9107));    //by number

		searchItems();

	}

	/**
	 * onClick writes ItemSearchType back each time the mode changes, so the last mode survives
	 * between visits.
	 */
	private void setSearchType() {
		String query="SELECT ItemSearchType FROM AppDefs";
		Cursor cursor=DBComp.runQuery(query);
		Common.searchBy=cursor.getInt(0);
		cursor.close();
	}

	private void showForm() {
		// Common.itemsOnly selects the list-style title instead of the navigation title.
		if (Common.itemsOnly) root.addView(Utils.CreateListViewTitle(this, "חיפוש פריט"));
		else root.addView(Utils.CreateNavTitle(this, "חיפוש פריט"));
		// parms[0] sizes the filter labels and parms[1] the spacers above and below their row.
		// Values exist only for device codes 0, 1, 10 and 11.
		Integer[] parms = null;
		if (Utils.deviceCode==0) parms = new Integer[] { 40,5};
		if (Utils.deviceCode==1) parms = new Integer[] { 50,2};
		if (Utils.deviceCode==10) parms = new Integer[] {30,4};
		if (Utils.deviceCode==11) parms = new Integer[] {50,2};
		LinearLayout line = new LinearLayout(this);
		line.setGravity(Utils.gravityHeb);

		// Label 9108 toggles Common.searchSold through setSoldStatus.
		line.addView(Utils.CreateLabel(this, "נקנו בעבר", Color.GRAY, Color.WHITE, 115, parms[0], 9108));
		line.addView(Utils.CreatePadding(this,10,1));

		// Extra filter labels are added only for specific companyNum values. Their ids 9202, 9203
		// and 9204 are handled in onClick.
		if (AppDefs.companyNum==325){
			line.addView(Utils.CreateLabel(this, AppDefs.worldName, Color.GRAY, Color.WHITE, 115, parms[0], 9202));
			line.addView(Utils.CreatePadding(this,10,1));
		}
		if (AppDefs.companyNum==22 || AppDefs.companyNum==337){
			line.addView(Utils.CreateLabel(this, "מחירון הלקוח", Color.GRAY, Color.WHITE, 115, parms[0], 9203));
			line.addView(Utils.CreatePadding(this,10,1));
		}

		if (AppDefs.companyNum==316){
			line.addView(Utils.CreateLabel(this, "כל הסיווגים", Color.GRAY, Color.WHITE, 115, parms[0], 9204));
			line.addView(Utils.CreatePadding(this,10,1));
		}

		// Label 9201 shows the current sort name and opens ItemSort. onActivityResult rewrites its
		// text when ItemSort returns.
		line.addView(Utils.CreateLabel(this, Common.ItemSortName, Color.GRAY, Color.WHITE, 216, parms[0], 9201));

		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.MATCH_PARENT, parms[1]));
		root.addView(line);
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.MATCH_PARENT, parms[1]));

		// The order of these three calls fixes the vertical order on screen: grid, then search
		// bar, then options row.
		createGridArea();

		createSearchArea();

		createOptionsArea();

	}

	private void createGridArea() {
		Integer[] colWidths = null;
	    // Remark and Pack get a width of 0 on device codes 0 and 10. Index 6 is passed to
	    // createGrid rather than to a column.
	    if (Utils.deviceCode==0) colWidths = new Integer[] { 0, 80,0,60,218,120,250 };
		if (Utils.deviceCode==1) colWidths = new Integer[] { 96, 50,45,45,180,60,160 };
		if (Utils.deviceCode==10) colWidths = new Integer[] {0, 50,0,40,285,100,320  };
		if (Utils.deviceCode==11) colWidths = new Integer[] {100, 40,30,30,206,70,380  };
		GridArea = new LinearLayout(this);
		GridArea.setOrientation(LinearLayout.VERTICAL);
		GridArea.setBackgroundColor(Color.WHITE);

		root.addView(GridArea);

		Grid1.createGrid(this, 6, colWidths[6], 2000);
		Grid1.setFontSize(Utils.stdFont);
		// These column indexes must match the setColText calls in loadGrid, which fill columns 0
		// to 5 in the same order.
		Grid1.setColProperties(0, "Remark", "הערה", colWidths[0], Utils.gravityHeb);
		Grid1.setColProperties(1, "Price", "מחיר", colWidths[1], Utils.gravityHeb);
		Grid1.setColProperties(2, "Pack", "באריזה", colWidths[2], Utils.gravityHeb);
		Grid1.setColProperties(3, "Stock", "מלאי", colWidths[3], Utils.gravityHeb);
		Grid1.setColProperties(4, "Name", "שם", colWidths[4], Utils.gravityHeb);
		Grid1.setColProperties(5, "ItemKey", "פריט", colWidths[5], Utils.gravityHeb);

		GridArea.addView(Grid1.getGridHeader());
		GridArea.addView(Grid1.getGrid());
	}

	private void createSearchArea() {
		SearchArea = new LinearLayout(this);
		SearchArea.setOrientation(LinearLayout.VERTICAL);
		root.addView(SearchArea);

		Integer[] colWidths = null;
		if (Utils.deviceCode==0) colWidths = new Integer[] { 100, 278, 100};
		if (Utils.deviceCode==1) colWidths = new Integer[] { 100, 278, 100};
		if (Utils.deviceCode==10) colWidths=new Integer[] { 100, 278, 100};
		if (Utils.deviceCode==11) colWidths =new Integer[] { 70, 338, 100};


		LinearLayout line = new LinearLayout(this);
		line.setGravity(Utils.gravityHeb);

		// Label 9001 is the next-page control and 9002 the previous-page control. 9002 reuses
		// colWidths[0], so both have the same width.
		line.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor, HandyColor.textColor, colWidths[0], rowHeight, 9001));
		// Label 9000 displays the typed search text. All keyboard handlers and setNewSearch
		// rewrite it.
		line.addView(Utils.CreateLabel(this, Common.searchText, 0xFFC0FFFF, Color.BLACK, colWidths[1], rowHeight, 9000));
		line.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor, HandyColor.textColor, colWidths[0], rowHeight, 9002));
		SearchArea.addView(Utils.CreatePadding(this, 1, 1, Color.LTGRAY));
		SearchArea.addView(line);
		SearchArea.addView(Utils.CreatePadding(this, 1, 2, Color.WHITE));
	}

	private void createOptionsArea() {
		Integer[] parms = null;
		// parms[0] is the spacer height, parms[1] the label height and parms[3] the label width.
		if (Utils.deviceCode==0) parms = new Integer[] { 3,30,75,100};
		if (Utils.deviceCode==1)  parms = new Integer[] { 3,40,80,80,90};
		if (Utils.deviceCode==10) parms = new Integer[] { 10,40,100,100};
		if (Utils.deviceCode==11)  parms = new Integer[] {8,30,100,80};
		LinearLayout line = new LinearLayout(this);
		line.setBackgroundColor(Color.WHITE);
		line.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Label 9110 exists only for companyNum 340, which is why setNewSearch guards its lookup.
		if (AppDefs.companyNum==340)  {
			line.addView(Utils.CreateLabel(this, "לפי מספר יצרן", Color.LTGRAY, Color.BLACK, parms[3], parms[1], 9110));
			line.addView(Utils.CreatePadding(this,10,1));}

		line.addView(Utils.CreateLabel(this, "סרוק ברקוד", Color.LTGRAY, Color.BLACK, parms[3], parms[1], 9109));
		line.addView(Utils.CreatePadding(this,10,1));

		line.addView(Utils.CreateLabel(this, "לפי מספר", Color.WHITE, Color.BLACK, parms[3], parms[1], 9107));
		line.addView(Utils.CreatePadding(this,10,1));
		line.addView(Utils.CreateLabel(this, "לפי שם", Color.WHITE, Color.BLACK, parms[3], parms[1], 9106));
		line.addView(Utils.CreatePadding(this,10,1));

		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.MATCH_PARENT, parms[0]));
		root.addView(line);
		root.addView(Utils.CreatePadding(this, 1, parms[0], Color.WHITE));
	}

	private void onGridClick(int viewId) {
		// Grid row views carry ids 2006 to 2900, and getRowById maps the tapped id back to a row.
		// docLineId -1 is set here as in onLongClick and the 9105 result path.
		final int currentRow = Grid1.getRowById(viewId);
		Grid1.setRowBackColor(currentRow,0xFFFF80FF);
		Common.docLineId=-1;
		Common.itemKey=Grid1.getRowText(currentRow);
		// When Common.search316 is set, the tap only returns result 1 to the calling screen and
		// closes this one.
		if (Common.search316)
			select316(currentRow);
		else
			showItemLine(currentRow);

		return;
	}


	private void insertItemLine(int currentRow) {
		// An order is created first when Common.docId is -1, so the insert below always has a
		// DocID.
		if (Common.docId==-1) {
			Common.createNewOrder(this);
		}

		String itemKey=Grid1.getRowText(currentRow);
		float price=Common.getItemPrice(itemKey);
		boolean alreadyInOrder=itemAlreadyInOrder(itemKey);
		if (alreadyInOrder) return;
		// One line is written with quantity 1, no bonus and no discount, and Bruto, Netto and
		// OrigNetto all equal to the item price. Doubling single quotes turns a key A'1 into
		// 'A''1' inside the SQL.
		String query="INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto,ItemRem)";
		query+=" VALUES ("+Integer.toString(Common.docId)+",'"+itemKey.replace("'", "''")+"',1,0,"+Float.toString(price)+",0,"+price+","+price+",'')";
		DBDocs.runCommand(query);
		Grid1.setRowBackColor(currentRow,0xFFFF80FF);
	}



	/**
	 * Returns true when this DocID already holds the item, after showing a message. A null cursor
	 * also returns true, so no line is inserted.
	 */
	private boolean itemAlreadyInOrder(String itemKey) {
		String query="SELECT ItemKey FROM Docs WHERE DocID = "+Common.docId+" AND ItemKey = '"+itemKey.replace("'", "''")+"'";
		// local cursor so the search results in "items" stay intact for paging
		Cursor found=DBDocs.runQuery(query);
		if (found==null ) return true;
		int foundCount=found.getCount();
		found.close();
		if (foundCount==0) return false;
		Utils.msgText="   הפריט כבר קיים בהזמנה   ";
		// A negative request code means no result is delivered to onActivityResult.
		startActivityForResult(new Intent(this, MsgBox.class), -1);
		return true;
	}




	@Override
	public void onClick(View view) {
		if (view==null) return;
		int viewId = view.getId();
		LogW.d("ItemsList",Integer.toString(viewId));
		if (viewId==700  || viewId==701){
			finish();
			return;
		}
		// Common.goHome is also checked first in onActivityResult, which finishes this screen
		// whenever it is set.
		if (viewId==799){
			Common.goHome=true;
			finish();
			return;
		}

		if(viewId == 1111) {
			startActivity(new Intent(this, ItemsListView.class));
		}


		// Ids 2004 and 2005 change only the sort column, not Common.searchBy.
		if (viewId==2004){  //by name
			BuildSearchString.orderBy="ItemName";
			searchItems();
		}
		if (viewId==2005){  //by item key
			BuildSearchString.orderBy="ItemKey";
			searchItems();
		}

		if (viewId>=2006 && viewId<=2900){
			onGridClick(viewId);
		}

		// Every keyboard key shares id 5001, so the key's own text decides what is appended.
		if (viewId==5001) {
			onKeyboardClick((TextView) view);
			return;
		}

		if (viewId==5012) {
			onKeyboardBackSpace();
			return;
		}

		if (viewId==5013) {
			onKeyboardClear();
			return;
		}

		// Ids 5022, 5023 and 5024 swap in keyboard layouts 1, 2 and 3. setNewSearch triggers 5022
		// for name mode and 5023 for number and supplier modes.
		if (viewId==5022){       //switch keyboard
			keyboardArea.removeAllViews();
			Keyboard.showKeyboard(this,1,5001);
			if (Keyboard.opened) keyboardArea.addView(Keyboard.keybd);
		}

		if (viewId==5023){       //switch keyboard
			keyboardArea.removeAllViews();
			Keyboard.showKeyboard(this,2,5001);
			if (Keyboard.opened) keyboardArea.addView(Keyboard.keybd);
		}

		if (viewId==5024){       //switch keyboard
			keyboardArea.removeAllViews();
			Keyboard.showKeyboard(this,3,5001);
			if (Keyboard.opened) keyboardArea.addView(Keyboard.keybd);
		}

		if (viewId==9001){
			// Moves forward only while offset+limit is below the row count, so the offset
			// never passes the end of the cursor.
			if (offset+limit>=items.getCount()) return;
			offset+=limit;
			loadGrid();
		}
		if (viewId==9002){
			// With limit 15, offset 30 steps back to 15. Offset 15 is not above 15, so it drops to
			// 0, and offset never goes negative.
			if (offset==0) return;
			if (offset>limit)
				offset-=limit;
			else
				offset=0;
			loadGrid();
		}

		if (viewId==9103){  // refresh
			searchItems();
			return;
		}

		// Each mode saves its type to AppDefs, sets the sort column and then starts a fresh search
		// through setNewSearch.
		if (viewId==9106){       //by name
			Common.searchBy=2;
			DBComp.runCommand("UPDATE AppDefs SET ItemSearchType = "+Common.searchBy);
			BuildSearchString.orderBy="ItemName";
			setNewSearch(viewId,5022);
			return;
		}

		if (viewId==9107){    //by number
			Common.searchBy=1;
			DBComp.runCommand("UPDATE AppDefs SET ItemSearchType = "+Common.searchBy);
			BuildSearchString.orderBy="ItemKey";
			setNewSearch(viewId,5023);
			return;
		}


		if (viewId==9108){    //bought before
			setSoldStatus();
			return;
		}
		if (viewId==9109){    //scan barcode
			Intent i=new Intent(this, BarcodeScan.class);
			startActivityForResult(i,viewId);
			return;
		}
		if (viewId==9110){    //by supplier item number
			Common.searchBy=3;
			DBComp.runCommand("UPDATE AppDefs SET ItemSearchType = "+Common.searchBy);
			BuildSearchString.orderBy="SuppItemKey";
			setNewSearch(viewId,5023);
			return;
		}

		if (viewId==9201){    //item sort
			Intent i=new Intent(this, ItemSort.class);
			startActivityForResult(i,viewId);
			return;
		}

		// Every item is first cleared to Active 0. Then Active 2 is set either on items whose Sort
		// is in the configured world's groups or on all items. The label's current text picks the
		// branch and is swapped to the other state.
		if (viewId==9202){    //world filter
			DBAdapter.runCommand("UPDATE Items SET Active = 0");
			String sql="";
			String name=((TextView) view).getText().toString();
			if (name.contains("כל העולמות"))  {
				Utils.setCellText(this, viewId, AppDefs.worldName);
				sql="UPDATE Items SET Active = 2 WHERE Sort IN (SELECT GroupID FROM WorldsGroups WHERE WorldID = "+AppDefs.worldID+")";
			}else{
				Utils.setCellText(this, viewId, "כל העולמות");
				sql="UPDATE Items SET Active = 2";
			}
			DBAdapter.runCommand(sql);
			searchItems();
		}


		if (viewId==9203){  //customer price list
			setInList();
			return;
		}


		// Each press advances the filter: all items, QryGroup9, QryGroup10, QryGroup11, then back
		// to all. The label's current text selects the next step. The all state uses "1 = 1",
		// which sets Active 1 on every item.
		if (viewId==9204){    //cycle through item groups
			String sql="1 = 1";
			String name=Utils.getCellText(this,viewId);
			String desc="כל הסיווגים";
			if (name.contains("כל הסיווגים"))  {
				desc="מאפיין 9";
				sql="QryGroup9 = 'Y'";
			}
			if (name.contains("מאפיין 9"))  {
				desc="מאפיין 10";
				sql="QryGroup10 = 'Y'";
			}
			if (name.contains("מאפיין 10"))  {
				desc="מאפיין 11";
				sql="QryGroup11 = 'Y'";
			}
			Utils.setCellText(this,viewId,desc);
			DBAdapter.runCommand("UPDATE Items SET Active = 0");
			sql="UPDATE Items SET Active = 1 WHERE "+sql;
			DBAdapter.runCommand(sql);
			searchItems();
		}
	}

	private void setSoldStatus() {
		// Flips the bought-before filter, shows it as pink when on and gray when off, and reruns
		// the search.
		Common.searchSold=!Common.searchSold;
		TextView textView=(TextView) findViewById(9108); //bought before
		if (Common.searchSold) {
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(0xFFFF80FF);
		}else{
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.GRAY);
		}
		searchItems();
	}

	private void setInList() {
		// Works like setSoldStatus, but for the customer price list flag Common.searchInList on
		// label 9203.
		Common.searchInList=!Common.searchInList;
		TextView textView=(TextView) findViewById(9203); //customer price list
		if (Common.searchInList) {
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(0xFFFF80FF);
		}else{
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.GRAY);
		}
		searchItems();
	}

	private void setNewSearch(int viewId,int keyboardID) {
		// Clears the query, resets every mode label to light gray, highlights the chosen one,
		// switches the keyboard through a simulated click on keyboardID, and searches.
		Common.searchText = "";
		TextView textView=(TextView) findViewById(9000); //search string
		if (textView!=null) textView.setText(Common.searchText);
		findViewById(9106).setBackgroundColor(Color.LTGRAY); //by name
		findViewById(9107).setBackgroundColor(Color.LTGRAY); //by number
		if (AppDefs.companyNum==340){
			findViewById(9110).setBackgroundColor(Color.LTGRAY); //by supplier item number
		}
		findViewById(viewId).setBackgroundColor(0xFFFF80FF);
		onClick(findViewById(keyboardID));
		searchItems();
	}

	private void onKeyboardClick(TextView keyButton) {
		// The key text is appended to the shared query and mirrored in label 9000.
		String key=(String) keyButton.getText();
		Common.searchText=Common.searchText+key;
		TextView textView=(TextView) findViewById(9000);
		if (textView==null) return;
		textView.setText(Common.searchText);
        // With the user definition ImmediateItemSearch every key press reruns the query; otherwise
        // the list updates only on an explicit search.
        if (AppDefs.immediateItemSearch == 1)	searchItems();
	}

	private void onKeyboardBackSpace() {
		// Returning on an empty string keeps substring from getting -1. For example, "AB" becomes
		// "A".
		if (Common.searchText.length()==0 ) return;
		Common.searchText=Common.searchText.substring(0,Common.searchText.length()-1);
		TextView textView=(TextView) findViewById(9000);
		textView.setText(Common.searchText);
        if (AppDefs.immediateItemSearch == 1)	searchItems();
	}

	private void onKeyboardClear() {
		Common.searchText="";
		TextView textView=(TextView) findViewById(9000);
		textView.setText(Common.searchText);
        if (AppDefs.immediateItemSearch == 1)	searchItems();
	}


	private void showItemLine(int currentRow) {
		// Either check may open a yes/no dialog with request code 9000 and stop here. A yes answer
		// calls createItemLine directly from onActivityResult, so after the in-order prompt the
		// recent-sales check is skipped.
		if (itemAlreadyInOrder()) return;
		if (itemSoldLastWeek()) return;
		createItemLine();
	}


	private void select316(int currentRow) {
		Intent resultIntent = new Intent();
		setResult(1, resultIntent);
		finish();
	}


	private void createItemLine() {
		// In items-only mode the item is shown instead of opening an order line. Both screens use
		// request code 2000, and result 9 from it closes this screen with result 1.
		if (Common.itemsOnly) {showItem();return;}
		Common.searchText="";
		Utils.setCellText(this,9000,Common.searchText);
		startActivityForResult(new Intent(this, OrderLine.class), 2000);

	}

	private void showItem() {
		Common.searchText="";
		Utils.setCellText(this,9000,Common.searchText);
		startActivityForResult(new Intent(this, ShowItem.class), 2000);
	}

	/**
	 * Unlike the String overload, this one uses Common.itemKey and asks whether to add another
	 * line instead of just informing the user.
	 */
	private boolean itemAlreadyInOrder() {
		String query="SELECT ItemKey FROM Docs WHERE DocID = "+Common.docId;
		query+=" AND ItemKey = '"+Common.itemKey.replace("'", "''")+"'";
		Cursor items=DBDocs.runQuery(query);
		int count=items.getCount();
		items.close();
		if (count==0) return false;
		Common.msgText="   הפריט קיים בהזמנה. האם לקלוט שורה נוספת?   ";
		startActivityForResult(new Intent(this, MsgboxYesNo.class), 9000);
		return true;
	}

	private boolean itemSoldLastWeek() {
		// This check is skipped in items-only mode. Otherwise it looks for a WeekSales row for the
		// current customer and item.
		if (Common.itemsOnly) return false;
		String query="SELECT ItemKey FROM WeekSales WHERE CustKey = '"+Common.getCustKey().replace("'", "''")+"'";
		query+=" AND ItemKey = '"+Common.itemKey.replace("'", "''")+"'";
		Cursor items=DBAdapter.runQuery(query);
		int count=items.getCount();
		items.close();
		if (count==0) return false;
		Common.msgText="   הפריט נמכר / הוזמן בימים האחרונים. האם לקלוט בכל זאת?   ";
		startActivityForResult(new Intent(this, MsgboxYesNo.class), 9000);
		return true;
	}



	private void searchItems() {
		// Common.searchQuery is rebuilt from the shared search settings before it is run. The old
		// cursor is closed first, and offset returns to 0 so results start at page 1.
		BuildSearchString.BuildSearchItemQuery();
		if (items!=null) items.close();
		items=DBAdapter.runQuery(Common.searchQuery);
		offset=0;
		loadGrid();
	}


	private void loadGrid() {
		// Integer division rounds up. For 31 rows, (31+14)/15 gives 3 pages, and offset 30 shows
		// as page 3 of 3. With 0 rows the title reads page 1 of 0.
		float totalPages=(items.getCount()+limit-1)/limit;
		Utils.setCellText(this,700,"חיפוש פריט - דף "+Utils.Format((float) (offset/limit+1),"0")+" מתוך "+Utils.Format(totalPages,"0"));
		Grid1.Clear();
		String itemKey;
		Grid1.setGridColor(Color.WHITE, Color.BLACK);
		// The loop stops at whichever comes first, offset+limit or the cursor's row count, so the
		// last page may be short.
		for (int i=offset;i<offset+limit && i<items.getCount();i++){
			items.moveToPosition(i);
			itemKey=DBAdapter.GetTextField(items, "ItemKey");
			Grid1.setColText(0,DBAdapter.GetTextField(items, "Remark"));
			Grid1.setColText(1,DBAdapter.GetTextField(items, "Price1"));
			Grid1.setColText(2, DBAdapter.GetTextField(items, "Pack"));
			Grid1.setColText(3, Common.getStock(DBAdapter.GetNumField(items, "Stock")));
			Grid1.setColText(4, DBAdapter.GetTextField(items, "ItemName"));
			Grid1.setColText(5,itemKey);
			// Colors set before addRow apply to that row. Sold items get light cyan, and otherwise
			// the color is reset to white so the previous row's color does not carry over.
			if (DBAdapter.GetIntField(items, "Sold")==1){
		        Grid1.setGridColor(0xFFC0FFFF, Color.BLACK);
			}else{
				Grid1.setGridColor(Color.WHITE, Color.BLACK);
			}
			if (Common.searchBy==30) setLineColor(items);
			Grid1.addRow(1,itemKey);
			if (AppDefs.companyNum==928) newGrid.showItemRecord(Grid1);
		}
		Grid1.setGridBackColor(Color.WHITE, Color.BLACK);
	}


	@Override
	protected void onDestroy() {
		// Closes the last search cursor, which nothing else releases once the screen is gone.
		if (items!=null) items.close();
		super.onDestroy();
	}

	private void setLineColor(Cursor items) {
		// Items flagged NewItem 1 get a light green row (192, 255, 192), and all others stay
		// white.
		if (items.getCount()==0) {
			Grid1.setGridColor(Color.WHITE,Color.WHITE);
			return;
		}
		int newItem= DBAdapter.GetIntField(items, "NewItem");
		int backColor=Color.WHITE;
		if (newItem==1) backColor=Color.rgb(192,255, 192);
		Grid1.setGridColor(backColor, Color.BLACK);

	}

	private void handleBarcode(String barcode) {
		Log.d("OrderBarcode","===>"+barcode);
		// The scanned text, trimmed and quote-escaped, is matched first against Barcode and then
		// against ItemKey. An unknown code shows a message that includes the raw scan.
		String query="SELECT ItemKey FROM Items WHERE Barcode = '"+barcode.trim().replace("'", "''")+"'";
		Cursor item=DBAdapter.runQuery(query);
		if (item.getCount()==0) {
			query="SELECT ItemKey FROM Items WHERE ItemKey = '"+barcode.trim().replace("'", "''")+"'";
			item.close();
			item=DBAdapter.runQuery(query);
		}
		if (item.getCount()==0) {
			item.close();
			Utils.msgText=" פריט לא מוגדר - "+barcode;
			startActivity(new Intent(this, MsgBox.class));
			return;
		}
		Common.itemKey=item.getString(0);
		item.close();
		// Outside items-only mode the scan only sets Common.itemKey.
		if (Common.itemsOnly) showItem();
	}


	private String getAsciiValuesAsString(String barcode) {
		// Writes each character's decimal code, separated by spaces. For example, "AB" becomes "65
		// 66".
		StringBuilder sb = new StringBuilder();

		for (char character : barcode.toCharArray()) {if (sb.length() > 0) {sb.append(" ");}sb.append((int) character);	}
		return sb.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogW.d("ItemsList",Integer.toString(requestCode)+":"+Integer.toString(resultCode));
		// goHome is handled before anything else, so a home request closes every screen on the way
		// back.
		if (Common.goHome) {finish();return;}
		if (requestCode==2000 && resultCode==9){
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		}

		// A yes answer (result 1) from either yes/no dialog proceeds to create the line.
		if (requestCode == 9000 && resultCode==1){
			createItemLine();
			return;
		}
		if (requestCode == 9105 && resultCode==1){
			Common.docLineId=-1;
			startActivityForResult(new Intent(this, OrderLine.class), 2000);
		}

		if (requestCode == 9107 && resultCode==1){
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		}

		// The scanned value is read from Common.barcode, not from the returned Intent.
		if (requestCode == 9109 && resultCode==1){
			handleBarcode(Common.barcode);
			return;
		}

		if (requestCode==9201){
			Utils.setCellText(this,9201,Common.ItemSortName);
			if (AppDefs.immediateItemSearch == 1)	searchItems();
		}


	}


	@Override
	public boolean onLongClick(View view) {
		// The row comes from the long-pressed view's id, and its item data is compared to 2.
		int currentRow=Grid1.getRowById(view.getId());
		int itemStatus=Grid1.getItemData(currentRow);
		Common.docLineId=-1;
		// Rows whose item data is 2 are never quick-added; any other row goes through
		// insertItemLine, which skips items already in this order.
		if (itemStatus!=2) insertItemLine(currentRow);
		return true;
	}

}
