/*
 * Shows the closing screen of an order document: it reads line totals from Docs and header fields
 * from DocsH for the document in Common.docId, computes discount, VAT and final total, and writes
 * them into cells addressed by numeric view IDs. Taps reach onClick, which either updates DocsH
 * directly or opens a child activity; the answer comes back in onActivityResult under a request
 * code that usually equals the tapped view's ID. Discount entry uses an on-screen keypad that
 * edits discRate, with Common.activeField naming the target cell and clearField deciding whether
 * the next key replaces or appends. Saving, sending or deleting updates the header and finishes
 * the screen.
 */
package com.sytatia.Order.Trailer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgboxYesNo;
import com.sytatia.General.Utils;
import com.sytatia.OrderTrailerCatalog.OrderTrailerCatalog;
import com.sytatia.catalog.Image;
import com.sytatia.datedialog.DateDialog;

public class OrderTrailer extends Activity implements View.OnClickListener , TextWatcher
{
	private LinearLayout root;
	/**
	 * Overwritten from DocsH by setDocHeader; the selectable types 3, 4, 5, 9, 10 and 11 map to
	 * buttons 8000 + docType.
	 */
	private int					docType = 4;
	/**
	 * Held as text exactly as read from the database; discRate also holds the keypad text while
	 * the discount is being typed.
	 */
	private String DueDate, discRate, custOrd, deliveryAddress, remark, totalSum;
	private String totalQty, linesCount;
	/**
	 * Net amount after the header discount times Common.vatFactor, recomputed on every
	 * showTotalValues call.
	 */
	private float finalValue;
	/**
	 * 1 means phone order and 0 means not; when it is -1 and CompanyID is "305", showTotalValues
	 * asks the user.
	 */
	private int   phoneOrder;
	/**
	 * When true, the next keypad digit replaces discRate instead of being appended to it.
	 */
	private boolean clearField;
	/**
	 * When true, saving or sending below 1500 first asks for confirmation; a Yes clears it so the
	 * replayed click passes.
	 */
	private boolean denyLowOrder = false;

//============================================================================
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
	    root.setOrientation(LinearLayout.VERTICAL);
	    root.addView(Utils.CreateTitle(this, "סיום הזמנה"));
	    // Device codes 0 and 10 get the TN body and 1 and 11 the TW body; any other code adds no
	    // body.
	    if(Utils.deviceCode == 0)
	    	root.addView(OrderTrailerTN.Show(this));
	    if(Utils.deviceCode == 1)
	    	root.addView(OrderTrailerTW.Show(this));
	    if(Utils.deviceCode == 10)
	    	root.addView(OrderTrailerTN.Show(this));
	    if(Utils.deviceCode == 11)
	    	root.addView(OrderTrailerTW.Show(this));

	    // Bottom padding is 100 by default, 10 for device code 1, 180 for code 10 and 100 for code
	    // 11.
	    int extraPad = 100;
	    if(Utils.deviceCode == 1)
	    	extraPad = 10;
	    if(Utils.deviceCode == 10)
	    	extraPad = 180;
	    if(Utils.deviceCode == 11)
	    	extraPad = 100;

	    root.addView(Utils.CreatePadding(this,-1, extraPad));
	    setContentView(root);

		// Order matters: the two loaders fill totalSum, linesCount, discRate, phoneOrder and
		// DueDate, which showTotalValues reads, and setDocHeader colours buttons that exist only
		// after setContentView.
		setDocTotals();
	    setDocHeader();
	    showTotalValues();

 	    EditText edRemark = (EditText) findViewById(9009);
	    edRemark.setText(remark);
	    // Places the caret after the loaded remark.
	    edRemark.setSelection(remark.length());
	    if(CompDefs.changeNettoEnabled)
	    {
		    Utils.setcellBackColor(this, 9101,  -4128769);
		    selectField(9101);
	    }
	    // Runs after selectField, so keypad keys are ignored until a discount cell is tapped, even
	    // though 9101 may already be highlighted.
	    Common.activeField = -1;
	    
