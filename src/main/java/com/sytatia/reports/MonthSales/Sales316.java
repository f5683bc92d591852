/*
 * Shows one customer's item sales from the Sales316 table over a chosen range, lets the user key
 * an order quantity for each item, and turns the positive quantities into lines of an order.
 * onCreate adds missing table columns, builds the screen, and calls loadGrid. loadGrid runs a
 * grouped query into the cursor sls and fills Grid1 from it in the same row order. Keypad edits
 * change the selected grid row and are written straight back to Sales316.Qtty, so reloads after a
 * sort or a range change keep the entered amounts. onClick and onActivityResult pass the date,
 * item and confirmation results through selectedId and the Common fields.
 */
package com.sytatia.reports.MonthSales;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ItemsList;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.datedialog.DateDialog;

public class Sales316 extends Activity implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Holds one row per sls cursor row, in cursor order; createOrderFromDoc relies on grid row i+1
	 * matching cursor position i.
	 */
	private Grid Grid1;
	/**
	 * ORDER BY text appended as-is to the loadGrid query; header clicks 9000 to 9005 replace it
	 * with one of six fixed orders.
	 */
	private String orderStr = "Sales316.ItemKey";
	/**
	 * Per-device sizes: index 0 for the date and total cells, 1 for the date captions, 2 for the
	 * total caption and the first button size, 3 for the second button size. Only device codes 0,
	 * 1, 10 and 11 fill it, and onCreate indexes it directly.
	 */
	private Integer[] size = null;
	/**
	 * Result of the latest loadGrid. It stays open so createOrderFromDoc can read item fields row
	 * by row, and it is closed before each reload and in onDestroy.
	 */
	private Cursor sls;
	private LinearLayout root,selection;
	/**
	 * Id of the last clicked view; onActivityResult reads it to know which date cell, 1001 or
	 * 1002, the dialog result belongs to.
	 */
	private int selectedId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        Common.startOrder();
        
        // Added marks rows inserted from the item search (value 1); existing rows get 0 so that
        // loadGrid colouring and the onDestroy delete leave them alone.
        DBAdapter.runCommand("ALTER TABLE Sales316 ADD COLUMN Added");
        DBAdapter.runCommand("UPDATE Sales316 SET Added = 0 WHERE Added IS NULL");
        
        if(Utils.deviceCode==0) size = new Integer[]{120,120,180,50};
        if(Utils.deviceCode==1) size = new Integer[]{100,100,100,70};
        if(Utils.deviceCode==10) size = new Integer[]{100,100,120,40};
        if(Utils.deviceCode==11) size = new Integer[]{90,50,100,50};
        
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);
		String title = "מכירות ל" + Common.custName;
		root.addView(Utils.CreateTitle(this,title));
        
        selection = new LinearLayout(this);
        selection.setOrientation(LinearLayout.VERTICAL);
        selection.setBackgroundColor(Color.LTGRAY);
        root.addView(selection);
        
		initSalesGrid();
		
        root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
        
		root.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.FILL_PARENT,1));
		
		LinearLayout ln = new LinearLayout(this);
		ln.setGravity(Utils.gravityHeb);		
		
        // The filler takes what the other two cells leave of 476, e.g. device code 0 gives 476 -
        // 120 - 180 = 176. Cell 1003 receives the sold total from loadGrid.
        ln.addView(Utils.CreateCell(this, LinearLayout.LayoutParams.FILL_PARENT, "", Color.BLACK, Color.BLACK, Color.WHITE, Utils.gravityHeb, 476 - size[0] - size[2], Utils.stdFont));
		ln.addView(Utils.CreateCell(this, 1003, "", Color.BLACK, Color.BLACK, Color.WHITE, Utils.gravityHeb,size[0], Utils.stdFont));
		ln.addView(Utils.CreateCell(this, LinearLayout.LayoutParams.FILL_PARENT, "פריטים שנמכרו:", Color.BLACK, Color.BLACK, Color.WHITE, Utils.gravityHeb, size[2], Utils.stdFont));
		
		root.addView(ln);
		
        root.addView(createNumKeyboard());
        Log.d("Sales316", "2 = " + size[2]);
        root.addView(Utils.CreatePadding(this,1,10));
		LinearLayout btnS = new LinearLayout(this);
		btnS.setGravity(Gravity.CENTER);
		// Button ids 2003, 2002 and 2001 are dispatched in onClick, and the last two first ask for
		// confirmation.
		btnS.addView(Utils.createButton(this, "הוסף פריט", HandyColor.ButtonBackColor, size[2], size[3], Utils.bigFont, 2003));
		btnS.addView(Utils.CreatePadding(this,10, LinearLayout.LayoutParams.FILL_PARENT));
		btnS.addView(Utils.createButton(this, "אפס כמויות להזמנה", HandyColor.ButtonBackColor, size[2], size[3], Utils.bigFont, 2002));
		btnS.addView(Utils.CreatePadding(this,10, LinearLayout.LayoutParams.FILL_PARENT));
		btnS.addView(Utils.createButton(this, "הפוך להזמנה", HandyColor.ButtonBackColor, size[2], size[3], Utils.bigFont, 2001));
		root.addView(btnS);

		setContentView(root);
		// Creates cells 1001 and 1002, so it must run before displayDate, which addresses those
		// cells by id.
		setSelection();
		
		displayDate(1001,Common.salesFirst);
		displayDate(1002,Common.salesLast);
		// Must precede loadGrid, whose query reads the Qtty and Selected columns this call adds.
		setDefaultIndicator();
		
		loadGrid();
	}	
	
	/**
	 * Builds three rows of key labels. All digit keys share id 8000, so onClick takes the digit
	 * from the label text, while 8001 and 8002 call deleteChr and clearFld.
	 */
	private View createNumKeyboard(){
		
		Integer[] keySize = null;
        if(Utils.deviceCode==0) keySize = new Integer[]{70,30};
        if(Utils.deviceCode==1) keySize = new Integer[]{50,30};
        if(Utils.deviceCode==10) keySize = new Integer[]{50,30};
        if(Utils.deviceCode==11) keySize = new Integer[]{50,30};
		
        LinearLayout keysLayout = new LinearLayout(this);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        keysLayout.setBackgroundColor(Color.LTGRAY);
        keysLayout.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.FILL_PARENT,3));
        
		LinearLayout ln1 = new LinearLayout(this);
		ln1.setGravity(Gravity.CENTER);
        ln1.addView(Utils.CreateLabel(this,"7",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln1.addView(Utils.CreatePadding(this,5,1));
        ln1.addView(Utils.CreateLabel(this,"8",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln1.addView(Utils.CreatePadding(this,5,1));
        ln1.addView(Utils.CreateLabel(this,"9",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln1.addView(Utils.CreatePadding(this,5,1));
        ln1.addView(Utils.CreateLabel(this,"<=",0xffe0e0e0,keySize[0],keySize[1],8001));
        keysLayout.addView(ln1);
        keysLayout.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.FILL_PARENT,3));
        
		LinearLayout ln2 = new LinearLayout(this);
		ln2.setGravity(Gravity.CENTER);
        ln2.addView(Utils.CreateLabel(this,"4",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln2.addView(Utils.CreatePadding(this,5,1));
        ln2.addView(Utils.CreateLabel(this,"5",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln2.addView(Utils.CreatePadding(this,5,1));
        ln2.addView(Utils.CreateLabel(this,"6",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln2.addView(Utils.CreatePadding(this,5,1));
        ln2.addView(Utils.CreateLabel(this,"נקה",0xffe0e0e0,keySize[0],keySize[1],8002));
        keysLayout.addView(ln2);
        keysLayout.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.FILL_PARENT,3));
        
		LinearLayout ln3 = new LinearLayout(this);
		ln3.setGravity(Gravity.CENTER);
        ln3.addView(Utils.CreateLabel(this,"3",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln3.addView(Utils.CreatePadding(this,5,1));
        ln3.addView(Utils.CreateLabel(this,"2",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln3.addView(Utils.CreatePadding(this,5,1));
        ln3.addView(Utils.CreateLabel(this,"1",0xffe0e0e0,keySize[0],keySize[1],8000));
        ln3.addView(Utils.CreatePadding(this,5,1));
        ln3.addView(Utils.CreateLabel(this,"0",0xffe0e0e0,keySize[0],keySize[1],8000));
        
        keysLayout.addView(ln3);
        
        return keysLayout;
	}
	
	private void setDefaultIndicator(){
		// Indexes CustKey, which every query and update here filters on, adds Selected and Qtty
		// (Qtty defaults to 0), and marks all rows of the current customer as Selected = 1.
		DBAdapter.runCommand("CREATE INDEX IF NOT EXISTS Sales316x1 ON Sales316(CustKey)");
		DBAdapter.runCommand("ALTER TABLE Sales316 ADD Column Selected");
		DBAdapter.runCommand("ALTER TABLE Sales316 ADD Column Qtty DEFAULT 0");
		DBAdapter.runCommand("UPDATE Sales316 SET Selected = 1 WHERE CustKey = " + sqlText(Common.getCustKey()));
	}
	
	/**
	 * Wraps the value in single quotes and doubles inner quotes, e.g. O'K becomes 'O''K'.
	 * String.valueOf turns null into the text null, so a null value is compared as the string
	 * 'null'.
	 */
	private static String sqlText(String value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
    private void loadGrid(){
    	
    	// Closes the previous cursor before it is replaced, so repeated sorts and range changes do
    	// not leave cursors open.
    	if(sls != null) sls.close();
    	// Groups the customer's rows inside the RefDate range by ItemKey: SoldQty is summed, and
    	// the other columns are taken with MAX. The LEFT joins keep items that are missing from
    	// Items or Stock316, with null values for those columns.
    	sls = DBAdapter.runQuery("SELECT\n" + 
    			"    Sales316.ItemKey AS ItemKey,\n" + 
    			"    MAX(Sales316.Barcode) AS Barcode,\n" + 
    			"    MAX(Items.Pack) AS Pack,\n" + 
    			"    MAX(Carton) AS Carton,\n" + 
    			"    MAX(Price1) AS Price,\n" + 
    			"    MAX(ItemName) AS ItemName,\n" + 
    			"    MAX(Items.Stock) AS Stock,\n" + 
    			"    MAX(Stock316.Stock) AS Stock316,\n" + 
    			"    MAX(Sales316.Qtty) AS Qtty,\n" + 
    			"    MAX(Sales316.Selected) AS Selected,\n" + 
    			"    MAX(Sales316.Added) AS Added,\n" + 
    			"    SUM(SoldQty) AS SoldQty\n" + 
    			"    FROM Sales316\n" + 
    			"    LEFT OUTER JOIN Items\n" + 
    			"     ON Sales316.ItemKey = Items.ItemKey\n" + 
    			"    LEFT OUTER JOIN Stock316\n" + 
    			"     ON Sales316.Barcode = Stock316.Barcode\n" + 
    			"     AND Sales316.CustKey = Stock316.custkey\n" + 
    			"WHERE Sales316.CustKey = " + sqlText(Common.getCustKey()) + "\n" + 
    			"AND RefDate BETWEEN " + sqlText(Common.salesFirst) + " AND " + sqlText(Common.salesLast) + "\n" + 
    			"GROUP BY Sales316.ItemKey\n" + 
    			"ORDER BY " + orderStr);
    	
    	int totalSales = 0;
    	
    	Grid1.Clear();
    	// Adds one grid row per cursor row and keeps the cursor order, which createOrderFromDoc
    	// depends on.
    	for (int i = 0; i < sls.getCount(); i++) {
    		sls.moveToPosition(i);
    		Grid1.setColText(0, DBAdapter.GetTextField(sls, "Stock316"));
    		Grid1.setColText(1, Common.getStock(DBAdapter.GetIntField(sls, "Stock")));
    		Grid1.setColText(2, Utils.Format(DBAdapter.GetIntField(sls, "Qtty"), "#"));
    		Grid1.setColText(3, DBAdapter.GetTextField(sls, "SoldQty"));
    		Grid1.setColText(4, DBAdapter.GetTextField(sls, "ItemName"));
    		Grid1.setColText(5, DBAdapter.GetTextField(sls, "Barcode"));
    		Grid1.setColText(6, DBAdapter.GetTextField(sls, "ItemKey"));
    		// Resets the colours for each row, then uses a pink background when a quantity is set
    		// and blue text, over the current background, for rows added through the search.
    		Grid1.setGridColor(Color.WHITE, Color.BLACK);
    		if(DBAdapter.GetIntField(sls, "Qtty") > 0 ) Grid1.setGridBackColor(0xffffc0ff, 0xffffc0ff);
    		if(DBAdapter.GetIntField(sls, "Added") > 0 ) Grid1.setGridColor(Grid1.getGridBackColor(), 0xff0000c0);
    		Grid1.addRow(1);
    		// Running total for cell 1003, e.g. rows with SoldQty 3 and 5 show 8.
    		totalSales +=  DBAdapter.GetIntField(sls, "SoldQty"); 
    	}
    	Utils.setCellText(this, 1003, Integer.toString(totalSales));
    }
    
    private void displayDate(int id,String dt){
    	// Reverses the three two-character pairs of the stored value, e.g. AABBCC becomes
    	// CC/BB/AA; onActivityResult reverses them back.
    	String strFormat = dt.substring(4) + "/" + dt.substring(2,4) + "/" + dt.substring(0,2);
    	Utils.setCellText(this, id,strFormat);
    }
    
	/**
	 * Rebuilds the range row: cell 1002 with its caption, a gap, then cell 1001 with its caption;
	 * onClick opens the date dialog for either cell.
	 */
	private void setSelection(){
		selection.removeAllViews();
        LinearLayout ln = new LinearLayout(this);
        ln.setGravity(Utils.gravityHeb);
        ln.addView(Utils.CreateCell(this, 1002, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,size[0],Utils.stdFont));
        ln.addView(Utils.CreateCell(this,LinearLayout.LayoutParams.FILL_PARENT,"עד תאריך:",Color.LTGRAY,HandyColor.headerColor,Color.BLACK,Utils.gravityHeb,size[1],Utils.stdFont));
        ln.addView(Utils.CreatePadding(this,30,LinearLayout.LayoutParams.FILL_PARENT));
        ln.addView(Utils.CreateCell(this, 1001, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,size[0],Utils.stdFont));
        ln.addView(Utils.CreateCell(this,LinearLayout.LayoutParams.FILL_PARENT,"מתאריך:",Color.LTGRAY,HandyColor.headerColor,Color.BLACK,Utils.gravityHeb,size[1],Utils.stdFont));
        selection.addView(ln);
	}
	
	/**
	 * Index 7 of colSize is passed as Grid's third argument, and indexes 0 to 6 are column widths;
	 * device code 0 gives columns 5 and 6 zero width. Header clicks arrive in onClick as ids 9000
	 * to 9005.
	 */
	private void initSalesGrid(){
	
		Integer[] colSize = null;
        Integer minusSize = 0; 
        Integer rightGrid = 500; 

		if(Utils.deviceCode==0) colSize = new Integer[]{70,60,70,60,220,minusSize,minusSize,rightGrid};

        if(Utils.deviceCode==1) colSize = new Integer[]{60,60,60,60,100,80,70,250};

        if(Utils.deviceCode==10) colSize = new Integer[]{40,40,40,40,165,90,60,rightGrid};

        if(Utils.deviceCode==11) colSize = new Integer[]{60,80,80,50,120,80,60,400};
					
		Grid1 = new Grid(this, 7, colSize[7],9000);
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "Stock316", "בסניף", colSize[0], 5);
		Grid1.setColProperties(1, "Stock", "מלאי", colSize[1], 5);
		Grid1.setColProperties(2, "qtty", "הזמנה", colSize[2], 17);
		Grid1.setColProperties(3, "SoldQty", "נמכר", colSize[3], 17);
		Grid1.setColProperties(4, "Percent", "שם הספר", colSize[4], 5);
		Grid1.setColProperties(5, "Sales", "ברקוד", colSize[5], 5);
		Grid1.setColProperties(6, "ItemKey", "קוד פריט", colSize[6], 5);
	}

	/**
	 * Does nothing unless some row has a positive quantity. Otherwise it opens or reuses the
	 * order, copies each positive row into Docs, clears all stored quantities for the customer,
	 * and hands over to the Order screen.
	 */
	private void createOrderFromDoc(){
		
		Common.inCatalog = false;
		if(!selectedRowsFound()) return;
		
        Common.startOrder();
        
        // A docId of -1 means no order is open, so one is created before lines are inserted.
        if(Common.docId == -1) Common.createNewOrder(this);
        
		for(int i=0; i < sls.getCount(); i++){
			sls.moveToPosition(i);
			Log.d("Sales316", "row = " + i);
			// Grid rows start at 1, so grid row i+1 is cursor position i; sls is left on that
			// position for insertOrderLine to read.
			String qtty = Grid1.getCellText(i + 1, 3);
			if(qtty.length() == 0) qtty = "0"; 
			if(Integer.valueOf(qtty) > 0) insertOrderLine(i,qtty);
		}
		
		// reset qtty to zero
		DBAdapter.runCommand("UPDATE Sales316 SET Qtty = 0 WHERE CustKey = " + sqlText(Common.getCustKey()));
		
        // Runs after the quantities are cleared. search316 is switched back off before the Order
        // screen opens, and finish removes this screen, which triggers the Added cleanup in
        // onDestroy.
        Common.search316 = false;
		Intent intent = new Intent(Sales316.this, Order.class);
        startActivity(intent);
		finish();
	}
	
	/**
	 * Weights digits at odd indexes by 3 and even indexes by 1, then returns what raises the sum
	 * to a multiple of ten. For example, "12" gives 3*2 + 1 = 7 and a result of 3, and an empty
	 * string gives 0. Non-digit characters make Integer.valueOf throw.
	 */
	private String getCheckDigit(String barcode){
		int OddNum = 0;
		int EvenNum = 0;
		int CheckDigit = 0;
		for(int i=1; i<barcode.length(); i=i+2){
			OddNum = OddNum + Integer.valueOf(barcode.substring(i, i+1));
		}
		for(int i=0; i<barcode.length(); i=i+2){
			EvenNum = EvenNum + Integer.valueOf(barcode.substring(i, i+1));
		}

		CheckDigit = 3 * OddNum + EvenNum;
		// Integer division rounds up to the next ten: 7 gives (16/10)*10 - 7 = 3, while a sum of
		// 20 gives 20 - 20 = 0.
		CheckDigit= ((CheckDigit+9)/10)*10-CheckDigit;
		
		return Integer.toString(CheckDigit);
	}
	
	/**
	 * Reads every value from the current sls position, so the caller must move the cursor first.
	 * Items already in the order are skipped, and a message is left in Utils.msgText.
	 */
	private void insertOrderLine(int line, String qtty){		
		String itemKey = DBAdapter.GetTextField(sls, "ItemKey");
		if(ItemAlreadyInOrder(itemKey)){
			Utils.msgText = " פריט זה קיים בהזמנה: " + itemKey;
			return;
		}
		
		// LineNum is the row index with "1" appended as text, so row 0 gives 01 and row 3 gives
		// 31. Price fills Bruto, Netto and OrigNetto, and Bonus and DiscRate are 0.
		DBDocs.runCommand(" INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Pack, Carton, Bonus, Bruto, DiscRate, Netto, OrigNetto, ItemRem) " +
				 "VALUES (" + Common.docId + "," + line + "1," + sqlText(DBAdapter.GetTextField(sls, "ItemKey")) + "," + 
				qtty + "," + DBAdapter.GetTextField(sls, "Pack") + "," + DBAdapter.GetTextField(sls, "Carton") + ",0," +
				DBAdapter.GetTextField(sls, "Price") + ",0," + DBAdapter.GetTextField(sls, "Price") + "," + DBAdapter.GetTextField(sls, "Price") + ",'')");
	}
	
	private boolean ItemAlreadyInOrder(String itemKey){
		// Returns whether the open order (Common.docId) already has a line with this item key; the
		// cursor is closed before returning.
		Cursor doc = DBDocs.runQuery("SELECT Qtty FROM Docs WHERE ItemKey = " + sqlText(itemKey) + " AND DocID = " + Common.docId );
		boolean found = doc.getCount() > 0;
		doc.close();
		return found;
	}

	private boolean selectedRowsFound(){
		// Grid rows count from 1, up to the last. A single positive quantity is enough to allow
		// the order.
		for(int i=1; i <= Grid1.getRowsCount(); i++){
			String qtty = Grid1.getCellText(i, 3);
			// An empty cell counts as 0; cells only receive digits from the keypad, so
			// Integer.valueOf can parse them.
			if(qtty.length() == 0) qtty = "0"; 
			Log.d("Sales316", "row=" + i + " qtty=" + qtty);
			if(Integer.valueOf(qtty) > 0) return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		selectedId = v.getId();

		Log.d("Sales316","id = " + selectedId);
		// Passes the cell's current text to DateDialog through Common.DateSelected and highlights
		// the cell until a result arrives.
		if(selectedId == 1001 || selectedId == 1002){
			Common.DateSelected = Utils.getCellText(this, selectedId);
			v.setBackgroundColor(0xffc0ffff);
		    Intent intent = new Intent(Sales316.this, DateDialog.class);
			startActivityForResult(intent, 1000);
		}
		if(selectedId == 2001){
			Common.msgText = "   האם להפוך להזמנה?   ";
	        Intent it = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(it,2001);			
		}
		if(selectedId == 2002){
			Common.msgText = "   האם לאפס את הכמויות?   ";
	        Intent it = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(it,2002);			
		}
		
		if(selectedId == 2003){
            // Sets search316 before the item list opens; a picked item comes back in
            // Common.itemKey for request 2003.
            Common.search316 = true;
	        Intent it = new Intent(this, ItemsList.class);
	        startActivityForResult(it,2003);			
		}
		if(selectedId==1101){
			Common.msgText = "   האם לפתוח את ההזמנה המסומנת?   ";
	        Intent it = new Intent(Sales316.this, MsgboxYesNo.class);
	        startActivityForResult(it,1101);			
		}
		// All digit keys share id 8000, so the label text is the digit to append.
		if(selectedId==8000) onKeyboardClick(((TextView)v).getText().toString());
		if(selectedId==8001) deleteChr();
		if(selectedId==8002) clearFld();
		// Header ids choose the ORDER BY text; every branch except item key and name sorts in
		// descending order.
		if(selectedId==9005){
			orderStr = "Sales316.ItemKey";
			loadGrid();
		}
		if(selectedId==9004){
			orderStr = "ItemName";
			loadGrid();
		}
		if(selectedId==9003){
			orderStr = "SoldQty DESC";
			loadGrid();
		}
		if(selectedId==9002){
			orderStr = "Qtty DESC";
			loadGrid();
		}
		if(selectedId==9001){
			orderStr = "Stock DESC";
			loadGrid();
		}
		if(selectedId==9000){
			orderStr = "Stock316 DESC";
			loadGrid();
		}
		// Ids from 9006 up to 19999 are treated as grid row ids.
		if(selectedId>=9006 && selectedId <=19999) selectRow(selectedId);
	}
	
	private void clearFld(){
		// Blanks the quantity cell of the selected row and stores 0 through updateQtty.
		int selectedRow = Grid1.getSelectedRow();
		Grid1.setCellText(selectedRow, 3, "");
		
		updateQtty();
	}
	
	private void deleteChr(){
		int selectedRow = Grid1.getSelectedRow();
		String qtty = Grid1.getCellText(selectedRow, 3);
		int qttyLen = qtty.length();
		// Nothing to delete on an empty cell; otherwise the last digit is removed, e.g. 120
		// becomes 12.
		if(qttyLen == 0) return;
		qtty = qtty.substring(0, qttyLen - 1);
		Grid1.setCellText(selectedRow, 3, qtty);
		
		updateQtty();
	}
	
	private void onKeyboardClick(String text){
		
		int selectedRow = Grid1.getSelectedRow();
		// A negative value means no row is selected, so the key press is ignored.
		if(selectedRow < 0) return;
		String qtty = Grid1.getCellText(selectedRow, 3);
		// A lone 0 is replaced rather than extended, e.g. 0 plus 5 gives 5, while 12 plus 3 gives
		// 123.
		qtty = qtty.compareTo("0") == 0 ? "" : qtty; 
		qtty = qtty + text;
		Grid1.setCellText(selectedRow, 3, qtty);
		
		updateQtty();
	}

	private void updateQtty(){
		// Saves the selected row's cell 3 as Qtty, using 0 for an empty cell, and matches Sales316
		// rows by the barcode read from cell 6.
		int selectedRow = Grid1.getSelectedRow();
		String qtty = Grid1.getCellText(selectedRow, 3);
		qtty = qtty.length() == 0 ? "0" : qtty; 
		String barcode = Grid1.getCellText(selectedRow, 6);
		// Matches on customer and barcode only, so every RefDate row for that barcode gets the
		// amount; loadGrid then shows it through MAX(Qtty).
		DBAdapter.runCommand("UPDATE Sales316 SET Qtty = " + qtty + " WHERE CustKey = " + sqlText(Common.getCustKey()) + " AND Barcode = " + sqlText(barcode));
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed.
		return false;
	}
	
	private void selectRow(int id){
		
		int selectedRow = Grid1.getRowById(id);
		// getRowById returns 0 when the id matches no row, and grid rows start at 1.
		if(selectedRow == 0) return;
		
		// Restores the previously selected row's colour before the new row is highlighted.
		if(Grid1.getSelectedRow() > -1) UnSelectRow(Grid1.getSelectedRow());
		
		Grid1.setRowBackColor(selectedRow, 0xffc0ffff );
		Grid1.setSelectedRow(selectedRow);
	}
	private void UnSelectRow(int row){
		String qtty = Grid1.getCellText(row, 3);
		Log.d("Sales316", "qtty = " + qtty);
		qtty = qtty.length() ==0 ? "0" : qtty;
		// Restores pink when a quantity is set and white otherwise, the same rule loadGrid uses
		// for the background.
		int backColor = Integer.valueOf(qtty) > 0 ? 0xffffc0ff : Color.WHITE;
		Grid1.setRowBackColor(row, backColor);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d("Sales316", "requestCode = " + requestCode + "   resultCode = " + resultCode);
		
		// 0 is Activity.RESULT_CANCELED, so any cancelled dialog leaves the screen unchanged.
		if(resultCode == 0) return;
		
        String dateSelected;
        
        // ---------------Create Order------------------
		if(requestCode == 2001 && resultCode == 1){
			createOrderFromDoc();
			return;
		}
		
		// ---------------PerformClearQttyCells------------------
		if(requestCode == 2002 && resultCode == 1){
			DBAdapter.runCommand("UPDATE Sales316 SET Qtty = 0 WHERE CustKey = " + sqlText(Common.getCustKey()));
			loadGrid();
			return;
		}
		if(requestCode == 2003 && resultCode == 1){
			
			Cursor item = DBAdapter.runQuery("SELECT Barcode FROM Items WHERE ItemKey = " + sqlText(Common.itemKey));
			// Appends the computed check digit to the item's stored barcode, so the new row uses
			// that longer barcode.
			String barcode = item.getString(0);
			item.close();
			barcode = barcode + getCheckDigit(barcode);
			// RefDate is set to salesLast so the new row falls inside the current range. SoldQty 0
			// keeps the total unchanged, and Added 1 colours the row and marks it for deletion in
			// onDestroy.
			String sqlStr = "INSERT INTO Sales316 (RefDate, CustKey, ItemKey, Barcode, SoldQty, Selected, Qtty, Added) VALUES ( " +
					sqlText(Common.salesLast) + ", " + sqlText(Common.getCustKey()) + ", " + sqlText(Common.itemKey) + ", " + sqlText(barcode) + ",0,0,0,1)";
			DBAdapter.runCommand(sqlStr);
			loadGrid();
			return;
		}
		
		// Any other result from the confirmation dialogs is ignored; all remaining requests are
		// handled as date dialog results.
		if(requestCode == 2001 || requestCode == 2002) return;
			
        dateSelected = Common.DateSelected;
        
        findViewById(1001).setBackgroundColor(Color.WHITE);
        // Clears the highlight that onClick set on the date cell.
        findViewById(1002).setBackgroundColor(Color.WHITE);
        
        // a four-digit year is shortened to two digits
        if(dateSelected.length() == 10){
            // Shortens the year, e.g. DD/MM/YYYY keeps its first six characters and last two to
            // become DD/MM/YY.
            dateSelected = dateSelected.substring(0, 6) +  dateSelected.substring(8);
        }
        
        Utils.setCellText(this, selectedId,dateSelected);
        
        // Rebuilds the stored form by reversing the pairs, e.g. DD/MM/YY becomes YYMMDD, the
        // reverse of displayDate.
        if(selectedId==1001) Common.salesFirst = dateSelected.substring(6) + dateSelected.substring(3, 5) + dateSelected.substring(0, 2);
        if(selectedId==1002) Common.salesLast = dateSelected.substring(6) + dateSelected.substring(3, 5) + dateSelected.substring(0, 2);
        loadGrid();
	}	
	
	@Override
	public void onDestroy(){
		// Removes the rows added through the item search, so they last only while this screen
		// exists, then closes the open cursor.
		DBAdapter.runCommand("DELETE FROM Sales316 WHERE Added = 1");
		if(sls != null) sls.close();
		super.onDestroy();
	}
}
