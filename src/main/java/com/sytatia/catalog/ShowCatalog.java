/*
 * Shows the catalog items for the current customer's order as a scrolling grid of image frames,
 * one page of rows at a time, and writes quantity changes straight into the Docs lines of the
 * order in Common.docId. LoadCatalog picks one SQL query from Common.subCategoryId and keeps its
 * cursor in cat. The loadRow runnable then draws one row per handler tick until the page ends, and
 * adds the navigation buttons last. Clicks are routed by view id range. A quantity change runs
 * selectItemAndImage, then setLineId, then an insert, update or delete on Docs. Most of the state
 * passes between methods and child screens through static fields of Common.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.GalleryUtils;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ExtraItemsList;
import com.sytatia.Order.Line.OrderLine;
import com.sytatia.Price.Price;

import java.io.File;
import java.io.IOException;

public class ShowCatalog extends Activity implements View.OnClickListener,View.OnLongClickListener{
    /**
     * Cursor for the current page; LoadCatalog closes it before replacing it, and onDestroy closes
     * it again.
     */
    private Cursor cat;

    /**
     * Rows per page, shared by every query's LIMIT clause; with three images per row it is 99.
     */
    private static int pageSize;
    private LinearLayout root;
    private LinearLayout catalog;
    private ScrollView scroll;
    /**
     * Index in cat of the next row showImagesRow will draw; drawing is finished once it reaches
     * limit.
     */
    private int offset;
    private int limit;
    /**
     * Static, so it is shared by all instances; onCreate resets it to 0 and showSubCategory does
     * the same.
     */
    private static int pageNum;
    /**
     * Horizontal gap placed before each image frame; it stays 0 when Utils.deviceCode is not one
     * of the four codes checked in onCreate.
     */
    private int pad;
    private Handler timer1 = new Handler();
    int buttonW=120;
    int buttonH =40;
   /**
    * Pasted unquoted into every ORDER BY clause, so it must be a valid column name; onCreate
    * switches it to ItemKey when AppDefs.sortCatalog is 1.
    */
   String orderBy="Seq";

    public static int imagesPerRow = 3;
    /**
     * Computed once when the class loads, so later changes to imagesPerRow do not change it: 100 /
     * 3 = 33 rows.
     */
    private static int pageLimit = 100 / imagesPerRow;
    /**
     * Quantity field that a 2000 request should fill; imageClick sets it to the image id plus
     * 2000, and onActivityResult reads it after the child screen returns.
     */
    private static int fieldId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogW.d("hActivity","ShowCatalog");
        Utils.setResolution(this);
        // The database is attached under the alias doc for the life of the activity, and onDestroy
        // detaches it.
        DBAdapter.runCommand("ATTACH '"+ AppDefs.companyDir+ "Documents.db3' AS doc");

        // All four checked device codes give the same gap, and any other code leaves pad at 0.
        if(Utils.deviceCode==0) pad = 6;
        if(Utils.deviceCode==1) pad = 6;
        if(Utils.deviceCode==10) pad = 6;
        if(Utils.deviceCode==11) pad = 6;
        if(AppDefs.sortCatalog==1) orderBy="ItemKey";
        // Frames are square; on a 1080 pixel wide screen each is 1080 / 3 - 30 = 330 pixels.
        Image.drawWidth = Utils.screenWidth / imagesPerRow - 30 ;
        Image.drawHeight = Image.drawWidth;
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);
        setContentView(root);
        root.addView(Utils.CreateNavTitle(this,"הזמנה ל"+ Common.custName));
        catalog = new LinearLayout(this);
        catalog.setOrientation(LinearLayout.VERTICAL);
        catalog.setBackgroundColor(Color.LTGRAY);
        scroll = new ScrollView(this);
        scroll.addView(catalog);
        root.addView(scroll);
        // 33 * 3 = 99, so each page holds only full rows.
        pageSize = pageLimit * imagesPerRow;
        pageNum = 0;
        // For this one company id, catalog entries whose item has no stock are marked inactive in
        // the table itself before the page loads. The active-only queries then skip them.
        if(AppDefs.CompanyID.compareTo("149")==0)
            DBAdapter.runCommand("UPDATE CatalogItems SET Active = 0 WHERE ItemKey IN (SELECT ItemKey FROM Items " +
                                  "WHERE Stock <= 0)");
        LoadCatalog();
        // Rows are drawn one per handler tick rather than all at once inside onCreate.
        timer1.postDelayed(loadRow, 1);
    }

    private void LoadCatalog(){
        LogW.d("ShowCatalog","Common.subCategoryId = "+ Common.subCategoryId+":"+Common.subCategoryId.length());
        String sql="";
        // At most one of these tests matches, since the codes are distinct: empty means items
        // marked Sold, A means all categories, O means the order, S means a search, * means every
        // sub-category of Common.categoryId, and H means the order grouped by item.
        if(Common.subCategoryId.length()==0)
        {
            sql = getPrevSalesQuery();
        }
        if(Common.subCategoryId.compareTo("A")==0)
        {
            sql = getAllCategoriesQuery();
        }
        if(Common.subCategoryId.compareTo("O")==0)
        {
            sql = getOrderQuery();
        }
        if(Common.subCategoryId.compareTo("S")==0)
        {
            sql = getCatalogSearchQuery();
        }
        if(Common.subCategoryId.compareTo("*")==0)
        {
            sql = getAllSubCategoriesQuery();
        }
        if(Common.subCategoryId.compareTo("H")==0)
        {
            sql = getInOrderItemsQuery();
        }
        // Any other value is taken as a numeric sub-category id.
        if(sql.length()==0)
        {
            sql = getSubCategoryQuery();
        }
        // The old page's cursor is closed before it is replaced, so paging does not leave cursors
        // open.
        if(cat != null) cat.close();
        cat = DBAdapter.runQuery(sql);
        offset = 0;
        Common.imageSeq = 0;
        // limit is the number of rows on this page, at most pageSize, and not the total for the
        // category.
        limit = cat.getCount();
    }

    /**
     * Lists only items already in the current order, through the inner join on its Docs lines. It
     * does not filter on Active.
     */
    private String getInOrderItemsQuery() {
         StringBuilder sb = new StringBuilder();
         sb.append("SELECT \n");
         sb.append(" MIN(CatalogItems.rowid) AS rowid,\n");
         sb.append(" MIN(Seq) AS Seq,\n");
         sb.append(" CatalogItems.ItemKey AS ItemKey,\n");
         sb.append(" MIN(ImageName) AS ImageName,\n");
         sb.append(" MIN(Description) AS Description,\n");
         sb.append(" Qtty,\n");
         sb.append(" MIN(LineID) AS LineID,\n");
         sb.append(" MIN(Sold) AS Sold\n");
         sb.append("FROM CatalogItems \n");
         sb.append("INNER JOIN Items\n");
         sb.append("   ON CatalogItems.ItemKey = Items.ItemKey\n");
         sb.append("INNER JOIN (\n");
         sb.append("    SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs WHERE DocID = ");
         sb.append(Common.docId);
         sb.append(") v1 " +
               "    ON Items.ItemKey = v1.ItemKey\n");
         // Grouping by item and quantity gives one row when several catalog entries point to the
         // same item, and MIN picks a single value for the other columns.
         sb.append("GROUP BY CatalogItems.ItemKey, Qtty\n");
         sb.append("ORDER BY ");
         sb.append(orderBy);
         sb.append("\nLIMIT ");
         // The OFFSET is the page number times the page size; for page 2 this gives LIMIT 198,99.
         sb.append(Integer.toString(pageNum * pageSize));
         sb.append(",");
         sb.append(Integer.toString(pageSize));
         return sb.toString();
     }

    /**
     * Common.subCategoryId is pasted in unquoted, so it must be numeric here.
     */
    private String getSubCategoryQuery() {
        StringBuilder sb = new StringBuilder();
        // The left join keeps catalog items that are not yet in the order, and for those Qtty and
        // LineID are null.
        sb.append("SELECT DISTINCT CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, LineID, Sold " +
                 "FROM CatalogItems INNER JOIN Items " +
                 "  ON CatalogItems.ItemKey = Items.ItemKey " +
                 "LEFT OUTER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                 " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                 " ON Items.ItemKey = v1.ItemKey " +
                 "WHERE SubCategoryID = ");
        sb.append(Common.subCategoryId);
        sb.append(" AND CatalogItems.Active = 1 ORDER BY ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    /**
     * Covers every sub-category of Common.categoryId through a subquery on SubCategories.
     */
    private String getAllSubCategoriesQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, " +
                 "LineID, Sold " +
                 "FROM CatalogItems INNER JOIN Items " +
                 "  ON CatalogItems.ItemKey = Items.ItemKey " +
                 "LEFT OUTER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                 " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                 " ON Items.ItemKey = v1.ItemKey " +
                 "WHERE SubCategoryID IN (SELECT ID FROM SubCategories WHERE CategoryID = ");
        sb.append(Common.categoryId);
        sb.append(") AND CatalogItems.Active = 1 ORDER BY ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    /**
     * Shows only active items whose Sold flag is 1.
     */
    private String getPrevSalesQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, LineID, Sold " +
                  "FROM CatalogItems INNER JOIN Items " +
                  "  ON CatalogItems.ItemKey = Items.ItemKey " +
                  "LEFT OUTER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                  " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                  " ON Items.ItemKey = v1.ItemKey " +
                  "WHERE Sold = 1 AND CatalogItems.Active = 1 ORDER BY ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    /**
     * Sorted by sub-category first, so items of the same sub-category stay together across pages.
     */
    private String getAllCategoriesQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT SubCategoryID, CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, LineID, Sold " +
                  "FROM CatalogItems INNER JOIN Items " +
                  "  ON CatalogItems.ItemKey = Items.ItemKey " +
                  "LEFT OUTER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                  " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                  " ON Items.ItemKey = v1.ItemKey " +
                  "WHERE CatalogItems.Active = 1 ORDER BY SubCategoryID, ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    private String getCatalogSearchQuery() {
        // Quotes in the search text are doubled so they stay inside the SQL literal
        String searchText = Common.searchText == null ? null : Common.searchText.replace("'", "''");
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT SubCategoryID, CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, LineID, Sold " +
                 "FROM CatalogItems INNER JOIN Items " +
                 "  ON CatalogItems.ItemKey = Items.ItemKey " +
                 "LEFT OUTER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                 " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                 " ON Items.ItemKey = v1.ItemKey " +
                 "WHERE CatalogItems.Active = 1 AND (ItemName LIKE '%");
        // Matches the text anywhere in either the item name or the item key.
        sb.append(searchText).append("%' OR CatalogItems.ItemKey LIKE '%").append(searchText);
        sb.append("%') ORDER BY SubCategoryID, ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    /**
     * The inner join keeps only items that have a line in the current order, whether or not they
     * are active. An item in several catalog entries appears once for each entry.
     */
    private String getOrderQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT SubCategoryID, CatalogItems.rowid AS rowid, Seq, CatalogItems.ItemKey AS ItemKey, ImageName, Description, Qtty, LineID, Sold " +
                 "FROM CatalogItems INNER JOIN Items " +
                 "  ON CatalogItems.ItemKey = Items.ItemKey " +
                 "INNER JOIN (SELECT ItemKey, Qtty, Docs.ID AS LineID FROM Docs " +
                 " WHERE DocID = ");
        sb.append(Common.docId);
        sb.append(") v1 " +
                 " ON Items.ItemKey = v1.ItemKey " +
                 "ORDER BY SubCategoryID, ");
        sb.append(orderBy);
        sb.append(" LIMIT ");
        sb.append(Integer.toString(pageNum * pageSize)).append(",").append(Integer.toString(pageSize));
        return sb.toString();
    }

    /**
     * Draws up to imagesPerRow frames, starting at offset, into one horizontal layout, and moves
     * offset past them. The last row of a page can be shorter; for example, 99 rows make 33 full
     * rows of three.
     */
    private void showImagesRow(){
        LinearLayout hrz = new LinearLayout(this);
        int imageNo = 0;
        int i = offset;
        while(i < limit)               //Loop for screen coords
        {
          System.gc();
          cat.moveToPosition(i);
          String itemKey = DBAdapter.GetTextField(cat,"ItemKey");
          String rowId = DBAdapter.GetTextField(cat,"rowid");
          String fName = DBAdapter.GetTextField(cat,"ImageName");
          fName=AppDefs.imagesDir + fName;
          String caption = DBAdapter.GetTextField(cat,"Description");
          String qty = DBAdapter.GetTextField(cat,"Qtty");
          String srcId = DBAdapter.GetTextField(cat,"LineID");
          boolean sold = DBAdapter.GetIntField(cat,"Sold")==1;

            // Each frame is preceded by a gap of width pad.
            hrz.addView(Utils.CreatePadding(this, pad, 0));
            hrz.addView(Image.drawImageFrame(this,rowId,fName, itemKey, caption, qty, srcId, sold));
            imageNo++;
          i++;
          offset++;
          // The row stops as soon as it holds imagesPerRow frames, and the remaining rows wait for
          // later ticks.
          if (imageNo == imagesPerRow) break;
        } //looping screen coords
          catalog.addView(hrz);
          catalog.addView(Utils.CreatePadding(this, 0, 10));
    }

    /**
     * Receives the plus button id, for example 6000+n. It reads the pack size from image 5000+n
     * and the quantity text from 7000+n, and expects Common.itemKey to be set already for the
     * stock check.
     */
    private void addItem(int id) {
        int itemPack = 1;
        if(AppDefs.packEntry==1)
        {
            itemPack = this.getItemPack(id-1000);
        }
        // An empty field counts as zero.
        TextView qTxt = (TextView) findViewById(id+1000);
        Common.qty = (String) qTxt.getText();
        if(Common.qty.length()==0) Common.qty = "0";
        int i = Integer.valueOf(Common.qty);
        // The check is on the new quantity minus one. With stock 10 and pack 2, a current 8 tests
        // 9 and passes to become 10, while a current 9 tests 10 and is refused.
        if(invalidQty(i + itemPack - 1)) return;
        i += itemPack;
        // Common.qty gets the pattern "0" for storing, while the field shows the pattern "#".
        Common.qty = Utils.Format(i,"0");
        qTxt.setText(Utils.Format(i,"#"));
    }

    /**
     * Returns true and shows a message when quantity i is not below the item's stock. When
     * AppDefs.stockOverflow is 0 it always returns false.
     */
    private boolean invalidQty(int i) {
        int stock=0;
        if(AppDefs.stockOverflow==0) return false;
        // Uses Common.itemKey, so selectItemAndImage must run before this.
        Cursor cur = DBAdapter.runQuery("SELECT Stock FROM Items WHERE ItemKey = '"+Common.itemKey+"'");
        stock = cur.getInt(0);
        cur.close();
        if(i < stock) return false;
        Utils.msgText ="הכמות חורגת מהמלאי הזמין לפריט. לא ניתן לקלוט.";
        startActivity(new Intent(this,MsgBox.class));
        return true;
    }

    /**
     * Works in float, so Common.qty ends up as a decimal string such as "2.0".
     */
    private void subtractItem(int id) {
        //id - 1000 is the quantity field, id - 3000 the image
        float i,itemPack = 1;
        if(AppDefs.packEntry==1)
        {
            itemPack = this.getItemPack(id-3000);
        }
        TextView qTxt = (TextView) findViewById(id-1000);
        Common.qty = (String) qTxt.getText();
        if(Common.qty.length()==0) Common.qty = "0";
        i = Float.valueOf(Common.qty);
        i -= itemPack;
        // A result below zero leaves the field alone and Common.qty at the value read, so the
        // caller writes that value back.
        if(i < 0) return;
        // Reaching zero clears the field, and Common.qty becomes "0.0", which makes
        // updateOrderLine delete the line.
        if(i==0) qTxt.setText("");
        else {
            qTxt.setText(Utils.Format(i, "#"));
        }
        Common.qty = Float.toString(i);
    }

    /**
     * Looks up the Pack of the item whose catalog rowid is stored as the tag of view id.
     */
    private int getItemPack(int id) {
        View t = findViewById(id);
        Cursor cur;
        Log.d("ShowCatalog","id = "+id);
        String sql="SELECT Pack FROM CatalogItems\n" +
                   "INNER JOIN Items\n" +
                   "ON CatalogItems.ItemKey = Items.ItemKey\n" +
                   "WHERE CatalogItems.rowid = "+ (String)t.getTag();

        cur = DBAdapter.runQuery(sql);
        LogW.d("ShowCatalog","Pack = "+cur.getInt(0));
        int pack = cur.getInt(0);
        cur.close();
        return pack;
    }

    /**
     * Takes the image id. It fills Common.itemKey, then finds the item's existing order line, and
     * finally stores Common.qty on that line, inserts a new line, or deletes the line.
     */
    private void updateOrderLine(int id){
        selectItemAndImage(id);
        createOrderLine(id);
        Log.d("ShowCatalog","updateOrderLine..."+Integer.toString(Common.docLineId)+":"+Common.itemKey);
        float qty = 0;
        if(!Common.qty.isEmpty()) qty = Float.valueOf(Common.qty);
        // A zero quantity removes the line instead of keeping a zero row.
        if(qty == 0) {
            deleteOrderLine(Common.docLineId);
            return;
        }
        // A docLineId of -1 means the item has no line yet, so a new line is inserted carrying
        // Common.qty.
        if(Common.docLineId < 0) insertNewLine();
        DBAdapter.runCommand("UPDATE Docs SET Qtty = "+Common.qty+" WHERE ID = "+Common.docLineId);
    }

    /**
     * A negative Common.docLineId means there is no line, so nothing is deleted.
     */
    private void deleteOrderLine(int docLineId){
        if(Common.docLineId < 0) return;
        DBDocs.runCommand("DELETE FROM Docs WHERE ID = "+Common.docLineId);
    }

    /**
     * Prices the item with Price and inserts a Docs line with no bonus and an empty remark.
     */
    private void insertNewLine() {
        // An order is created first when there is none, so the line gets a real DocID.
        if(Common.docId==-1) Common.createNewOrder(this);
        Price price = new Price();
        price.setPrice(Common.itemKey);
        DBDocs.runCommand("INSERT INTO Docs (DocID,ItemKey,Qtty,Bonus,Bruto,DiscRate,Netto,ItemRem)"
                          +" VALUES ("+Common.docId+",'"+Common.itemKey+"',"+Common.qty+",0,"+price.bruto+","+
                          price.discRate+","+price.netto+",'')");
   }

   /**
    * The image view's tag holds the CatalogItems rowid as a String. From it this fills
    * Common.itemKey and Common.imageName, which later steps depend on.
    */
   private void selectItemAndImage(int id){
        View t = findViewById(id);
        String sql="SELECT * FROM CatalogItems WHERE rowid = "+ (String)t.getTag();
        Cursor cur = DBAdapter.runQuery(sql);
        Common.itemKey = DBAdapter.GetTextField(cur,"ItemKey");
        Common.imageName = DBAdapter.GetTextField(cur,"ImageName");
        cur.close();
       Log.d("ShowCatalog","selectItemAndImage..."+Common.itemKey);
    }

    private void createOrderLine(int id){
        setLineId();
    }

    /**
     * Sets Common.docLineId to the ID of the item's line in the current order, or to -1 when the
     * item has none.
     */
    private void setLineId() {
        Cursor cur = DBAdapter.runQuery("SELECT ID FROM Docs WHERE DocID = "+Common.docId+" AND ItemKey = '"+ Common.itemKey +"'");
        if(cur.getCount()==0) Common.docLineId = -1;
        else Common.docLineId = cur.getInt(0);
        cur.close();
        Log.d("ShowCatalog3", Integer.toString(Common.docLineId));
    }

    /**
     * Adds the next and previous buttons, with ids 1005 and 1003, under the last row. A long press
     * on them changes the sub-category.
     */
    private void drawNavigationButtons()
    {
        catalog.addView( Utils.CreatePadding(this, 1, 15));
        LinearLayout hrz = new LinearLayout(this);
        hrz.setGravity(Gravity.CENTER);
        hrz.addView( Utils.createButton(this, "המסך הבא", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1005));
        hrz.addView( Utils.CreatePadding(this, 200, 1));
        hrz.addView( Utils.createButton(this, "המסך הקודם", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1003));
        catalog.addView(hrz);
        catalog.addView( Utils.CreatePadding(this, 1, 10));
        // The buttons are looked up only after they join the view tree, and the null checks skip
        // listeners for any that are not found.
        View btn = findViewById(1003);
        if(btn != null) btn.setOnLongClickListener(this);
        btn = findViewById(1005);
        if(btn != null) btn.setOnLongClickListener(this);
    }

    /**
     * Routes clicks by id range for each item n: 5000+n is the image, 6000+n plus, 7000+n the
     * quantity field, and 8000+n minus.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogW.d("ShowCatalog","id = "+id);
        if(id==700) this.finish();
        if(id==701) this.finish();
        if(id==1003) // Previous page
        {
            // Page 0 has no previous page.
            if(pageNum==0) return;
            pageNum--;
            LoadCatalog();
            catalog.removeAllViews();
            timer1.postDelayed(loadRow, 1);
        }
        if(id==1005) //Next
        {
            // There is no upper bound here; a page past the end gives an empty cursor, so loadRow
            // draws only the buttons.
            pageNum++;
            LoadCatalog();
            catalog.removeAllViews();
            timer1.postDelayed(loadRow, 1);
        }

        // Result 98 tells the calling screen to close as well.
        if(id==1111){
            setResult(98,new Intent());
            this.finish();
            return;
        }

        // An image click opens the order line screen, or the extra items list when several extra
        // items share the image.
        if((id >= 5000) && (id  <= 5999)){
            selectItemAndImage(id);
            imageClick(id);
            return;
        }

       // Plus: the image id is 1000 lower and the quantity field 1000 higher.
       if((id >= 6000) && (id <= 6999)) //Plus item
        {
            id -= 1000;
            selectItemAndImage(id);
            if(dekelSale(id,id+2000)) return;
            addItem(id + 1000);   //add 1000 to passed id
            updateOrderLine(id);
            return;
        }

        // The quantity field's id doubles as the request code, so onActivityResult knows which
        // field to update.
        if((id >= 7000) && (id <= 7999)) //Input Qtty
        {
            int absId = id - 2000;
            selectItemAndImage(absId);
            if(dekelSale(absId,id)) return;
            // The current text is passed to CatalogQty through Common.qty.
            Common.qty = Utils.getCellText(this,id);
            startActivityForResult(new Intent(this,CatalogQty.class),id);
            return;
        }

        // subtractItem gets the raw minus id, and the order line is then updated through image id
        // 5000+n.
        if((id >= 8000) && (id <= 8999)){ //Minus item
            subtractItem(id);
            id -= 3000;
            updateOrderLine(id);
            return;
        }
    }

    /**
     * A long press on the paging buttons moves to the neighbouring sub-category, and a long press
     * on an image shows its picture.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        LogW.d("ShowCatalog","LongClick..."+Integer.toString(id));
        if(id==1003) {
            // From a special category the search starts from ID 1 for previous or ID 0 for next.
            // Next therefore lands on the lowest ID above 0.
            if(Common.specialCategory()) Common.subCategoryId = "1";
            getPrevSubCategory();
            showSubCategory();
            return true;
        }
        if(id==1005){
            if(Common.specialCategory()) Common.subCategoryId = "0";
            getNextSubCategory();
            showSubCategory();
            return true;
        }

        if((id >= 5000) && (id  <= 5999)) {
            showItemPicture1(id);
            return true;
        }
        return false;
    }

    private void showItemsList(String sql) {

    }

    /**
     * The catalog reloads even when no neighbouring sub-category was found, in which case
     * Common.subCategoryId is left as it was.
     */
    private void showSubCategory(){
        pageNum = 0;
        LoadCatalog();
        catalog.removeAllViews();
        timer1.postDelayed(loadRow, 1);
    }

    /**
     * Picks the nearest lower sub-category ID; when there is none it shows a message and leaves
     * Common unchanged.
     */
    private void getPrevSubCategory(){
        Cursor cur = DBAdapter.runQuery("SELECT ID, SubCategoryName FROM SubCategories WHERE ID < "+Common.subCategoryId+" ORDER BY ID DESC LIMIT 1");
        if(cur.getCount()==0){
            cur.close();
            Utils.msgText ="הגעת לקטגוריה הראשונה. אין קטגוריה קודמת מכאן.";
            startActivity(new Intent(this,MsgBox.class));
            return;
        }
        Common.subCategoryId = cur.getString(0);
        Common.subCategoryName = cur.getString(1);
        cur.close();
        Log.d("ShowCatalog",Common.subCategoryId+":"+Common.subCategoryName);
    }

    /**
     * Picks the nearest higher sub-category ID, or shows a message when the current one is the
     * last.
     */
    private void getNextSubCategory(){
        Cursor cur = DBAdapter.runQuery("SELECT ID, SubCategoryName FROM SubCategories WHERE ID > "+Common.subCategoryId+" ORDER BY ID LIMIT 1");
        if(cur.getCount()==0){
            cur.close();
            Utils.msgText ="הגעת לקטגוריה האחרונה. אין לאן להתקדם מכאן.";
            startActivity(new Intent(this,MsgBox.class));
            return;
        }
        Common.subCategoryId = cur.getString(0);
        Common.subCategoryName = cur.getString(1);
        cur.close();
    }

    /**
     * Request 2000 comes from imageClick or showExtraItemsList, and 7000-7999 from CatalogQty for
     * that quantity field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        Log.d("ShowCatalog", Integer.toString(requestCode)+":"+Integer.toString(resultCode));
        // Result 98 is passed on up so the whole chain of screens closes.
        if((requestCode==2000) && (resultCode==98)) {
            setResult(98, new Intent());
            this.finish();
            return;
        }

        // Result 1 writes the quantity from the child screen into the field saved in fieldId.
        if((requestCode==2000) && (resultCode==1)) {
           Utils.setCellText(this,fieldId, Utils.getFld(Common.qty));
        }

        // The order line is updated through the image id, which is the field id minus 2000.
        if((requestCode >= 7000) && (requestCode  <= 7999)) {
           Utils.setCellText(this,requestCode,Common.qty);
           updateOrderLine(requestCode-2000);
        }
    }

    /**
     * Draws one row and posts itself again after 1 ms until offset reaches limit, and then adds
     * the navigation buttons once.
     */
    private Runnable loadRow = new Runnable() {
        @Override
        public void run() {
            showImagesRow();
            if(offset < limit) timer1.postDelayed(this, 1);
            else drawNavigationButtons();
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("ShowCatalog", "onDestroy");
        // Makes offset larger than limit, so a pending run draws no item and does not post itself
        // again.
        offset = limit + 1; //Stop loadRow
        root.removeAllViews(); //delete all images
        if(cat != null) cat.close();
        // Pairs with the ATTACH in onCreate.
        DBAdapter.runCommand("DETACH doc");
    }

    /**
     * The left join returns at least one row for the catalog entry. More than one row means
     * several extra items share the image: three extra items give three rows and open the list,
     * while none gives one row and opens the order line.
     */
    private void imageClick(int id) {
        Log.d("ShowCatalog","imageClick id = "+id);
        Cursor cur;
        // Records the quantity field for this image, for example 7004 for image 5004.
        fieldId = 2000+id;
        View t = findViewById(id);
        String sql="SELECT ImageExtraItems.ItemKey\n" +
                   " FROM CatalogItems\n" +
                   "LEFT OUTER JOIN ImageExtraItems\n" +
                   " ON CatalogItems.ImageName = ImageExtraItems.IMageName\n" +
                   "WHERE CatalogItems.rowid = "+ (String)t.getTag();

        cur = DBAdapter.runQuery(sql);
        if(cur.getCount() > 1){
            showExtraItemsList(cur);
            cur.close();
            return;
        }
        cur.close();
        Log.d("ShowCatalog","1...");
        selectItemAndImage(id);
        createOrderLine(id);
        startActivityForResult(new Intent(this,OrderLine.class),2000);
    }

    /**
     * Builds an IN list of the cursor's item keys in Common.searchQuery for ExtraItemsList; the
     * caller closes the cursor afterwards.
     */
    private void showExtraItemsList(Cursor cur) {
        Common.searchQuery="SELECT rowid, * FROM Items WHERE ItemKey IN (";
        for(int i=0; i< cur.getCount();i++){
            cur.moveToPosition(i);
            Common.searchQuery += "'"+cur.getString(0)+"', ";
        }
        // Drops the trailing comma and space, so keys A and B give IN ('A', 'B').
        Common.searchQuery = Common.searchQuery.substring(0, Common.searchQuery.length() - 2)+")";
        startActivityForResult(new Intent(this, ExtraItemsList.class),2000);
    }

    private void showItemPicture(int id){
        View t = findViewById(id);
        String sql="SELECT * FROM CatalogItems WHERE rowid = "+ (String)t.getTag();
        Cursor cur = DBAdapter.runQuery(sql);
        Common.itemKey = DBAdapter.GetTextField(cur,"ItemKey");
        Common.imageName = DBAdapter.GetTextField(cur,"ImageName");
        cur.close();
        Log.d("ShowCatalog", AppDefs.sdCard+Common.imageName);
        String sourcePath = AppDefs.imagesDir+ Common.imageName;
        String targetPath = AppDefs.sdCard + Common.imageName;
        String x = Common.imageName.substring(Common.imageName.trim().length()-3 ).toLowerCase();
        Utils.fileCopy(sourcePath,AppDefs.sdCard,"/Picture1.jpg");
        showPicture(AppDefs.sdCard+"/Picture1.jpg");
    }

    /**
     * Fills Common.itemKey, itemName, imageName and imagePath from the image's catalog row, then
     * opens the picture through GalleryUtils.
     */
    private void showItemPicture1(int id){
        View t = findViewById(id);
        String sql="SELECT * FROM CatalogItems WHERE rowid = "+ (String)t.getTag();
        Cursor cur = DBAdapter.runQuery(sql);
        Common.itemKey = DBAdapter.GetTextField(cur,"ItemKey");
        Common.itemName = DBAdapter.GetTextField(cur,"Description");
        Common.imageName = DBAdapter.GetTextField(cur,"ImageName");
        cur.close();
        Log.d("ShowCatalog", AppDefs.sdCard+Common.imageName);
        Common.imagePath = AppDefs.imagesDir + Common.imageName;
        File x = new File(Common.imagePath);
        // A missing file shows a message instead of opening the gallery.
        if(!x.exists()){
            Utils.msgText ="קובץ התמונה חסר. נסה לבצע יבוא תמונות.";
            startActivity(new Intent(this,MsgBox.class));
            return;
        }
        try {
            GalleryUtils.showImageInGallery(this,Common.imageName);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the file in an image viewer through a FileProvider content URI, and grants the viewer
     * read permission on it.
     */
    private void showPicture(String filePath) {
        File path = Environment.getExternalStoragePublicDirectory("Handysel");
        Uri imageUri = FileProvider.getUriForFile(this,"com.sytatia.handysel2.provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(imageUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Applies only for company number 330, when the agent name contains a fixed text and the
     * item's quantity field is empty. Then, if Common.setDekelSale returns true, it opens the
     * item's image screen and returns true so the caller skips its own action.
     */
    private boolean dekelSale(int absId,int id) {
        if(AppDefs.companyNum!=330) return false;
        if(!AppDefs.agentName.contains("יוסי")) return false;
        // Only the text length matters here; any entered quantity turns this path off.
        int qty = Utils.getCellText(this, id).length();
        if(qty > 0) return false;
        if(Common.setDekelSale()){
            imageClick(absId);
            return true;
        }
        return false;
    }
}