	    // The low-sum check is switched on only when AppDefs.companyNum is 45.
	    if(AppDefs.companyNum == 45)
	    	denyLowOrder = true;
	}

//============================================================================
	private void showTotalValues()
	{
		String phoneText;
		float  sum, disc = 0f, net, vat;

		// A discount typed as just "." is treated as 0 before it is shown and used.
		if(discRate.compareTo(".") == 0)
			discRate = "0";

		LogW.d("OrderTrailer", "phoneOrder = " + Integer.toString(phoneOrder));
		// The answer arrives in onActivityResult with request code 9000, which stores the choice
		// and calls this method again.
		if(phoneOrder == -1 && AppDefs.CompanyID.compareTo("305") == 0)
		{
			Common.msgText = "   הזמנה טלפונית?   ";
			Intent i = new Intent(this, MsgboxYesNo.class);
			startActivityForResult(i, 9000);
		}

		if(phoneOrder == 1)
			phoneText = "כן";
		else
			phoneText = "לא";

		// Example: totalSum "200" and discRate "10" give disc 20 and net 180; if vatFactor were
		// 1.17, finalValue would be 210.6 and vat 30.6.
		sum 	= Float.valueOf(totalSum);
        disc 	= Common.getNumber(discRate)* sum/100;

        net = sum - disc;
		finalValue 	= net * Common.vatFactor;
		vat			= finalValue - net;

    	Utils.setCellText(this, 9001, linesCount);		// total lines
    	Utils.setCellText(this, 9002, totalQty);		// total qtty
    	Utils.setCellText(this, 9003, Utils.Format(sum, "#,###.##"));	 	// subtotal

		Utils.setCellText(this, 9101, discRate);		// transaction discount
    	Utils.setCellText(this, 9102, Utils.Format(disc, "#,##0.00"));	 	// disc value

    	Utils.setCellText(this, 9004, Utils.Format(vat, "#,##0.00"));	 	// vat

    	Utils.setCellText(this, 9103, Utils.Format(finalValue, "#,##0.00"));	// final total
		Utils.setCellText(this, 9010, phoneText);		// phone order
    	// Cell 9011 is blanked on every refresh.
    	Utils.setCellText(this, 9011, "");
    	Utils.setCellText(this, 9012, Utils.FormatDate(Utils.getFld(DueDate)));		// date due
    	Utils.setCellText(this, 9013, custOrd);		// cust ord
    	Utils.setCellText(this, 9014, deliveryAddress);	// delivery address
	}

//============================================================================
	private void setDocTotals()
	{
		Cursor c;
		String SqlStr;

    	// Count is the number of lines, totalQty counts bonus units with ordered units, and
    	// TotalSum is quantity times net price before the header discount.
    	SqlStr = "SELECT COUNT(*) AS Count, SUM(Qtty + Bonus) AS totalQty, " +
				 "SUM(Qtty * Netto) AS TotalSum "  +
		         "FROM Docs " +
                 "WHERE DocID = " +Integer.toString(Common.docId);

   		c = DBDocs.runQuery(SqlStr);
	    linesCount		= DBAdapter.GetTextField(c, "Count");
	    totalQty		= DBAdapter.GetTextField(c, "totalQty");
	    totalSum		= DBAdapter.GetTextField(c, "TotalSum");
	    c.close();
	}

