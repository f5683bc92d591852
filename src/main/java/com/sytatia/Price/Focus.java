/*
 * Prices an item from ItemPrice for Common.plist, or from Items.Price1 when the list has no row,
 * always with no discount and netto equal to bruto. When neither row exists the Price fields are
 * left unchanged.
 */
package com.sytatia.Price;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Focus {

  public static void setPrice(Price price, String itemKey) {
    String query;
    
     query = "SELECT * FROM ItemPrice "+
	     "WHERE ItemKey = '"+ itemKey.replace("'", "''") +"'"+
	     " AND PrcNum = " + Common.plist;
     Cursor c;     
     c = DBAdapter.runQuery(query);
     
     if (c.getCount() > 0) {
       price.bruto = DBAdapter.GetNumField(c, "Price");
       price.discRate  = 0;
       price.netto = DBAdapter.GetNumField(c, "Price");
     } else {
       query = "SELECT Price1 FROM Items " +
	       "WHERE ItemKey = '" + itemKey.replace("'", "''") +"'";
       c.close();
       c = DBAdapter.runQuery(query);
       if (c.getCount() > 0) {
         price.bruto = DBAdapter.GetNumField(c, "Price1");
         price.discRate  = 0;
         price.netto   = DBAdapter.GetNumField(c, "Price1");      
       } 
     } //if      
     c.close();
  }
}
