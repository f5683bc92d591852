/*
 * Prices an item in several passes. The item's group and definer string are read into statics
 * first, then a customer discount is found by matching definer characters. A customer group
 * discount overrides it when one exists. The standard price list supplies bruto, a special price
 * list overrides any positive values, and netto is bruto less discRate percent: bruto 50 with 10
 * gives 45.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.util.Log;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class AS400 {

  /**
   * Filled by setItemFields and read by the discount steps, so setItemFields must run first in
   * setPrice.
   */
  private static String itemGrp;
  private static String definers;


  public static void setPrice(Price price, String itemKey) {
      // With bruto reset here, the standard list price is always looked up.
      price.bruto = 0;
      setItemFields(itemKey);
      setCodeDiscount(Common.getCustKey(), itemKey, price);
      setGroupDiscount(itemKey, price);  // set discount defined by item group
      if (price.bruto == 0) setStdPrice(price, itemKey);
      setSpcPrice(price, itemKey);
      price.netto = price.bruto * (100 - price.discRate) / 100;
  }

  // Set item price by plist of customer.
  private static void setStdPrice(Price price, String itemKey) {
    Cursor c = DBAdapter.runQuery(
            "SELECT * FROM ItemPrice WHERE PrcNum = " + Common.plist +
            " AND ItemKey = '" + itemKey.replace("'", "''") + "'");
    if (c.getCount() > 0) {
        price.bruto = DBAdapter.GetNumField(c, "Bruto");
        // The list's discount is used only when no customer discount was found.
        if (price.discRate == 0) {
            price.discRate = DBAdapter.GetNumField(c, "DiscRate");
        }
    }
    c.close();
  }

  private static void setSpcPrice(Price price, String itemKey) {
      Cursor c = DBAdapter.runQuery(
              "SELECT * FROM ItemPrice WHERE PrcNum = " + Common.spcPlist +
              " AND ItemKey = '" + itemKey.replace("'", "''") + "'");
      if (c.getCount() > 0) {
          float bruto = DBAdapter.GetNumField(c, "Bruto");
          float discRate = DBAdapter.GetNumField(c, "DiscRate");
          // Only positive values from the special list replace the current ones.
          if (bruto > 0) price.bruto = bruto;
          if (discRate > 0) price.discRate = discRate;
      }
      c.close();
  }
  // Set discount defined by item group to a given customer.
  private static void setGroupDiscount(String itemKey, Price price) {
    Cursor c = DBAdapter.runQuery("SELECT * FROM SpecialGrpPrices WHERE CustKey = '"+
                              Common.getCustKey() + "' AND ItemGrp = " + itemGrp );
    // A group discount row overwrites any definer-based discount.
    if (c.getCount() > 0) price.discRate = DBAdapter.GetNumField(c, "Discount");
    c.close();
  }


  // Set discount by the first matching definer code of the customer.
  private static void setCodeDiscount(String custKey, String itemKey, Price price) {


      // Stays 0 when the customer has no GroupDiscounts row or no slot matches.
      price.discRate = 0;
      Cursor c = DBAdapter.runQuery("SELECT * FROM GroupDiscounts WHERE CustKey = '" + custKey + "'");
      if (c.getCount() == 0) {
          c.close();
          return;
      }
      String tempDef;
      int paln;
      for (int i = 1; i <= 10; ++i) {
          Log.d("AS400" , i + definers.substring(i-1,i) );

      }


      // Slot N names a 1-based position in the item's definers (PosN) and the character expected
      // there (CodeN), and the first match supplies DiscN. For example, Pos3 = 2 with definers
      // "AB" gives "B", which is compared with Code3.
      for (int disc = 1; disc <= 10; ++disc) {
          paln  = DBAdapter.GetIntField(c, "Pos" + Integer.toString(disc));
          tempDef = (paln == 0) ? "": definers.substring(paln - 1,paln);
	  if (tempDef.compareTo(DBAdapter.GetTextField(c, "Code" + Integer.toString(disc))) == 0) {
	      price.discRate = DBAdapter.GetNumField(c, "Disc" + Integer.toString(disc));
              c.close();
              return;
  	  }
      }
      c.close();
  }


  private static void setItemFields(String itemKey ) {
    String q = "SELECT Sort, Definers FROM Items\n" +
	       "WHERE ItemKey = '" + itemKey.replace("'", "''") + "'";
    Cursor c = DBAdapter.runQuery(q);
    itemGrp  = DBAdapter.GetTextField(c, "Sort") ;
    // Twenty trailing spaces keep substring in range for positions up to 20 beyond the stored
    // text.
    definers = DBAdapter.GetTextField(c, "Definers") + "                    ";
    c.close();

  }

}
