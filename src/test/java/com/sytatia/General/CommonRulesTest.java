package com.sytatia.General;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.ImportUserData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules General.Common carries, through the screens that use them where they can be reached. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); }
	@After public void down() { stopFtp(); }

	@Test public void anOpenOrderIsContinuedAndADeleteClearsIt() throws Exception {
		Activity main = launch();
		for (String k : new String[] {"200", "100", "100"}) {
			Common.custKey = k;
			Common.createNewOrder(main);
		}
		DBDocs.runCommand("UPDATE DocsH SET Status = 1 WHERE ID = 2");
		DBDocs.runCommand("INSERT INTO Docs (DocID, ItemKey, Qtty, Netto) VALUES (3, '1004', 2, 18), (1, '1001', 1, 5)");
		click(main, 1011);
		Activity giul = next(main);
		giul.findViewById(2024).performLongClick();     // row 3 by debt: customer 100, Custs rowid 1
		assertEquals("מכולת השלום", Common.custName);
		assertEquals(-1, Common.duplicateId);
		Activity cust = next(giul);
		click(cust, 9008);                              // the catalog adds to Common.startOrder's docId
		assertEquals(3, Common.docId);                  // the customer's open order, not the sent one nor 200's
		shadowOf(cust).getNextStartedActivity();
		click(cust, 9009);
		Activity order = next(cust);
		DBAdapter.runCommand("UPDATE Items SET Sold = 1");
		click(order, 1004);                             // OrderInfo: items the customer buys, NOT IN the order
		String info = texts(next(order));
		assertTrue(info, info.contains("במבה") && !info.contains("קפה"));
		click(order, 1003);
		Activity items = next(order);
		assertEquals(4.5f, Common.getItemPrice("1001"), 0.001);    // SpecialPrices 5 less 10%, as ItemsList's quick add
		click(items, 2018);                             // 1003: its line
		Activity line = next(items);
		((TextView) line.findViewById(1207)).setText("8");
		click(line, 1901);                              // netto under Items.Price2 8.5
		assertEquals("   מחיר נטו שנקבע נמוך ממחיר המינימום   ", Utils.msgText);
		((TextView) line.findViewById(1201)).setText("2");
		((TextView) line.findViewById(1207)).setText("8.9");
		click(line, 1901);
		Cursor c = DBDocs.runQuery("SELECT COUNT(*), (SELECT DocID FROM Docs WHERE ItemKey = '1003') FROM DocsH");
		assertEquals("3 3", c.getInt(0) + " " + c.getInt(1));    // added to the open order, no new header
		back(line, order);
		click(order, 1001);
		Activity trailer = next(order);
		click(trailer, 7003);
		shadowOf(trailer).receiveResult(shadowOf(trailer).getNextStartedActivity(), 1, new Intent());
		assertEquals(-1, Common.docId);
		c = DBDocs.runQuery("SELECT COUNT(*), (SELECT COUNT(*) FROM Docs WHERE DocID = 3), (SELECT COUNT(*) FROM Docs) FROM DocsH WHERE ID = 3");
		assertEquals("0 0 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
	}

	@Test public void theHomeScreenShowsTheTotalsAndReimportsOnlyStaleData() throws Exception {
		launch();
		Activity main = home();                         // fresh data: no import
		assertNull(shadowOf(main).peekNextStartedActivity());
		String t = texts(main);                         // rank, total, name; agent 2 has more orders
		assertTrue(t, t.contains("\n2\n5,400\nהזמנות\n") && t.contains("\n1\n21,400\nמכירות\n") && t.contains("\n1\n8,200\nגביה\n"));
		String old = new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(System.currentTimeMillis() - 25 * 3600000L));
		DBAdapter.runCommand("UPDATE Common SET UpdDate = ?", new Object[] {old});
		assertEquals(ImportUserData.class.getName(), shadowOf(home()).peekNextStartedActivity().getComponent().getClassName());
		DBAdapter.runCommand("UPDATE Common SET UpdDate = '2024-01-01'");
		assertNull(shadowOf(home()).peekNextStartedActivity());    // unreadable: counted as fresh
	}

	@Test public void numbersStockVatAndTables() throws Exception {
		launch();
		assertEquals(1250f, Common.getNumber("1,250"), 0);         // a receipt's typed sum
		assertEquals(0f, Common.getNumber(""), 0);                 // an empty cell
		assertEquals(1250f, Float.parseFloat(Common.GetNumber("1,250")), 0);    // as ShowDocument parses it
		assertEquals("1,250.5", Common.getStock(1250.5f));
		assertEquals(0f, Common.getMinPrice("9999"), 0);           // no item: no minimum
		DBAdapter.runCommand("UPDATE Items SET VatSw = 1 WHERE ItemKey = '1005'");
		Common.setVatFactor("1005");
		assertEquals(1f, Common.vatFactor, 0);
		Common.setVatFactor("1001");
		assertEquals(1.17f, Common.vatFactor, 0);
		assertTrue(Common.tableExists("Reciepts"));
		assertFalse(Common.tableExists("Reciept"));
	}
}
