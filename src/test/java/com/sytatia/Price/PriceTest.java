package com.sytatia.Price;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.Order.Trailer.TrailerJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price of a line under each ERP (the data's Common.ErpSoftware), from that ERP's tables in the stub data. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	@Test public void eachErpPricesFromItsTables() throws Exception {
		addCompany(1, "user01");
		launch();
		String data = AppDefs.companyDir + "HandySel.db3";
		// Manager's lists by number: 100 gets special list 500, 200 discount list 11 (also Integral's special code)
		sql(data, "UPDATE Custs SET SpcPlist = CASE CustKey WHEN '100' THEN 500 WHEN '200' THEN 11 ELSE 0 END");
		Object[][] cases = {  // ERP, customer, item, bruto, discount %, netto
				{1, "100", "1001", 5, 10, 4.5},       // Hashavshevet: SpecialPrices
				{1, "200", "1004", 18, 5, 17.1},      // Discounts by Items.DiscCode, bruto from its list
				{1, "200", "1003", 8.9, 0, 8.9},      // that list has no row: Items.Price1
				{2, "200", "1001", 5.5, 0, 5.5},      // Focus: the customer's list
				{2, "200", "1003", 8.9, 0, 8.9},      // no row: Price1
				{4, "100", "1002", 3.5, 10, 3.15},    // Sbo: CustPrice
				{4, "200", "1001", 5.5, 3, 5.335},    // list (PriceNum) with GroupDiscount of Items.Sort
				{6, "200", "1001", 5.5, 5, 5.225},    // AS400: GroupDiscounts by Definers, list Bruto
				{6, "200", "1004", 18, 4, 17.28},     // SpecialGrpPrices of the item group
				{9, "100", "1001", 5, 0, 4.5125},     // Fin: SpecialPrices with two chained discounts
				{9, "200", "1004", 18, 0, 18},        // the customer's list
				{13, "200", "1002", 3.2, 10, 2.88},   // Vision: the list's price and discount over Price1
				{13, "100", "1003", 8.9, 0, 8.9},
				{19, "100", "1002", 3.5, 10, 3.15},   // Bina: ItemPrice, then CustPrice's discount
				{19, "200", "1003", 8.9, 0, 8.9},
				{22, "200", "1004", 18, 5, 17.1},     // Comax: list, Discounts by item
				{22, "100", "1001", 5.9, 10, 5.31},   // a 100% discount: the last sale (CustHis)
				{26, "100", "1001", 5, 0, 5},         // Manager: special list (ItemSpecial)
				{26, "200", "1001", 5.9, 5, 5.605},   // discount list (ItemDiscounts on Price1)
				{26, "200", "1004", 18, 0, 18},       // base list 2: ItemPrice.Price2
				{27, "200", "1001", 5.5, 0, 5.5},     // Priority: the customer's list
				{27, "200", "1003", 8.9, 0, 8.9},     // no row: Price1
				{3, "200", "1004", 18, 5, 17.1},      // Integral: PriceCode list, discount of the item group
				{3, "200", "1001", 5.5, 8, 5.06},     // SpecialPrices of SpcPlist: only its discount is > 0
				{26, "200", "1004", 18, 0, 18},       // Manager with no special list (0): still base list 2
				{13, "200", "1002", 3.52, 0, 3.52}};  // Vision, list discount -10: bruto raised to netto once
		for (Object[] k : cases) {
			if (k == cases[22])                 // Integral's Discounts has no ItemKey (its join leaves it unqualified)
				sql(data, "ALTER TABLE Discounts DROP COLUMN ItemKey");
			if (k == cases[24]) {
				sql(data, "UPDATE Custs SET SpcPlist = 0 WHERE CustKey = '200'");
				sql(data, "UPDATE ItemPrice SET DiscRate = -10 WHERE ItemKey = '1002' AND PrcNum = 2");
			}
			sql(data, "UPDATE Common SET ErpSoftware = ?", k[0]);
			home();                               // the home screen reads the company's Common row
			Cursor c = DBAdapter.runQuery("SELECT rowid FROM Custs WHERE CustKey = ?", new String[] {(String) k[1]});
			Common.GetCust(c.getString(0));       // as the customer list does
			Common.itemKey = (String) k[2];       // as the screens do before pricing
			Price p = new Price();
			p.setPrice((String) k[2]);
			String at = k[0] + "/" + k[1] + "/" + k[2];
			assertEquals(at, ((Number) k[3]).floatValue(), p.bruto, 0.001);
			assertEquals(at, ((Number) k[4]).floatValue(), p.discRate, 0.001);
			assertEquals(at, ((Number) k[5]).floatValue(), p.netto, 0.001);
		}

		// Fin prices the item it is handed, also when another is the current item (the items list, the
		// catalog); Manager finds a special price under 1.
		sql(data, "UPDATE ItemSpecial SET Price = 0.5");
		Cursor c = DBAdapter.runQuery("SELECT rowid FROM Custs WHERE CustKey = '100'");
		for (Object[] k : new Object[][] {{9, 4.5125}, {26, 0.5}}) {
			sql(data, "UPDATE Common SET ErpSoftware = ?", k[0]);
			home();
			Common.GetCust(c.getString(0));
			Common.itemKey = "1004";
			Price p = new Price();
			p.setPrice("1001");
			assertEquals(k[0] + "/100/1001", ((Number) k[1]).floatValue(), p.netto, 0.001);
		}
	}

	@Test public void company320PricesItsOrderLinesWithComax() throws Exception {
		addCompany(320, "user01");
		TrailerJobsTest.orderWith(launch(), "100", "729000000001");   // the customer list sets ERP 22
		Cursor c = DBDocs.runQuery("SELECT Bruto, DiscRate, Netto FROM Docs");
		assertEquals(5.9, c.getFloat(0), 0.001);  // Hashavshevet would give the special price 5 - 10%
		assertEquals(10, c.getFloat(1), 0.001);
		assertEquals(5.31, c.getFloat(2), 0.001);
	}
}
