/*
 * Shows the current order's lines (Docs rows of Common.docId joined to Items) as a paged grid of
 * catalog images with plus and minus quantity buttons. onCreate builds the layout and loads the
 * first page into a cursor. A Handler then draws one row per posted message and adds the page
 * buttons after the last row. Clicks are routed by view id: tiles open OrderLine or
 * ExtraItemsList, and plus or minus buttons change the quantity cell and write the Docs line. Item
 * key, quantity and line id pass between methods and screens through Common statics, so each step
 * reads what the previous step stored there.
 */
package com.sytatia.OrderTrailerCatalog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ExtraItemsList;
import com.sytatia.Order.Line.OrderLine;
import com.sytatia.Price.Price;
import com.sytatia.catalog.Image;
import com.sytatia.catalog.ShowCatalog;

/**
 * Show list of catalog images
 */

  public class OrderTrailerCatalog extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private Cursor cat;
    private ScrollView scroll;
    private LinearLayout catalog;
    private LinearLayout root;
    /**
     * Rows per page. Integer division drops the remainder: with 3 images per row this gives 66
     * rows, and pageSize at onCreate becomes 198 items.
     */
    private static int pageLimit = 200 / ShowCatalog.imagesPerRow ;
    private static int pageSize;
    /**
     * Static, so it is shared by every instance of the screen; onCreate resets it to 0.
     */
    private static int pageNum ;
    /**
     * offset is the cursor position of the next item to draw, and limit is the number of rows the
     * current page query returned.
     */
    private int offset;
    private int limit;
    private int pad;
    private Handler  timer1 = new Handler(); 
    /**
     * Id of the quantity cell of the tile last opened by imageClick (tile id + 2000), written back
     * in onActivityResult.
     */
    private static int fieldId = 0;
    int buttonW = 120 ;
    int buttonH = 40 ;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {         
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        // The attached schema is detached again in onDestroy.
        DBAdapter.runCommand("ATTACH '" + AppDefs.companyDir + "Documents.db3' AS doc");
        
        // Device codes not listed here leave pad at 0.
        if (Utils.deviceCode == 0) pad = 10;
        if (Utils.deviceCode == 1) pad = 10;
        if (Utils.deviceCode == 10) pad = 10;
        if (Utils.deviceCode == 11) pad = 6;
        
        // Square tiles share the screen width: an 800 px screen with 4 images per row gives 800 /
        // 4 - 20 = 180 px.
        Image.drawWidth = Utils.screenWidth / ShowCatalog.imagesPerRow  - 20;
        Image.drawHeight = Image.drawWidth;
               
        //************** Frame *************//
        root = new LinearLayout(this) ;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(-3355444);
        this.setContentView(root);
 
        //************** Title ***************//
        root.addView(Utils.CreateTitle(this, "הזמנה ל" + Common.custName));
         
        //****************** Goods List ********************//
        catalog = new LinearLayout(this);
        catalog.setOrientation(LinearLayout.VERTICAL);
        catalog.setBackgroundColor(-3355444);        
        scroll = new ScrollView(this);
        scroll.addView( catalog );
        root.addView(scroll);
        
        // Page size is a whole number of rows. The page is queried before the first row is posted,
        // because loadRow reads cat, offset and limit.
        pageSize = pageLimit * ShowCatalog.imagesPerRow;
        pageNum = 0;
        LoadCatalog();
        // Each row is drawn in its own Handler message instead of in one loop.
        timer1.postDelayed(loadRow, 1);
    }
    
    
   /**********  Load Catalog  ***********/
    private void LoadCatalog()  {
      Log.d("ShowCatalog" ,Common.subCategoryId +":"+ Common.subCategoryId.length());
          
      // Closes the previous page's cursor before paging replaces it.
      if (cat != null) cat.close();
      // LIMIT start,count selects one page in ItemName order. For example, page 2 with pageSize
      // 198 gives LIMIT 396,198.
      cat = DBAdapter.runQuery("SELECT Docs.ItemKey, ItemName, Qtty, Docs.ID AS LineID, Sold FROM Docs"+
                               "\nINNER JOIN Items"+
                               "\n   ON Docs.ItemKey = Items.ItemKey"+
                               "\n  WHERE DocID = " + Common.docId +
                               "\nORDER BY ItemName "+
                               "LIMIT " + Integer.toString(pageNum * pageSize) + "," + Integer.toString(pageSize) ); 
      // Drawing restarts at the first row of the new page.
      offset   = 0;
      Common.imageSeq = 0;
      limit  = cat.getCount();
 }
   