//============================================================================
	private void setDocHeader()
	{
		Cursor c;
		String SqlStr;

    	// Loads the header row whose ID is the current document.
    	SqlStr = "SELECT DueDate, Remark, tDisc, DocType, PhoneOrder, " +
    			 "CustOrd, DeliveryAddress "  +
		         "FROM DocsH " +
                 "WHERE ID = " +Integer.toString(Common.docId);

   		c = DBDocs.runQuery(SqlStr);
   		DueDate = DBAdapter.GetTextField(c, "DueDate");
   		remark	= DBAdapter.GetTextField(c, "Remark");
   		discRate= DBAdapter.GetTextField(c, "tDisc");
   		docType	= DBAdapter.GetIntField(c, "DocType");
   		phoneOrder = DBAdapter.GetIntField(c, "PhoneOrder");
   		// A saved order stores a phone order as "כ", which reads as 0.
   		if("כ".equals(DBAdapter.GetTextField(c, "PhoneOrder")))
   			phoneOrder = 1;
   		custOrd	= DBAdapter.GetTextField(c, "CustOrd");
   		deliveryAddress = DBAdapter.GetTextField(c, "DeliveryAddress");
   		c.close();
   		
   		// Marks the button of the type just loaded.
   		colorDocTypeSelection();
	}

