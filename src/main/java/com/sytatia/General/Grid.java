/*
 * Builds a scrollable table of TextView cells at runtime, scaled to the screen against a 480 by
 * 800 baseline. createGrid, or the four-argument constructor, must run first: it measures the
 * screen, creates the ScrollView and its vertical body, and sizes the per-column arrays that
 * setColProperties and setColText fill. getGridHeader and addRow then build header and row views
 * from those column settings. Each cell gets a view id computed from its row and column, so the
 * getters and setters can find it again with findViewById. Three parallel lists hold extra data
 * for each row, indexed by row number minus one.
 */
package com.sytatia.General;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Grid

{

	private Activity activity;
	private Integer[] colBackColor;
	private Integer[] colGravity;
	private Integer[] colWidth;
	private String[] colName;
	private String[] colTitle;
	private String[] colText;
	private Boolean[] colHebText;
	private Integer[] colTextColor;
	/**
	 * Static, so the value chosen by the latest setResolution applies to every grid.
	 */
	private static int rowHeight = 30;
	/**
	 * Base view id; header cells take ids firstID to firstID+nCols-1, and row r's cells start at
	 * firstID+r*nCols.
	 */
	private int firstID = 10;
	private LinearLayout gridBody;
	private ScrollView gridView;
	private int nCols;
	private int nRows;
	private int fontSize = Utils.stdFont;
	private ArrayList<Integer> itemData;
	private ArrayList<String> rowText;
	private ArrayList<Float> rowSum;
	private int hdrBackColor = Color.rgb(255, 153, 0);
	private int hdrTextColor = Color.BLACK;
	private int celBackColor = Color.WHITE;
	private int celTextColor = Color.BLACK;
	private int selectedRow = -1;
	/**
	 * Static scale factors set by setResolution; they stay 0 until some grid runs createGrid, so
	 * createPadding called before that makes zero-sized views.
	 */
	private static float wFactor;
	private static float hFactor;
	private boolean longClick = false;

	public Grid(Activity act, int nColumns, int height, int firstId) {
		this.activity = act;
		createGrid(act, nColumns, height, firstId);

	}

	/**
	 * Leaves the grid unbuilt; createGrid must be called before any header, row or cell method.
	 */
	public Grid(Activity act) {
		this.activity = act;
	}

	@SuppressLint("RtlHardcoded")
	public void createGrid(Activity act, int nCols, int height, int firstId) {
		// create the ScrollView and the grid body
		setResolution(act);
		gridView = new ScrollView(act);
		// The compound assignment truncates the scaled result back to an int, e.g. 400 with
		// hFactor 2.4 gives 960 pixels.
		height *= hFactor;
		LayoutParams gvLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		gridView.setLayoutParams(gvLp);

		gridBody = new LinearLayout(act);
		gridBody.setOrientation(LinearLayout.VERTICAL);
		gridBody.setBackgroundColor(Color.LTGRAY);
		gridView.addView(gridBody);
		firstID = firstId;
		nRows = 0;
		this.nCols = nCols;
		itemData = new ArrayList<Integer>();
		rowText = new ArrayList<String>();
		rowSum = new ArrayList<Float>();
		colName = new String[this.nCols];
		colText = new String[this.nCols];
		colTitle = new String[this.nCols];
		colWidth = new Integer[this.nCols];
		colGravity = new Integer[this.nCols];
		colBackColor = new Integer[this.nCols];
		colTextColor = new Integer[this.nCols];
		colHebText = new Boolean[this.nCols];

		// Each column starts with width 100 units, right-aligned text, white colors and the flag
		// off.
		for (int i = 0; i < this.nCols; i++) {
			colWidth[i] = 100;
			colGravity[i] = Gravity.RIGHT;
			colBackColor[i] = Color.WHITE;
			colTextColor[i] = Color.WHITE;
			colHebText[i] = false;
		}

	}

	public LinearLayout getGridHeader() {
		// Header colors are taken from HandyColor when this is called, so a theme change shows
		// only in headers built afterwards.
		hdrBackColor = HandyColor.lastColor;
		hdrTextColor = HandyColor.textColor;

		float heightScr = rowHeight;
		LinearLayout lay1 = new LinearLayout(activity);
		LayoutParams layout1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (heightScr * hFactor + 2));

		lay1.setLayoutParams(layout1);
		lay1.setBackgroundColor(Color.LTGRAY);
		lay1.setGravity(Gravity.RIGHT);
		for (int i = 0; i < nCols; i++) {
			// A column of width 0 gets no separator, so it takes no visible space; the one-unit
			// spacers let the light-gray background show as lines between cells.
			if (colWidth[i] > 0){
			   lay1.addView(createPadding(activity, 1, -1));
			}
			lay1.addView(createHeaderCell(activity, i));
		}
		lay1.addView(createPadding(activity, 1, -1));

		return lay1;
	}

	public View getGrid() {
		return gridView;
	}

	private View createHeaderCell(Activity act, int index) {
		LinearLayout item = new LinearLayout(act);
		item.setOrientation(LinearLayout.VERTICAL);

		// Widths and heights are given in baseline units and scaled here, e.g. width 100 with
		// wFactor 2.25 gives 225 pixels.
		LayoutParams itemParam = new LayoutParams((int) (colWidth[index] * wFactor), (int) (rowHeight * hFactor));
		item.setLayoutParams(itemParam);

		item.setBackgroundColor(hdrBackColor);
		item.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		item.addView(createPadding(act, -1, 1));
		item.addView(createHeaderText(index));

		return item;

	}

	public TextView createHeaderText(int index) {
		TextView tv = new TextView(activity);
		tv.setText(colTitle[index]);
		tv.setTextColor(hdrTextColor);
		tv.setTextSize(fontSize);

		tv.setTypeface(null, Typeface.BOLD);
		tv.setGravity(Gravity.CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL);
		tv.setSingleLine();
		// Header text ids use row 0 of the id scheme.
		tv.setId(index + firstID);
		// The activity must implement OnClickListener, and OnLongClickListener when long clicks
		// are on, or these casts throw ClassCastException.
		tv.setOnClickListener((OnClickListener) activity);
		if (longClick){
			tv.setOnLongClickListener((OnLongClickListener) activity);
		}
		return tv;
	}

	/**
	 * colIndex is 0-based here, while the cell methods below take 1-based columns.
	 */
	public void setColProperties(int colIndex, String colId, String colCaption,
			int colWidth, int colGrav) {
		this.colWidth[colIndex] = colWidth;
		colName[colIndex] = colId;
		colTitle[colIndex] = colCaption;
		colGravity[colIndex] = colGrav;
	}

	public void setColText(int colIndex, String colValue) {
		colText[colIndex] = colValue;
	}
	
	/**
	 * Affects only cells created after the call.
	 */
	public void setLongClick(boolean lc) {
		longClick = lc;
	}

	
	public int addRow() {
		// Create a new row to be added.
		LinearLayout newRow = new LinearLayout(activity);
		float heightScr = rowHeight;
		LayoutParams layout1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (heightScr * hFactor + 2));
		newRow.setLayoutParams(layout1);
		newRow.setGravity(Gravity.RIGHT);
		// Add a TextView cell for each column
		nRows++;
		for (int index = 0; index < nCols; index++) {
			if (colWidth[index] > 0) {
				newRow.addView(createPadding(activity, 1, -1));
			}
			newRow.addView(createRowCell(activity, index));
		}
		newRow.addView(createPadding(activity, 1, -1));
		gridBody.addView(newRow);
		// Every row gets a default entry in all three lists, which keeps them the same length as
		// nRows; the addRow overloads then overwrite slot id-1.
		itemData.add(0);
		rowText.add("");
		rowSum.add(0.0F);
		return nRows;
	}

	private View createRowCell(Activity act, int index) {
		LinearLayout item = new LinearLayout(act);
		item.setOrientation(LinearLayout.VERTICAL);

		LayoutParams itemParam = new LayoutParams((int) (colWidth[index] * wFactor), (int) (rowHeight * hFactor));
		item.setLayoutParams(itemParam);

		// Colors are read when the cell is made, so setGridColor changes only rows added later.
		item.setBackgroundColor(celBackColor);
		item.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		item.addView(createPadding(act, -1, 1));
		item.addView(createRowText(index));

		return item;
	}

	public TextView createRowText(int index) {

		TextView tv = new TextView(activity);
		tv.setBackgroundColor(celBackColor);
		tv.setText(colText[index]);
		tv.setTextColor(celTextColor);
		tv.setTextSize(fontSize);

		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(colGravity[index]);
		tv.setSingleLine();
		// Example: with 3 columns and firstID 10, the first cell of row 2 gets id 2*3+0+10 = 16.
		tv.setId(nRows * nCols + index + firstID);
		tv.setOnClickListener((OnClickListener) activity);
		if (longClick){
			tv.setOnLongClickListener((OnLongClickListener) activity);
		}
		return tv;
	}
	
	
	
	
	public int addRow(int data) {
		int id = addRow();
		itemData.set(id - 1, data);
		return id;

	}

	public int addRow(String data) {
		int id = addRow();
		rowText.set(id - 1, data);
		return id;

	}
	
	public int addRow(float data) {
		int id = addRow();
		rowSum.set(id - 1, data);
		return id;

	}
	public int addRow(int data, String txt) {
		int id = addRow();
		itemData.set(id - 1, data);
		rowText.set(id - 1, txt);
		return id;

	}
	
	public int addRow(int data, float sum) {
		int id = addRow();
		itemData.set(id - 1, data);
		rowSum.set(id - 1, sum);
		return id;

	}
	/**
	 * Resets the row count, so later rows reuse the ids of the removed ones; column settings are
	 * kept.
	 */
	public void Clear() {
		nRows = 0;
		itemData.clear();
		rowText.clear();
		rowSum.clear();
		gridBody.removeAllViews();
		gridView.scrollTo(0, 0);
	}

	/**
	 * Compares each row's text in column col with str and returns the first matching 1-based row,
	 * or -1 when nothing matches or the grid is empty.
	 */
	public int findRowByText(int col, String str) {
		int id;
		for (int i = 1; i <= nRows; i++) {

			id = getId(i, col);
			TextView tv = (TextView) activity.findViewById(id);
			String st = (String) tv.getText();
			if (st.compareTo(str) == 0)
				return i;
		}
		return -1;
	}



	/**
	 * Rows and columns are 1-based; getId(2, 1) with 3 columns and firstID 10 gives 2*3+1-1+10 =
	 * 16, the same id that createRowText assigned.
	 */
	public int getId(int irow, int iCol){
		return (irow * nCols + iCol - 1) + firstID;
		
	}

	/**
	 * Inverts getId by integer division: id 16 gives (16-10)/3 = 2, and getColById then gives
	 * 16-6-10+1 = 1.
	 */
	public int getRowById(int id) {
		return (id - firstID) / nCols;
	}
	
	public int getColById(int id) {
		int iRow = getRowById(id);
		return id - iRow * nCols - firstID +1;
	}


	public int getSelectedRow() {
		return this.selectedRow;
	}

	public String getCellText(int irow, int iCol) {
		int id = getId(irow, iCol);
		// Cells are found through the activity, so this works only once the grid view is part of
		// the activity's layout.
		TextView tv = (TextView) activity.findViewById(id);
		return (String) tv.getText();
	}

	public String getColText(int col) {
		return colText[col];
	}

	public int getGridBackColor() {
		return this.celBackColor;
	}

	public int getItemData(int irow) {
		return itemData.get(irow - 1);
	}

	/**
	 * Builds a comma-separated list with a trailing comma, e.g. data 5 and 7 give "5,7,"; with no
	 * rows the result is an empty string.
	 */
	public String getItemDataList() {
		String lst = "";
		for (int i = 1; i <= nRows; i++) {
			lst += String.valueOf(itemData.get(i - 1)) + ",";
		}
		return lst;
	}

	public int getRowsCount() {
		return this.nRows;
	}

	public float getRowSum(int irow) {
		return rowSum.get(irow - 1);
	}

	public String getRowText(int irow) {
		return rowText.get(irow - 1);
	}



	public void setCellText(int irow, int iCol, String str) {

		int id = getId(irow, iCol);
		TextView tv = (TextView) activity.findViewById(id);
		tv.setText(str);
	}

	public void setRowBackColor(int irow, int backColor) {
		int id, i;
		for (i = 1; i <= nCols; i++) {
			id = getId(irow, i);
			View tv = activity.findViewById(id);
			tv.setBackgroundColor(backColor);
			// The cell container made in createRowCell has its own background, so both it and the
			// text view are recolored to fill the whole cell.
			View squareBorder = (View) tv.getParent();
			squareBorder.setBackgroundColor(backColor);

		}
	}

	public void setCellBackColor(int irow, int iCol, int backColor) {
		int id = getId(irow, iCol);
		View tv = activity.findViewById(id);
		tv.setBackgroundColor(backColor);
		View squareBorder = (View) tv.getParent();
		squareBorder.setBackgroundColor(backColor);
	}
	public void setCellBackColor(int id, int backColor) {
		View tv = activity.findViewById(id);
		tv.setBackgroundColor(backColor);
		View squareBorder = (View) tv.getParent();
		squareBorder.setBackgroundColor(backColor);
	}

	public void setGridColor(int backCol, int textCol) {
		celBackColor = backCol;
		celTextColor = textCol;
	}

	public void setRowTextColor(int irow, int textColor) {
		int id, i;
		for (i = 1; i <= nCols; i++) {
			id = getId(irow, i);

			TextView tv = (TextView) activity.findViewById(id);
			tv.setTextColor(textColor);
		}

	}

	public void setSelectedRow(int irow) {
		selectedRow = irow;
	}

	public void setGridBackColor(int gridBackColor, int gridTextColor) {
		this.celBackColor = gridBackColor;
	}

	public void setColTextColor(int icol, int textColor) {
		this.colTextColor[icol] = textColor;
	}

	public void setFontSize(int ntxtSize) {
		this.fontSize = ntxtSize;
	}

	public void setItemData(int irow, int data) {
		itemData.set(irow - 1, data);
	}


	/**
	 * cols and rows are in baseline units, scaled by the current factors.
	 */
	public static TextView createPadding(Activity act, int cols, int rows) {
		TextView tv = new TextView(act);
		tv.setText("");
		tv.setWidth((int) (cols * wFactor));
		tv.setHeight((int) (rows * hFactor));
		return tv;
	}



	private static void setResolution(Activity act) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = act.getWindowManager().getDefaultDisplay();
		display.getMetrics(displaymetrics);

		int scrWidth = displaymetrics.widthPixels;
		int scrHeight = displaymetrics.heightPixels;
		// Example: a 1080 by 1920 screen gives wFactor 2.25 and hFactor 2.4.
		wFactor = (float) (scrWidth / 480.0);
		hFactor = (float) (scrHeight / 800.0);

		// A tablet adds 10 and landscape adds 1, which picks one of four row heights: phone
		// portrait 35, phone landscape 70, tablet portrait 30, tablet landscape 45.
		int calc = Utils.DeviceIsTablet ? 10 : 0;
		if (scrWidth > scrHeight)
			++calc;

		switch (calc) {
		case 0:
			rowHeight = 35;
			break;
		case 1:
			rowHeight = 70;
			break;
		case 10:
			rowHeight = 30;
			break;
		case 11:
			rowHeight = 45;
			break;

		}

	}

}