/*******************  Show Images Row  **********************************
 * Get the images data and show the images with their labels in single
 * table row (a linear layout) . 
 * The loop keep running until reach the number of images per row
 */
  private void showImagesRow() {
  
      LinearLayout row;
      String imagePath;
      String itemName;
      boolean sold;
      row = new LinearLayout(this);
            
      // i counts the tiles in this row, and offset walks the cursor. The last row of a page may
      // hold fewer tiles when offset reaches limit first.
      for (int i=0; offset < limit; ++offset) {  
          System.gc();
          cat.moveToPosition(offset);         
          // Fills Common.imageName and Common.imageId, which the next lines read.
          setImageNameAndId(DBAdapter.GetTextField(cat, "ItemKey"));
          imagePath = AppDefs.imagesDir + Common.imageName;
          itemName  = DBAdapter.GetTextField(cat, "ItemName");
          sold  = (DBAdapter.GetIntField(cat, "Sold") == 1)?true:false;
          row.addView( Utils.CreatePadding(this, pad, 0));
          row.addView(Image.drawImageFrame(this, Common.imageId,imagePath,
          DBAdapter.GetTextField(cat, "ItemKey"),itemName, DBAdapter.GetTextField(cat, "Qtty"),
          DBAdapter.GetTextField(cat, "LineID"),sold));          
          // break skips the loop's own ++offset, so offset is advanced here; without this the
          // row's last item would be drawn again at the start of the next row.
          if (++i == ShowCatalog.imagesPerRow ) {
            ++offset;
            break;
         }// if
      } // for     
    // Adds the row, then a 10 px vertical spacer.
    catalog.addView(row);
    catalog.addView(Utils.CreatePadding(this, 0, 10));
  }   
  
  /**************  set Image Name and image-id based on catalog item key ******************/

  private void setImageNameAndId(String itemKey) {
    // Single quotes in the key are doubled so the SQL literal stays valid.
    Cursor c = DBAdapter.runQuery("SELECT ImageName, rowid FROM CatalogItems WHERE ItemKey = '"+itemKey.replace("'", "''")+"'");
    // Defaults used when the item has no CatalogItems row. Common.itemKey is only updated when a
    // row is found.
    Common.imageName = "nopicture";  
    Common.imageId   = "-1";
    if (c.getCount() == 0) {
      c.close();
      return;
    }
    Common.imageName = c.getString(0);
    Common.imageId =  c.getString(1); 
    c.close();
    Common.itemKey = itemKey;
  }

  /**
   * Draws one row and reposts itself until the page is used up, so the navigation buttons always
   * come after the last row.
   */
  private Runnable loadRow = new Runnable() { 
    public void run() { 
        showImagesRow();
        if (offset < limit) {
            timer1.postDelayed(this, 1);            
        } else {
            drawNavigationButtons();
        }  
     } 
  }; 
 
  /****************************  Add Item  *************************/
  private void addItem(int viewId) {
      int quantity ;
      // Pack step is 1 unless pack entry is enabled. Then it is taken from the item's tile (plus
      // button id 6000+seq minus 1000 gives tile 5000+seq).
      int pack = 1;
      if (AppDefs.packEntry == 1) {
          pack = getItemPack(viewId - 1000);
      }
      
      // The quantity cell id is plus button + 1000 (7000+seq). An empty cell counts as 0, so "4"
      // with pack 6 becomes 10.
      TextView t = (TextView) this.findViewById(viewId + 1000);
      Common.qty = (String) t.getText();
      if (Common.qty.length() == 0) Common.qty ="0";
      quantity  =Integer.valueOf(Common.qty) + pack;
      // Common.qty holds the new quantity for updateOrderLine, which onClick calls next.
      Common.qty = Utils.Format(quantity, "0");

      t.setText(Utils.Format(quantity ,"#"));     
  }

    /****************************  Subtract Item  *************************/
    private void subtractItem(int viewId) {
        int quantity ;
        int pack = 1;
        if (AppDefs.packEntry == 1) {
            // For a minus button (8000+seq), the tile is viewId - 3000 and the quantity cell is
            // viewId - 1000.
            pack = getItemPack(viewId - 3000);
        }

        TextView t = (TextView) this.findViewById(viewId - 1000);
        Common.qty = (String) t.getText();
        if (Common.qty.length() == 0) Common.qty ="0";
        quantity  = Integer.valueOf(Common.qty) - pack;
        // A result below zero leaves the cell as is, and Common.qty still holds the cell's value
        // ("0" if empty). For example, 2 minus pack 6 gives -4 and changes nothing.
        if (quantity < 0) return;
        Common.qty = Utils.Format(quantity, "0");
        t.setText(Utils.Format(quantity ,"#"));
    }
  
    /*****************************  Get item pack  *************************/
    private int getItemPack(int viewId) {
        int pack;
        Log.d("ShowCatalog" ,"id = " + viewId );
        View t = this.findViewById(viewId);
        // The tile's tag is its CatalogItems rowid, used to find the item's Pack in Items.
        String tag = (String) t.getTag();
        String query =
            "SELECT Pack FROM CatalogItems"+
            "\nINNER JOIN Items"+
            "\nON CatalogItems.ItemKey = Items.ItemKey"+
            "\nWHERE CatalogItems.rowid = " + tag;
       Cursor c = DBAdapter.runQuery(query);
       pack = c.getInt(0);       
       LogW.d("ShowCatalog" ,"Pack = " + pack );
        return pack;        
    }

