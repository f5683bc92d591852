/*
 * Tests the two reports built on the device's own orders, the order list and the performance
 * screen, under Robolectric with a local FTP server started before each test and stopped after it.
 * Each test starts from the same three orders: an open one and a sent one from today, and a third
 * dated a year back with status 9. They drive the screens through view ids, confirm dialogs with
 * answer, and check the result in two places: the visible texts and the DocsH and Docs tables.
 */
package com.sytatia.reports;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.Order.Trailer.SendOrder;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reports on the device's own orders: ShowOrders (home 1006) and Performance (1015). */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
	/**
	 * Formatted as yyMMdd, so appending HHmm gives the ten-character DocDate that order() stores,
	 * such as TODAY + "0930".
	 */
	static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
	Activity main;

	@Before public void up() throws Exception {
		startFtp();
		addCompany(1, "user01");
		main = launch();
		// Its one line totals 10 * 5.31 = 53.10, and order 2's totals 3 * 8.9 = 26.70.
		order(1, "100", TODAY + "0930", 0, 10, 5.31);       // open
		order(2, "200", TODAY + "1000", 2, 3, 8.9);         // sent
		// Dated a year back at 12:00 with status 9, so the default date range leaves it out.
		order(3, "300", LocalDate.now().minusYears(1).format(DateTimeFormatter.ofPattern("yyMMdd")) + "1200", 9, 1, 19.9);
	}
	@After public void down() { stopFtp(); }

	/**
	 * Writes a header of DocType 4 and a single line of item 1001 with Bruto equal to Netto and no
	 * discount, so each order's value is qtty * netto.
	 */
	static void order(int id, String cust, String date, int status, double qtty, double netto) {
		DBDocs.runCommand("INSERT INTO DocsH (ID, DocType, DocDate, CustKey, Status) VALUES (?,4,?,?,?)",
				new Object[] {id, date, cust, status});
		DBDocs.runCommand("INSERT INTO Docs (DocID, LineNum, ItemKey, Qtty, Bruto, DiscRate, Netto) VALUES (?,1,'1001',?,?,0,?)",
				new Object[] {id, qtty, netto, netto});
	}

	static int status(int id) {
		// The id is an int, so concatenating it into the SQL cannot change the query's shape.
		return DBDocs.runQuery("SELECT Status FROM DocsH WHERE ID = " + id).getInt(0);
	}

	/** In the open DateDialog, picks the year key shown as year, and confirms. */
	static void pickYear(Activity dialog, Activity caller, int year) {
		// Year key 1003 must be clicked before the year's text can be found, and 9000 confirms the
		// choice before back returns to the caller.
		click(dialog, 1003);
		find(dialog, Integer.toString(year)).performClick();
		click(dialog, 9000);
		back(dialog, caller);
	}

	Activity showOrders() {
		click(main, 1006);
		return next(main);
	}

	@Test public void filtersOrdersByStatusAndDate() {
		Activity so = showOrders();
		String t = texts(so);
		assertTrue(t.contains("מכולת השלום") && t.contains("סופר כהן") && !t.contains("חנות חסומה"));
		// 53.10 + 26.70 = 79.80; order 3 adds nothing while it is out of the date range.
		assertTrue(t.contains("79.80"));                     // 10 * 5.31 + 3 * 8.9
		click(so, 1001);                                      // open
		t = texts(so);
		assertTrue(t.contains("מכולת השלום") && !t.contains("סופר כהן"));
		click(so, 1002);                                      // sent
		t = texts(so);
		assertTrue(!t.contains("מכולת השלום") && t.contains("סופר כהן"));
		// After the status filters, 1000 is clicked so that only the date keeps order 3 out when
		// the from-date is moved back.
		click(so, 1000);
		click(so, 8001);                                      // from a year back: the draft shows
		pickYear(next(so), so, LocalDate.now().getYear() - 1);
		assertTrue(texts(so).contains("חנות חסומה"));
	}

	@Test public void aFromDateAfterTheToDateListsNothing() {
		Activity so = showOrders();
		// Only the to-date moves back a year while the from-date stays, so the range is reversed
		// and the total falls to 0.00.
		click(so, 8002);
		pickYear(next(so), so, LocalDate.now().getYear() - 1);
		String t = texts(so);
		assertFalse(t.contains("מכולת השלום") || t.contains("חנות חסומה"));
		assertTrue(t.contains("0.00"));
	}

	@Test public void sendsDeletesReopensAndDuplicates() throws Exception {
		Activity so = showOrders();
		click(so, 1103);                                      // send: open orders to Status 1, then SendOrder
		assertEquals(1, status(1));
		// started is expected to return the class name of the activity the list started.
		assertEquals(SendOrder.class.getName(), started(so));
		assertTrue(so.isFinishing());

		so = showOrders();
		find(so, "סופר כהן").performClick();                  // a sent order: its lines show
		assertTrue(texts(so).contains("שוקולד חלב 100 גרם"));
		find(so, "שוקולד חלב 100 גרם").performClick();        // a line is no order: order 1 is not reopened
		// started returns null here, so clicking a line starts no activity.
		assertNull(started(so));
		assertEquals(1, status(1));
		find(so, "סופר כהן").performLongClick();              // re-mark it open, after confirm
		answer(so, 1);
		assertEquals(1, status(2));

		// 10:00 is order 2's time; copying it to customer 100 gives that customer two lines in
		// total, order 1's and the copy's.
		find(so, "10:00").performLongClick();                 // duplicate for customer 100
		answer(so, 1);
		Activity list = next(so);
		find(list, "מכולת השלום").performClick();
		assertEquals(2, DBDocs.runQuery("SELECT COUNT(*) FROM Docs JOIN DocsH ON DocID = DocsH.ID WHERE CustKey = '100'").getInt(0));

		so = showOrders();
		find(so, "מכולת השלום").performClick();               // an open order reopens in CustDetails
		assertEquals(CustDetails.class.getName(), started(so));
		// Clicking the customer makes order 1 the current document and sets its status back to 0.
		assertEquals(1, Common.docId);
		assertEquals(0, status(1));
	}

	@Test public void performanceComparesTheDayWithTheDailyAverage() {
		click(main, 1015);
		Activity p = next(main);
		String t = texts(p);
		// (79.80 + 19.90) / 2 = 49.85 a day, shown as 50; today's 79.80 is shown as 80, and 79.80
		// / 49.85 * 100 = 160.08.
		assertTrue(t.contains("80\n") && t.contains("50\n") && t.contains("160.08"));   // (79.8 + 19.9) / 2 a day
		click(p, 9001);                                       // the day before: no orders
		t = texts(p);
		assertTrue(t.contains(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yy"))) && t.contains("0\n"));

		// Only the headers are deleted, so the average is computed over zero orders; t is passed
		// as the assertion's message so a failure prints the screen text.
		DBDocs.runCommand("DELETE FROM DocsH");              // no orders at all: no average to compare with
		click(main, 1015);
		t = texts(next(main));
		assertFalse(t, t.contains("NaN") || t.contains("\uFFFD"));
	}

	@Test public void deletesTheChosenOrderAfterConfirm() {
		Activity so = showOrders();
		find(so, "סופר כהן").performClick();
		click(so, 1102);
		// Answer 2 declines, and the header count shows order 2 survives.
		answer(so, 2);                                        // no
		assertEquals(1, DBDocs.runQuery("SELECT COUNT(*) FROM DocsH WHERE ID = 2").getInt(0));
		click(so, 1102);
		answer(so, 1);
		// Confirming removes the order's lines as well as its header.
		assertEquals(0, DBDocs.runQuery("SELECT COUNT(*) FROM Docs WHERE DocID = 2").getInt(0));
		assertFalse(texts(so).contains("סופר כהן"));
	}
}
