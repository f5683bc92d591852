/*
 * Builds a screen with a centred heading label and a six-column grid header for a customer's
 * earlier purchases of one item. No rows are added to the grid here, and both click handlers do
 * nothing; the long-click handler returns false, so the event is not consumed.
 */
package com.sytatia.Order.PrevSales;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.General.Grid;
import com.sytatia.General.Utils;

public class PrevSales extends Activity  implements OnClickListener, OnLongClickListener{


	private LinearLayout root;
	@Override
	public void onCreate(Bundle savedInstanceState) { 

		LinearLayout LL;
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		root=new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		
		LL = new LinearLayout(this);
		LL.setGravity(Gravity.CENTER);
		LL.addView(Utils.CreateLabel(this,"קניות קודמות של הלקוח מפריט זה", Color.BLUE, Color.WHITE, 480, 40, -1));
		root.addView(LL);
		
		// Each column gets an empty field name and only a header caption, and these fixed widths
		// do not change with the device code.
		Grid Grid1 = new Grid(this,6,300,2000);
		Grid1.setColProperties(0,"","%הנחה",80,5);	
		Grid1.setColProperties(1,"","מחיר",60,5);	
		Grid1.setColProperties(2,"","כמות",60,5);	
		Grid1.setColProperties(3,"","מסמך",40,5);
		Grid1.setColProperties(4,"","סוג",50,5);
		Grid1.setColProperties(5,"","תאריך",80,5);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		
		this.setContentView(root);  
	}

	public void onClick(View v) { }

	public boolean onLongClick(View v) {return false;}

}
