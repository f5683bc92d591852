/*
 * Shows the lines of the order in Common.docId without editing. It builds a title with the
 * customer name and a status label from DocsH, an eight-column grid of item, quantity, prices,
 * discount and line total, and a single back button. onCreate adds the grid and the button before
 * setContentView and fills the grid after it. The back button (id 1001) and id 700 close the
 * screen; 799 also sets Common.goHome.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class DisplayOrder extends Activity  implements OnClickListener, OnLongClickListener{

	private LinearLayout root, gridArea;

	private Grid Grid1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);

		root=new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		String s = Common.custName + " הזמנה " + getStatus();
		root.addView(Utils.CreateTitle(this, s));

		gridArea = new LinearLayout(this);
		gridArea.setOrientation(LinearLayout.VERTICAL);
		gridArea.setBackgroundColor(Color.LTGRAY);

		createOrderLinesGrid();
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));

		createButtons();
		
		this.setContentView(root);
		loadOrderLinesGrid();
	}
	
	private void createButtons(){
		
		int w,h;
		// Button width and height come from the device code; only codes 0, 1, 10 and 11 set them.
		Integer[] W = null;
		
		if (Utils.deviceCode == 0){
			W = new Integer[]{145, 40};
		}
		
		if (Utils.deviceCode == 1)
			W = new Integer[]{100, 80};

		if (Utils.deviceCode == 10)
			W = new Integer[]{130, 40};

		if (Utils.deviceCode == 11)
			W = new Integer[] {100, 60};

		w = W[0];	h = W[1];
		
		// buttons
		LinearLayout LL = new LinearLayout(this);
		LL.setGravity(Gravity.CENTER);

		LL.addView(Utils.createButton(this, "חזור", HandyColor.ButtonBackColor, w, h, Utils.bigFont, 1001));
		root.addView(LL);

	}

	
	private String getStatus(){
		Cursor c;
		int n;
		
		// When DocsH has no row for the id, n keeps the count 0 and the status-0 label is
		// returned.
		c = DBDocs.runQuery("SELECT Status FROM DocsH WHERE ID = " + Common.docId);
		n = c.getCount();
		if (n > 0)
			n = c.getInt(0);	
		
		c.close();
		// Status codes 9, 2, 1 and 0 each map to a fixed label; any other code gives an empty
		// string, so the title holds just the customer name and the fixed text.
		return n == 9 ? "בטיוטה" : n==2 ? "שנשלחה" : n==1 ? "מאושרת" :  n==0 ? "פתוחה" : "";
	}
	
	
	private void createOrderLinesGrid(){
	
		// Entries 0 to 7 size the columns and entry 8 is passed to the Grid constructor; on device
		// 0 several columns get width 0.
		Integer[] W = null;
		
		
		if (Utils.deviceCode == 0)
			W = new Integer[] { 0,0,0,100,0,60,196,120,600};
		
		if (Utils.deviceCode == 1)
			W = new Integer[]{80, 60, 0, 60, 0, 40, 156, 80, 500};

		if (Utils.deviceCode == 10)
			W = new Integer[]{70, 60, 0, 60, 40, 40, 120, 80, 600};

		if (Utils.deviceCode == 11)
			W = new Integer[]{60, 50, 40, 50, 40, 40, 115, 80, 600};

		Grid1 = new Grid(this,8,W[8],2000);
		Grid1.setColProperties(0,"Total","סה\"כ",W[0],5);	
		Grid1.setColProperties(1,"Netto","מחיר נטו",W[1],5);
		Grid1.setColProperties(2,"DiscRate","%הנחה",W[2],5);
		Grid1.setColProperties(3,"Bruto","מחיר",W[3],5);
		Grid1.setColProperties(4,"Bonus","בונוס",W[4],5);
		Grid1.setColProperties(5,"Qtty","כמות",W[5],5);
		Grid1.setColProperties(6,"Name","שם פריט",W[6],5);
		Grid1.setColProperties(7,"ItemKey","מספר פריט",W[7],5);
		
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		
	}
	
	private void loadOrderLinesGrid(){

		Cursor c;
		int i;
		float Total;
		String sql;
				
		sql = "SELECT Docs.ID, Docs.ItemKey, Qtty, Bonus, Bruto, DiscRate, Netto ,ItemRem FROM Docs INNER JOIN DocsH " +
			  "  ON Docs.DocID = DocsH.ID WHERE Docs.DocID = " + Integer.toString(Common.docId);
		c = DBDocs.runQuery(sql);
		
		LogW.d("Order", Integer.toString(c.getCount()) + sql);
		
		// The grid is cleared first so that loading again does not add duplicate rows.
		Grid1.Clear();
		for(i=1; i < c.getCount()+1; i++){
			
			float dQtty = DBAdapter.GetNumField(c, "Qtty");
			float dNetto    = DBAdapter.GetNumField(c, "Netto");
			// The line total uses Netto only and ignores Bonus: Qtty 3 at Netto 12.5 gives 37.5,
			// shown through the "#,###.##" pattern.
			Total  = (dQtty * dNetto);
			Grid1.setColText(7,DBAdapter.GetTextField(c, "ItemKey"));
			// The item name is looked up for each row through Common.getItemName instead of being
			// joined in the query.
			Grid1.setColText(6,Common.getItemName(DBAdapter.GetTextField(c, "ItemKey")));
			Grid1.setColText(5,DBAdapter.GetTextField(c, "Qtty"));	
			Grid1.setColText(4,DBAdapter.GetTextField(c, "Bonus"));	
			Grid1.setColText(3,DBAdapter.GetTextField(c, "Bruto"));
			Grid1.setColText(2,DBAdapter.GetTextField(c, "DiscRate"));	
			Grid1.setColText(1,DBAdapter.GetTextField(c, "Netto"));	
			Grid1.setColText(0,Utils.Format(Total,"#,###.##"));
			// Each grid row is keyed by its Docs.ID.
			Grid1.addRow(DBAdapter.GetIntField(c,"ID"));
			LogW.d("Order", "Row Added" + DBAdapter.GetTextField(c, "ItemKey"));
			c.moveToNext();
		}
		c.close();
	
	}


	public void onClick(View v){

		int id = v.getId();
		
		LogW.d("Order", Integer.toString(id));
	
		if(  id==700 || id==1001 ){
			finish();
		}

		if(id==799){
			Common.goHome = true;
			finish();
		}

	}

	public boolean onLongClick(View v) {return false;}

}
