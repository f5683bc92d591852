/*
 * Prices an item starting from Items.Price1 with no discount, then overrides it from ItemPrice
 * rows for the customer's PList and after that for SpcPList, so a special list row wins over the
 * base list. The overloaded setPrice(itemKey, prcNum) works on static netto, bruto and discRate,
 * which the public setPrice resets at the start and finally copies into the Price.
 */
package com.sytatia.Price;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;

public class Vision
{

    private static int pList, spcPlist;
    /**
     * Working values shared between the two setPrice overloads and reset at the start of each
     * public call.
     */
    private static float netto, bruto, discRate;

    public static void setPrice(Price price, String itemKey)
    {
        netto = bruto = getItemPrice(itemKey);
        discRate = 0;

        setCustPlist();

        // A list number of 0 or below is skipped, and a list with no row for this item leaves the
        // values unchanged.
        if (pList > 0)
        {
            setPrice(itemKey, Integer.toString(pList));
        }
        if (spcPlist > 0)
        {
            setPrice(itemKey, Integer.toString(spcPlist));
        }

        // A negative discount leaves netto above bruto. Bruto is raised to netto and the discount
        // dropped, so netto is kept when it is recomputed from bruto.
        if (netto > bruto)
        {
            bruto = netto;
            discRate = 0;
        }

        // A bruto of zero forces netto to 0; otherwise netto is recomputed, so bruto 40 with
        // discRate 10 gives 36.
        if (bruto == 0)
        {
            netto = 0;
        }
        else
        {
            netto = ((100 - discRate) * bruto) / 100;
        }

        price.bruto = bruto;
        price.netto = netto;
        price.discRate = discRate;
    }

    private static void setCustPlist()
    {

        String cmd = "SELECT PList, SpcPList FROM Custs " +
                "WHERE CustKey = " + quote(Common.getCustKey());
        Cursor c = DBAdapter.runQuery(cmd);

        pList = c.getInt(0);
        spcPlist = c.getInt(1);
        c.close();

    }

    private static float getItemPrice(String itemKey)
    {
        String cmd = "SELECT Price1 FROM Items WHERE ItemKey = " + quote(itemKey);
        Cursor c = DBAdapter.runQuery(cmd);

        float price = c.getFloat(0);
        c.close();
        return price;
    }

    private static void setPrice(String itemKey, String prcNum)
    {
        String cmd = "SELECT Price, DiscRate FROM ItemPrice " +
                "WHERE ItemKey = " + quote(itemKey) + " AND PrcNum = " + prcNum;

        Cursor c = DBAdapter.runQuery(cmd);

        if (c.getCount() == 0)
        {
            c.close();
            return;
        }

        bruto = c.getFloat(0);
        discRate = c.getFloat(1);
        netto = ((100 - discRate) * bruto) / 100;
        c.close();
    }

    private static String quote(String s)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(s));
    }

}
