/*
 * Builds one button per WorldsNames row, in WorldID order, with view id 1000 + WorldID. Pressing a
 * button stores the world in AppDefs, flags that world's items in Items.Active and opens Order
 * with request code 1000. When Order returns result code 1, this screen closes as well.
 */
package com.sytatia.Order;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;

public class Worlds extends Activity implements OnClickListener {

	private LinearLayout root;
	private int pad;
	private int buttonH,buttonW;

	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Utils.setResolution (this);

	    // Padding and button size by device; the title gets pad*3 below it and each button gets
	    // pad.
	    if (Utils.deviceCode == 0) {pad = 10; buttonW = 250; buttonH = 40;}
	    if (Utils.deviceCode == 1) {pad = 3; buttonW = 250; buttonH = 70;}
	    if (Utils.deviceCode == 10) {pad = 10; buttonW = 250; buttonH = 70;}
	    if (Utils.deviceCode == 11) {pad = 5; buttonW = 150; buttonH = 70;}

	    root = new LinearLayout(this);
	    root.setBackgroundColor(Color.LTGRAY);
	    root.setOrientation(LinearLayout.VERTICAL);
	    
	    //Header
	    root.addView(Utils.CreateTitle(this, "\u05d1\u05d7\u05e8 \u05e2\u05d5\u05dc\u05dd \u05dc\u05d4\u05d6\u05de\u05e0\u05d4"));
	   	root.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.MATCH_PARENT, pad*3));

	    setContentView(root);

		// draw worlds
		drawWorldsList();
	}

	private void drawWorldsList() {

		String s = "SELECT * FROM WorldsNames\n" +
				"ORDER BY WorldID";
		Cursor c = DBAdapter.runQuery(s);
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			createWorld(DBAdapter.GetIntField(c, "WorldID"),
					DBAdapter.GetTextField(c, "WorldName"));
		}
		c.close();
	}

	/**
	 * The button id is 1000 + id so onClick can get the WorldID back: WorldID 7 gives id 1007, and
	 * 1007 - 1000 gives 7.
	 */
	private void createWorld(int id, String name) {

		// prod button
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(Utils.createButton(this,name, 
				HandyColor.ButtonBackColor, buttonW,buttonH,Utils.bigFont, 1000+id));
		root.addView(ll);
		root.addView(Utils.CreatePadding(this,LinearLayout.LayoutParams.MATCH_PARENT, pad));
	}

	public void onClick(View v) {

		int id = v.getId();
		LogW.d("Worlds",Integer.toString(id));
		switch (id) {

			case 700:
			case 701: finish(); break;

			case 799: Common.goHome = true; finish(); break;
			
			default:
				// worlds
				if ((id > 1000) && (id < 1100)) {
					TextView t = (TextView)  v;
					AppDefs.worldID = id - 1000;
					// The button's text is the world name from WorldsNames, which is stored as
					// worldName.
					AppDefs.worldName = (String) t.getText();

					// select items by world, update active=2
					String s = "UPDATE Items SET Active = 2 " +
							"WHERE Sort IN (SELECT GroupID FROM WorldsGroups WHERE WorldID = " +
							AppDefs.worldID + ")";
					// Every item is reset to Active = 0 before the chosen world's items are set to
					// 2, so items flagged for an earlier choice do not stay flagged. Items count
					// as the world's when their Sort matches a GroupID in WorldsGroups.
					DBAdapter.runCommand("UPDATE Items SET Active = 0");
					DBAdapter.runCommand(s);

					this.startActivityForResult(new Intent(this, Order.class), 1000);
				}
				break;
		}
	}

	public void onActivityResult (final int requestCode, final int resultCode,
			final Intent data) {
		LogW.d("OrderTrailer", Integer.toString(requestCode) + 
				":" + Integer.toString(resultCode));
		// Only result 1 from the Order request closes this screen; any other result keeps the list
		// open for another choice.
		if (requestCode == 1000)
			if (resultCode == 1) finish();
	}

}