/**
 * viewId is the tile id. createOrderLine sets Common.itemKey and Common.docLineId, and a missing
 * line (-1) is inserted with Common.qty already in it.
 */
private void updateOrderLine(int viewId) { 
   createOrderLine(viewId);
   Log.d("ShowCatalog","updateOrderLine..."+ Integer.toString(Common.docLineId) +":"+ Common.itemKey);        
   if (Common.docLineId < 0) insertNewLine();
   DBAdapter.runCommand("UPDATE Docs SET Qtty = " + Common.qty + " WHERE ID = " + Common.docLineId );       
}


 /*************************  Insert New Document Line  ************************/
  private void insertNewLine() {
      Price price;
      String comm;

      // Creates the order first when none exists yet, so the new line has a DocID.
      if (Common.docId == -1) Common.createNewOrder(this);     
      price = new Price();
      // Prices the item with the shared Price logic. Bonus is stored as 0 and the remark as an
      // empty string.
      price.setPrice(Common.itemKey);
      
      comm="INSERT INTO Docs (DocID" +
          ",ItemKey" + 
          ",Qtty" +
          ",Bonus" +
          ",Bruto" +
          ",DiscRate" +          
          ",Netto" + 
          ",ItemRem" +
          ") VALUES (" +
           Common.docId  +"," +
           "'" + Common.itemKey + "'," +
           Common.qty + "," +
           "0" + "," +
           price.bruto + "," +
           price.discRate + "," +          
           price.netto + "," +
           "'" + "" + "'" +
           ")";
      DBDocs.runCommand(comm);        
  }
  
/*****************************  Create Order Line  *********************************
 * Get the catalog item info by the item id 
 * and find the matching document line
 * */
  private void createOrderLine(int viewId) {    
      // Get data from database based on rowid
      View v = findViewById(viewId);
      // Tile tag = CatalogItems rowid, from which the item key and image name are read.
      String tag = (String) v.getTag();
      Cursor c = DBAdapter.runQuery("SELECT * FROM CatalogItems WHERE rowid = "+ tag);
      Common.itemKey =  DBAdapter.GetTextField(c, "ItemKey"); 
      Common.imageName = DBAdapter.GetTextField(c, "ImageName");
      c.close();
      setLineId();
  }    
  
  private void setLineId() { 
      Cursor c = DBAdapter.runQuery("SELECT ID FROM Docs WHERE DocID = "+ Common.docId + " AND ItemKey = '"+ Common.itemKey +"'"); 
      // -1 marks "no line for this item in the current document yet".
      if (c.getCount() == 0 ) Common.docLineId = -1;
      else
       Common.docLineId = c.getInt(0);
      c.close();
      Log.d("ShowCatalog3" ,Integer.toString(Common.docLineId));
  }
          
private void drawNavigationButtons() {    
    catalog.addView(Utils.CreatePadding(this,1,15));
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        // Ids 1005 (next page) and 1003 (previous page) are handled in onClick.
        layout.addView( Utils.createButton(this,"המסך הבא",HandyColor.ButtonBackColor,buttonW,buttonH,Utils.bigFont,1005));
        layout.addView(Utils.CreatePadding(this, 200,1));
        layout.addView( Utils.createButton(this,"המסך הקודם",HandyColor.ButtonBackColor,buttonW,buttonH,Utils.bigFont,1003));
        catalog.addView(layout);
    catalog.addView(Utils.CreatePadding(this,1,10));
}


