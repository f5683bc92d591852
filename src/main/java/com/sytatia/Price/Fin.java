/*
 * Prices an item from a customer special price when one exists. Otherwise the price comes from the
 * customer's price list with no discount. discRate is cleared first and neither path sets it
 * again.
 */
package com.sytatia.Price;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Fin {
  private static int pList;
  private static int discPlist;
  private static int spcPlist;
  

  
  public static void setPrice(Price price, String itemKey) {
    price.discRate = 0;
  // If found special price return.  
    if (foundSpecialPrice(price, itemKey)) return;
// if not found set normal price  
    String query;    
    // Runs only when no special price was found.
    Cursor plc = DBAdapter.runQuery("SELECT PList FROM Custs "+
                                      "WHERE CustKey = '"+
                                      Common.getCustKey() + "'");
    String plist = plc.getString(0);
    plc.close();
     
    price.netto = 0;
    price.bruto  = 0;
    price.discRate   = 0;
    
     query = "SELECT Price FROM ItemPrice" +
	     " WHERE ItemKey = '"+ itemKey.replace("'", "''") +"'"+
	     " AND PrcNum = " + plist;

     Cursor c;     
     c = DBAdapter.runQuery(query);     

     // No price in the customer's list leaves bruto, netto and discRate all 0.
     if (c.getCount() == 0) { c.close(); return; }
     price.netto = c.getFloat(0);
     c.close();
     // List prices are net, so bruto equals netto.
     price.bruto  = price.netto ;
     price.discRate = 0;
  }


  /*******************  Return true if special price was found ************/
  private static boolean foundSpecialPrice(Price price, String itemKey) {
      String query;
      Cursor c;
      
     query = "SELECT Price, DiscRate1, DiscRate2" +
             " FROM SpecialPrices" +
             " WHERE CustKey = '" + Common.getCustKey() + "'" +
             " AND ItemKey = '" + itemKey.replace("'", "''") + "'";
      c = DBAdapter.runQuery(query);
      if (c.getCount() == 0) { c.close(); return false; }

      float Price = DBAdapter.GetNumField(c, "Price");
      float DiscRate1 = DBAdapter.GetNumField(c, "DiscRate1");
      float DiscRate2 = DBAdapter.GetNumField(c, "DiscRate2");
      c.close();
      // The two discounts are applied one after the other, each only if positive: 100 with 10 and
      // 5 gives 90, then 85.5.
      float netto = DiscRate1 > 0  ?  Price * (100 - DiscRate1) / 100 : Price;
      netto = DiscRate2 > 0 ? netto * (100 - DiscRate2) / 100 : netto;
      price.bruto = Price;
      price.netto = netto;
      return true;
  }

  
}
