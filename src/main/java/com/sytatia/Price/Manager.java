/*
 * Prices an item for the current customer using numbered price lists stored on that customer.
 * setCustPlist sorts the customer's PList and SpcPList values into three static slots by range:
 * below 11 for the base list, 11 to 18 for the discount list, and 500 and above for the special
 * list. setPrice then tries a special price, then a discount off a base list, and finally the
 * plain base list, stopping at the first that succeeds.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Manager
{
   /**
    * Set by setCustPlist on each setPrice call; 0 means no list of that kind.
    */
   private static int pList;
   private static int discPlist;
   private static int spcPlist;

   public static void setPrice(Price p, String itemKey)
   {
      p.discRate = 0;

      setCustPlist();

      if (foundSpecialPrice(p, itemKey))
      {
         return;
      }
      if (foundDiscountPrice(p, itemKey))
      {
         return;
      }

      p.netto = getItemPrice(itemKey, pList);
      p.bruto = p.netto;
      p.discRate = 0;
   }

   private static void setCustPlist()
   {
      String cmd = "SELECT PList, SpcPList FROM Custs " +
              "WHERE CustKey = " + quote(Common.getCustKey());

      Cursor c = DBAdapter.runQuery(cmd);

      // All three slots are cleared first so lists from an earlier customer never remain.
      spcPlist = pList = discPlist = 0;

      // Example: PList 14 sets discPlist to 14 and leaves pList at 0. Values from 19 to 499 fit no
      // slot and are dropped.
      int n = c.getInt(0);
      if (n < 11)
      {
         pList = n;
      }
      if (n > 10 && n < 19)
      {
         discPlist = n;
      }
      if (n > 499)
      {
         spcPlist = n;
      }

      // SpcPList is sorted by the same ranges and, when it fits one, overrides what PList set in
      // that slot.
      n = c.getInt(1);
      c.close();
      // SpcPList 0 is no list, so it leaves the base list of PList.
      if (n > 0 && n < 11)
      {
         pList = n;
      }
      if (n > 10 && n < 19)
      {
         discPlist = n;
      }
      if (n > 499)
      {
         spcPlist = n;
      }
   }

   private static boolean foundSpecialPrice(Price p, String itemKey)
   {
      if (spcPlist == 0)
      {
         return false;
      }

      String cmd = "SELECT Price FROM ItemSpecial " +
              "WHERE ItemKey = " + quote(itemKey) + " AND PriceNum = " + spcPlist;

      Cursor c = DBAdapter.runQuery(cmd);

      if (c.getCount() == 0)
      {
         c.close();
         return false;
      }
      // A special price of 0 counts as not found, so the discount path is tried next.
      if (c.getFloat(0) == 0)
      {
         c.close();
         return false;
      }

      // Special prices are net, so bruto equals netto and discRate stays at the 0 that setPrice
      // set.
      p.netto = c.getFloat(0);
      c.close();
      p.bruto = p.netto;

      return true;
   }

   private static boolean foundDiscountPrice(Price p, String itemKey)
   {
      if (discPlist == 0)
      {
         return false;
      }

      String cmd = "SELECT BasePriceNum, Discount FROM ItemDiscounts " +
              "WHERE ItemKey = " + quote(itemKey) + " AND PriceNum = " + discPlist;

      Cursor c = DBAdapter.runQuery(cmd);

      if (c.getCount() == 0)
      {
         c.close();
         return false;
      }
      // A BasePriceNum of 0 means there is no base list, so the row is ignored.
      if (c.getInt(0) == 0)
      {
         c.close();
         return false;
      }

      float price = getItemPrice(itemKey, c.getInt(0));
      float discRate = c.getFloat(1);
      c.close();

      p.bruto = price;
      // Example: a base price of 200 with Discount 15 gives bruto 200 and netto (100 - 15) * 200 /
      // 100 = 170.
      p.netto = ((100 - discRate) * price) / 100;
      p.discRate = discRate;

      return true;
   }

   private static float getItemPrice(String itemKey, int prcNum)
   {
      // List numbers outside 1 to 9 fall back to 1, so a pList of 0 reads Price1. The number picks
      // the column name, from Price1 to Price9.
      if (prcNum < 1 || prcNum > 9)
      {
         prcNum = 1;
      }

      String cmd = "SELECT Price" + Integer.toString(prcNum) + " FROM ItemPrice " +
              "WHERE ItemKey = " + quote(itemKey);

      Cursor c = DBAdapter.runQuery(cmd);
      if (c.getCount() == 0)
      {
         c.close();
         return 0;
      }

      float price = c.getFloat(0);
      c.close();
      return price;
   }

   private static String quote(String s)
   {
      return DatabaseUtils.sqlEscapeString(String.valueOf(s));
   }

}
