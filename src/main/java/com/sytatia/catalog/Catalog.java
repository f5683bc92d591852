/*
 * Shows the catalog entry screen for the current customer: a title bar, a top grid of active
 * categories plus three fixed choices, and a lower grid of subcategories filled when a category is
 * picked. Clicks are routed by view id. Picking a subcategory or a fixed choice stores it in
 * Common.categoryId and Common.subCategoryId and starts ShowCatalog. Search goes through the
 * GetRemark screen, whose text is copied to Common.searchText on return. A result code 98 from the
 * catalog screen leads on to Order.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBComp;
import com.sytatia.General.AppDefs;
import com.sytatia.General.ButtonsGrid;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.Remark.GetRemark;

public class Catalog extends Activity implements View.OnClickListener,
		View.OnLongClickListener, TextWatcher {

	/**
	 * Grid1 holds categories and Grid2 subcategories; the base ids 1001 and 2001 passed at
	 * construction line up with the id ranges onClick tests.
	 */
	private ButtonsGrid Grid1, Grid2;
	LinearLayout root;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		Utils.setResolution(this);
        
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogW.d("hActivity", "Catalog" );
    	
    	// Read on each creation and kept in the shared AppDefs.
    	AppDefs.sortCatalog = getSortCatalog();
    	
		Log.d("Catalog","SortCatalog = " + AppDefs.sortCatalog);

		// Both tables are created with untyped columns if absent, so later reads do not fail on a
		// database that never had them.
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS ImageExtraItems(ImageName,ItemKey)");		
		DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS ItemExtraImages(ImageName,ItemKey)");

	       root = new LinearLayout(this);
	       root.setOrientation(LinearLayout.VERTICAL);
	       root.setBackgroundColor(Color.LTGRAY);

			   LinearLayout hdrLine = new LinearLayout(this);
			   hdrLine.setGravity(Gravity.CENTER);

			   root.addView(CreateTitle("קטגוריות " + Common.custName));
			   root.addView(hdrLine);		
			
			   // Only the empty grid is built here; columns and button height are applied later by
			   // showCategoriesGrid.
			   Grid1 = new ButtonsGrid(this,3, 490,1001);   
			   root.addView(Grid1.gridView);
			

			   LinearLayout LabLine = new LinearLayout(this);
			   LabLine.setGravity(Gravity.CENTER);
			   
			   // The label gets id 2000 so onClick can find it and append the chosen category
			   // name.
			   LabLine.addView(Utils.CreateLabel(this,"תת קטגוריות",HandyColor.titleColor,Color.BLACK,480,Utils.GetRowHeight(),2000));
			   root.addView(LabLine);
			   Grid2 = new ButtonsGrid(this,3, 160,2001);   
			   root.addView(Grid2.gridView);

	       setContentView(root);

	       // Runs after setContentView, so the grids are already in the layout when they are
	       // redrawn.
	       loadCategoriesGrid();
	   
	}

    /**
     * Takes the SortCatalog value from the AppDefs table through DBComp.
     */
    private int getSortCatalog()
    {
        Cursor ca =  DBComp.runQuery("SELECT SortCatalog FROM AppDefs");
        int sortCatalog = ca.getInt(0);
        ca.close();
        return  sortCatalog;
    }


	 /**
	  * The bar's widths add up to 480: an 80-wide search label with id 7001, a 360-wide title with
	  * id 700 and a 40-wide logo with id 799. Height is 70 on device code 1, 30 on codes 10 and
	  * 11, else 40. A click on 7001 starts a search, on 700 opens Order.
	  */
	 public LinearLayout CreateTitle(String title)
     {
	     int hdrHeight = Utils.deviceCode == 1 ? 70 : 40;
         if (Utils.deviceCode == 10) hdrHeight = 30;
         if (Utils.deviceCode == 11) hdrHeight = 30;

	     LinearLayout hdrLine = new LinearLayout(this);
		 hdrLine.setGravity(Gravity.CENTER);
		 hdrLine.setMinimumHeight(hdrHeight);
		 hdrLine.setBackgroundColor(HandyColor.titleColor);

		  hdrLine.addView(Utils.CreateLabel(this,"חפש",HandyColor.titleColor,Color.BLACK,80,hdrHeight,Gravity.CENTER,Utils.stdFont,0,7001));   
		  hdrLine.addView(Utils.CreateLabel(this,title,HandyColor.titleColor,Color.BLACK,360,hdrHeight,Gravity.CENTER,Utils.stdFont,0,700));   

		  hdrLine.addView(Utils.CreateImage(this,Common.titleLogo,40,hdrHeight,799));
	 	 
      return hdrLine;	     
    
     } 
	

	private void loadCategoriesGrid()
	{
		Cursor cCategoriess = DBAdapter.runQuery("SELECT * FROM Categories WHERE Active = 1 ORDER BY Seq");
		for (int i=0;i<cCategoriess.getCount();i++)
		{
			cCategoriess.moveToPosition(i);
			Grid1.addButton(DBAdapter.GetTextField(cCategoriess,"CategoryName"),DBAdapter.GetTextField(cCategoriess,"ID"));
		}
		cCategoriess.close();

		// The fixed buttons carry tags S, A and H instead of category ids; onClick routes them to
		// previous sales, all items and items already in the order.
		Grid1.addButton("נקנו בעבר", "S");
		Grid1.addButton("כל הפריטים", "A");
		Grid1.addButton("פריטים בהזמנה", "H");

		// Only device codes 0, 1, 10 and 11 set columns and height; code 11, for example, gives 5
		// columns of 80-high buttons. Any other code leaves the grid without a redraw here.
		if (Utils.deviceCode == 0) showCategoriesGrid(2, 60);
		if (Utils.deviceCode == 1) showCategoriesGrid(3, 100);
		if (Utils.deviceCode == 10) showCategoriesGrid(3, 48);
		if (Utils.deviceCode == 11) showCategoriesGrid(5, 80);
	}


	/**
	 * Rebuilds Grid2 for Common.categoryId with an "all" button tagged * first, and returns the
	 * number of subcategory rows, not counting that button.
	 */
	private int loadSubCategoriesGrid()
	{
		Cursor cCategoriess = DBAdapter.runQuery("SELECT * FROM SubCategories WHERE CategoryID = " + Common.categoryId + " AND Active = 1 ORDER BY Seq");
		Grid2.clear();
		
		Grid2.addButton("הכל", "*");
		
		for (int i=0;i<cCategoriess.getCount();i++)
		{
			cCategoriess.moveToPosition(i);
			Grid2.addButton(DBAdapter.GetTextField(cCategoriess,"SubCategoryName"),DBAdapter.GetTextField(cCategoriess,"ID"));
		}

		Grid2.redraw();

		int count = cCategoriess.getCount();
		cCategoriess.close();
		return count;

	}

	/**
	 * nCols and buttonHeight are set through the class name, so they are static and also govern
	 * Grid2 when it is redrawn.
	 */
	private void showCategoriesGrid(int nCols,int buttonHeight)
	{
		ButtonsGrid.nCols = nCols;
		ButtonsGrid.buttonHeight = buttonHeight;
		Grid1.redraw();
	}
	
    /**
     * Clears the shared text first so the remark screen opens empty; its text comes back in
     * onActivityResult under request 7001.
     */
    private void acceptSearchText() {
    	GetRemark.remarkText = "";
		Intent i = new Intent(Catalog.this, GetRemark.class);
		startActivityForResult(i, 7001);
    }


    private void goSearch() {
    	Log.d("Catalog","search in catalog");
    	// Marks the request with subcategory S; the search text itself travels in
    	// Common.searchText.
    	Common.subCategoryId = "S";
		Intent i = new Intent(Catalog.this, ShowCatalog.class);
		startActivityForResult(i, 2000);
    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		Log.d("Catalog",Integer.toString(id));
				
		
		// The Order screen is started and this one finishes; no later branch matches these ids, so
		// nothing else runs.
		if (id == 700 || id == 701) {
			Intent i = new Intent(Catalog.this, Order.class);
			startActivityForResult(i, 2001);
			finish();
		}
		
		if (id == 7001) {
			acceptSearchText();
		}
		
		if (id >=1001 && id <= 1900)
		{
			// The tag holds either a category ID from the database or one of the fixed codes S, A
			// and H, which are tested with contains.
			Common.categoryId = v.getTag().toString();
			if (Common.categoryId.contains("S"))
			{
				loadPrevSales();
				return;
			} else if (Common.categoryId.contains("A"))
			{
				loadAllCategories();
				return;
			} else if (Common.categoryId.contains("H"))
			{
				loadItemsInOrder();
				return;
			} 

			// When the category has exactly one subcategory, the view with id 2001 is passed back
			// into onClick, so the catalog opens without a second tap.
			int catCount = loadSubCategoriesGrid();
			
			String catTitle = (String) ((TextView) v).getText();
			((TextView) findViewById(2000)).setText("תת קטגוריות - " + catTitle);
			
			if (catCount == 1) { 
				onClick(findViewById(2001));
			}

		}
		
		
		if (id >=2001 && id <= 2900)
		{
			// Tag of the pressed subcategory button; * for the "all" button.
			Common.subCategoryId = (String) v.getTag();

			Intent i = new Intent(Catalog.this, ShowCatalog.class);
			startActivityForResult(i, 2000);

		}
		
		
	}    
	
	
	private void loadPrevSales()
	{
		Log.d("Catalog","loadPrevSales");
		// Previous sales open with an empty subcategory, unlike the S that goSearch uses.
		Common.subCategoryId = "";		
		Intent i = new Intent(Catalog.this, ShowCatalog.class);
		startActivityForResult(i, 2000);
	}
	
	private void loadAllCategories()
	{
		Log.d("Catalog","loadAllCategories");
		Common.subCategoryId = "A";
		Intent i = new Intent(Catalog.this, ShowCatalog.class);
		startActivityForResult(i, 2000);
	}

	private void loadItemsInOrder()
	{
		Log.d("Catalog","loadItemsInOrder");
		Common.subCategoryId = "H";
		Intent i = new Intent(Catalog.this, ShowCatalog.class);
		startActivityForResult(i, 2000);
	}
	
	
	@Override
	public boolean onLongClick(View view) {
		return false;
	}


	/**
	 * Request 7001 is the search text screen; request 2000 is ShowCatalog, whose result code 98
	 * leads on to Order.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Catalog",Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
		if (requestCode == 7001) {
			Common.searchText = GetRemark.remarkText;
			goSearch();
		}
		if (requestCode == 2000) {
			if (resultCode == 98)
			{
				Intent i = new Intent(Catalog.this, Order.class);
				startActivityForResult(i, 2001);
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogW.d("Catalog", "before = " + s.toString());
		
	}


	/**
	 * Each change looks at the last character only: a newline starts the search, any other
	 * character stores the whole text and shows it in the title cell 700.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		char chAt = s.toString().charAt(s.length()-1);
		LogW.d("Catalog", "Ascii = " + Integer.toString(chAt));
		
		
		if (chAt == '\n')
	    {
			goSearch();
	    }
		else
		{
			Common.searchText = s.toString();
		    Utils.setCellText(this, 700, Common.searchText);
		}
		
		
	}

}
