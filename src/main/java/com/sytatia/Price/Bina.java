/*
 * Prices an item into static working fields and then copies them into the Price. The item's Price1
 * and ItemDisc give the base, and an ItemPrice row for the key replaces bruto. A customer price
 * row then either supplies netto directly or applies its own discount.
 */
package com.sytatia.Price;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Bina {
  private static float bruto;
  private static float discRate;
  private static float netto;

  public static void setPrice(Price price, String itemKey) {
      bruto = 0;
      discRate =0;
      netto = 0;
      setItemPrice(itemKey);
      setCustPrice(Common.custKey, itemKey);
      price.bruto = bruto;
      price.netto = netto;
      price.discRate = discRate;
  }

    private static void setCustPrice(String custKey, String itemKey) {
        Cursor c;
        c = DBAdapter.runQuery("SELECT Netto, DiscRate FROM CustPrice "+
                               "WHERE CustKey = '"+ custKey +"' AND ItemKey = '"+ itemKey.replace("'", "''") +"'");
        // A zero customer discount takes the row's Netto as is. Otherwise the discount is applied
        // to the current netto: 90 with 10 gives 81. bruto stays the item price.
        if(c.getCount() > 0) {
            discRate = c.getFloat(1);
            if (discRate == 0)  netto = c.getFloat(0);
            else netto = netto * (100 - discRate) / 100;
        }
        c.close();
    }

private static void setItemPrice(String itemKey) {
   Cursor c;

  c = DBAdapter.runQuery("SELECT Price1, ItemDisc FROM Items WHERE ItemKey = '"+ itemKey.replace("'", "''") +"'");
  bruto = c.getFloat(0);
  discRate = c.getFloat(1);
  netto  = bruto * (100 - discRate) / 100;
  c.close();

  // The first ItemPrice row for the key, from any price list, replaces bruto and recomputes netto
  // with the item discount.
  c = DBAdapter.runQuery("SELECT Price FROM ItemPrice WHERE ItemKey = '"+ itemKey.replace("'", "''") +"'");
  if (c.getCount() == 0) { c.close(); return; }
  bruto = c.getFloat(0);
  netto = bruto * (100 - discRate) / 100;
  c.close();
}
}
