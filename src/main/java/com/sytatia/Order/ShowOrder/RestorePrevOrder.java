/*
 * Shows the lines of the document in Common.docId, one row each with item key, name, quantity and
 * net price. The button with id 7001 sets the document's header Status to 0, which makes it the
 * customer's pending order that Order looks up, and then closes the screen. Documents.db3 is
 * attached in onCreate and detached in onDestroy, so loadOrder and restoreOrder run while it is
 * attached.
 */
package com.sytatia.Order.ShowOrder;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class RestorePrevOrder extends Activity implements
		android.view.View.OnClickListener {
	
	private Grid Grid1;
	private LinearLayout root;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Docs and DocsH are in Documents.db3: attached here as doc, as ShowCatalog does.
	    DBAdapter.runCommand("ATTACH '"+ AppDefs.companyDir+ "Documents.db3' AS doc");

	    root = new LinearLayout(this);
	    root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        // Column names don't match their contents. Column 0 shows Netto, 1 Qtty, 2 ItemName and 3
        // ItemKey.
        Grid1 = new Grid(this, 4, 600, 2000);
        Grid1.setFontSize(Utils.stdFont);
        Grid1.setColProperties(0, "Balance", "מחיר", 80, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(1, "Sum", "כמות", 60, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(2, "DocNum", "שם", 217, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Grid1.setColProperties(3, "Type", "פריט", 120, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        Grid1.setColTextColor(2, -16728064);
        Grid1.setColTextColor(2, -4194112);

        loadOrder();

        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());

        root.addView(Utils.CreatePadding(this,1,20));

        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.RIGHT);
        ll.addView(Utils.CreateLabel(this, "שחזר הזמנה", HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 220, 40, 7001));
        root.addView(ll);

        setContentView(root);
	} 
	
	private void loadOrder() {
		String sCommand;
		// Because of the inner join with Items, a line whose ItemKey has no Items row is not
		// listed.
		sCommand = "SELECT Netto, Qtty, Items.ItemKey, ItemName FROM Docs INNER JOIN Items ON Docs.ItemKey = Items.ItemKey WHERE DocID = " + Common.docId;
        Cursor c = DBAdapter.runQuery(sCommand);

		Grid1.Clear();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
            Grid1.setColText(3, DBAdapter.GetTextField(c, "ItemKey"));
            Grid1.setColText(2, DBAdapter.GetTextField(c, "ItemName"));
            Grid1.setColText(1, DBAdapter.GetTextField(c, "Qtty"));
            Grid1.setColText(0, DBAdapter.GetTextField(c, "Netto"));
			// Rows are added without Docs ids, because the rows are only displayed and never
			// looked up.
			Grid1.addRow();
		}
		c.close();
	}
	
	private void restoreOrder() {
		// Status 0 puts the header in the set that Order treats as the customer's
		// pending order.
		DBAdapter.runCommand("UPDATE DocsH SET Status = 0 WHERE ID = " + Common.docId);
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the ATTACH in onCreate.
		DBAdapter.runCommand("DETACH doc");
	}

	public void onClick(View v) {
		
		int id = v.getId();
		LogW.d("PrevOrders.onClick", Integer.toString(id));

		// 7001 is the id given to the restore label in onCreate.
		if (id == 7001) {
			restoreOrder();
		}
		
	}

}
