/*
 * Prices an item for the current customer from several sources, each returning early when it
 * applies. For a CompanyID containing 302 it first tries a special price keyed by the customer's
 * price list, then a customer-specific CustPrice row, and otherwise the base price from the
 * customer's price list less a group discount. For CompanyID 96 that last case is then adjusted by
 * setHadasPrice, which may replace the discount with one from SboDiscount. The static pList set by
 * setCustPlist is shared by getItemPrice and kitovSpecial.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;

public class Sbo
{
   /**
    * Price list number of the current customer, refreshed by setCustPlist on every setPrice call.
    */
   private static int pList;

   public static void setPrice(Price price, String itemKey)
   {
      // Creates GroupDiscount when it is absent so that getGroupDiscount can query it on any
      // database.
      DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS GroupDiscount (CustKey, GroupNum, Discount)");

      setCustPlist();

      price.discRate = 0;

      // contains matches any CompanyID with 302 anywhere in it, while the check for 96 below needs
      // an exact match.
      if (AppDefs.CompanyID.contains("302"))
      {
         if (kitovSpecial(price, itemKey))
         {
            return;
         }
      }

      if (CustPriceFound(price, itemKey))
      {
         return;
      }

      price.bruto = getItemPrice(itemKey, pList);
      price.discRate = getGroupDiscount(itemKey);
      price.netto = (price.bruto * (100 - price.discRate)) / 100;

      if (AppDefs.CompanyID.compareTo("96") == 0)
      {
         setHadasPrice(price, itemKey);
      }

   }

   private static float getGroupDiscount(String itemKey)
   {
      String cmd = "SELECT Sort FROM Items WHERE ItemKey = " + quote(itemKey);
      Cursor c = DBAdapter.runQuery(cmd);
      if (c.getCount() == 0)
      {
         c.close();
         return 0;
      }

      String sort = c.getString(0);
      c.close();

      // The Sort value is placed in the SQL as it is, without quote, to match GroupNum.
      cmd = "SELECT Discount FROM GroupDiscount WHERE CustKey = " + quote(Common.custKey) + " AND GroupNum = " + sort;

      c = DBAdapter.runQuery(cmd);
      if (c.getCount() == 0)
      {
         c.close();
         return 0;
      }
      float discount = c.getFloat(0);
      c.close();
      return discount;
   }

   private static boolean CustPriceFound(Price p, String itemKey)
   {

      String cmd = "SELECT Bruto, Discount, Netto FROM CustPrice " +
              "WHERE CustKey = " + quote(Common.getCustKey()) + " AND ItemKey = " + quote(itemKey);
      Cursor c = DBAdapter.runQuery(cmd);

      if (c.getCount() == 0)
      {
         c.close();
         return false;
      }

      p.bruto = DBAdapter.GetNumField(c, "Bruto");
      p.discRate = DBAdapter.GetNumField(c, "Discount");
      p.netto = DBAdapter.GetNumField(c, "Netto");
      c.close();

      float bruto = p.bruto;
      float discRate = p.discRate;
      float netto = p.netto;

      // A positive Discount makes netto derived from bruto and ignores the stored Netto, so Bruto
      // 100 with Discount 20 gives 80. With Discount 0 the stored Netto is kept.
      if (discRate > 0)
      {
         netto = (bruto * (100 - discRate)) / 100;
      }
      p.netto = netto;
      // If netto ends up above bruto, bruto is raised to match, so bruto is never below netto.
      if (bruto < netto)
      {
         p.bruto = p.netto;
      }

      // Any CustPrice row counts as found, even one with a zero price.
      return true;
   }

   private static void setCustPlist()
   {

      String cmd = "SELECT PList FROM Custs " +
              "WHERE CustKey = " + quote(Common.getCustKey());
      Cursor c = DBAdapter.runQuery(cmd);
      pList = c.getInt(0);
      c.close();
   }

   private static float getItemPrice(String itemKey, int prcNum)
   {
      String cmd = "SELECT Price FROM ItemPrice " +
              "WHERE PriceNum = " + Integer.toString(prcNum) + " AND ItemKey = " + quote(itemKey);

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

   /**
    * Replaces discRate and netto only when an SboDiscount row exists for the customer and the
    * item's Sort; bruto from the price list is kept.
    */
   private static void setHadasPrice(Price price, String itemKey)
   {
      String cmd = "SELECT Sort FROM Items WHERE ItemKey = " + quote(itemKey);
      Cursor c = DBAdapter.runQuery(cmd);
      String defNum = c.getString(0);
      c.close();

      cmd = "SELECT Discount FROM SboDiscount WHERE CustKey = " + quote(Common.getCustKey()) + " AND DefNum = " + defNum;
      c = DBAdapter.runQuery(cmd);
      if (c.getCount() == 0)
      {
         c.close();
         return;
      }
      float discRate = c.getFloat(0);
      c.close();
      float bruto = price.bruto;

      float netto = (bruto * (100 - discRate)) / 100;
      price.discRate = discRate;
      price.netto = netto;
   }

   private static boolean kitovSpecial(Price price, String itemKey)
   {
      // Reloads pList itself, so it does not depend on the earlier setCustPlist call.
      setCustPlist();
      // The special price is stored under a pseudo customer key made of an asterisk and the list
      // number, so list 3 gives *3.
      String custKey = "*" + pList;

      String cmd = "SELECT Price, Discount FROM SpecialPrice " +
              "WHERE CustKey = " + quote(custKey) + " AND ItemKey = " + quote(itemKey);

      Cursor c = DBAdapter.runQuery(cmd);
      if (c.getCount() == 0)
      {
         c.close();
         return false;
      }

      float bruto = DBAdapter.GetNumField(c, "Price");
      float discRate = DBAdapter.GetNumField(c, "Discount");
      c.close();

      price.bruto = bruto;
      price.discRate = discRate;
      price.netto = (bruto * (100 - discRate)) / 100;

      return true;
   }

   private static String quote(String s)
   {
      return DatabaseUtils.sqlEscapeString(String.valueOf(s));
   }

}
