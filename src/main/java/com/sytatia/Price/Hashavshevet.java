/*
 * Fills a Price with bruto, discount rate and netto for one item by trying three sources in order:
 * a customer special price, a discount tied to the item's discount code, and then the item's own
 * list price. setPrice first sets the static custKey, which both the special-price and discount
 * lookups read, so it must be set before them. Each lookup writes into the Price it is given. It
 * returns true only when its netto is above zero; otherwise the next source overwrites the fields.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;

public class Hashavshevet
{
	/**
	 * Customer key that the lookups use. It is set again on each setPrice call and kept between
	 * calls as static state.
	 */
	public static String custKey = "";

	public static void setPrice(Price price, String itemKey)
	{
		price.discRate = 0;
        // With companyNum 99 the customer's own key is used as is; otherwise setCustKey may
        // replace it with the customer's ParentID.
        if (AppDefs.companyNum == 99)
        {
            custKey = Common.getCustKey();
        }
        else
        {
            setCustKey();
        }
        // A special price with a netto of zero or less falls through to the discount lookup, which
        // overwrites all three fields.
        if (setSpecialPrice(price, itemKey))
        {
            return;
        }
        if (setDiscount(price, itemKey))
        {
            return;
        }
        setItemPrice(price, itemKey);
    }

    private static void setCustKey()
    {
        Cursor c = DBAdapter.runQuery("SELECT ParentID FROM Custs WHERE CustKey = " + quote(Common.getCustKey()));

        // Common.custKey is the default, so every early return below leaves the customer's own key
        // in place.
        custKey = Common.custKey;

        if (c.getCount() == 0)
        {
            c.close();
            return;
        }
        // For companyNum 113 the parent is ignored even when a Custs row exists.
        if (AppDefs.companyNum == 113)
        {
            c.close();
            return;
        }
        String s = c.getString(0);
        c.close();

        // A null or empty ParentID keeps the default; only a non-empty one replaces it, so prices
        // are then looked up under the parent customer.
        if (s == null)
        {
            return;
        }
        if (s.length() == 0)
        {
            return;
        }
        custKey = s;
    }

    private static boolean setSpecialPrice(Price price, String itemKey)
    {
        float bruto;
        float netto;
        float discRate;

        String cmd = "SELECT Price, Discount FROM SpecialPrices " +
                "WHERE CustKey = " + quote(custKey) + " AND ItemKey = " + quote(itemKey);

        Cursor c = DBAdapter.runQuery(cmd);
        if (c.getCount() == 0)
        {
            c.close();
            return false;
        }
        bruto = DBAdapter.GetNumField(c, "Price");
        discRate = DBAdapter.GetNumField(c, "Discount");
        c.close();
        // Discount is a percent off, so Price 50 with Discount 10 gives (100 - 10) * 50 / 100 =
        // 45.
        netto = ((100 - discRate) * bruto) / 100;

        price.bruto = bruto;
        price.discRate = discRate;
        price.netto = netto;

        // The fields are written even when netto is not positive; the caller then moves on and the
        // next lookup replaces them.
        return (netto > 0);
    }

    private static boolean setDiscount(Price price, String itemKey)
    {
        float bruto;
        float netto;
        float discRate;
        int prcNum = 0;

        // The item's DiscCode links it to the Discounts rows for this customer.
        Cursor c = DBAdapter.runQuery("SELECT DiscCode FROM Items WHERE ItemKey = " + quote(itemKey));
        String discCode = c.getString(0);

        c.close();

        String cmd = "SELECT PrcNum, DiscRate FROM Discounts\n" +
                "WHERE ItemDiscCode = " + quote(discCode) + "\n" +
                "AND CustKey = " + quote(custKey);

        c = DBAdapter.runQuery(cmd);
        LogW.d("Hashavshevet", "Count = " + c.getCount());
        if (c.getCount() == 0)
        {
            c.close();
            return false;
        }
        // PrcNum chooses which ItemPrice row supplies the base price that the discount applies to.
        prcNum = c.getInt(0);
        discRate = c.getFloat(1);
        c.close();

        //
        //--- get price ---
        //

        cmd = "SELECT Price FROM ItemPrice WHERE ItemKey = " + quote(itemKey) + " AND PrcNum = " + prcNum;
        c = DBAdapter.runQuery(cmd);

        // With no ItemPrice row, bruto stays 0, netto is 0 and the method returns false, so
        // setItemPrice is used.
        bruto = 0;
        if (c.getCount() > 0)
        {
            bruto = c.getFloat(0);
        }
        c.close();

        netto = ((100 - discRate) * bruto) / 100;

        price.bruto = bruto;
        price.netto = netto;
        price.discRate = discRate;

        return (netto > 0);
    }

    private static void setItemPrice(Price price, String itemKey)
    {
        float bruto;
        float netto;
        float discRate;

        // Last resort: Price1 and DiscRate from Items are applied with no check on netto.
        String cmd = "SELECT Price1, DiscRate FROM Items " +
                "WHERE ItemKey = " + quote(itemKey);
        Cursor c = DBAdapter.runQuery(cmd);

        bruto = c.getFloat(0);
        discRate = c.getFloat(1);
        c.close();
        netto = ((100 - discRate) * bruto) / 100;

        price.bruto = bruto;
        price.discRate = discRate;
        price.netto = netto;
    }

    private static String quote(String s)
    {
        // String.valueOf turns a null key into the text null before escaping, and sqlEscapeString
        // wraps the value in single quotes.
        return DatabaseUtils.sqlEscapeString(String.valueOf(s));
    }
}
