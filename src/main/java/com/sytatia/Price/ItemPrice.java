/*
 * Activity that lists the stored prices of the current item, Common.itemKey, in a four-column grid
 * with one row per ItemPrice record and a close button below. onCreate sizes the layout through
 * formResize, builds the grid and then fills it with LoadGrid. When netto changes are allowed, a
 * tap on a row copies that row's price into Common.Price and finishes with result code 1. The
 * close button finishes without setting a result.
 */
package com.sytatia.Price;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ItemPrice extends Activity implements View.OnClickListener
{
   /**
    * Static, so other code can reach the grid; it is replaced on each onCreate.
    */
   public static Grid Grid1;
   private static int buttonH = 40, buttonW = 100;
   private LinearLayout root;
   /**
    * Static and changed by formResize, so the value stays set for later openings of this screen.
    */
   private static int gridHeight = 200;
   /**
    * Column widths per device code: PN for 0, PW for 1, TN for 10 and TW for 11. formResize copies
    * one of them into colWidth.
    */
   private int[] colWidthPN = {0, 100, 160, 160};
   private int[] colWidthPW = {0, 200, 80, 80};

   private int[] colWidthTN = {0, 200, 80, 80};
   private int[] colWidthTW = {0, 200, 80, 80};
   /**
    * formResize must set this before the grid columns are built, and it does so only for device
    * codes 0, 1, 10 and 11.
    */
   private int[] colWidth;


   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);
      Utils.setResolution(this);
      // Must run before the grid is built, because it sets gridHeight and colWidth.
      formResize();

      root = new LinearLayout(this);

      root.setOrientation(LinearLayout.VERTICAL);
      root.setBackgroundColor(Color.LTGRAY);

      Grid1 = new Grid(this, 4, gridHeight, 2000);
      Grid1.setFontSize(Utils.stdFont);
      Grid1.setColProperties(0, "", "", colWidth[0], Utils.gravityHeb);
      Grid1.setColProperties(1, "", "", colWidth[1], Utils.gravityHeb);
      Grid1.setColProperties(2, "Price", "מחיר", colWidth[2], Utils.gravityHeb);
      Grid1.setColProperties(3, "PrcNum", "מספר מחירון", colWidth[3], Gravity.CENTER);

      root.addView(Grid1.getGridHeader());
      root.addView(Grid1.getGrid());

      root.addView(Utils.CreatePadding(this, 0, 10));

      LinearLayout ll = new LinearLayout(this);
      ll.setGravity(Gravity.CENTER);
      ll.addView(Utils.createButton(this, "סגור", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 700));
      root.addView(ll);

      LoadGrid();

      root.addView(Utils.CreatePadding(this, 0, 15));
      this.setContentView(root);

   }

   private void LoadGrid()
   {
      // CompDefs.showPrices, when not empty, is inserted as a raw comma list inside IN (...) to
      // limit which price lists are shown.
      String cmd = "SELECT * FROM ItemPrice WHERE ItemKey = " + quote(Common.itemKey);

      if (CompDefs.showPrices.length() > 0)
      {
         cmd += " AND PrcNum IN (" + CompDefs.showPrices + ")";
      }

      // With erpSoftware 4 the price list column is PriceNum instead of PrcNum, both for ordering
      // and for the displayed value.
      if (CompDefs.erpSoftware == 4)
      {
         cmd += " ORDER BY PriceNum";
      }
      else
      {
         cmd += " ORDER BY PrcNum";
      }

      Cursor c = DBAdapter.runQuery(cmd);

      // For each record the cells are set first and addRow follows, so each row gets columns 2 and
      // 3 while columns 0 and 1 stay empty.
      for (int ii = 0; ii < c.getCount(); ii++)
      {
         c.moveToPosition(ii);
         // Shows the price with two decimals, so 12.5 appears as 12.50.
         String s = Utils.Format(DBAdapter.GetNumField(c, "Price"), "0.00");
         Grid1.setColText(2, s);
         if (CompDefs.erpSoftware == 4)
         {
            Grid1.setColText(3, DBAdapter.GetTextField(c, "PriceNum"));
         }
         else
         {
            Grid1.setColText(3, DBAdapter.GetTextField(c, "PrcNum"));
         }
         Grid1.addRow();
      }
      c.close();

   }

   private static String quote(String s)
   {
      return DatabaseUtils.sqlEscapeString(String.valueOf(s));
   }

   private void formResize()
   {

      // These are separate if statements; for any other device code, gridHeight and colWidth keep
      // their previous values.
      if (Utils.deviceCode == 0)
      {
         gridHeight = 600;
         colWidth = colWidthPN;

      }

      if (Utils.deviceCode == 1)
      {
         gridHeight = 510;
         colWidth = colWidthPW;
      }

      if (Utils.deviceCode == 10)
      {
         gridHeight = 250;
         colWidth = colWidthTN;
      }

      if (Utils.deviceCode == 11)
      {
         gridHeight = 180;
         colWidth = colWidthTW;
      }

   }

   private void onGridClick(int idx)
   {
      // Picking a row is allowed only when changeNettoEnabled is set or companyNum is 78.
      if (!CompDefs.changeNettoEnabled && AppDefs.companyNum != 78)
      {
         return;
      }
      int row = Grid1.getRowById(idx);

      // A row of 0 from getRowById is treated as no row and ignored.
      if (row == 0)
      {
         return;
      }

      LogW.d("ItemPrice", "1 = " + Grid1.getCellText(row, 1));
      LogW.d("ItemPrice", "2 = " + Grid1.getCellText(row, 2));
      LogW.d("ItemPrice", "3 = " + Grid1.getCellText(row, 3));
      LogW.d("ItemPrice", "4 = " + Grid1.getCellText(row, 4));


      // getCellText counts columns from 1, so column 3 is the price (column 2 of the grid).
      Common.Price = Grid1.getCellText(row, 3);


      Intent i = new Intent();
      // Sets result code 1 with an empty Intent, so the chosen price reaches the caller only
      // through Common.Price.
      setResult(1, i);

      finish();

   }

   @Override
   public void onClick(View view)
   {
      int id = view.getId();
      LogW.d("ItemPrice", Integer.toString(id));
      // Ids 700 and 701 close the screen.
      if (id == 700 || id == 701)
      {
         finish();
         return;
      }

      // Ids strictly between 2000 and 2999 are handled as taps on grid rows.
      if (id > 2000 && id < 2999)
      {
         onGridClick(id);
      }

   }

}
