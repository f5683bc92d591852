/*
 * Lets the user pick a customer group from a paged list read from the local database, then stores
 * the choice in Common and closes. onCreate sizes the widgets through initForm and builds a grid,
 * next and previous labels and a three-row letter keyboard. It then makes sure the CustSort table
 * and column exist before loadGrid and showTitle run. loadGrid replaces the shared cursor and
 * resets offset, showGrid draws one page of limit rows starting at offset, and the paging methods
 * move offset and redraw. Every click goes to onClick, which dispatches on the view id.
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

public class CustGroups extends Activity implements
View.OnClickListener {

	private static final int ID_CMD_EXIT = 700;
	private static final int ID_CMD_OK = 701;
	private static final int ID_CMD_HOME = 799;
	private static final int GRID_START = 2003;
	private static final int GRID_END = 2999;

	private Grid Grid1;
	private LinearLayout root;
	private int gridHeight = 600;
	private int cmdWidth = 100;
	private int cmdHeight = 50;
	private int ltrWidth = 45;

	private String ltrSelected = "";

	/**
	 * Static, so this cursor and the paging fields below are shared by all instances; onDestroy
	 * closes it and sets it to null.
	 */
	private static Cursor gridData;

	private static int limit = 30;
	private static int offset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.setResolution(this);
		// Must run before the views are built, because it sets the sizes they read.
		initForm();

		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(Utils.CreateTitle(this,
				"בחירת קבוצה" + Common.custName));

		Grid1 = new Grid(this, 3, gridHeight, 2000);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0, "", "", 100, Utils.gravityHeb);
		Grid1.setColProperties(1, "GroupName", "תאור", 360, Utils.gravityHeb);
		Grid1.setColProperties(2, "Group", "קבוצה", 20, Utils.gravityHeb);

		root.addView(Grid1.getGrid());
		root.addView(Utils.CreatePadding(this, -1, 10));

		LinearLayout l1 = new LinearLayout(this);
		l1.setGravity(Gravity.CENTER);
		l1.setBackgroundColor(0xFFC0C0C0);
		l1.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor,
				Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER, Utils.stdFont, 0, 90001));

		l1.addView(Utils.CreateLabel(this, "", 0xFFC0C0C0,
				Color.BLACK, 310, cmdHeight, Gravity.CENTER, Utils.stdFont, 1, 8001));

		l1.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor,
				Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER, Utils.stdFont, 0,90002));
		root.addView(l1);

		root.addView(Utils.CreatePadding(this, -1, 10));
		root.addView(createKeyboard());

		setContentView(root);

		// These schema steps run before loadGrid because its query joins CustSort and reads
		// Custs.CustSort.
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS CustSort(SortKey, SortName)");
		DBAdapter.runCommand("ALTER TABLE Custs ADD CustSort DEFAULT ''");

		loadGrid();
		showTitle();
	}

	private View createKeyboard() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		String str;
		str = "חזוהדגבא";
		root.addView(CreateKbdLine(str));
		root.addView(Utils.CreatePadding(this, -1, 5));

		str = "עסנמלכיט";
		root.addView(CreateKbdLine(str));
		root.addView(Utils.CreatePadding(this, -1, 5));

		str = "  תשרקצפ";
		root.addView(CreateKbdLine(str));
		return root;
	}

	private View CreateKbdLine(String str) {
		LinearLayout l1 = new LinearLayout(this);
		l1.setGravity(Gravity.CENTER);
		l1.addView(Utils.CreatePadding(this, 10, -1));
		// Reads exactly eight characters, so each key string must be at least eight long; the
		// leading spaces in the last row make blank keys. Every key shares id 5000, and onClick
		// tells them apart by their text.
		for (int i = 1; i <= 8; i++) {
			String lbl = str.substring(i-1, i);
			l1.addView(Utils.CreateLabel(this, lbl, Color.WHITE,
					Color.BLACK, ltrWidth, cmdHeight, Gravity.CENTER, Utils.stdFont, 0,5000));
			l1.addView(Utils.CreatePadding(this, 10, -1));
		}
		return l1;
	}

	private void loadGrid() {

		// Keeps groups whose name sorts after the chosen letter. With the initial empty filter,
		// every non-null name passes. Rows whose join found no CustSort match have a NULL
		// SortName, which never compares true in SQL, so they drop out.
		String select = "SELECT DISTINCT CustSort, SortName\n"
				+ "FROM Custs\n"
				+ "LEFT OUTER JOIN CustSort\n"
				+  "ON Custs.CustSort = CustSort.SortKey WHERE SortName > '"+ltrSelected+ "' ORDER BY CustSort";
		Cursor newData = DBAdapter.runQuery(select);

		// When the query returns no rows, the previous cursor, offset and grid are kept, so the
		// previous page stays on screen.
		if (newData.getCount() == 0 && gridData != null) {
			newData.close();
			return;
		}
		if (gridData != null)
			gridData.close();
		gridData = newData;

		// Reached with an empty cursor only on the first load; the cursor stays stored so that
		// showTitle can count it.
		if (gridData.getCount() == 0)
			return;
		int all = gridData.getCount();
		offset = 0;

		showGrid();

	}

	@Override
	protected void onDestroy() {
		if (gridData != null) {
			gridData.close();
			gridData = null;
		}
		super.onDestroy();
	}

	private void showGrid() {

		// Row 0 is always the all-groups entry, so database row i is added under id i + 1. For
		// example, offset 30 with 45 rows shows rows 30 to 44.
		Grid1.Clear();
		Grid1.setColText(0, "");
		Grid1.setColText(1, "כל הקבוצות");
		Grid1.setColText(2, "");
		Grid1.addRow(0);

		for (int i = offset; i < offset+limit; i++) {
			
			if(i >= gridData.getCount())
				break;
			gridData.moveToPosition(i);
			Grid1.setColText(0, DBAdapter.GetTextField(gridData, "CustSort"));
			Grid1.setColText(1, DBAdapter.GetTextField(gridData, "SortName"));
			Grid1.addRow(i + 1);
		}

	}

	private void showTitle() {

		int all = gridData.getCount();
		// integer ceiling of rows per page
		float pages = (all + limit - 1) / limit;

		Utils.setCellText(CustGroups.this, ID_CMD_EXIT, " רשימת קבוצות - דף "
				+ Utils.Format(offset / limit + 1, "0") + " מתוך "
				+ Utils.Format(pages, "0"));
	}

	private void initForm() {

		// Device codes other than these four keep the field defaults.
		if (Utils.deviceCode == 0) {
			cmdWidth = 80;
			cmdHeight = 50;
			gridHeight = 400;
		}

		if (Utils.deviceCode == 1) {
			cmdWidth = 80;
			cmdHeight = 70;
			gridHeight = 300;
		}

		if (Utils.deviceCode == 10) {
			cmdWidth = 80;
			cmdHeight = 40;
			gridHeight = 500;
		}

		if (Utils.deviceCode == 11) {
			cmdWidth = 80;
			cmdHeight = 50;
			gridHeight = 400;
		}

	}

	private void onGridClick(int id) {

		int row = Grid1.getRowById(id);
		Common.custGroup = Grid1.getCellText(row, 1);
		Common.custGroupName = Grid1.getCellText(row, 2);
		// Choosing the all-groups row leaves an empty group name.
		if (Common.custGroupName.contains("כל הקבוצות"))
			Common.custGroupName = "";
		finish();
	}

	private void showNextPage() {
		// With 45 rows and offset 30, 60 >= 45, so the last page stays on screen.
		if (offset + limit >= gridData.getCount())
			return;
		offset += limit;
		showGrid();
		showTitle();

	}

	private void showPrevPage() {

		if (offset == 0)
			return;
		// Offset 60 goes to 30, and an offset of 30 or less goes to 0, so the offset never becomes
		// negative.
		if(offset > limit)
			offset -= limit;
		else
			offset = 0;
		showGrid();
		showTitle();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("CustCity", "id = " + Integer.toString(id));

		if (id == ID_CMD_EXIT || id == ID_CMD_OK) {
			finish();
			return;
		}

		if (id == ID_CMD_HOME) {
			Common.goHome = true;
			finish();
			return;
		}

		// Grid row ids are built from the base 2000 given to the Grid constructor; ids in this
		// range are handled as row clicks.
		if (id >= GRID_START && id < GRID_END) {
			onGridClick(id);
			return;
		}

		if (id == 5000) {
			// Reloading resets offset to 0. When no group sorts after the letter, loadGrid keeps
			// the previous page.
			ltrSelected = (String) ((TextView)v).getText();
			loadGrid();
			showTitle();
		}

		if (id == 90001)
			showNextPage();

		if (id == 90002)
			showPrevPage();
	}

}
