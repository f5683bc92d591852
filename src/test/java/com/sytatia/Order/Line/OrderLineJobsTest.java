package com.sytatia.Order.Line;

import static com.sytatia.Order.OrderJobsTest.*;
import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Remark.GetRemark;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order-line jobs and the harmless mistakes the line checks. */
@RunWith(RobolectricTestRunner.class)
public class OrderLineJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	static Activity order, items;

	/** The order of customer 100 in company, "הוסף", then the row of item: the screen it opens. */
	static Activity line(int company, String item) throws Exception {
		order = order(company);
		click(order, 1003);
		items = next(order);
		tap(items, item);
		return next(items);
	}

	/** Selects field, then presses the keypad keys of digits. */
	static void enter(Activity a, int field, String digits) {
		click(a, field);
		type(a, 5001, digits);
	}

	static Cursor doc(String item) {
		return DBDocs.runQuery("SELECT Qtty, Bonus, Bruto, DiscRate, Netto, ItemRem, BatchNum FROM Docs WHERE ItemKey = ?", new String[] {item});
	}

	@Test public void savesALineWithPacksBonusDiscountAndRemark() throws Exception {
		Activity line = line(1, "1003");
		CompDefs.changeNettoEnabled = true;      // the company data's ChangeNettoEnabled
		assertEquals("8.90", text(line, 1205));
		enter(line, 1202, "2");                  // 2 packs of 6
		assertEquals("12.00", text(line, 1201));
		enter(line, 1203, "1");
		enter(line, 1206, "4");
		assertEquals("8.54", text(line, 1207));
		click(line, 1104);
		Activity remark = next(line);
		GetRemark.remarkText = "דחוף";
		back(remark, line);
		click(line, 1901);
		assertEquals(1, shadowOf(line).getResultCode());
		Cursor c = doc("1003");
		assertEquals(12, c.getInt(0));
		assertEquals(1, c.getInt(1));
		assertEquals(4, c.getInt(3));
		assertEquals(8.54, c.getDouble(4), 0.001);
		assertEquals("דחוף", c.getString(5));
	}

	/** Each refused save shows its message (a zero quantity none) and leaves the screen open. */
	@Test public void harmlessMistakesAreRefusedWithTheirAnswer() throws Exception {
		Activity line = line(1, "1003");
		CompDefs.changeNettoEnabled = true;      // the company data's ChangeNettoEnabled
		Utils.msgText = "";
		enter(line, 1201, "0");                  // a new line starts at 1 (AppDefs DefaultQty)
		click(line, 1901);                       // no quantity
		assertNull(started(line));
		assertFalse(line.isFinishing());
		click(line, 1201);
		click(line, 5005);                       // a lone "." in quantity, then in bonus: no quantity either
		click(line, 1901);
		click(line, 1203);
		click(line, 5005);
		click(line, 1901);
		assertFalse(line.isFinishing());
		enter(line, 1201, "1");
		enter(line, 1207, "8");                  // under Items.Price2 8.5
		click(line, 1901);
		assertEquals("   מחיר נטו שנקבע נמוך ממחיר המינימום   ", Utils.msgText);
		assertEquals(MsgBox.class.getName(), started(line));
		CompDefs.maxDiscount = 3;
		enter(line, 1206, "4");
		click(line, 1901);
		assertEquals("   הנחה מעל למקסימום המותר   ", Utils.msgText);
		assertFalse(line.isFinishing());

		DBAdapter.runCommand("UPDATE Items SET Remark = '*סגור' WHERE ItemKey = '1003'");
		tap(items, "1003");
		Activity closed = next(items);
		enter(closed, 1201, "1");
		click(closed, 1901);
		assertEquals("*סגור\nלא ניתן לקבל הזמנה לפריט זה", Utils.msgText);
		assertFalse(closed.isFinishing());
		assertEquals(0, DBDocs.runQuery("SELECT * FROM Docs").getCount());
	}


	/** A line at the office's own price saves: Items.Price2, the minimum, is at or below it. */
	@Test public void linesAtTheOfficesPriceSave() throws Exception {
		Activity line = line(5, "1001");         // SpecialPrices of customer 100
		assertEquals("5.00 10.00 4.50", text(line, 1205) + " " + text(line, 1206) + " " + text(line, 1207));
		enter(line, 1201, "2");
		click(line, 1901);
		assertEquals(4.5, doc("1001").getDouble(4), 0.001);

		sql("Companies.db3", "DELETE FROM Companies");
		addCompany(340, "user01");               // the launcher's only company now
		Activity cust = com.sytatia.catalog.CatalogJobsTest.cust("סופר כהן");
		click(cust, 9009);
		order = next(cust);
		click(order, 1003);
		items = next(order);
		tap(items, "1004");                      // Discounts of customer 200 on its list's 18
		line = next(items);
		assertEquals("18.00 5.00 17.10", text(line, 1205) + " " + text(line, 1206) + " " + text(line, 1207));
		enter(line, 1201, "3");
		click(line, 1901);
		assertEquals(17.1, doc("1004").getDouble(4), 0.001);
	}

	@Test public void item1004OffersItsBuyGetDeals() throws Exception {
		Activity line = line(1, "1004");
		Activity kne = next(line);
		click(kne, 2004);                        // second tier: buy 12, get 3
		click(kne, 9009);
		back(kne, line);
		assertTrue(line.isFinishing());
		Cursor c = doc("1004");
		assertEquals(12, c.getInt(0));
		assertEquals(3, c.getInt(1));
	}

	@Test public void company334QuantitySaleWritesItsLines() throws Exception {
		Activity line = line(334, "1001");         // SLS1 of sale 2 (quantity type)
		Activity sale2 = next(line);
		click(sale2, 5002);                        // backspace and clear before a row is chosen do nothing
		click(sale2, 5003);
		click(sale2, 2005);
		enter(sale2, 2005, "6");
		click(sale2, 7000);
		Cursor c = doc("1001");
		assertEquals(6, c.getInt(0));
		assertEquals(4.5, c.getDouble(4), 0.001);   // 5 less 10%

	}

	@Test public void company330DekelSaleSellsAtTheSalePrice() throws Exception {
		Activity line = line(330, "1001");
		Activity dekel = next(line);
		click(dekel, 20001);                       // "אישור"
		Cursor c = doc("1001");
		assertEquals(3, c.getInt(0));
		assertEquals(5, c.getDouble(4), 0.001);
	}

	@Test public void lineButtonsOpenPikadonPricesOrdersAndAlternatives() throws Exception {
		Activity line = line(73, "1001");
		CompDefs.changeNettoEnabled = true;
		click(line, 1904);                         // ItemPrice: list 2 gives 5.50
		Activity prices = next(line);
		tap(prices, "5.50");
		back(prices, line);
		assertEquals("5.50", text(line, 1207));
		click(line, 1905);                         // alternatives of 1001 (group A)
		Activity alt = next(line);
		assertTrue(texts(alt).contains("במבה 80 גרם"));
		enter(line, 1201, "2");
		click(line, 1901);
		assertEquals(2, doc("1001").getInt(0));

		tap(items, "1003");
		Activity l3 = next(items);
		enter(l3, 1201, "3");
		click(l3, 1901);
		Common.docLineId = -1;
		click(l3, 1001);                           // item-key cell: the deposit lines
		assertTrue(texts(next(l3)).contains("פיקדון בקבוק"));
		click(l3, 1908);                           // earlier orders of the item
		assertTrue(texts(next(l3)).contains("3"));
	}

	@Test public void anOrderRowOpensItsLineAndDeleteRemovesIt() throws Exception {
		Activity order = order(1);
		click(order, 1003);
		items = next(order);
		tap(items, "1003");
		Activity line = next(items);
		enter(line, 1201, "5");
		click(line, 1901);
		back(line, items);
		back(items, order);
		tap(order, "מיץ תפוזים 1 ליטר");          // the row's cell (2006+)
		Activity edit = next(order);
		assertEquals("5", text(edit, 1201));
		click(edit, 1902);                       // "מחק"
		back(edit, order);
		assertEquals(0, DBDocs.runQuery("SELECT * FROM Docs").getCount());
		assertFalse(texts(order).contains("מיץ תפוזים 1 ליטר"));
	}

	@Test public void company96PicksABatch() throws Exception {
		Activity line = line(96, "1001");
		click(line, 1907);
		Activity batch = next(line);
		tap(batch, "B-102");
		click(batch, 70001);
		back(batch, line);
		assertEquals("B-102", text(line, 1907));
	}


}
