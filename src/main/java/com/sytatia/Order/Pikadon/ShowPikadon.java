/*
 * Shows, for the current order, each line whose item has a deposit item mapped in the Pikadon
 * table, with the deposit's unit price, the line's deposit total and a final summary row. onCreate
 * builds the title and grid, makes sure the Pikadon table exists and only then fills the grid,
 * because the load query joins on that table. loadGridLines attaches the documents database for
 * one query and detaches it after the cursor is closed.
 */
package com.sytatia.Order.Pikadon;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowPikadon extends Activity implements OnClickListener {

	private LinearLayout root;
	private Grid Grid1;

	@Override
	public void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		
		root=new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);

		root.addView(Utils.CreateTitle(this, "חישוב נתוני פיקדון"));

		createPikadonTable();
		createGrid();
		this.setContentView(root);  
		loadGridLines();
		
}

	
	private void createPikadonTable(){
		// Runs on every open so the join in loadGridLines finds the table even when no mappings
		// were ever stored; an empty table yields no rows, leaving only the summary row.
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS Pikadon(ItemKey, PikadonKey)");
	}
	
	private void createGrid(){
		
		// Widths are assigned only for device codes 0, 1, 10 and 11; entries 0 to 5 size the six
		// columns and entry 6 is passed to the Grid constructor.
		Integer[] W = null;

		if (Utils.deviceCode == 0)
			W = new Integer[] { 85,50,0,260,80,60,600};
		
		if (Utils.deviceCode == 1)
			W = new Integer[] { 60,60,60,200,60,60,500};

		if (Utils.deviceCode == 10)
			W = new Integer[] { 60,60,120,60,120,60,600};

		if (Utils.deviceCode == 11)
			W = new Integer[] { 60,50,50,220,40,60,600};
		
		Grid1 = new Grid(this,6,W[6],2000);
		Grid1.setColProperties(0,"Total","סה\"כ",W[0],5);	
		Grid1.setColProperties(1,"Netto","מחיר יח.",W[1],5);
		Grid1.setColProperties(2,"PikadonName","תאור",W[2],5);
		Grid1.setColProperties(3,"PikadonKey","פיקדון",W[3],5);
		Grid1.setColProperties(4,"Name","תאור",W[4],5);
		Grid1.setColProperties(5,"ItemKey","פריט",W[5],5);
		
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
	}

	private void loadGridLines(){
		
		float PikadonPrice, Qtty, Bonus, Total;
		String Sql;
		Cursor  c;
		
		// Attaching Documents.db3 from the company folder as doc lets the unqualified Docs table
		// be joined with Pikadon and Items on the DBAdapter connection; the DETACH at the end of
		// this method pairs with it.
		DBAdapter.runCommand("ATTACH '" + AppDefs.companyDir + "Documents.db3' AS doc");
		Sql =  
				"SELECT Docs.ItemKey, Items1.ItemName AS ItemName, Qtty, Bonus, PikadonKey, Items2.ItemName AS PikadonName, Items2.Price1 AS PikadonPrice\n" +
						" FROM Docs\n"+
						"INNER JOIN Pikadon\n"+
						" ON Docs.ItemKey = Pikadon.ItemKey\n"+
						"INNER JOIN (SELECT ItemKey, ItemName FROM Items) AS Items1\n"+
						" ON Pikadon.ItemKey = Items1.ItemKey\n"+
						"INNER JOIN (SELECT ItemKey, ItemName, Price1 FROM Items) AS Items2\n"+
						" ON Pikadon.PikadonKey = Items2.ItemKey\n"+
						"WHERE DocID = " + Common.docId + "\n"+
						"ORDER BY ID";
		
		c = DBAdapter.runQuery(Sql);
		Total = 0;
		
		for(int i=0; i<c.getCount(); i++){
			c.moveToPosition(i);
			PikadonPrice = DBAdapter.GetNumField(c, "PikadonPrice");
			Qtty = DBAdapter.GetNumField(c, "Qtty");
			Bonus = DBAdapter.GetNumField(c, "Bonus");
			// Deposit is charged on bonus units too: a deposit price of 0.30 with Qtty 10 and
			// Bonus 2 gives 0.30 × 12 = 3.60 for the row, and that amount is also added to Total.
			Total = Total + (PikadonPrice * (Qtty+Bonus));
			Grid1.setColText(0,Utils.Format(PikadonPrice * (Qtty+Bonus),"0.00"));	
			Grid1.setColText(1,Utils.Format(PikadonPrice,"0.00"));	
			Grid1.setColText(2,DBAdapter.GetTextField(c, "PikadonName"));	
			Grid1.setColText(3,DBAdapter.GetTextField(c, "PikadonKey"));
			Grid1.setColText(4,DBAdapter.GetTextField(c, "ItemName"));
			Grid1.setColText(5,DBAdapter.GetTextField(c, "ItemKey"));
			Grid1.addRow();
		}
		
		// סיכום
		
		Grid1.setColText(0,Utils.Format(Total,"0.00"));	
		Grid1.setColText(1,"");
		Grid1.setColText(2,"סה\"כ");
		Grid1.setColText(3,"");
		Grid1.setColText(4,"");
		Grid1.setColText(5,"");
		Grid1.addRow();
		
		c.close();
		DBAdapter.runCommand("DETACH doc");
	}
	
	
	public void onClick(View v){
		
		int id = v.getId();
		
		 LogW.d("ShowPikadon",  Integer.toString(id));
		 // Ids 700 and 701 only close the screen; 799 also sets Common.goHome before closing.
		 if(id==700 || id==701){
			finish();
		 }

		 if(id==799){
			 Common.goHome = true;
			 finish();
		 }
		 
	}


}
