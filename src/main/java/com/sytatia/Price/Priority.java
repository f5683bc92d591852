/*
 * Prices an item from the customer's price list: the ItemPrice row whose PrcNum equals the
 * customer's PList is used as is, with no discount. If that gives no positive price, Price1 from
 * Items is used instead.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Priority
{
   public static void setPrice(Price p, String itemKey)
   {
      // GetPlist runs while the query string is built, so the customer lookup happens before this
      // query.
      Cursor c = DBAdapter.runQuery("SELECT * FROM ItemPrice WHERE ItemKey = " + quote(itemKey) + " AND PrcNum = " + GetPlist());

      // These defaults make a missing row leave netto at 0, which triggers the Price1 fallback.
      p.bruto = 0;   //--- default
      p.discRate = 0;
      p.netto = 0;

      if (c.getCount() > 0)
      {
         p.bruto = DBAdapter.GetNumField(c, "Price");
         p.discRate = 0;
         p.netto = DBAdapter.GetNumField(c, "Price");
      }
      c.close();

      if (p.netto > 0)
      {
         return; //--- customer price list price found
      }

//      List prices
      c = DBAdapter.runQuery("SELECT Price1 FROM Items WHERE ItemKey = " + quote(itemKey));
      p.bruto = c.getFloat(0);
      p.discRate = 0;
      p.netto = c.getFloat(0);
      c.close();
   }

   private static int GetPlist()
   {
      Cursor c = DBAdapter.runQuery("SELECT PList FROM Custs WHERE CustKey = " + quote(Common.getCustKey()));
      // An unknown customer yields list 0.
      if (c.getCount() == 0)
      {
         c.close();
         return 0;
      }

      int n = c.getInt(0);
      c.close();

      return n;
   }

   private static String quote(String s)
   {
      return DatabaseUtils.sqlEscapeString(String.valueOf(s));
   }
}