//============================================================================
	private void colorDocTypeSelection()
	{
		// highlight the button of the current doc type
		try {
		// Each button sits in its own try block, so an exception for one button does not skip the
		// rest; the current type gets the highlight colour and the others light grey.
		if(docType == 3)
			Utils.setcellBackColor(this, 8003,  -4128769);
		else
			Utils.setcellBackColor(this, 8003, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		try {
		if(docType == 4)
			Utils.setcellBackColor(this, 8004, -4128769);
		else
			Utils.setcellBackColor(this, 8004, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		try {
		if(docType == 5)
			Utils.setcellBackColor(this, 8005, -4128769);
		else
			Utils.setcellBackColor(this, 8005, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		try {
		if(docType == 9)
			Utils.setcellBackColor(this, 8009, -4128769);
		else
			Utils.setcellBackColor(this, 8009, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		try {
		if(docType == 10)
			Utils.setcellBackColor(this, 8010, -4128769);
		else
			Utils.setcellBackColor(this, 8010, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		try {
		if(docType == 11)
			Utils.setcellBackColor(this, 8011, -4128769);
		else
			Utils.setcellBackColor(this, 8011, Color.LTGRAY);
		}
		catch(Exception e)
		{}
		
	}

//============================================================================
	private void updateOrder(String orderStatus)
	{
        // Due date comes from cell 9012 converted to SQL form, and the remark from the edit box.
        EditText edRemark = (EditText) findViewById(9009);
		String sDue = Utils.ToSqlDate(Utils.getCellText(this, 9012));
		String sRemark = edRemark.getText().toString();
		
		String sPhone  = "";
		// A phone order is stored as "כ" and anything else as an empty string; setDocHeader reads
		// "כ" back as 1.
		if(phoneOrder == 1)
		 sPhone = "כ";

		// Removes lines with an empty item key from Docs; the statement has no DocID filter, so it
		// applies to every document.
		DBDocs.runCommand("DELETE FROM Docs WHERE ItemKey = ''");
		// Stamps DocDate with the current time as yyMMddHHmm; the status is "1" when saving or
		// sending and "9" when saving for later.
		DBDocs.runCommand("UPDATE DocsH SET "+
						  "DocDate = '" + Utils.GetDateTime("yyMMddHHmm") +"', "+
                          "DueDate = '" + sDue +"', " +
                          "Remark = '"  + Utils.GetSqlStr(sRemark) + "', " +
                          "PhoneOrder = '" + sPhone + "', "+
                          "Status = " + orderStatus + " "+
                          "WHERE rowid = " +Integer.toString(Common.docId));
		if(orderStatus.contains("0"))
		{
		}

	}

//============================================================================
	private void runSendOrderService()
	{
    	// The caller finishes this screen right after starting SendOrder.
    	Intent i = new Intent(this, SendOrder.class);
        startActivityForResult(i, 20002);
	}	
	
//============================================================================
	private void updateDueDate()
	{
		// DueDate must already be in SQL date form, as onActivityResult prepares it.
		DBDocs.runCommand("UPDATE DocsH SET DueDate = '"+DueDate+"' WHERE ID = " +Integer.toString(Common.docId) );
	}

//============================================================================
	private void updateDeliveryAddress()
	{
		// Takes the text left in Common.textField, which onClick seeds with the current address
		// before opening GetTextField; single quotes are doubled for the SQL literal.
		deliveryAddress = Common.textField;
		DBDocs.runCommand("UPDATE DocsH SET DeliveryAddress = '"+deliveryAddress.replace("'", "''")+"' WHERE ID = " +Integer.toString(Common.docId) );
		Utils.setCellText(this, 9014, deliveryAddress);
	}

//============================================================================
	private void deleteOrder()
	{
		// Result 1 is the same value the close, save and send paths return.
		Common.deleteOrder();
		setResult(1, new Intent());
        finish();
	}

// ============================================================================
	private void selectField(int fNum)
	{
		// Highlights only the chosen cell of 9101 to 9103, makes it the keypad target, and sets
		// clearField so the first digit replaces the old value.
		for(int i = 9101; i <= 9103; i++)
		{
			if(i == fNum)
				Utils.setcellBackColor(this, i,  -4128769);
			else
				Utils.setcellBackColor(this, i,  Color.WHITE);
		}
		Common.activeField = fNum;
		clearField = true;
	}

// ============================================================================
	private void onKeyboardClick(TextView v)
	{
		if(Common.activeField == -1)
			return;

		// Example: with 9101 just selected and discRate "0", key "5" gives "5", then key "2" gives
		// "52"; every key is saved and totals redrawn.
		if(clearField)
			discRate = "";

		clearField = false;
		discRate = discRate + v.getText();
		
		Utils.setCellText(this, Common.activeField, discRate);
		updateTotalDiscount();
	}

//============================================================================
	private void onBackSpace()
	{
		if(Common.activeField == -1)
			return;
		// "12" becomes "1"; a single character becomes "0" and the next digit replaces it; the
		// cell is redrawn by showTotalValues.
		if(discRate.length() > 1)
			discRate = discRate.substring(0, discRate.length()-1);
		else
		{
			discRate = "0";
			clearField = true;		// clear field on next input
		}
		updateTotalDiscount();
	}

//============================================================================
	private void onClear()
	{
		if(Common.activeField == -1)
			return;
		discRate = "0";
		Utils.setCellText(this, Common.activeField, discRate);
		updateTotalDiscount();
	}
	
//============================================================================
	private void onDecimalPoint()
	{
		if(Common.activeField == -1)
			return;
		// Allows at most one decimal point by checking the cell text, then appends the label of
		// key 5005 through the normal key path.
		String cellText = Utils.getCellText(this, Common.activeField);
		if(cellText.contains("."))		// already has decimal point
			return;
		onKeyboardClick((TextView) findViewById(5005));
	}
// ============================================================================
	private void setDocType(int dType)
	{
		// Saved to DocsH immediately, then the buttons are recoloured.
		docType = dType;
		DBDocs.runCommand("UPDATE DocsH SET DocType = " + Integer.toString(docType) +
				          " WHERE ID = " + Integer.toString(Common.docId));
		colorDocTypeSelection();
	}
	
// ============================================================================
	private void updateTotalDiscount()
	{
		// The discount is stored as text, then all totals are recomputed from it.
		DBDocs.runCommand("UPDATE DocsH SET tDisc = '"+discRate+"' " +
				          "WHERE rowid = " +Integer.toString(Common.docId));
	    showTotalValues();
	}

//============================================================================
	public void onClick(View v )
	{
		// Every view's clicks come here; the checks are separate ifs, so only the early returns
		// stop later branches.
		int vid = v.getId();
	    LogW.d("OrderTrailer", Integer.toString(vid));

		// Taps on the discount cells do nothing unless netto changes are enabled.
		if(!CompDefs.changeNettoEnabled && (vid >= 9101) && (vid <= 9103))
			return;

		// Views 700 and 701 close the screen with result 1.
		if(vid == 700 || vid == 701)
		{
			setResult(1, new Intent());
            finish();
            return;
		}
		if(vid == 799)		// go home button
		{
			// Common.goHome is left set for the screens this one returns to.
			Common.goHome = true;
			setResult(1, new Intent());
            finish();
            return;
		}
		// All digit keys share ID 5001; the digit comes from the key's own label.
		if(vid == 5001)
			onKeyboardClick((TextView)v);
		if(vid == 5002)
			onBackSpace();
		if(vid == 5003)
			onClear();
		if(vid == 5005)
			onDecimalPoint();

		if(vid == 7000)			// save order
		{
			// A Yes in the dialog comes back as request 7000, clears denyLowOrder and replays this
			// click.
			if(denyLowOrder && Float.valueOf(totalSum) < 1500f)
			{
				Common.msgText = "  ההזמנה היא בסכום נמוך מ-1500 ש\"ח  \nהאם להמשיך?";
				Intent i = new Intent(this, MsgboxYesNo.class);
		        startActivityForResult(i, 7000);
			    return;
			}
			updateOrder("1");
			// Only the save path clears Common.docId; send and save-for-later leave it set.
			Common.docId = -1;
			setResult(1, new Intent());
            finish();
		}
		if(vid == 7001)			// send order
		{
			if(denyLowOrder && Float.valueOf(totalSum) < 1500f)
			{
				Common.msgText = "  לא ניתן להזמין בסכום נמוך מ-1500 ש\"ח  ";
				Intent i = new Intent(this, MsgboxYesNo.class);
		        startActivityForResult(i, 7001);
			    return;
			}
			updateOrder("1");
			runSendOrderService();
			setResult(1, new Intent());
            finish();
		}

		if(vid == 7002)
		{
			// Status 9 marks the order as saved for later; the screen finishes without setting a
			// result.
			updateOrder("9");			// save for later
            finish();
		}
		if(vid == 7003)			// delete order
		{
			Common.msgText = "   האם למחוק את ההזמנה כולה?   ";
	        Intent i = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(i, 7003);
		    return;
		}
		
		if(vid == 7004)			// catalog order
		{
		    Common.subCategoryId = "O";
		    Image.allowEdit = false;
			Intent i = new Intent(this, OrderTrailerCatalog.class);
	        startActivityForResult(i, 7004);
		}

		// The request code equals the button ID so onActivityResult can derive the type as code
		// minus 8000; button 8003 is ignored for CompanyID 113 and 320.
		if((vid >= 8003) && (vid <= 8005))	// order types
		{
 		    int cId = Integer.valueOf(AppDefs.CompanyID);
			if((vid == 8003) && (cId == 113))
				return;
			if((vid == 8003) && (cId == 320))
				return;
			
			Common.msgText = "   ביקשת לשנות את סוג המסמך. האם לבצע?   ";
	        Intent i = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(i, vid);
		}

		if(vid == 8009)
		{
 		    int cId = Integer.valueOf(AppDefs.CompanyID);
			// Type 9 is offered only when CompanyID is 342 or 328.
			if((cId != 342) && (cId != 328))
				return;
			Common.msgText = "   ביקשת לשנות את סוג המסמך. האם לבצע?   ";
	        Intent i = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(i, vid);
		}
		if(vid == 8010)
		{
 		    Integer.valueOf(AppDefs.CompanyID);
			Common.msgText = "   ביקשת לשנות את סוג המסמך. האם לבצע?   ";
	        Intent i = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(i, vid);
		}
		if(vid == 8011)
		{
 		    Integer.valueOf(AppDefs.CompanyID);
			Common.msgText = "   ביקשת לשנות את סוג המסמך. האם לבצע?   ";
	        Intent i = new Intent(this, MsgboxYesNo.class);
	        startActivityForResult(i, vid);
		}

		if(vid >= 9101 &&  vid <= 9103)		// netto - trans disc
		{
			selectField(vid);
		}
		// Toggles by the cell's current text and stores the flag as the number 0 or 1.
		if(vid == 9010)		// change phone order status
		{
			String phoneText;
			String pText = Utils.getCellText(this, 9010);
			if(pText.contains("כן"))
				phoneText = "לא";
			else
				phoneText = "כן";

			Utils.setCellText(this, 9010, phoneText);
			phoneOrder = 1;
			if(!phoneText.contains("כן"))
				phoneOrder = 0;

		   	DBDocs.runCommand("UPDATE DocsH SET PhoneOrder = " + Integer.toString(phoneOrder) +
		   			          " WHERE rowid = " + Integer.toString(Common.docId));
		}
		if(vid == 9012)  		// open date dialog
		{
	        Intent i = new Intent(this, DateDialog.class);
	        startActivityForResult(i, 9012);
		}
		if(vid == 9013)  		// get customer order
		{
	        Intent i = new Intent(this, CustOrder.class);
	        startActivityForResult(i, 9013);
		}
		if(vid == 9014)  		// get delivery address
		{
		    // Seeds the edit screen with the current address.
		    Common.textField = deliveryAddress;
 	        Intent i = new Intent(this, GetTextField.class);
	        startActivityForResult(i, 9014);
		}
	}


	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
	    LogW.d("OrderTrailer", Integer.toString(reqCode) + ":"+ Integer.toString(resultCode));
		// Result 1 means Yes; any other result leaves the order unsaved and unsent.
		if((reqCode == 7000) || (reqCode == 7001))		// low order sum confirmation
		{
		    if(resultCode == 1)	// The user picked Yes
		    {
				denyLowOrder = false;
				// Replays the click on the save or send button, whose IDs equal these request
				// codes, now without the low-sum check.
				onClick(findViewById(reqCode));
		    }
			return;
		}
		
		if((reqCode == 7003) && (resultCode == 1))		// delete order confirmed
		{
		   deleteOrder();
		   return;
		}

		// Request codes 8003 to 8011 become doc types 3 to 11; for example 8009 sets type 9.
		if((reqCode >=8003) && (reqCode <=8011))		// Doc Type
		{
		   if(resultCode == 1)	// The user picked Yes
		    	setDocType(reqCode - 8000);
		   return;
		}

		// Result 1 means Yes and 2 means No; any other result keeps phoneOrder as it was, yet it
		// is still written and the screen refreshed.
		if(reqCode == 9000)	// mark phone order
		{
		    if(resultCode == 1)	// The user picked Yes
		    	phoneOrder = 1;
		    if(resultCode == 2)	// no
		    	phoneOrder = 0;

		    DBDocs.runCommand("UPDATE DocsH SET PhoneOrder = '"+phoneOrder+"' " +
                          "WHERE rowid = " +Integer.toString(Common.docId));
		    showTotalValues();
		    return;
		}

		if(reqCode == 9012 && (resultCode == 1) )		// date selected
		{
		 	// Converts the dialog's date to short form for the cell, then back to SQL form for
		 	// DueDate before saving it.
		 	Utils.setCellText(this, 9012,  Utils.ToShortDate(Common.DateSelected));
			DueDate = Utils.ToSqlDate(Utils.getCellText(this, 9012));
			updateDueDate();
		}

		if(reqCode == 9013 && (resultCode == 1) )		// CustOrder selected
		{
		 	// Only the cell is updated here; custOrd and DocsH are not changed.
		 	Utils.setCellText(this, 9013,  Common.custOrd);
		}

		if(reqCode == 9014 && (resultCode == 1) ) 		// get delivery address
		{
		 	updateDeliveryAddress();
		}
	}

//============================================================================
	@Override
	public void afterTextChanged(Editable editable)
	{
		// Writes the full remark to DocsH after each change it is notified of, with single quotes
		// doubled.
		LogW.d("OrderTrailer", editable.toString());
		DBDocs.runCommand("UPDATE DocsH SET Remark = '"+editable.toString().replace("'", "''")+"' " +
				          "WHERE ID = "+Integer.toString(Common.docId));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
