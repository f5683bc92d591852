/*
 * Computes an item's price for the current customer in layers, where each layer can override the
 * last: the customer's LineDisc as the discount, the item's price under price code Common.plist, a
 * group discount joined through Items.Sort, and then a special price under Common.spcPlist. A
 * positive Bruto or DiscRate from the special price replaces the earlier value. netto is
 * recomputed at the end from whatever bruto and discRate remain.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Integral
{
   public static void setPrice(Price price, String itemKey)
   {
      // Adds the LineDisc column so the query below can name it even on a Custs table created
      // without it.
      String cmd = "ALTER TABLE Custs ADD COLUMN LineDisc";
      DBAdapter.runCommand(cmd);

      cmd = "SELECT LineDisc FROM Custs WHERE CustKey = " + quote(Common.custKey);
      Cursor c = DBAdapter.runQuery(cmd);
      price.discRate = c.getFloat(0);
      c.close();

      //
      //--- Price Code ---
      //

      cmd = "SELECT Price FROM ItemPrice " +
              "WHERE ItemKey = " + quote(itemKey) + " AND PriceCode = " + Common.plist;
      c = DBAdapter.runQuery(cmd);
      if (c.getCount() > 0)
      {
         price.bruto = DBAdapter.GetNumField(c, "Price");
         price.netto = price.bruto * ((100 - price.discRate) / 100);
      }
      c.close();

      // Discount by item group: Items.Sort must match Discounts.ItemGrp for this customer, and a
      // row found replaces the LineDisc value.
      cmd = "SELECT Discounts.DiscRate FROM Items\n" +
              "INNER JOIN Discounts\n" +
              "ON Items.Sort = Discounts.ItemGrp\n" +
              "WHERE CustKey = " + quote(Common.custKey) + "\n" +
              "AND ItemKey = " + quote(itemKey);


      c = DBAdapter.runQuery(cmd);
      if (c.getCount() > 0)
      {
         price.discRate = c.getFloat(0);
      }
      c.close();

      //
      //--- Special Price ---
      //

      cmd = "SELECT Bruto, DiscRate FROM SpecialPrices " +
              "WHERE ItemKey = " + quote(itemKey) + " AND PriceCode = " + Common.spcPlist;
      c = DBAdapter.runQuery(cmd);
      if (c.getCount() > 0)
      {
         float tmp = DBAdapter.GetNumField(c, "Bruto");
         // A zero or negative special value keeps the earlier one, so a special row can override
         // just the price or just the discount.
         if(tmp > 0)
         {
            price.bruto = tmp;
         }
         tmp = DBAdapter.GetNumField(c, "DiscRate");
         if(tmp > 0)
         {
            price.discRate = tmp;
         }
      }
      c.close();

      // Example: bruto 80 and discRate 25 give 80 * (75 / 100) = 60. If no price row matched,
      // bruto keeps the value the Price held on entry.
      price.netto = price.bruto * ((100 - price.discRate) / 100);
   }

   private static String quote(String s)
   {
      return DatabaseUtils.sqlEscapeString(String.valueOf(s));
   }
}
