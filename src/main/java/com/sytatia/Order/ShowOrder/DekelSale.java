/*
 * Offers a special price for one item. It shows the required quantity and the sale price from
 * Common and lets the user type a quantity on an on-screen keypad into the label with id 3000.
 * Keypad clicks go through onClick to helpers that edit that label and then call setCmd, which
 * rebuilds the button row so the confirm button appears only once the quantity reaches
 * Common.saleQtty. Confirming writes one Docs row at that price, stores the quantity in Common.qty
 * and returns result 1 to the caller.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Keyboard.Keyboard;

public class DekelSale extends Activity implements OnClickListener, OnLongClickListener {
	
	
	private LinearLayout root, cmd; 

	private int buttonW, buttonPad, buttonH, linePad;
	private int msgFontSize = 30;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		
		// Sizes are set only for device codes 0, 1, 10 and 11; for any other code the fields keep
		// their default of 0.
		if (Utils.deviceCode == 0)
			setButtonSize(97,10,50,10);

		if (Utils.deviceCode == 1)
			setButtonSize(95,10,80,10);
	
		if (Utils.deviceCode == 10)
			setButtonSize(100,10,40,10);
		
		if (Utils.deviceCode == 11)
			setButtonSize(80,10,60,10);
		
		
		root=new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);


		root.addView(Utils.CreateTitle(this, "מבצע מחיר מיוחד לפריט"));
		
		String msg =  "קנה " + Common.saleQtty + " יחידות ומעלה";
		LinearLayout LL = new LinearLayout(this);
		LL.setGravity(Gravity.CENTER);
		LL.addView(Utils.CreateLabel(this, msg,Color.WHITE, Color.BLACK,400,30,Gravity.CENTER, msgFontSize,0,Color.WHITE));
		root.addView(Utils.CreatePadding(this, Color.WHITE, this.linePad));
		root.addView(LL);
		
		msg =  "שלם " + Common.salePrice + " ש\"ח בלבד";
		LL = new LinearLayout(this);
		LL.setGravity(Gravity.CENTER);
		LL.addView(Utils.CreateLabel(this, msg,Color.WHITE, Color.BLACK,400,30,Gravity.CENTER, msgFontSize,0,Color.WHITE));
		root.addView(Utils.CreatePadding(this, Color.WHITE, this.linePad/2));
		root.addView(LL);

		LL = new LinearLayout(this);
		LL.setGravity(Gravity.CENTER);
		// This label, created with id 3000, holds the typed quantity and starts pre-filled with
		// Common.saleQtty; setCmd and insertSale both read it.
		LL.addView(Utils.CreateLabel(this, Utils.Format(Common.saleQtty,"0"),0xFFC0FFFF,Color.BLACK,100,30,Gravity.CENTER, Utils.stdFont, 0, 3000));
		LL.addView(Utils.CreateLabel(this, "כמות לקניה:",Color.WHITE,Color.BLACK,60,30,Gravity.CENTER, Utils.stdFont, 0, Color.WHITE));
		root.addView(Utils.CreatePadding(this, Color.WHITE, this.linePad));
		root.addView(LL);

		root.addView(Utils.CreatePadding(this, Color.WHITE, this.linePad));

		LL = new LinearLayout(this);
		LL.addView(Keyboard.showKeyboard(this, 4, 5001));
		LL.setGravity(Gravity.CENTER);
		LL.setBackgroundColor(Color.WHITE);
		root.addView(LL);
		

		cmd = new LinearLayout(this);
		cmd.setGravity(Gravity.CENTER);
		cmd.addView(Utils.createButton(this, "לא מעוניין", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20002));

		cmd.addView(Utils.CreatePadding(this, 10, LinearLayout.LayoutParams.FILL_PARENT));

		// The first button row includes the confirm button; after any keypad edit, setCmd rebuilds
		// the row and may leave it out.
		cmd.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20001));

		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 30));

		root.addView(cmd);
		
		root.addView(Utils.CreatePadding(this, 0,20));

		this.setContentView(root);  
	}

	private void insertSale(){
		
		int ItemQtty, DocId;
		float Prce;
		String s;
		
		// A docId of -1 means no order is open, so one is created first and its id is then read
		// back from Common.docId.
		if(Common.docId == -1 ){
				Common.createNewOrder(this);
		}
		DocId = Common.docId;
		s = Utils.getCellText(this, 3000);
		if (s.length() > 0)
			ItemQtty = Integer.valueOf(s); else ItemQtty=0; // אם הוזנה כמות
		Prce = Common.salePrice;
		// escape quotes so the item key cannot break the SQL literal
		String itemKey = String.valueOf(Common.itemKey).replace("'", "''");
		// Bruto is the raw float, Netto and OrigNetto are the price formatted to two decimals, and
		// DiscRate and Bonus are 0, so each unit costs exactly Common.salePrice.
		String Sql = "INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,OrigNetto, BatchNum,ItemRem)" + 
				" VALUES (" +
		 DocId + ",'" + itemKey+"'," + ItemQtty + ",0,"+Prce+","+0.0f+","  
							+Utils.Format(Prce,"0.00")+","+Utils.Format(Prce,"0.00")+",'','מבצע')";
	 
		DBDocs.runCommand(Sql);
		
		Common.qty = Utils.Format(ItemQtty,"0");
		this.setResult(1, new Intent()); // before finish()
		finish();
	}
	
	private void setButtonSize(int w, int pad, int h, int linep){
		
		this.buttonW = w;
		this.buttonPad = pad;
		this.buttonH = h;
		this.linePad = linep;
	}
	private void onKbdClick(View b){
		// clicked on keyboard button
		
		TextView tv = (TextView)b;
		String num = (String)tv.getText();
		
		String s = Utils.getCellText(this, 3000);
		Utils.setCellText(this, 3000, s+num);
		setCmd();	
	}
	
	private void onBackSpace(View v){
		
		String s = Utils.getCellText(this, 3000);
		// Drops the last digit: "12" becomes "1", and a single digit or an empty cell becomes
		// empty.
		s = s.length() > 1 ? s.substring(0, s.length()-1 ) : "";
		Utils.setCellText(this, 3000, s);
		setCmd();
	}
	
	private void clearField(View v){
		
		Utils.setCellText(this, 3000, "");
		setCmd();
	}
	
	private void setCmd(){
		
		cmd.removeAllViews();
		
		// the OK button is shown only once the quantity reaches the sale quantity
		cmd.addView(Utils.createButton(this, "לא מעוניין", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20002));

		String s = Utils.getCellText(this, 3000);
		if (s.length() == 0)
			return;
		
		// For example, with saleQtty 6, typing 5 returns here and leaves only the decline button,
		// while 6 or more also adds the padding and the confirm button.
		int qtty = Integer.valueOf(s);
		if (qtty < Common.saleQtty)
			return;
		
		cmd.addView(Utils.CreatePadding(this, 10, LinearLayout.LayoutParams.FILL_PARENT));
		cmd.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 20001));
		
	}
    
	public void onClick(View v) {

		int id = v.getId();
		
		LogW.d("DekelSale", Integer.toString(id));
		if(  id==700 || id==701 ){
			finish();
			return;
		 }

		if(id==799){
			Common.goHome = true;
			finish();
			return;
		}
		if(id==20001){
			insertSale(); 
			return;
		}

		if(id==20002){
			finish();
			return;
		}
		
		// Keypad ids: 5001 appends the pressed button's text, 5002 removes one digit and 5003
		// clears the quantity.
		if(id==5001){
			onKbdClick(v);
		}
		if(id==5002){
			onBackSpace(v);
		}
		if(id==5003){
			clearField(v);
		}
	}

	public boolean onLongClick(View v) {return false;}

}
