/*
 * Shows one customer's details screen and is the launch point for that customer's orders and
 * reports. On create it adds columns that older Custs and Items tables may lack, and builds a
 * scrolling vertical layout with a details area, a grid of past orders, a sales bar chart or a
 * blank gap, a folders area and a command area. It then fills the widgets by view id from the
 * Custs row for Common.getCustKey(). Device-specific loaders chosen by Utils.deviceCode create
 * those widgets. Clicks are routed by view id in onClick, and returning screens are chained in
 * onActivityResult. Both share state through Common statics such as docId, custDisabled and
 * goHome.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytatia.Cust.CustList;
import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.BarChart;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.MsgboxCode;
import com.sytatia.General.Utils;
import com.sytatia.Main.MainActivity;
import com.sytatia.Order.ShowOrder.DisplayOrder;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.Order.Trailer.OrderTrailer;
import com.sytatia.Order.Worlds;
import com.sytatia.Remark.GetRemark;
import com.sytatia.catalog.Catalog;
import com.sytatia.catalog.Image;
import com.sytatia.reports.MonthSales.Sales316;

/**
 * Handles clicks for every widget the form loaders attach. Long clicks are accepted but not
 * consumed.
 */
public class CustDetails extends Activity implements View.OnClickListener, View.OnLongClickListener{
	
	private LinearLayout root ;
	private LinearLayout DetailsArea ;
	private LinearLayout FoldersArea ;
	private LinearLayout CommandArea ;
	private LinearLayout GridArea ;
	private ScrollView scroll ;

	
	/**
	 * Created anew on every drawBarChart call. Being static, it holds the chart of the last
	 * customer drawn.
	 */
	private static BarChart Bar1 ;

    /**
     * Public and static so that the form loaders and CustDetailsGrid work on the same grid that
     * loadGrid fills.
     */
    public static Grid Grid1 ;
	public static float recordSum;
	/**
	 * Only ever added to in this class, by getSum, so it accumulates across calls until something
	 * else resets it.
	 */
	public static float totalSum;

	/**
	 * Row height passed to the Grid. initForm overwrites it for device codes 0, 1, 10 and 11; any
	 * other code keeps 100.
	 */
	private static int gridHeight = 100 ;
	/**
	 * Chooses the branch in ProcessTransaction and is passed to the paging helpers. Nothing in
	 * this class changes it from 5.
	 */
	private static int loadedGrid = 5;
    
 	private Handler timer2 = new Handler();
    
    /**
     * Assigned only in initForm, so initGrid reads it as null when the device code matches none of
     * the four cases.
     */
    private int[] colWidth ;

    /**
     * Width per grid column, indexed like the columns in initGrid, with one array per device code.
     * Width 0 hides column 0 except on code 10.
     */
    private int[] colWidthPN = {0,200,80,80,100};
    private int[] colWidthPW = {0,200,80,80,80};
    private int[] colWidthTN = {235,80,80,80,80};
    private int[] colWidthTW = {0,200,80,80,50};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  Utils.setResolution(this);
	  // Android requires this before setContentView, which runs further down.
	  requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	  
	  // Add columns missing in older databases
	  DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN CompanyNum");
	  // Each ADD COLUMN is followed by an UPDATE that turns NULL into 0 or an empty string, so
	  // later reads and comparisons see a real value.
	  DBAdapter.runCommand("UPDATE Custs SET CompanyNum = '' WHERE CompanyNum IS NULL");
	  DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN Disabled" );
	  DBAdapter.runCommand("UPDATE Custs SET Disabled = 0 WHERE Disabled IS NULL");
	  
	  DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Price2");
	  DBAdapter.runCommand("UPDATE Items SET Price2 = 0 WHERE Price2 IS NULL");

	  DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN DiscRate");
	  DBAdapter.runCommand("UPDATE Items SET DiscRate = 0 WHERE DiscRate IS NULL");
	  // The DEFAULT clause fills the new column, so no UPDATE follows it.
	  DBAdapter.runCommand("ALTER TABLE Items ADD COLUMN Enabled DEFAULT 1" );

	  DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN MaxCredit");
	  DBAdapter.runCommand("UPDATE Custs SET MaxCredit = 0 WHERE MaxCredit IS NULL");

