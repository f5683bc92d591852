/*
 * Prices an item from the customer's price list. The base is Items.Price1, replaced by that list's
 * ItemPrice when present. A per-item customer discount (0 when absent) gives netto. When that
 * netto is 0, the last sale to the customer from CustHis supplies the values instead.
 */
package com.sytatia.Price;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Comax {
  /**
   * Written by setCustPlist and read by setCustPrice, so their order in setPrice matters.
   */
  private static int pList;
  private static int discPlist;

  
  public static void setPrice(Price price, String itemKey) {
    setCustPlist();
    setStdPrice(price, itemKey);
    setCustPrice(price, itemKey);
    setCustDiscount(price, itemKey);
    price.netto = price.bruto * (100 - price.discRate) /100;
    if (price.netto == 0) setLastPrice(price, itemKey);
  }
  
 private static void setLastPrice(Price price, String itemKey) {
     String query = "SELECT Netto, DiscRate FROM CustHis " +
             "WHERE CustKey = '" + Common.getCustKey() + "'" +
             " AND ItemKey = '" + itemKey.replace("'", "''") + "' ORDER BY RunDate DESC LIMIT 1";
      Cursor c = DBAdapter.runQuery(query);
      if (c.getCount() > 0) {
          price.netto = c.getFloat(0);
          price.discRate = c.getFloat(1);  
          // bruto is derived back from netto: 90 at 10% gives 90 * 100 / 90 = 100. A 100% discount
          // would divide by zero, so bruto is set to 0.
          if (price.discRate ==100) price.bruto = 0;
          else price.bruto = price.netto * 100 / (100 - price.discRate);
      }
      c.close();
  }

  private static void setCustDiscount(Price price, String itemKey) {
    Cursor c;
    String query = "SELECT DiscRate FROM Discounts "+
	              "WHERE ItemKey = '"+ itemKey.replace("'", "''") +"' AND CustKey = '"+
		      Common.getCustKey() +"'";
    c = DBAdapter.runQuery(query);
    // With no Discounts row the discount is cleared to 0.
    if (c.getCount() == 0) price.discRate = 0;
    else price.discRate = c.getFloat(0);     	      
    c.close();
  }
  
  private static void setCustPrice(Price price, String itemKey) {
    Cursor c;
    String query = "SELECT Price FROM ItemPrice"+
		       " WHERE ItemKey = '"+ itemKey.replace("'", "''") +"'"+
		       " AND PrcNum = " + pList;    
    c = DBAdapter.runQuery(query);
    if (c.getCount() > 0) {
        price.bruto = c.getFloat(0);
    }
    c.close();
  }
  
  private static void setStdPrice(Price t, String itemKey) {
     Cursor c;
     String query = "SELECT Price1 FROM Items WHERE ItemKey = '" + itemKey.replace("'", "''") + "'";
     c = DBAdapter.runQuery(query);
     t.bruto =  c.getFloat(0);
     c.close();
  }
  
   private static void setCustPlist() {
     String query = "SELECT PList FROM Custs WHERE CustKey = '" + Common.getCustKey() + "'";
     Cursor c;
     c = DBAdapter.runQuery(query);
     pList =  c.getInt(0);
     c.close();
  }
}
