/*
 * Lets the user pick a customer city from a paged list of the distinct CustCity values in Custs,
 * then stores the choice in Common.custCity and closes. onCreate sizes the layout through initForm
 * and builds the title, a three-column grid, next and previous buttons and a Hebrew letter
 * keyboard. It then fills the grid with loadGrid and the page caption with showTitle. The query
 * cursor, the page offset and the grid are static, and loadGrid, showGrid, the paging methods and
 * showTitle all share them. A letter key reloads the list from that letter on, the paging buttons
 * move offset by limit rows, and a tap on the grid ends the activity.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class CustCity extends Activity implements View.OnClickListener
{
	private static Grid Grid1;
	private static Cursor gridData;
	private static int offset = 0;		// first row of the current page
	private static int limit = 30;		// rows per page

	private LinearLayout root;
	private int gridHeight = 600;
	private int cmdWidth = 100;
	private int cmdHeight = 50;
	private int ltrWidth = 45;
	/**
	 * Holds the letter from the last keyboard tap. It is empty until a key is pressed, so the
	 * first query lists every city that compares greater than the empty string.
	 */
	private String ltrSelected = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(CustCity.this) ;
		// Must run before the views are built, because cmdWidth, cmdHeight and gridHeight are read
		// while creating them.
		initForm();

		root = new LinearLayout(this);
		root.setBackgroundColor(-3355444);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this, "בחירת עיר"+Common.custName));

		// Only column 1 ever receives a city name; columns 0 and 2 are narrow blank columns.
		Grid1 = new Grid(this, 3, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "", "", 100, Utils.gravityHeb);
		Grid1.setColProperties(1, "City", "עיר", 360, Utils.gravityHeb);
		Grid1.setColProperties(2, "", "", 20, Utils.gravityHeb);
		root.addView(Grid1.getGrid());

		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 10));
		LinearLayout cmdLine = new LinearLayout(this);
 		cmdLine.setGravity(Gravity.CENTER);
		cmdLine.setBackgroundColor(-4144960);
		// onClick maps ids 90001 and 90002 to showNextPage and showPrevPage; the blank label
		// between them has id 8001.
		cmdLine.addView(Utils.CreateLabel(this,"הבא",HandyColor.firstColor, -1, cmdWidth, cmdHeight,
  			Gravity.CENTER, Utils.stdFont,0,90001)) ;
 		cmdLine.addView(Utils.CreateLabel(this,"",-4144960, Color.BLACK, 310, cmdHeight,
 			Gravity.CENTER, Utils.stdFont,1,8001)) ;
 		cmdLine.addView(Utils.CreateLabel(this,"הקודם",HandyColor.firstColor, -1, cmdWidth, cmdHeight,
  			Gravity.CENTER, Utils.stdFont,0,90002)) ;
		root.addView(cmdLine);
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 10));
		root.addView(createKeyboard());

		setContentView(root);
		// The grid and caption are filled only after setContentView, once their views are in the
		// layout.
		loadGrid();
		showTitle();
	}

	private View createKeyboard()
	{
		LinearLayout kbdLayout = new LinearLayout(this);
		kbdLayout.setOrientation(LinearLayout.VERTICAL);
		// Each string needs at least eight characters, because CreateKbdLine cuts exactly eight
		// one-character keys from it. The two leading spaces pad the last line to eight.
		kbdLayout.addView(CreateKbdLine("חזוהדגבא"));
		kbdLayout.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));
		kbdLayout.addView(CreateKbdLine("עסנמלכיט"));
		kbdLayout.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));
		kbdLayout.addView(CreateKbdLine("  תשרקצפ"));
		return kbdLayout;
	}

	private View CreateKbdLine(String str)
	{
		/* kbd line */
		LinearLayout kbdLine = new LinearLayout(this);
		kbdLine.setGravity(Gravity.CENTER);
		kbdLine.addView(Utils.CreatePadding(this, 10, LinearLayout.LayoutParams.FILL_PARENT));
		for (int i = 1; i <= 8; i++)
		{
			// Every key shares id 5000, so onClick tells the keys apart by reading the label text,
			// not the id.
			kbdLine.addView(Utils.CreateLabel(this, str.substring(i-1, i) ,
				Color.WHITE, Color.BLACK, ltrWidth, cmdHeight, Gravity.CENTER, Utils.stdFont, 0,5000));
			kbdLine.addView(Utils.CreatePadding(this, 10, LinearLayout.LayoutParams.FILL_PARENT));
		}
		return kbdLine;
	}

	private void loadGrid()
	{
		// The previous cursor is closed before the static field is overwritten, so each letter tap
		// releases the old result set.
		if (gridData != null) gridData.close();
		// The string comparison keeps only cities that sort after the selected letter. A city
		// starting with that letter is longer than it, so it compares greater, and the list
		// therefore begins at that letter.
		gridData = DBAdapter.runQuery("SELECT DISTINCT CustCity FROM Custs WHERE CustCity > '"+ ltrSelected +"' ORDER BY CustCity");
		// With no match the grid shows only the all-cities row.
		int nRows = gridData.getCount();
		// A new result set always starts on its first page.
		offset = 0;
		showGrid();
	}

	private void showGrid()
	{
		// gridData/offset -> Grid1
		Grid1.Clear();
		// Row 0 is the fixed all-cities entry and is added ahead of the data on every page. Data
		// row i gets id i + 1, so it never takes id 0.
		Grid1.setColText(0, "");
		Grid1.setColText(1, "כל הערים");
		Grid1.setColText(2, "");
		Grid1.addRow(0);
		for (int i = offset; i < (offset + limit); i++)
		{
			// Stops early on the last, partial page.
			if (i >= gridData.getCount()) break;
			gridData.moveToPosition(i);
			Grid1.setColText(1, DBAdapter.GetTextField(gridData, "CustCity"));
			Grid1.addRow(i + 1);
		}
     }

	private void showTitle()
	{
		int count = gridData.getCount() ;
		// The integer division runs before the float conversion, so it rounds up: 61 cities with
		// limit 30 give (61 + 29) / 30 = 3 pages, and an empty cursor gives 0.
		float pages = (count + limit - 1)/limit;
		// An offset of 30 gives page 2.
		float curPage = (offset/limit) + 1;
		Utils.setCellText(this,700," רשימת ערים - דף "+Utils.Format(curPage, "0") + " מתוך " +
			Utils.Format(pages, "0"));
	}

	private void initForm()
	{
		// Device codes other than 0, 1, 10 and 11 keep the field defaults.
		if (Utils.deviceCode == 0)
		{
			cmdWidth = 80;
			cmdHeight = 50;
			gridHeight = 400;
		}
		if (Utils.deviceCode == 1)
		{
			cmdWidth = 80;
			cmdHeight = 70;
			gridHeight = 300;
		}
		if (Utils.deviceCode == 10)
		{
			cmdWidth = 80;
			cmdHeight = 40;
			gridHeight = 500;
		}
		if (Utils.deviceCode == 11)
		{
			cmdWidth = 80;
			cmdHeight = 50;
			gridHeight = 400;
		}
	}

	///////////////////////////////////////////////////////////////
	private void showNextPage()
	{
		// Does nothing when the next page would start past the last row.
		if ((offset + limit) >= gridData.getCount()) return;
		offset = offset + limit ;
		showGrid();
		showTitle();
	}

	private void showPrevPage()
	{
		if (offset == 0) return;
		// Clamps at 0, so offset 30 goes to 0 and offset 60 goes to 30.
		if (offset > limit)
		{
			offset = offset - limit;
		}
		else
		{
			offset = 0;
		}
		showGrid();
		showTitle();
	}

	private void onGridClick(int id)
	{
		int row = Grid1.getRowById(id);
		Common.custCity = Grid1.getCellText(row, 2);
		// Choosing the all-cities row stores an empty string instead of a city name.
		if (Common.custCity.contains("כל הערים")) Common.custCity = "";
		finish() ;
	}

	public void onClick(View v)
	{
		final int id = v.getId();
		LogW.d("CustCity", "id = " +Integer.toString(id));

		if ((id == 700) || (id == 701)) // back to prev screen
		{
			finish();
			return;
		}

		if (id == 799) // back to Home Screen
		{
			Common.goHome = true;
			finish();
			return;
		}

		if ((id >= 2003) && (id < 2999)) // grid click
		{
			onGridClick(id);
			return;
		}
		if (id == 5000) // keyboard letter click
		{
			TextView tv = (TextView) v;
			ltrSelected = (String)tv.getText();
			loadGrid();
			showTitle();
		}		
		// The keyboard branch above has no return, so control also reaches these checks; its id
		// 5000 matches neither of them.
		if (id == 90001)
		{
			showNextPage() ;
			return ;
		}
		if (id == 90002)
		{
			showPrevPage() ;
			return ;
		}
	}
}
