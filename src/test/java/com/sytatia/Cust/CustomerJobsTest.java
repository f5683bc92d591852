package com.sytatia.Cust;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatia.CustDetails.*;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.MsgBox;
import com.sytatia.General.MsgboxCode;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.Order.Worlds;
import com.sytatia.Reciepts.ShowReciepts;
import com.sytatia.Remark.GetRemark;
import com.sytatia.SelectCompany.SelectCompany;
import com.sytatia.catalog.Catalog;
import com.sytatia.reports.MonthSales.Sales316;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The customer screens, from the home screen's "כניסה" down to each screen of a customer's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class CustomerJobsTest {
	Activity main, list;

	@Before public void up() throws Exception {
		startFtp();
		Common.custCity = Common.custGroup = Common.custGroupName = "";
	}
	@After public void down() { stopFtp(); }

	/** "כניסה" opens the customer list. */
	void open(int company) throws Exception {
		addCompany(company, "user01");
		main = launch();
		click(main, 1003);
		list = next(main);
	}

	/** From the list, the card of customer key. */
	Activity card(String key) {
		click(list, 3006 + 7 * (col(list, 3000, 7, 6).indexOf(key) + 1));
		return next(list);
	}

	/** Column c of a grid's rows (ids firstId + row * cols + c, rows from 1). */
	static List<String> col(Activity a, int firstId, int cols, int c) {
		List<String> l = new ArrayList<>();
		for (TextView v; (v = a.findViewById(firstId + (l.size() + 1) * cols + c)) != null; ) l.add(v.getText().toString());
		return l;
	}

	@Test public void listSearchesFiltersAndColoursTheCustomers() throws Exception {
		addCompany(1, "user01");
		main = launch();
		AppDefs.MarkType = 2;              // "sold" = bought in the last 4 days (Properties.MarkCusts)
		AppDefs.MarkDays = 4;
		DBDocs.runCommand("INSERT INTO DocsH (CustKey, DocDate, Status) VALUES ('200', '2512010930', 0)");
		click(main, 1003);
		list = next(main);
		assertEquals(Arrays.asList("300", "100", "200"), col(list, 3000, 7, 6));   // by name
		// 300 is blocked (red), 100 bought 3 days ago (blue), 200 5 days ago but has an open order (green)
		int[] colours = {Color.RED, Color.BLUE, Color.rgb(0, 192, 0)};
		for (int r = 1; r <= 3; r++)
			assertEquals(colours[r - 1], ((TextView) list.findViewById(3006 + 7 * r)).getCurrentTextColor());

		CustList.searchText = "סופר";      // what the keyboard typed
		click(list, 1001);                 // "שם"
		assertEquals(Arrays.asList("200"), col(list, 3000, 7, 6));
		CustList.searchText = "30";
		click(list, 1002);                 // "מספר"
		assertEquals(Arrays.asList("300"), col(list, 3000, 7, 6));
		CustList.searchText = "999";       // no such customer: an empty page
		click(list, 1002);
		assertEquals("רשימת לקוחות - דף 1 מתוך 0", text(list, 700));
		assertTrue(col(list, 3000, 7, 6).isEmpty());

		click(list, 1107);                 // groups: the second, "סופרמרקטים"
		Activity groups = next(list);
		assertEquals(Arrays.asList("כל הקבוצות", "מכולות", "סופרמרקטים"), col(groups, 2000, 3, 1));
		click(groups, 2009);
		back(groups, list);
		assertEquals(Arrays.asList("200"), col(list, 3000, 7, 6));
		click(list, 1107);                 // back to every group
		groups = next(list);
		click(groups, 2003);
		back(groups, list);

		click(list, 1105);                 // cities: "תל אביב"
		Activity cities = next(list);
		assertEquals(Arrays.asList("כל הערים", "חיפה", "תל אביב"), col(cities, 2000, 3, 1));
		click(cities, 2009);
		back(cities, list);
		assertEquals(Arrays.asList("300", "100"), col(list, 3000, 7, 6));
		assertEquals("תל אביב", text(list, 1105));

		Activity card = card("100");
		assertTrue(card instanceof CustDetails);
		assertEquals("מכולת השלום", Common.custName);
	}

	@Test public void monthlyDebtsOfAllCustomersOpenACard() throws Exception {
		addCompany(1, "user01");
		main = launch();
		click(main, 1011);
		Activity giul = next(main);
		assertEquals(Arrays.asList("300", "200", "100"), col(giul, 2000, 8, 7));   // by the whole debt
		assertEquals(Arrays.asList("9,800", "3,200", "1,500"), col(giul, 2000, 8, 5));
		click(giul, 2007);                 // the customer header sorts by key
		assertEquals(Arrays.asList("100", "200", "300"), col(giul, 2000, 8, 7));
		click(giul, 2005);                 // the whole debt again, largest first
		giul.findViewById(2000 + 2 * 8 + 6).performLongClick();
		assertEquals(CustDetails.class.getName(), started(giul));
		assertEquals("200", Common.custKey);
	}

	@Test public void theCardShowsTheCustomerAndEachButtonOpensItsScreen() throws Exception {
		open(1);
		DBDocs.runCommand("INSERT INTO DocsH (CustKey, DocDate, Status) VALUES ('200', '2512010930', 0)");   // an open order
		Activity card = card("200");
		String t = texts(card);
		for (String s : new String[] {"200", "סופר כהן", "ויצמן 5", "חיפה", "04-5550202", "3,200.50", "לקוח VIP"})
			assertTrue(s + " in\n" + t, t.contains(s + "\n"));
		Object[][] buttons = {{9001, ShowGiul.class}, {9002, ShowObligo.class}, {9003, ShowLastSales.class},
				{9005, ShowOpenAct.class}, {9006, ShowReciepts.class}, {9008, Catalog.class}, {9009, Order.class}};
		for (Object[] b : buttons) {
			click(card, (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), started(card));
		}
		click(card, 1004);                 // the address: Waze
		assertEquals("waze://?q=סופר כהן חיפה", shadowOf(card).getNextStartedActivity().getDataString());

		click(card, 1002);                 // the name: a remark shown in its place
		Activity remark = next(card);
		assertTrue(remark instanceof GetRemark);
		((EditText) remark.findViewById(9000)).setText("סופר כהן - סניף 2");
		click(remark, 7001);
		assertTrue(remark.isFinishing());
		back(remark, card);
		assertEquals("סופר כהן - סניף 2", text(card, 1002));
		assertEquals("סופר כהן - סניף 2", DBDocs.runQuery("SELECT CustName FROM DocsH").getString(0));   // on the open order
	}

	@Test public void aBlockedCustomerNeedsTheOfficesCode() throws Exception {
		open(1);
		Activity card = card("300");
		click(card, 9009);                 // "הזמנה"
		Activity code = next(card);
		assertTrue(code instanceof MsgboxCode);
		assertTrue(texts(code).contains("לקוח חסום להזמנות"));
		key(code, 9001, "0");              // no digit sum is "0"
		assertEquals("0", text(code, 1001));
		assertFalse(code.isFinishing());
		// the office's code accepted (result 1): the order opens
		shadowOf(card).receiveResult(code.getIntent(), 1, new Intent());
		assertFalse(Common.custDisabled);
		assertEquals(Order.class.getName(), started(card));
	}

	@Test public void debtsChequesAndOpenTransactionsOfTheCustomer() throws Exception {
		open(1);
		Activity card = card("200");
		click(card, 9001);
		Activity giul = next(card);        // ShowGiul: by month, with the running total
		assertEquals(Arrays.asList("3,700.5", "-500"), col(giul, 2000, 4, 2));
		assertEquals(Arrays.asList("3,700.5", "3,200.5"), col(giul, 2000, 4, 1));
		click(card, 9002);
		Activity obligo = next(card);      // ShowObligo: by due date
		assertEquals(Arrays.asList("1,200", "2,200"), col(obligo, 2000, 4, 1));
		assertEquals(Arrays.asList("1,200", "1,000"), col(obligo, 2000, 4, 2));

		click(card, 9005);
		Activity act = next(card);         // ShowOpenAct: oldest first, running total
		assertEquals(Arrays.asList("4990", "7001"), col(act, 2000, 6, 3));
		assertEquals(Arrays.asList("3,700.5", "3,200.5"), col(act, 2000, 6, 1));
		click(act, 2000 + 6 + 2);          // mark the invoice
		assertEquals("סה\"כ מסומן: 3,700.5", text(act, 8001));
		click(act, 2000 + 6 + 3);          // its number: the document
		assertEquals(ShowDocument.class.getName(), started(act));
		assertEquals("4990", Common.docNum);
		click(act, 1092);                  // "שלח במייל": not subscribed
		Activity msg = next(act);
		assertTrue(msg instanceof MsgBox);
		assertTrue(texts(msg).contains("אינכם מנויים על שירות זה"));

		DBAdapter.runCommand("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 30) "
				+ "INSERT INTO OpenAct SELECT '200', printf('%04d01', i), 'ח', i, 1, 0, '' FROM n");
		click(card, 9001);
		giul = next(card);                 // 32 months: two pages of 30
		assertTrue(text(giul, 700).endsWith("דף 1 מתוך 2"));
		click(giul, 90001);
		assertTrue(text(giul, 700).endsWith("דף 2 מתוך 2"));
	}

	@Test public void aPastDocumentBecomesANewOrder() throws Exception {
		open(1);
		Activity card = card("100");
		click(card, 9003);
		Activity sales = next(card);       // ShowLastSales: newest first
		assertEquals(Arrays.asList("5001", "4870"), col(sales, 2000, 6, 3));
		assertEquals(Arrays.asList("295.44", "199.00"), col(sales, 2000, 6, 2));
		click(sales, 2000 + 6 + 3);
		Activity doc = next(sales);
		assertTrue(doc instanceof ShowDocument);
		assertEquals(Arrays.asList("1001", "1002"), col(doc, 2000, 6, 5));
		click(doc, 1091);                  // "הפוך להזמנה"
		assertEquals(Order.class.getName(), started(doc));
		Cursor c = DBDocs.runQuery("SELECT ItemKey, Qtty, Bruto, DiscRate, Netto FROM Docs WHERE DocID = " + Common.docId + " ORDER BY ItemKey");
		assertEquals(2, c.getCount());
		assertEquals("1001 24 5.9 10 5.31", c.getString(0) + " " + c.getInt(1) + " " + c.getFloat(2) + " " + c.getInt(3) + " " + c.getFloat(4));
	}

	@Test public void company316TurnsTheSalesWorksheetIntoAnOrder() throws Exception {
		open(316);
		Activity card = card("100");
		click(card, 9003);                 // "מכירות" for 316
		Activity s = next(card);
		assertTrue(s instanceof Sales316);
		assertEquals(Arrays.asList("1001", "1002"), col(s, 9000, 7, 6));
		assertEquals("36", text(s, 1003));
		click(s, 9000 + 2 * 7 + 4);        // the last row, 5 of it
		key(s, 8000, "5");
		click(s, 2001);                    // "הפוך להזמנה", then "כן"
		Activity yes = next(s);
		assertTrue(texts(yes).contains("האם להפוך להזמנה?"));
		click(yes, 1);
		back(yes, s);
		assertEquals(Order.class.getName(), started(s));
		Cursor c = DBDocs.runQuery("SELECT ItemKey, Qtty FROM Docs WHERE DocID = " + Common.docId);
		assertEquals("1002 5", c.getString(0) + " " + c.getInt(1));
	}

	/** Company 325: the password at the launcher, the credit summary (tablet layout) and the product worlds. */
	@Test @Config(qualifiers = "w800dp-h1280dp-xlarge-port")
	public void company325CreditSummaryAndWorlds() throws Exception {
		addCompany(325, "user01");
		home();                            // the first start makes AppDefs; the office sets the password
		sql("Companies.db3", "UPDATE AppDefs SET DevicePassword = ?", "2468");
		Activity sc = Robolectric.buildActivity(SelectCompany.class).setup().get();
		Activity pw = next(sc);
		((EditText) pw.findViewById(9101)).setText("2468");
		click(pw, 20001);
		back(pw, sc);
		main = launch(next(sc));
		click(main, 1003);
		list = next(main);
		Activity card = card("200");
		click(card, 9010);                 // "נתוני אובליגו"
		String t = texts(next(card));      // balance 3,200.5, open deliveries 4,100, limit 60,000, cheques 2,200
		for (String v : new String[] {"4,100", "60,000", "2,200"}) assertTrue(t, t.contains("\n" + v + "\n"));
		click(card, 9009);                 // "הזמנה": pick a world first
		Activity worlds = next(card);
		assertTrue(worlds instanceof Worlds);
		click(worlds, 1001);               // "עולם המתוק": items of group 1
		assertEquals(Order.class.getName(), started(worlds));
		Cursor c = DBAdapter.runQuery("SELECT group_concat(ItemKey) FROM Items WHERE Active = 2");
		assertEquals("1001,1002", c.getString(0));
	}
}
