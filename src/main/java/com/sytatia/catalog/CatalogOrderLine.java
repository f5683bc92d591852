/*
 * Edits one order line for the current item, either a new line (Common.docLineId is -1) priced
 * from Items through Price, or a saved Docs row. The form works through numbered cells: 1001 to
 * 1005 item data, 1100 bruto, 1101 discount, 1102 netto, 1103 quantity, 1104 remark, 1105 bonus,
 * 1106 packs and 1199 line value. An on-screen keypad edits the field picked by selectField, and
 * calcTotal keeps the dependent fields in step after each key. Accept inserts or updates the Docs
 * row and Delete removes it, both finishing with result 1; Exit finishes with 98.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.PrevSales.PrevSales;
import com.sytatia.Price.Price;
import com.sytatia.Remark.GetRemark;

public class CatalogOrderLine extends Activity implements View.OnClickListener, View.OnLongClickListener{


    private LinearLayout root;              // Main template

    private LinearLayout detailsArea;
    private LinearLayout cmdArea;
    private LinearLayout footerArea;

    private LinearLayout keyboardArea;
    private LinearLayout imageArea;

    private ScrollView form;

	/**
	 * When true, the next digit replaces the active field's text instead of being appended; set by
	 * selectField and by backspacing a single character.
	 */
	private boolean clearField;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	   	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Utils.setResolution(this);
	    
	       root = new LinearLayout(this);
	       root.setBackgroundColor(Color.WHITE);
	       root.setOrientation(LinearLayout.VERTICAL);
		   
	       root.addView(Utils.CreateNavTitle(this,"הזמנה ל" + Common.custName));
	      

	       detailsArea = new LinearLayout(this);
	       detailsArea.setOrientation(LinearLayout.VERTICAL);
	       detailsArea.setBackgroundColor(Color.WHITE);
	       root.addView(detailsArea);


	       cmdArea = new LinearLayout(this);
	       cmdArea.setOrientation(LinearLayout.VERTICAL);
	       cmdArea.setBackgroundColor(Color.WHITE);
	       root.addView(cmdArea);
	    
	       footerArea = new LinearLayout(this);
	       footerArea.setOrientation(LinearLayout.VERTICAL);
	       
		   keyboardArea = new LinearLayout(this);
		   keyboardArea.setGravity(Gravity.CENTER);
		   keyboardArea.setOrientation(LinearLayout.VERTICAL);
		   keyboardArea.setBackgroundColor(Color.WHITE);

	       footerArea.addView(keyboardArea);

		   imageArea = new LinearLayout(this);
		   imageArea.setLayoutParams(Utils.createLayoutParams(this,480,480));
		   imageArea.setOrientation(LinearLayout.VERTICAL);
		   imageArea.setBackgroundColor(Color.WHITE);

		   footerArea.addView(imageArea);
	       
	       root.addView(footerArea);
	       
	       // All four known device codes load the same layout into the four areas; for any other
	       // code nothing here fills them.
	       if (Utils.deviceCode == 0) 
	       {
		       CatalogOrderLineTN.formLoad(this,detailsArea,cmdArea,keyboardArea,imageArea);
	    	   
	       }
	       
	       if (Utils.deviceCode == 1) 
	       {
		       CatalogOrderLineTN.formLoad(this,detailsArea,cmdArea,keyboardArea,imageArea);
		       
	       }

	       if (Utils.deviceCode == 10)
		   {
			   CatalogOrderLineTN.formLoad(this,detailsArea,cmdArea,keyboardArea,imageArea);
		   }

	       if (Utils.deviceCode == 11)
		   {
			   CatalogOrderLineTN.formLoad(this,detailsArea,cmdArea,keyboardArea,imageArea);
		   }
		   
		   // Root sits inside a ScrollView so the whole form can scroll when it is taller than the
		   // screen.
		   form = new ScrollView(this);
		   form.addView(root);
		   
		   setContentView(form);
		   
		   
	       if (Common.docLineId == -1)
	       {	   
	    	   showNewLine();
	       }
	       else
	       {
	    	   showOrderLine();
	       }
	   
	       // Quantity starts active with clearField set, so the first digit pressed replaces the
	       // shown value.
	       selectField(1103); // Qtty
	  
	}

   	/**
   	 * Reads the item row from Items and its price from Price; quantity and line remark start
   	 * blank.
   	 */
   	private void showNewLine()
	{
		LogW.d("OrderLine","showNewLine...");
		
		String sqlStr;
		sqlStr = "Select ItemKey, ItemName, Remark, Sort, Stock, Price1, Pack, Carton FROM Items "; 
		sqlStr += "WHERE ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "'"; 

		Cursor cLine = DBAdapter.runQuery(sqlStr);
		
		Price price = new Price();
		// price supplies bruto, discRate and netto, shown with two decimals, e.g. 12.5 becomes
		// 12.50.
		price.setPrice(Common.itemKey);
		
		Common.itemName = DBAdapter.GetTextField(cLine, "ItemName");
		String remark = DBAdapter.GetTextField(cLine, "Remark");
		
		
		Utils.setCellText(this,1001,Common.itemKey);
		Utils.setCellText(this,1002,DBAdapter.GetTextField(cLine, "ItemName"));
		Utils.setCellText(this,1003,remark);
		
		Utils.setCellText(this,1004,DBAdapter.GetTextField(cLine, "Stock"));
		Utils.setCellText(this,1005,DBAdapter.GetTextField(cLine, "Pack"));
		
		Utils.setCellText(this,1100,Utils.Format(price.bruto,"0.00"));
		Utils.setCellText(this,1101,Utils.Format(price.discRate,"0.00"));
		Utils.setCellText(this,1102,Utils.Format(price.netto,"0.00"));
		
		Utils.setCellText(this,1103,"");
		Utils.setCellText(this,1104,"");

		// A non-empty item remark paints its cell light red.
		if (remark.length() > 0)
		{
			Utils.setcellBackColor(this,1003,Color.rgb(255,128,128));
		}

		cLine.close();
		
	}	

   
	private void showOrderLine()
	{
		LogW.d("OrderLine","showOrderLine...");

		String sqlStr;
		sqlStr = "SELECT Docs.ItemKey, ItemName, Remark, Stock, Docs.Pack, Qtty, Bonus, Bruto, Docs.DiscRate, Netto, ItemRem ";
		// The outer join still loads a Docs row whose item is gone from Items; the item columns
		// then come back null. Pack and DiscRate are read from Docs, not Items.
		sqlStr += "FROM Docs LEFT OUTER JOIN Items ON Docs.ItemKey = Items.ItemKey "; 
		sqlStr += "WHERE Docs.ID = " + Common.docLineId;

		// Docs is in Documents.db3; Items is read from HandySel.db3, attached while the line is read.
		DBDocs.runCommand("ATTACH '" + AppDefs.companyDir + "HandySel.db3' AS v");
		Cursor cLine = DBDocs.runQuery(sqlStr);

		Common.itemName = DBAdapter.GetTextField(cLine, "ItemName");
		String remark = DBAdapter.GetTextField(cLine, "Remark");
		
		// The key cell shows Common.itemKey, not the key read from the Docs row.
		Utils.setCellText(this,1001,Common.itemKey);
		Utils.setCellText(this,1002,DBAdapter.GetTextField(cLine, "ItemName"));
		Utils.setCellText(this,1003,remark);
		
		Utils.setCellText(this,1004,DBAdapter.GetTextField(cLine, "Stock"));
		Utils.setCellText(this,1005,DBAdapter.GetTextField(cLine, "Pack"));
		
		Utils.setCellText(this,1100,DBAdapter.GetTextField(cLine, "Bruto"));
		Utils.setCellText(this,1101,DBAdapter.GetTextField(cLine, "DiscRate"));
		Utils.setCellText(this,1102,DBAdapter.GetTextField(cLine, "Netto"));
		Utils.setCellText(this,1103,DBAdapter.GetTextField(cLine, "Qtty"));

		Utils.setCellText(this, 1104, DBAdapter.GetTextField(cLine, "ItemRem"));

        // Cell 1106 (packs) is not filled here; calcNewPack computes it once quantity is typed.
        Utils.setCellText(this,1105,DBAdapter.GetTextField(cLine, "Bonus"));

		if (remark.length() > 0)
		{
			Utils.setcellBackColor(this,1003,Color.rgb(255,128,128));
		}

		// The cursor is closed before DETACH, since SQLite refuses to detach a database a pending
		// statement still reads.
		cLine.close();
		DBDocs.runCommand("DETACH v");

	}

	/**
	 * Makes sure an order exists before any line is saved, so Common.docId is valid as a new
	 * line's DocID.
	 */
	private void updateLine()
	{
       if (Common.docId == -1) Common.createNewOrder(this);
       
		if (Common.docLineId == -1) // new Line
		{
			createNewLine();
			return;
		}
		
		String reason = Utils.getCellText(this, 1104);

        // Empty quantity or bonus become "0" so the statement gets a number; otherwise both are
        // spliced in as typed.
        Common.qty = Utils.getCellText(this,1103);
        if (Common.qty.length() == 0) Common.qty = "0";

        String bonus = Utils.getCellText(this,1105);
        if (bonus.length() == 0) bonus = "0";

		// Price cells go in as their shown text; text values pass through Utils.GetSqlStr before
		// quoting. The row is matched by rowid equal to Common.docLineId.
		DBDocs.runCommand("UPDATE Docs SET" +
		" ItemKey = '" + Utils.GetSqlStr(Common.itemKey) + "'" +
		", Qtty = " + Common.qty +
        ", Bonus = " + bonus +
		", Bruto = " + Utils.getCellText(this,1100) +
		", DiscRate = " + Utils.getCellText(this,1101) +
		", Netto = " + Utils.getCellText(this,1102) +
		", ItemRem = '" + Utils.GetSqlStr(reason) + "'" +
		" WHERE rowid = " + Common.docLineId);

        // Result 1 tells the caller the Docs table changed.
        setResult(1, new Intent());
		finish();

	}

	/**
	 * Inserts a row under Common.docId with the same cell values and zero defaults as updateLine.
	 */
	private void createNewLine()
	{

        String bonus = Utils.getCellText(this,1105);
        Common.qty = Utils.getCellText(this,1103);
        if (Common.qty.length() == 0) Common.qty = "0";
        if (bonus.length() == 0) bonus = "0";

		DBDocs.runCommand(
				"INSERT INTO Docs " +
						"(DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,ItemRem) " +
						"VALUES (" +
						Integer.toString(Common.docId) + "," +
						"'" + Utils.GetSqlStr(Common.itemKey) + "'," +
						Common.qty + "," +
						bonus + "," +
						Utils.getCellText(this, 1100) + "," +
						Utils.getCellText(this, 1101) + "," +
						Utils.getCellText(this, 1102) + "," +
						"'" + Utils.GetSqlStr(Utils.getCellText(this, 1104)) + "'" +
						")");

		setResult(1, new Intent());
		finish();
	}


	private void deleteLine()
	{
		// A line never saved has nothing to delete, and the screen then stays open.
		if (Common.docLineId == -1) return;
		
		DBDocs.runCommand("DELETE FROM Docs WHERE rowid = " + Common.docLineId);
		
		setResult(1, new Intent());
		finish();
	}
		
	
	/**
	 * Walks cells 1100 to 1106, tinting the chosen one light cyan and the rest white, then makes
	 * it the target of keypad input. An id outside that range leaves every cell white but still
	 * becomes active.
	 */
	private void selectField(int cellId)
	{
		int cell;

		for (cell=1100;cell<=1106;cell++)
		 {
			if (cell == cellId) {
				Utils.setcellBackColor(this, cell, Color.rgb(192, 255, 255));
			}
			else {
				Utils.setcellBackColor(this, cell, Color.WHITE);
			}

		 }

		Common.activeField = cellId;
		
		clearField = true;
	}
	
	
	
	/**
	 * The cell argument is not used; the previous-sales screen starts with request 1202.
	 */
	private void showPrevSales(int cell)
	{
	    Intent intent = new Intent(CatalogOrderLine.this, PrevSales.class);
	    startActivityForResult(intent, 1202);		
		
	}
	
	/**
	 * Appends the pressed key's own text, so every digit key can share id 5001. E.g. quantity
	 * showing 5 right after selectField: pressing 3 gives 3, then 2 gives 32.
	 */
	private void onKeyboardClick(TextView numCell)
	{
		TextView  activeCell = (TextView) findViewById(Common.activeField);
		String activeText = (String) activeCell.getText();
		String newText;
		
		if (clearField) {
			newText = "";
		}
		else
		{
			newText = activeText;
		}

		clearField = false;
		
		activeCell.setText(newText + numCell.getText());
		
		calcTotal();
	}
	
	
	
	/**
	 * Removes the last character: 32 becomes 3, and 3 becomes 0 with clearField set so the next
	 * digit replaces that 0.
	 */
	private void onBackSpace()
	{
		TextView  activeCell = (TextView) findViewById(Common.activeField);
		String activeText = (String) activeCell.getText();
		String newText;
		
		if (activeText.length() > 1) 
		{
			newText = activeText.substring(0, activeText.length() - 1);
		}
		else
		{
			clearField = true;
			newText = "0";
		}
		
		activeCell.setText(newText);
	
		calcTotal();
	}
	

	/**
	 * Only the active cell changes; dependent fields keep their values until the next key.
	 */
	private void onClear()
	{
		Utils.setCellText(this, Common.activeField, "");

	}
	
	
	/**
	 * Adds a point only when none is present, by feeding the view with id 5005 through
	 * onKeyboardClick as a typed key.
	 */
	private void onDecimalPoint()
	{
		String activeText = Utils.getCellText(this, Common.activeField);
		
		if (activeText.contains(".")) return;
		
		onKeyboardClick((TextView) findViewById(5005));		
		
	}
	
	
	/**
	 * Only quantity and packs may go negative: the field becomes a lone minus and clearField is
	 * turned off, so 5, minus, 3 gives -3. A field already holding a minus is left as is.
	 */
	private void onMinus()
	{
		
		if (Common.activeField == 1103 || Common.activeField == 1106)
		{
			
			String activeText = Utils.getCellText(this, Common.activeField);
			
			if (activeText.contains("-")) return;
			
			Utils.setCellText(this, Common.activeField, "-");
			clearField = false;
		}
		
		
	}
	
	
	/**
	 * Recomputes the field that depends on the one just edited, then writes netto times quantity
	 * into 1199, e.g. 45 × 3 = 135.00, and 1234.5 shows as 1,234.50.
	 */
	private void calcTotal()
	{
		if (Common.activeField == 1103)
		{
			calcNewPack();
		}
		
		if (Common.activeField == 1106)
		{
			calcNewQtty();
		}
		
		if (Common.activeField == 1100)
		{
			calcNewNetto();
		}
		
		if (Common.activeField == 1101)
		{
			calcNewNetto();
		}
		
		if (Common.activeField == 1102)
		{
			calcNewDisc();
		}

		float price = Utils.getCellNum(this, 1102);
		float qtty = Utils.getCellNum(this, 1103);
		
		float value = price * qtty;
		
		((TextView)findViewById(1199)).setText(Utils.Format(value,"#,##0.00"));
		
	}
	

	/**
	 * Quantity from packs: 2 packs of 12 give 24, shown with up to two decimals.
	 */
	private void calcNewQtty()
	{
		float newQtty;

		newQtty = Utils.getCellNum(this, 1106) * Utils.getCellNum(this, 1005);

		Utils.setCellText(this, 1103, Utils.Format(newQtty,"0.##"));

	}


	/**
	 * Packs from quantity: 24 with a pack of 12 gives 2, and 30 gives 2.5. The division is in
	 * float, so a zero pack does not throw.
	 */
	private void calcNewPack()
	{
		float newQtty = Utils.getCellNum(this, 1103) / Utils.getCellNum(this, 1005);
	
		Utils.setCellText(this, 1106, Utils.Format(newQtty,"0.##"));
	
	}


	/**
	 * Netto is bruto less the discount percent: 50 at 10 gives 50 × 90 / 100 = 45.00.
	 */
	private void calcNewNetto()
	{
		float newPrice = Utils.getCellNum(this, 1100) * (100 - Utils.getCellNum(this, 1101)) / 100;
		Utils.setCellText(this, 1102, Utils.Format(newPrice,"0.00"));
		
	}

	/**
	 * Inverse of calcNewNetto: bruto 50 and netto 40 give 100 - 80 = 20.00. A zero bruto is
	 * replaced by netto, so the discount comes out 0, and when both are 0 the guard also gives 0.
	 */
	private void calcNewDisc()
	{
		float bruto, netto, newDisc;
		
		bruto = Utils.getCellNum(this, 1100);
		netto = Utils.getCellNum(this, 1102);
		
		if (bruto == 0) bruto = netto;
		
		newDisc = (bruto != 0 ? 100 - (100 * netto / bruto) : 0);
		
		Utils.setCellText(this, 1101, Utils.Format(newDisc,"0.00"));
		
	}

	
	@Override
	public void onClick(View view) {
        
		int id = view.getId();
		
		LogW.d("CatalogOrderLine",Integer.toString(id));
		
		// Top bar ids close the screen without setting a result.
		if (id == 700 || id == 701) {
			finish();
		}
		
		if (id >=1100 && id <= 1103) {
			selectField(id);
		}

		if (id == 1105 || id == 1106) {
			selectField(id);
		}

		// Opens the remark screen with the current remark; onActivityResult copies the text back.
		if (id == 1104)
	    {
	    		GetRemark.remarkText = Utils.getCellText(this, 1104);
				Intent i = new Intent(CatalogOrderLine.this, GetRemark.class);
				startActivityForResult(i, 1104);
	    }
		
		if (id == 1111) // Exit
		{
			setResult(98, new Intent());
			finish();
		}

		if (id == 1202) // Load prev sales
		{
			showPrevSales(id);
		}

		if (id == 1901) updateLine(); // Accept button
		if (id == 1902) deleteLine(); // Delete button
		
		// Keypad ids start at 5000; below that nothing further applies.
		if (id < 5000) return;
		
		if (id == 5100)
		{
			// This key moves input back to quantity by replaying a click on cell 1103.
			onClick(findViewById(1103));
		}
		
		if (id == 5001) onKeyboardClick((TextView) view);				
		if (id == 5002) onBackSpace();
		if (id == 5003) onClear();
		if (id == 5004) onMinus();
		if (id == 5005) onDecimalPoint();

	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The remark screen leaves the typed text in GetRemark.remarkText.
		if (requestCode == 1104)
			Utils.setCellText(this, 1104, GetRemark.remarkText);
	}

}