	  DBAdapter.runCommand("ALTER TABLE Custs ADD COLUMN UserField1" );
	  DBAdapter.runCommand("UPDATE Custs SET UserField1 = 0 WHERE UserField1 IS NULL");

	  LogW.OpenLog();
	  LogW.d("AppVersion","Version = " + MainActivity.versionNumber);

	  if (AppDefs.CompanyID.compareTo("22") == 0 )
		{
		AppDefs.packEntry = 0 ;
		}

	  CustList.searchText = "";
 	  root = new LinearLayout(this);
	  root.setOrientation(LinearLayout.VERTICAL);
	  root.setBackgroundColor(Color.LTGRAY);
	  
	  root.addView(Utils.CreateTitle(this,"פרטי לקוח"));
	  
	  DetailsArea = new LinearLayout(this);
	  DetailsArea.setOrientation(LinearLayout.VERTICAL);
	  DetailsArea.setBackgroundColor(Color.LTGRAY);
	  root.addView(DetailsArea);
	  
	  GridArea = new LinearLayout(this);
	  GridArea.setOrientation(LinearLayout.VERTICAL);
	  GridArea.setBackgroundColor(Color.LTGRAY);
	  root.addView(GridArea);

	  // The 270-pixel padding keeps the areas below at about the same place when there is no
	  // chart.
	  if (Common.custSalesFound())
		  drawBarChart(this, root);
	  else
		  root.addView(Utils.CreatePadding(this,-1, 270));

	  FoldersArea = new LinearLayout(this);
	  FoldersArea.setOrientation(LinearLayout.VERTICAL);
	  FoldersArea.setBackgroundColor(Color.LTGRAY);
	  root.addView(FoldersArea);
	  
	  CommandArea = new LinearLayout(this);
	  CommandArea.setOrientation(LinearLayout.VERTICAL);
	  CommandArea.setBackgroundColor(Color.LTGRAY);
	  root.addView(CommandArea);
	  
	  // Must run before the gotoOrder click below, since the order buttons check
	  // Common.custDisabled.
	  setCustdiabled();

	  // initForm sets gridHeight and colWidth, which initGrid reads, so this order is required.
	  initForm();
	  initGrid();
	 
	  root.addView(Utils.CreatePadding(this,-1, 50));

	  scroll = new ScrollView(this);

	  scroll.addView(root);

	  setContentView(scroll);

	  // Runs after setContentView because findViewById(9009) below needs the views attached.
	  setOpenOrder();

	  showForm();

	  // A one-shot request: it is cleared before the simulated click on the order-entry button, so
	  // the click happens once.
	  if ( Common.gotoOrder )
	  	{
		Common.gotoOrder = false;
		onClick(findViewById(9009));
		}