/*****************************  Image Click  *********************************
 * Get the catalog item info from the database
 * If the image has several extra items show them in a list,
 * otherwise create the order line and show the order line screen
 * */
private void imageClick(int viewId) { 
      // Remembers the tile's quantity cell (5000+seq + 2000) to refresh it when the child screen
      // returns.
      fieldId = viewId + 2000;
      View v = findViewById(viewId);
      String tag = (String) v.getTag(); 
      String query =
              "SELECT ImageExtraItems.ItemKey\n"+
              " FROM CatalogItems\n"+
              "LEFT OUTER JOIN ImageExtraItems\n"+
              " ON CatalogItems.ImageName = ImageExtraItems.ImageName\n"+
              "WHERE CatalogItems.rowid = "+ tag;
      // The outer join gives one row when the image has no extra item or just one. Only two or
      // more rows open the extras list.
      Cursor c = DBAdapter.runQuery(query);
      if (c.getCount() > 1) {
          showExtraItemsList(c);
      } else {
        createOrderLine(viewId);
        Intent intent = new Intent(this, OrderLine.class);
        // Request code 2000 is matched in onActivityResult.
        startActivityForResult(intent, 2000);
      } // if else
 }

private void showExtraItemsList(Cursor c) {
    // Builds an IN list for ExtraItemsList through Common.searchQuery. Keys A and B give "IN ('A',
    // 'B')" once the trailing ", " is cut at the next step.
    Common.searchQuery = "SELECT rowid, * FROM Items WHERE ItemKey IN (";
    for(int i=0; i < c.getCount(); ++i) {
     c.moveToPosition(i);
     Common.searchQuery += "'"+ c.getString(0) +"', ";
    }
    Common.searchQuery = Common.searchQuery.substring(0, Common.searchQuery.length() -2 ) + ")";
    Intent intent = new Intent(this, ExtraItemsList.class);
    startActivityForResult(intent, 2000);
}

private void showItemsList(String custRem) {
    
}

  @Override     
  public void onClick(View v) {
      int id = v.getId();    
      Log.d("ShowCatalog",Integer.toString(id)+ ">"+ v.getTag()+ "<");   
      if ((id == 700) || (id == 701)) {
          finish();
      }
     if (id == 1003) {                          
        // No previous page before page 0.
        if (OrderTrailerCatalog.pageNum == 0 ) return;
        --OrderTrailerCatalog.pageNum;
        catalog.removeAllViews();
        LoadCatalog();
        timer1.postDelayed(loadRow, 1);      
     }  
    if (id == 1005) {
        // On a page past the last item the query returns no rows, so loadRow adds one empty row
        // and then the buttons.
        ++OrderTrailerCatalog.pageNum;
        LoadCatalog();
        catalog.removeAllViews();
        timer1.postDelayed(loadRow, 1);
    }  
    if (id == 1111) {
        // Result 98 tells the calling screen to close as well.
        setResult(98, new Intent());
        finish();
   }
    // Image tiles are 5000 + seq, their plus buttons 6000 + seq and minus buttons 8000 + seq.
    if ((id >= 5000) && (id <= 5999)) {
        imageClick(id);
        return;
    }
    if ((id >= 6000) && (id <= 6999)) {
        addItem(id);
        updateOrderLine(id - 1000);
        return;
    }
    if ((id >= 8000) && (id <= 8999)) {
        subtractItem(id);
        updateOrderLine(id - 3000);
    }
 }
 

  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("ShowCatalog" ,Integer.toString(requestCode) +":"+ Integer.toString(resultCode));
      // A child returning 98 is passed on upward, so the whole screen chain closes.
      if((requestCode == 2000) && (resultCode == 98)) {
          setResult(98, new Intent());
          finish();
          return;
      }
      if((requestCode == 2000) && (resultCode == 1)) {
          // Result 1 means the child stored a new quantity in Common.qty, which is shown in the
          // remembered cell.
          Utils.setCellText(this, fieldId, Common.qty);          
      }
   }
  
  @Override
  public void onDestroy() {
      super.onDestroy();
      Log.d("ShowCatalog" ,"onDestroy");
      // With offset past limit, a loadRow still queued draws nothing and stops reposting.
      offset = limit + 1;        
      root.removeAllViews() ;
      cat.close();
      DBAdapter.runCommand("DETACH doc");
  }

  @Override
  public boolean onLongClick(View v) {
      // Returning false leaves long clicks unconsumed.
      return false;
  }
  

}
