/*
 * Shows the items returned by Common.searchQuery in a grid with each item's price, stock and the
 * quantity already in the current document, and lets the user mark rows and type a quantity on an
 * on-screen keypad that is written to the Docs table for every marked row. onCreate builds the
 * views in a fixed order: title, grid and its rows, totals row, keypad, then the item image and
 * the scrolling area. State is shared through Common (document id, item key, line id, total
 * quantity) and through the fields qtty, rowid and itemsList that loadGrid fills. Tapping a cell
 * in column 5 opens the order-line screen, and the row is refreshed when that screen returns.
 */
package com.sytatia.ItemSearch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.Line.OrderLine;
import com.sytatia.Price.Price;
import com.sytatia.catalog.Image;

public class ExtraItemsList extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	
	private ScrollView scroll;
	private Grid Grid1;
	/**
	 * Top-level vertical container holding the title row, the grid header and body, then the
	 * scroll area that showImages adds.
	 */
	private LinearLayout root;
	/**
	 * Holds the totals row, the keypad and the image; showImages wraps it in the ScrollView.
	 */
	private LinearLayout gridView;
	/**
	 * Defaults to 40; onCreate sets 50 for deviceCode 1 and 30 for deviceCode 10, and any other
	 * code keeps 40.
	 */
	private int rowHeight=40;
	/**
	 * Output fields of getOrderedQtty that loadGrid reads right after each call; both are empty
	 * when the item has no line in the current document.
	 */
	private String rowid, qtty;
	/**
	 * Running sum of the quantities shown at load time; AddQtty adds to it and mirrors it into
	 * Common.qty.
	 */
	private float totalQty;
	private boolean clearField;
	/**
	 * Totals-row sizes picked by deviceCode in onCreate; Utils.deviceCode must be 0, 1, 10 or 11,
	 * or this stays null and indexing it throws.
	 */
	private Integer[] colWidth = null;
	/**
	 * Comma-terminated list of SQL-escaped item keys built by loadGrid and read by showImages; it
	 * stays empty when no row is loaded.
	 */
	private String itemsList = "";

	/**
	 * Call order matters: createExtraItemsGrid must run before loadGrid because it replaces Grid1
	 * with the grid that loadGrid fills, loadGrid must come before showImages because it builds
	 * itemsList, and gridView must exist before createNumKeybd and showImages add to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Utils.setResolution(this);

		if (Utils.deviceCode == 1) {
			rowHeight = 50;
		}
		if (Utils.deviceCode == 10) {
			rowHeight = 30;
		}

		root = new LinearLayout(this);

		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout tRow = new LinearLayout(this);
		tRow.setGravity(Gravity.CENTER);
		tRow.setMinimumHeight(rowHeight);
		tRow.setBackgroundColor(HandyColor.titleColor);
		tRow.addView(Utils.CreateLabel(this, "\u05e8\u05e9\u05d9\u05de\u05ea \u05e4\u05e8\u05d9\u05d8\u05d9\u05dd \u05dc\u05ea\u05de\u05d5\u05e0\u05d4", HandyColor.titleColor, 380, rowHeight,
				7000));
		root.addView(tRow);

		// ----------------- GRID -----------------
		Grid1 = new Grid(this);
		Grid1.setLongClick(true);

		if (Utils.deviceCode == 0) {
			colWidth = new Integer[] { 100, 30 };
		}

		if (Utils.deviceCode == 1) {
			colWidth = new Integer[] { 50, 30 };
		}

		if (Utils.deviceCode == 10) {
			colWidth = new Integer[] { 70, 25 };
		}

		if (Utils.deviceCode == 11) {
			colWidth = new Integer[] { 50, 30 };
		}

		createExtraItemsGrid();
		loadGrid();

		// ---------- totals ----------------------
		gridView = new LinearLayout(this);
		gridView.setOrientation(LinearLayout.VERTICAL);
		gridView.addView(Utils.CreatePadding(this, LayoutParams.FILL_PARENT, 10));
		
		LinearLayout row0 = new LinearLayout(this);
		row0.setGravity(Gravity.CENTER);
		
		// Id 1000 is one of the ids onClick treats as close, like the title label 7000; this label
		// is 10 narrower than the other totals labels.
		row0.addView(Utils.CreateLabel(this, "\u05e1\u05d2\u05d5\u05e8", Color.GRAY, Color.WHITE, colWidth[0] - 10,
				colWidth[1], Gravity.CENTER, Utils.stdFont, 1, 1000));

		row0.addView(Utils.CreatePadding(this, 6, 1));

		// Id 1002 is the quantity entry: the keypad appends to it, backspace trims it, and each
		// marked row's quantity is copied from it.
		row0.addView(Utils.CreateLabel(this, "", Color.rgb(192, 255, 255), Color.BLACK, colWidth[0],
				colWidth[1], Utils.gravityHeb, Utils.stdFont, 0, 1002));
		
		row0.addView(Utils.CreatePadding(this, 6, 1));
		
		row0.addView(Utils.CreateLabel(this, "\u05db\u05de\u05d5\u05ea \u05dc\u05d4\u05d6\u05de\u05e0\u05d4:",	Color.WHITE, Color.BLACK, colWidth[0], colWidth[1], Gravity.LEFT, Utils.stdFont, 0, 1001));
		
		gridView.addView(row0);
		
		createNumKeybd();
		
		showImages();
	}
	
	
	/**
	 * Builds a three-row keypad into gridView: digits 1 to 3 plus backspace, 4 to 6 plus a clear
	 * key, then 7 to 9 and 0. Every digit key shares id 8000, so its caption is the only thing
	 * that tells them apart; backspace is 8001 and the clear key is 8002.
	 */
	private void createNumKeybd() {
		Integer buttonWidth = null;
		Integer buttonHeight = null;
		Integer margin = null;
		Integer padding = null;
		
		// Each array is {key width, key height, gap, row padding}, and codes 0 and 10 get the same
		// sizes. Utils.deviceCode must be one of the four handled codes, or unboxing the null
		// buttonWidth into keyWidth throws.
		if (Utils.deviceCode == 0) {
			Integer[] arr = { 70, 40, 5, 5 };
			buttonWidth = arr[0];
			buttonHeight = arr[1];
			margin = arr[2];
			padding = arr[3];
		}

		if (Utils.deviceCode == 1) {
			Integer[] arr = { 70, 60, 5, 5 };
			buttonWidth = arr[0];
			buttonHeight = arr[1];
			margin = arr[2];
			padding = arr[3];
		}

		if (Utils.deviceCode == 10) {
			Integer[] arr = { 70, 40, 5, 5 };
			buttonWidth = arr[0];
			buttonHeight = arr[1];
			margin = arr[2];
			padding = arr[3];
		}

		if (Utils.deviceCode == 11) {
			Integer[] arr = { 35, 50, 3, 3 };
			buttonWidth = arr[0];
			buttonHeight = arr[1];
			margin = arr[2];
			padding = arr[3];
		}
		
		// Defined values of Numeric Keybd
		LinearLayout nKeyboard;
		int keyWidth = buttonWidth;
		int keyHight = buttonHeight;
		int gap = margin;
		int frameId = 8000;
		int isText = 1;

		
		nKeyboard = new LinearLayout(this);
		nKeyboard.setId(8000);
		nKeyboard.setOrientation(LinearLayout.VERTICAL);
		nKeyboard.addView(Utils.CreatePadding(this, 0, padding));

		LinearLayout row1 = new LinearLayout(this);
		row1.setGravity(Gravity.CENTER);
		row1.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row1.addView(Utils.CreatePadding(this, gap, 0));
		row1.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row1.addView(Utils.CreatePadding(this, gap, 0));
		row1.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row1.addView(Utils.CreatePadding(this, gap, 0));
		row1.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId + 1));
		
		nKeyboard.addView(row1);
		nKeyboard.addView(Utils.CreatePadding(this, 0, padding));		

		LinearLayout row2 = new LinearLayout(this);
		row2.setGravity(Gravity.CENTER);
		row2.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER,	Utils.bigFont, isText, frameId));
		row2.addView(Utils.CreatePadding(this, gap, 0));
		row2.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row2.addView(Utils.CreatePadding(this, gap, 0));
		row2.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row2.addView(Utils.CreatePadding(this, gap, 0));
		row2.addView(Utils.CreateLabel(this, "\u05e0\u05e7\u05d4", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId + 2));

		nKeyboard.addView(row2);
		nKeyboard.addView(Utils.CreatePadding(this, 0, padding));

		// row 3
		LinearLayout row3 = new LinearLayout(this);
		row3.setGravity(Gravity.CENTER);
		row3.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row3.addView(Utils.CreatePadding(this, gap, 0));
		row3.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row3.addView(Utils.CreatePadding(this, gap, 0));
		row3.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		row3.addView(Utils.CreatePadding(this, gap, 0));
		row3.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, Color.BLACK,
				keyWidth, keyHight, Gravity.CENTER, Utils.bigFont, isText, frameId));
		
		nKeyboard.addView(row3);
		nKeyboard.addView(Utils.CreatePadding(this, 0, padding));
		
		gridView.addView(nKeyboard);
		
	}


	/**
	 * Entries 0 to 4 of each array are the widths of the visible columns, and entry 5 is the total
	 * grid width passed to the Grid constructor. Columns 5 and 6 get width 0, so they hold data
	 * without showing it, and on deviceCode 0 column 1 is hidden too. The local colWidth shadows
	 * the field of the same name.
	 */
	private void createExtraItemsGrid() {
		Integer[] colWidth = null;

		if (Utils.deviceCode == 0) {
			Integer[] arr = { 70, 0, 70, 240, 100, 320 };
			colWidth = arr;
		}

		if (Utils.deviceCode == 1) {
			Integer[] arr = { 60, 60, 60, 227, 70, 320 };
			colWidth = arr;
		}

		if (Utils.deviceCode == 10) {
			Integer[] arr = { 70, 60, 60, 220, 70, 250 };
			colWidth = arr;
		}

		if (Utils.deviceCode == 11) {
			Integer[] arr = { 80, 60, 60, 220, 60, 350 };
			colWidth = arr;
		}

		// Replaces the Grid created in onCreate; it has seven columns, and 2000 is the id passed
		// at the low end of the range that onClick checks.
		Grid1 = new Grid(this, 7, colWidth[5], 2000);

		// GRID Column definitions
		// Column DB Field,Column Header
		Grid1.setColProperties(0, "Qtty", "\u05db\u05de\u05d5\u05ea", colWidth[0], 5);
		Grid1.setColProperties(1, "Bruto", "\u05de\u05d7\u05d9\u05e8", colWidth[1], 5);
		Grid1.setColProperties(2, "Stock", "\u05de\u05dc\u05d0\u05d9", colWidth[2], 5);
		Grid1.setColProperties(3, "Name", "\u05e9\u05dd \u05e4\u05e8\u05d9\u05d8", colWidth[3], 5);
		Grid1.setColProperties(4, "ItemKey", "\u05de\u05e1\u05e4\u05e8 \u05e4\u05e8\u05d9\u05d8", colWidth[4], 5);
		Grid1.setColProperties(5, "Selected", "", 0, 5);
		Grid1.setColProperties(6, "rowid", "", 0, 5);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		// The content view is set here, so the views added to root later (totals, keypad, image)
		// still appear.
		setContentView(root);
	}
	
	
	/**
	 * itemsList looks like "'A1','B2',", and the substring drops the trailing comma to give
	 * "'A1','B2'". With no row loaded there are no images to show. UNION merges the image names
	 * from both tables and removes duplicates.
	 */
	private void showImages() {
		String query = "";	
		
		if (itemsList.length() == 0) return;
		String keys = itemsList.substring(0, itemsList.length() - 1);
		query = "WHERE ItemKey "
			+ " IN  ("+ keys+")\n";
		query = "SELECT ImageName FROM CatalogItems\n"+query+
			"UNION\n"+
			"SELECT ImageName FROM ItemExtraImages\n"+query;
	
		// One query returns the image names from both tables, but only one image view is built
		// from the cursor.
		Cursor cursor = DBAdapter.runQuery(query);
		
		// The image container is added to gridView only when a name was found, and its path is
		// AppDefs.imagesDir followed by that name.
		if (cursor.getCount()>0) {
			LinearLayout r = new LinearLayout(this);
			r.setOrientation(LinearLayout.VERTICAL);
			r.setBackgroundColor(Color.WHITE);
			r.setGravity(Gravity.CENTER);		
			gridView.addView(r);
			r.addView(Image.showImage(this, AppDefs.imagesDir+DBAdapter.GetTextField(cursor, "ImageName")));
		}
		cursor.close();
		
		// add all to window
		scroll = new ScrollView(this);
		scroll.addView(gridView);
		root.addView(scroll);
		root.addView(Utils.CreatePadding(this, LayoutParams.FILL_PARENT, 15));
		
	}
	

	/**
	 * Runs the shared Common.searchQuery and writes one grid row per result: each column is set
	 * with setColText and then addRow commits the row. For each item it also looks up the price
	 * and the ordered quantity, appends the key to itemsList and adds the quantity to totalQty.
	 */
	private void loadGrid() {
	
		Cursor cursor = DBAdapter.runQuery(Common.searchQuery);

		Grid1.Clear();
		totalQty = 0;

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			
			String availInStock;
			
			// A Stock value above 0 shows one label and zero or below the other; when
			// AppDefs.isCustApp is false, the raw Stock text replaces it.
			if (DBAdapter.GetNumField(cursor, "Stock")>0) {
				availInStock = "\u05d9\u05e9";
			} else {
				availInStock = "\u05d7\u05e1\u05e8";
			}
			
			if (!AppDefs.isCustApp) {
				availInStock = DBAdapter.GetTextField(cursor, "Stock");
			}

			String itemKey = DBAdapter.GetTextField(cursor, "ItemKey");

			Price price = new Price();
			price.setPrice(itemKey);
			// Must run before the setColText calls below, which read the qtty and rowid it sets.
			getOrderedQtty(itemKey);

			Grid1.setColText(0, qtty); // Quantity
			// Column 1 shows the net price from Price, formatted with the pattern 0.00.
			Grid1.setColText(1, Utils.Format(price.netto, "0.00")); //  unit price
			Grid1.setColText(2, availInStock); // Stock
			Grid1.setColText(3, DBAdapter.GetTextField(cursor, "ItemName")); // Name
			Grid1.setColText(4, itemKey); // Item
			Grid1.setColText(5, "0"); // Selected?
			Grid1.setColText(6, rowid); // Doc Row id
			
			// The item key is passed as the row text, and onGridClick and showItemLine read
			// getRowText as an item key.
			Grid1.addRow(DBAdapter.GetIntField(cursor, "rowid"), itemKey);
			itemsList = itemsList+DatabaseUtils.sqlEscapeString(itemKey)+",";			

			AddQtty(qtty);

		}
		cursor.close();

	}

	/**
	 * Empty quantities add nothing; for example "3", "" and "2.5" give 5.5. Common.qty is
	 * rewritten on every call, so with no rows it is left untouched. Non-numeric text makes
	 * Float.valueOf throw NumberFormatException.
	 */
	private void AddQtty(String sQtty) {
		if (sQtty.length() > 0) {
			totalQty = totalQty + Float.valueOf(sQtty);
		}
		Common.qty = Utils.Format(totalQty, "0");
		
	}

	/**
	 * Looks up the line for this item in document Common.docId; the key is quoted with
	 * sqlEscapeString, while docId is concatenated as a number. The results go into the fields
	 * qtty and rowid, not into a return value.
	 */
	private void getOrderedQtty(String itemKey) {
		Cursor cursor = DBAdapter.runQuery("SELECT ID, Qtty FROM Docs WHERE DocID = "
						+ Common.docId + " AND ItemKey = " + DatabaseUtils.sqlEscapeString(itemKey));
		rowid = "";
		if (cursor.getCount() == 0) {
			rowid = ""; qtty = "";
		} else {
			qtty = DBAdapter.GetTextField(cursor, "Qtty");
			rowid = DBAdapter.GetTextField(cursor,"ID");
		}
		cursor.close();

	}

	/**
	 * Row and column come from the tapped view's id. Every tap selects the row and sets
	 * Common.docLineId before branching: column 5 opens the order-line screen, and column 1 first
	 * clears every mark so the tapped row ends up the only marked one. A tap in any other column
	 * toggles only that row's mark.
	 */
	private void onGridClick(int id) {
		int row = Grid1.getRowById(id);
		int col = Grid1.getColById(id);

		Grid1.setSelectedRow(row);
		setDocLineId(Grid1.getRowText(row));
		
		if (col == 5) {	showItemLine(row); return; }
		if (col == 1) unSelectAll();

		// Cell 6 is read as the mark: text containing "0" becomes "1" with the opaque highlight
		// 0xFFFF80FF, and anything else becomes "0" with a white background.
		if (Grid1.getCellText(row, 6).contains("0")) {
			qtty = Utils.getCellText(this, Grid1.getId(row, 1));
			Grid1.setCellText(row, 6, "1");
			Grid1.setRowBackColor(row, 0xFFFF80FF);
		} else {
			Grid1.setCellText(row, 6, "0");
			Grid1.setRowBackColor(row, Color.WHITE);
		}
		// Clearing the entry means keypad input after a tap starts empty instead of extending the
		// previous number.
		Utils.setCellText(this, 1002, "");
		
	}
	
	
	/**
	 * Rows are numbered from 1 to getRowsCount inclusive, the same range
	 * updateQttyForSelectedItems walks.
	 */
	private void unSelectAll() {
		for (int r=1; r<=Grid1.getRowsCount(); r++) {
			Grid1.setCellText(r, 6, "0");
			Grid1.setRowBackColor(r, Color.WHITE);
		}		
	}


	/**
	 * Sets Common.docLineId to the ID of this item's line in the current document, or to -1 when
	 * there is none; the query goes through DBDocs rather than DBAdapter.
	 */
	private void setDocLineId(String item) {
		Cursor cursor = DBDocs.runQuery("SELECT ID FROM Docs WHERE DocID = "
						+ Common.docId + " AND ItemKey = " + DatabaseUtils.sqlEscapeString(item));

		if (cursor.getCount() == 0) {
			Common.docLineId = -1;
		} else {
			Common.docLineId = cursor.getInt(0);
		}
		cursor.close();
	}

	/**
	 * The item key is handed over in Common.itemKey, not as an Intent extra; request code 2000
	 * brings control back to onActivityResult.
	 */
	private void showItemLine(int row) {
		Common.itemKey = Grid1.getRowText(row);
		Intent iOrderLine = new Intent(ExtraItemsList.this,	OrderLine.class);
		startActivityForResult(iOrderLine, 2000);
	}

	
	/**
	 * Called after every keypad action, so the database follows the entry as it is typed: typing 1
	 * then 2 writes 1 and then 12 to each marked row.
	 */
	private void updateQttyForSelectedItems() {
		String selected;
		
		for (int i=1; i<=Grid1.getRowsCount(); i++) {
			selected = Grid1.getCellText(i, 6);
			Log.d("ExtraItemsList", "row="+i+" Selected="+selected);
			if (selected.contains("1")) {
				updateOrderedQtty(i);
			}
		}
	}
	
	/**
	 * The entry text is concatenated into the SQL as a bare number, so it must hold digits only;
	 * an empty entry is written as 0. An empty cell 7 means no document line yet, so a line is
	 * inserted for a quantity that was typed.
	 */
	private void updateOrderedQtty(int row) {
		String caption  = "";
		
		caption = Utils.getCellText(this, 1002);
		// Column 1 is overwritten first, so the grid shows the new entry even when no database
		// write follows.
		Grid1.setCellText(row, 1, caption);
		Log.d("ExtraItemsList", "rwo="+row+" Qty="+caption);
		String sqlQtty = caption.length() == 0 ? "0" : caption;
		if (Grid1.getCellText(row, 7).length()==0) {
			if (caption.length() > 0) insertItemIntoOrder(row, caption);
		} else {
			DBAdapter.runCommand("UPDATE Docs SET Qtty = "+sqlQtty+" WHERE ID = "+Grid1.getCellText(row, 7));
		}
		
	}
		  					
	private void updateCommonQtty() {
		// calc qty
		String txt; 
		
		for (int i = 1; i <= Grid1.getRowsCount(); i++) {
			txt = Grid1.getCellText(i, 1);
			if (txt.length()==0) txt = "0";
			totalQty = totalQty + Float.valueOf(txt);
			LogW.d("ExtraItemsList", "totalQty = "+totalQty);
			Common.qty = Utils.Format(totalQty, "0");
		}

	}
	
	
	/**
	 * Opens a new order first when Common.docId is -1, before docId is read for the INSERT. The
	 * line stores the prices from Price.setPrice, with Bonus 0, OrigNetto equal to Netto and an
	 * empty remark; sQtty goes into the SQL exactly as given.
	 */
	private void insertItemIntoOrder(int row, String sQtty) {
		Price price;  
		
		if (Common.docId == -1) Common.createNewOrder(this);
		
		String itemKey;
		
		itemKey = Grid1.getCellText(row, 5);
		
		price = new Price();
		price.setPrice(itemKey);
		DBDocs.runCommand("INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto,ItemRem) "+							 
				  		  "VALUES ("+Common.docId+","+DatabaseUtils.sqlEscapeString(itemKey)+","+sQtty+",0,"+price.bruto+","+price.discRate+","+price.netto+","+price.netto+",'')"); 
		// The new line's id goes into cell 7, so the next key updates this line.
		Cursor maxId = DBDocs.runQuery("SELECT MAX(ID) FROM Docs");
		Grid1.setCellText(row, 7, maxId.getString(0));
		maxId.close();
	}
	
	
	/**
	 * Runs for any request and result code. It refreshes column 1 of the selected row with the sum
	 * of that item's quantities in the current document, so changes made on the order-line screen
	 * show up here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor;
		String itemKey;
		
		LogW.d("ExtraItemsList", "onActivityResult"+Integer.toString(requestCode)+":"+Integer.toString(resultCode));
		
		itemKey = Grid1.getRowText(Grid1.getSelectedRow());
		
		String query = "SELECT SUM(Qtty) FROM Docs WHERE DocID = " + Common.docId + " AND ItemKey = " + DatabaseUtils.sqlEscapeString(itemKey);
		cursor = DBAdapter.runQuery(query);

		String sQty = "0.00";
		if (cursor.getCount()>0)
			sQty = cursor.getString(0);
		cursor.close();
		Grid1.setCellText(Grid1.getSelectedRow(), 1, sQty);
		
	}
	
	

	/**
	 * Dispatches by view id: 1000 and 7000 close the screen, 2006 to 2900 are grid cells, 8000 is
	 * any digit key, 8001 is backspace and 8002 is clear. The 8001 and 8002 branches push the new
	 * entry to the marked rows here, while for digits onKeyboardClick does it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		LogW.d("ExtraItemsList", "id = "+id);
		
		if (id == 1000) finish();
		if ((id >= 2006) && (id <= 2900))	onGridClick(id);			
		if (id == 7000) finish();
		if (id == 8000) onKeyboardClick((TextView)v);
		if (id == 8001) {
			onBackSpace();
			updateQttyForSelectedItems();
			return;
		}
		if (id == 8002) {
			Utils.setCellText(this, 1002, "");
			updateQttyForSelectedItems();
			return;
		}
	}
	
	
	/**
	 * Appends the pressed key's caption to the entry; for example "1" plus key "5" gives "15".
	 */
	private void onKeyboardClick(TextView kb) {
		
		String currentText; 
		String kbValue;
		String newVal;
		
		kbValue = (String)kb.getText();
		currentText = Utils.getCellText(this, 1002);
		
		
		newVal = currentText+kbValue;
		Utils.setCellText(this, 1002, newVal);
		updateQttyForSelectedItems();
		LogW.d("ExtraItemsList", kb.getId()+" - "+kbValue+" - "+newVal);
		
	}
	
	private void updateQtty(String currentVal) {
		
		for (int i=0; i<Grid1.getRowsCount(); i++) {
			
		}
		
	}
	
	/**
	 * Drops the last character, so "15" becomes "1"; an entry of one character, or an empty one,
	 * becomes empty.
	 */
	private void onBackSpace() {
		String currentText;
		
		currentText =  Utils.getCellText(this, 1002);
		if (currentText.length()>1) {
			currentText = currentText.substring(0, currentText.length()-1); 
		} else currentText = "";
		
		Utils.setCellText(this, 1002, currentText);
		
	}
	
	
	/**
	 * Returning false reports the long press as not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
}