	  // Posts importNewDefs on this activity's handler to run once, one second from now.
	  timer2.postDelayed(importNewDefs, 1000);
	 }
	
	private void setCustdiabled()
		{
		Cursor c = DBAdapter.runQuery("SELECT Disabled FROM Custs WHERE CustKey = '" + Common.getCustKey() + "'");
	    // Only the value 1 marks the customer as disabled. Any other value, including the 0 the
	    // migration writes into NULLs, leaves ordering allowed.
	    Common.custDisabled =(DBAdapter.GetIntField(c,"Disabled") == 1 ? true : false);
		c.close();
		}
	
	private void setOpenOrder()
		{
	    // Status 0 marks an open order. Common.docId becomes that order's ID, or -1 when the
	    // customer has none.
	    Cursor c = DBDocs.runQuery("SELECT ID FROM DocsH WHERE Status == 0 "+
								   "AND CustKey = '" + Common.getCustKey() + "'" );
	    if (c.getCount() == 0)
    	   {	
	 	   Common.docId = -1;
	 	   c.close();
    	   }
       else
    	   {	
	 	   Common.docId = c.getInt(0);
	 	   c.close();
    	   }		
		}
	
	private void initForm()
		{
		// Each device code has its own loader, grid height and column widths. The checks are
		// independent ifs, and at most one can match.
		if (Utils.deviceCode == 0)
			{
			CustDetailsPN.formLoad(this, DetailsArea, GridArea, FoldersArea, CommandArea, Grid1);
			gridHeight = 60;
			colWidth = colWidthPN ;
			}
		if (Utils.deviceCode == 1)
			{
			CustDetailsPW.formLoad(this, DetailsArea, GridArea, FoldersArea, CommandArea, Grid1);
			gridHeight = 150;
			colWidth = colWidthPW ;
			}
		if (Utils.deviceCode == 10)
			{
			CustDetailsTN.formLoad(this, DetailsArea, GridArea, FoldersArea, CommandArea, Grid1);
			gridHeight = 120;
			colWidth = colWidthTN ;
			}
		if (Utils.deviceCode == 11)
			{
			CustDetailsTW.formLoad(this, DetailsArea, GridArea, FoldersArea, CommandArea, Grid1);
			gridHeight = 130;
			colWidth = colWidthTW ;
			}
		}
	
	private void initGrid()
	{
	  LinearLayout tempLayout = new LinearLayout(this);
	  tempLayout.setGravity(Gravity.CENTER);
	  tempLayout.addView(Utils.CreateLabel(this,"הזמנות קודמות",Color.rgb(0,0,192),Color.WHITE,480,30,7000));
      GridArea.addView(tempLayout);

      LogW.d("CustDetails",Integer.toString(gridHeight));
      // Five columns to match the colWidth arrays. onClick treats view ids above 10006 and below
      // 20000 as clicks on this grid's rows.
      Grid1 = new Grid(this,5, gridHeight,10001); 
  	  Grid1.setFontSize(Utils.stdFont);
  	  Grid1.setLongClick(true);
  	  Grid1.setColProperties(0,"","",colWidth[0],Utils.gravityHeb);
  	  Grid1.setColProperties(1,"Total","סכום",colWidth[1],Utils.gravityHeb);
  	  Grid1.setColProperties(2,"Lines","שורות",colWidth[2],Utils.gravityHeb);
  	  Grid1.setColProperties(3,"שעה","שעה",colWidth[3],Gravity.CENTER);
  	  Grid1.setColProperties(4,"תאריך","תאריך",colWidth[4],Gravity.CENTER);

  	  GridArea.addView(Grid1.getGridHeader());
  	  GridArea.addView(Grid1.getGrid());
  	  GridArea.addView(Utils.CreatePadding(this,-1, 20));    
	}

    private void showForm()
	{
    Cursor c = DBAdapter.runQuery("SELECT * FROM Custs WHERE CustKey = '" + Common.getCustKey() + "'" );

    // A VatSw of 1 sets the customer's price multiplier to 1.17. Any other value sets it to 1.
    int vatSW =(DBAdapter.GetIntField(c,"VatSw"));
    if (vatSW == 1)
    	Common.custVat = (float)1.17;
    else
    	Common.custVat = 1;
    
    int creditType =  DBAdapter.GetIntField(c,"CreditType");
    int creditDays =  DBAdapter.GetIntField(c,"CreditDays");
    String creditTypeStr = getCreditType(creditType,creditDays);
    
    float yitra = DBAdapter.GetNumField(c,"Balance");
    float obligo = DBAdapter.GetNumField(c,"Obligo");
 
	Utils.setCellText(this,1001, DBAdapter.GetTextField(c,"CustKey"));
    Utils.setCellText(this,1002, DBAdapter.GetTextField(c,"CustName"));
    Utils.setCellText(this,1004, DBAdapter.GetTextField(c,"CustAddr"));
    Utils.setCellText(this,1003, DBAdapter.GetTextField(c,"CustCity"));
    Utils.setCellText(this,1005, DBAdapter.GetTextField(c,"CustPhone"));
    // Balance and Obligo are shown with thousands separators and two decimals, so 1234.5 shows as
    // "1,234.50".
    Utils.setCellText(this,1006, Utils.Format(yitra, "#,##0.00"));
    Utils.setCellText(this,1007, Utils.Format(obligo, "#,##0.00"));
    Utils.setCellText(this,1008, creditTypeStr);
    Utils.setCellText(this,1009, DBAdapter.GetTextField(c,"CompanyNum"));

    Utils.setCellText(this,1010, DBAdapter.GetTextField(c,"MaxCredit"));
 
    Log.d("CustDetails","userField = " + DBAdapter.GetTextField(c,"UserField1"));
    Utils.setCellText(this,1011, DBAdapter.GetTextField(c,"UserField1"));

    Utils.setCellText(this,1012, DBAdapter.GetTextField(c,"Remark"));
    // The Arvut field is only filled for companyNum 113.
    if (AppDefs.companyNum == 113)
    	Utils.setCellText(this,1013, DBAdapter.GetTextField(c,"Arvut"));
    c.close();
    
    // The grid is refilled each time the form is shown, after the cursor above has been closed.
    loadGrid();
	}

   private void loadGrid()
  	{
	// The LEFT OUTER JOIN keeps orders that have no lines; their Lines and DocSum come back null.
	// Rows are sorted newest first.
	Cursor c = DBDocs.runQuery("SELECT ID,  DocDate, Status, Lines, DocSum" +
						 " FROM DocsH LEFT OUTER JOIN (SELECT DocID, COUNT(*) AS Lines, SUM(Qtty*Netto) AS DocSum" +
						 " FROM Docs GROUP BY DocID) v2 ON DocsH.ID = v2.DocID" +
						 " WHERE CustKey = '" + Common.getCustKey() + "' ORDER BY DocDate DESC");
	Grid1.Clear();
    for ( int i= 0 ; i < c.getCount(); i++)
    	{
    	c.moveToPosition(i);
    	String docNum = DBAdapter.GetTextField(c, "ID");
    	
    	Grid1.setColText(0,"");
    	Grid1.setColText(1,DBAdapter.GetTextField(c, "DocSum"));
    	Grid1.setColText(2,DBAdapter.GetTextField(c, "Lines"));
    	Grid1.setColText(3,DBAdapter.GetTimeField(c,"DocDate"));
    	Grid1.setColText(4,DBAdapter.GetShortDateField(c,"DocDate"));
  	    
    	// Row color by order status
    	int status = DBAdapter.GetIntField(c, "Status");  
    	// Text color follows status: 0 black, 1 magenta, 2 teal, 9 blue. Other statuses make no
    	// setGridColor call.
    	if (status == 0)
    		Grid1.setGridColor(Color.WHITE, Color.BLACK);
    	if (status == 1)
    		Grid1.setGridColor(Color.WHITE, Color.MAGENTA);
    	if (status == 2)
    		Grid1.setGridColor(Color.WHITE, Color.rgb(0,192,192));
    	if (status == 9)
    		Grid1.setGridColor(Color.WHITE, Color.BLUE);
    	// The document ID is stored as the row's text; onGridClick reads it back to know which
    	// order was tapped.
    	Grid1.addRow(docNum);
    	}	
    c.close();
  	}

   private static void drawBarChart(Activity activity, LinearLayout layout)
  	{
	DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS CustSales (CustKey,RefMonth,Sales)");

	int chartHeight = 120;
	int bottomPad = 10;
	// Default size is 120 high with 10 below. Codes 1, 10 and 11 override both values.
	if (Utils.deviceCode == 1)
		{
		chartHeight = 150;
		bottomPad = 20;
		}
	if (Utils.deviceCode == 10)
		{
		chartHeight = 200;
		bottomPad = 20;
		}
	if (Utils.deviceCode == 11)
		{
		chartHeight = 150;
		bottomPad = 1;
		}

	// Last four months of sales up to the current month
	String curMonth = Utils.GetDateTime("yyyyMM");
	// RefMonth is compared as a fixed-width yyyyMM string, so text order equals time order. Future
	// months are excluded and at most four of the latest remain.
	Cursor c = DBAdapter.runQuery("SELECT * FROM CustSales  WHERE CustKey = '" + Common.getCustKey() +
								  "'  AND RefMonth <= '" + curMonth + "' ORDER BY RefMonth DESC LIMIT 4");
	Bar1 = new BarChart(activity, 300, chartHeight, 4, Color.LTGRAY);
    for ( int i= 0 ; i < c.getCount(); i++)
    	{
    	c.moveToPosition(i);
    	String refMonth = DBAdapter.GetTextField(c, "RefMonth");
    	// Splits the six characters into month and year and shows them as month/year. Bar index 0
    	// is the newest month.
    	String label = refMonth.substring(4) + "/" + refMonth.substring(0,4);
    	// Sales is read as an integer, so any fraction is dropped from the bar.
    	int sales = DBAdapter.GetIntField(c, "Sales");
    	Bar1.setBarProperties(i, sales, label, 0xFFFFC080);
    	}

	c.close();
	layout.addView(Utils.CreatePadding(activity,-1, 10));
	layout.addView(Bar1.getBarChart());
	// The chart's text is only added for device codes above 1.
	if (Utils.deviceCode > 1)
		layout.addView(Bar1.getChartText());
	layout.addView(Utils.CreatePadding(activity,-1, bottomPad));
  	}

   private Runnable importNewDefs = new Runnable() {
       @Override
       public void run() {
		}

   };

   public static String getSum(Cursor c)
  	{
	// Returns debit minus credit for one row and adds it to totalSum. For example, Debit 500 and
	// Credit 120 give 380, returned as "380.00".
	float cr = DBAdapter.GetNumField(c, "Credit");
	float db = DBAdapter.GetNumField(c, "Debit");
	recordSum = (db - cr);
  	totalSum += db - cr;
   	return Utils.Format(recordSum,"#,##0.00");	    	
  	}
  
   public static String getOrderLines(String line)
	{
    // line is put into the SQL unquoted, so it must be a numeric document ID. The count comes back
    // as text.
    Cursor cg = DBAdapter.runQuery("SELECT COUNT(*) FROM Docs WHERE DocID = " + line);
    
    String res = cg.getString(0);
    cg.close();
    return res;
  	}

   public static String getOrderValue(String line)
	{
    // Same lookup as getOrderLines, but returns the sum of quantity times Netto for the document.
    Cursor cg = DBAdapter.runQuery("SELECT SUM(Qtty*Netto) FROM Docs WHERE DocID = " + line);
    String res = cg.getString(0);
    cg.close();
    return res;
  	}

   
    private void goWaze()
    	{
    	// Joins the text of cells 1002 and 1003 into a single search query.
    	String cityName = Utils.getCellText(this,1002) + " " + Utils.getCellText(this,1003); 

        try
        {
          String url = "waze://?q="+ cityName;
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
         Utils.msgText = "   יישומון Waze לא מותקן במכשיר   ";
         startActivity(new Intent(this, MsgBox.class));
        }
    	
    	}
   
   @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

   		Log.d("CustDetails",Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
		
		// goHome is not cleared here, so it stays set after this activity finishes.
		if (Common.goHome)
			{
			finish();
			return;
			}
		
		// Unlike goHome, this flag is cleared, so it closes just this one screen.
		if (Common.goCustList)
			{
			Common.goCustList = false;
			finish();
			return;
			}
		
		
		// Request 1001 is used for the order screens and the trailer. When they return asking for
		// the catalog, the catalog opens as request 9008.
		if (requestCode == 1001 && Common.showCatalog )
	        {
			Common.inCatalog = true;
			startActivityForResult(new Intent(this, Catalog.class), 9008);
			return;
	        }
		
		if (requestCode == 1002)
			{
			// The text typed in the remark screen replaces cell 1002. When docId is -1, the UPDATE
			// matches no row.
			Utils.setCellText(this,1002, GetRemark.remarkText);
			// The typed name goes to the customer's open order, if there is one.
			String query  = "UPDATE DocsH SET CustName = ? WHERE ID = ?";
			DBDocs.runCommand(query, new Object[] {GetRemark.remarkText, Common.docId});
			}

		// These checks run in order. A catalog returning 1 with an open order goes on to the
		// trailer. A catalog returning 0 reloads the grid.
		if ( requestCode == 9008 && resultCode == 1 && Common.docId > -1 )
   			{
	       	startActivityForResult(new Intent(this, OrderTrailer.class), 1001);
			return; 
   			}
		
		if ( requestCode == 9008 && resultCode == 0 )
			{
			loadGrid();
			return;
			}

		// Reached with result 1 from the disabled-customer message, or from the catalog when there
		// is no open order. The block is cleared and the same button is clicked again.
		if (requestCode == 9008 || requestCode == 9009 )
			{
			if (resultCode == 1)
				{
				Common.custDisabled = false;
				onClick(findViewById(requestCode));
				}
			
			return;
			}
		return;
	}
	
    public static String getCreditType(int creditType,int creditDays)
   	{
   	String type;
   	// A credit type of 0 picks the first prefix and any other value the second. The day count is
   	// then appended, so (0, 30) gives the first prefix followed by " 30 " and the days word.
   	if (creditType == 0)
   		type = "רגיל + ";
   	else
   		type = "שוטף +";

   	type = type + " " + Utils.Format(creditDays,"0") + " יום";	
   	return type;
   	
   	}
	 
   
	 
   private void displayDisabledMessage(int entry)
	   {
	   Common.msgText = "   לקוח חסום להזמנות   ";
	   Intent myIntent = new Intent(this, MsgboxCode.class );

	   // The request code matches the button that was pressed, so onActivityResult can repeat that
	   // same click once the message returns 1.
	   if (entry == 9008)
		   startActivityForResult(myIntent, 9008);
	   else
		   startActivityForResult(myIntent, 9009);						  
	   }
	   	   
   
	private void onGridClick(int id)
	{
    int row = Grid1.getRowById(id);
    String tempVal = Grid1.getRowText(row);
    // Integer.valueOf throws if the row text is not numeric.
    Common.docId  =  Integer.valueOf(tempVal);
    int status = getDocStatus(Common.docId);
    // Orders with status 2 or higher open read-only. Lower statuses, and the -1 from an unknown
    // ID, are reopened and edited through the 9009 path.
    if (status >= 2 )
   	  {
      startActivity(new Intent(this, DisplayOrder.class));
   	  return;
   	  }

    openOrder(Common.docId);
	onClick(findViewById(9009));
	}
	
	private void openOrder(int docId)
	{
	// Status 0 is the value setOpenOrder looks for as the open order.
	String query = "UPDATE DocsH SET Status = 0 WHERE ID = " + Integer.toString(docId);
	DBDocs.runCommand(query);
	}
	
	private int getDocStatus(int docId)
	{
   	Cursor c = DBDocs.runQuery("SELECT Status FROM DocsH WHERE ID = " + docId);
   	// Stays -1 when no DocsH row has this ID.
   	int status = -1;
   	if (c.getCount() > 0)
   		status = c.getInt(0);
   	c.close();
   
   	return status;	
	}

	@Override
    public void onClick(View v)
    {
	int sel = v.getId();
    LogW.d("CustDetails",Integer.toString(sel));	
	
	// Ids 9001 to 9006 and 9010 do not return after starting their screens. Since no later range
	// contains them, no other branch runs.
	if (sel == 700 || sel == 701 )
		{
		finish();
		return;
		}
	
	
	if (sel == 799 )
		{
		Common.goHome = true;
		finish();
		return;
		}

	if ( sel == 1002 )
		{
		 GetRemark.remarkText = "";
		 startActivityForResult(new Intent(this, GetRemark.class), 1002);
		 return;
		}
		
	if ( sel == 1004 )
		{
		goWaze();
		return;
		}
	
	// Ids 2007 through 2998 are grid cells handled with column 4 as the document column.
	if ( sel >= 2007  && sel < 2999 )
		{
		ProcessTransaction(sel,4);
		return;
		}
	
	if ( sel == 9001 )
		{
		startActivityForResult(new Intent(this, ShowGiul.class), 9001) ;
		}

	if ( sel == 9002 )
		{
		startActivityForResult(new Intent(this, ShowObligo.class), 9002) ;
		} 

	
	if ( sel == 9003 )
		{
		// Company "316" gets its own monthly sales report in place of the default last-sales
		// screen.
		if (AppDefs.CompanyID.compareTo("316") == 0 )
			startActivityForResult(new Intent(this, Sales316.class), 9003) ;
		else
			startActivityForResult(new Intent(this, ShowLastSales.class), 9003) ;
		}
	
	if ( sel == 9005 )
		{
		startActivityForResult(new Intent(this, ShowOpenAct.class), 9005) ;
		}

	if ( sel == 9006 )
		{
		startActivityForResult(new Intent(this, com.sytatia.Reciepts.ShowReciepts.class), 9006) ;
		}
	 
	if ( sel == 9008 )
		{
    	if (Common.custDisabled )
    		{
    		displayDisabledMessage(sel);
    		return;
    		}
    	// The catalog path sets inCatalog true before starting the order, while the 9009 path sets
    	// it false.
    	Common.inCatalog = true;
		Common.startOrder();
		Image.allowEdit = true;
		startActivityForResult(new Intent(this, Catalog.class), 9008);
		return;
		}
	 
	if ( sel == 9009 )
		{
    	if (Common.custDisabled )
    		{
    		displayDisabledMessage(sel);
    		return;
    		}
    	Common.inCatalog = false;
		Common.startOrder();
		// companyNum 325 opens a different order-entry screen. Both use request 1001.
		if ( AppDefs.companyNum == 325 )
			startActivityForResult(new Intent(this, Worlds.class), 1001);
		else
			startActivityForResult(new Intent(this, Order.class), 1001);
		return;
		}

	if ( sel == 9010 )
		{
		startActivity(new Intent(this, ShowObligo325.class)) ;
		}

	   if ( sel > 10006 && sel < 20000 )
         {
		 onGridClick(sel);
         return;
         }  
			
     // Paging buttons hand the shared grid and loadedGrid to CustDetailsGrid.
     if ( sel == 90001 )
        {
        CustDetailsGrid.onShowNextRecords(this,Grid1,loadedGrid);
        return;
        }
    
     if ( sel == 90002 )
       {
	   CustDetailsGrid.onShowPrevRecords(this,Grid1,loadedGrid);
       }
    
    }
    
    
    private void ProcessTransaction(int id, int col)
   	{
    int row;
	Log.d("CustDetails","loadedGrid = " + Integer.toString(loadedGrid)) ;
 
	// With loadedGrid at 5, ProcessOpenAct runs and the check below then returns. Only 3 opens the
	// document found in column col, and any other value does nothing.
	if (loadedGrid == 5)
  		ProcessOpenAct(id);
  	
	if ( loadedGrid != 3)
	 	 return ;
 
	row = Grid1.getRowById(id);
	
	Common.docNum = Grid1.getCellText(row,col);
	startActivityForResult(new Intent(this, ShowDocument.class), 2000);
   	}
    
    private void ProcessOpenAct(int id)
   	{
    int row = Grid1.getRowById(id);
    int col = Grid1.getColById(id);
    // Column 5 holds the row description, which decides whether a tap on column 4 opens a
    // document.
    String descr = Grid1.getCellText(row,5);
    Log.d("CustDetails", descr);
    int select;
    Log.d("CustDetails","ProcessOpenAct col = " + Integer.toString(col));
    if ( col == 4 && !descr.contains("קב") )
    	{
    	Common.docNum = Utils.getCellText(this,id);
    	startActivityForResult(new Intent(this, ShowDocument.class), 2004);
    	return;
    	}
    // Item data works as a 0/1 mark, and a tap flips the clicked row's mark.
    if (Grid1.getItemData(row) == 0 )
    	select = 1;
    else
    	select = 0;
    	
	if ( col == 2 || col == 3 || col == 5)
		markLine(row,select);
	
	// A tap on column 6 gives every row of the same month the clicked row's new mark, so the month
	// is marked or unmarked as a block.
	if ( col == 6 )
		markMonth(row,select);
	
  	}
    
    private void markMonth(int row,int select)
   	{
   	int tempMonth = getMonth(row);
   	// Rows are walked from 1 through getRowsCount inclusive, as in calcMarked.
   	for (int i=1 ; i<=Grid1.getRowsCount(); i++ )
   		{
   		if (getMonth(i) == tempMonth)
   			Grid1.setItemData(i,select);
   		}
   	
   	calcMarked();
   	}
   
    private int getMonth(int row)
   	{
   	String dateStr = Grid1.getCellText(row,6);
   	// Takes characters 3 and 4, the MM in dd/MM text, so "07" gives 7. The year is ignored, so the
   	// same month in different years matches.
   	dateStr = dateStr.substring(3,5);
   	return Integer.valueOf(dateStr);
   	}

    private void markLine(int row, int select)
 	{
 	Grid1.setItemData(row, select);
 	calcMarked();
 	}
 	
 	private void calcMarked()
 	{
 	// Marked rows get a light cyan background and their getRowSum is added, so marked sums of 100
 	// and 23.5 show 123.5 in cell 8001. Unmarked rows get the grid's background color back.
 	float res = 0;
 	for (int i=1 ; i<=Grid1.getRowsCount(); i++ )
 		{
 		if ( Grid1.getItemData(i) == 0 )
 			Grid1.setRowBackColor(i,Grid1.getGridBackColor());
 		else
 			{
 			Grid1.setRowBackColor(i,0xFFC0FFFF);
 			res += Grid1.getRowSum(i);
 			}
 		}
 	
 	Utils.setCellText(this,8001,Utils.Format(res,"#,###.##"));
 	}

	 @Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long-click event unconsumed.
		return false;
	}
	 
}
