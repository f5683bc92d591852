/*
 * Tests the office reports, each fed by data the app downloads or keeps for a company: orders
 * received today, order status from the office system, sales history, monthly sales by customer or
 * agent, group objectives and the agent statistics bar. Each test adds a company with open,
 * launches the app, reaches the screen through a main-menu id or builds the activity directly with
 * Robolectric, and runs the queued services where a download is needed. After a report's texts are
 * checked, its rows are clicked to confirm which activity starts and which shared Common or
 * CompDefs value it sets.
 */
package com.sytatia.reports;

import static com.sytatia.TestHost.*;
import static com.sytatia.reports.ReportJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.reports.MonthSales.MonthSales;
import com.sytatia.reports.MonthSales.MonthSalesCusts;
import com.sytatia.reports.Objectives.GroupObjectives;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The office's reports: received orders, SAP order status, sales history, monthly sales, objectives. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	/**
	 * Adds the company under the given number for user01, then launches the app; it returns the
	 * launched activity.
	 */
	static Activity open(int company) throws Exception {
		addCompany(company, "user01");
		return launch();
	}

	@Test public void ordersTodayTurnsAReceivedOrderIntoANewDocument() throws Exception {
		Activity main = open(1);
		click(main, 1010);
		Activity today = next(main);
		runServices();                                        // Today.db3 downloaded, then listed
		assertTrue(texts(today).contains("סופר כהן"));
		find(today, "8001").performClick();
		Activity lines = next(today);
		assertTrue(texts(lines).contains("הזמנה מספר 8001 ללקוח 100"));
		assertTrue(texts(lines).contains("במבה 80 גרם"));
		click(lines, 1091);
		assertEquals(Order.class.getName(), started(lines));
		// Common.docId holds the new document's id; its quantities must add up to 72 and its
		// customer must be 100, the received order's customer.
		assertEquals("72", DBDocs.runQuery("SELECT SUM(Qtty) FROM Docs WHERE DocID = " + Common.docId).getString(0));
		assertEquals("100", DBDocs.runQuery("SELECT CustKey FROM DocsH WHERE ID = " + Common.docId).getString(0));
	}

	@Test public void sboOrdersStatusFiltersAndMakesADeliveryNoteOfAnOpenOrder() throws Exception {
		Activity main = open(344);
		click(main, 1014);
		Activity st = next(main);
		runServices();                                        // SboOrders.db3
		assertTrue(texts(st).contains("פתוחה") && texts(st).contains("סגורה"));
		click(st, 1103);                                      // closed only
		assertFalse(texts(st).contains("פתוחה"));
		find(st, "6002").performClick();
		Activity lines = next(st);
		click(lines, 1091);                                   // a closed order makes no note
		// The message is compared exactly, with its padding spaces, so no document is made from
		// closed order 6002.
		assertEquals("   לא ניתן להכין תעודת משלוח מהזמנה סגורה   ", Utils.msgText);
		find(st, "5002").performClick();                      // its target document's number
		// The class name and Common.docNum are joined into one string, so the single assertion
		// checks both.
		assertEquals(ShowDocument.class.getName() + " 5002", started(st) + " " + Common.docNum);

		// 1101 switches the filter away from closed only, so open order 6001 can be found.
		click(st, 1101);
		find(st, "6001").performClick();
		lines = next(st);
		assertTrue(texts(lines).contains("קפה שחור 200 גרם"));
		TimeZone zone = TimeZone.getDefault();           // the note is made at 3 p.m. local time
		// The offset is 15 minus the current UTC hour, so local time becomes 15:00; at 09:00 UTC,
		// for example, the zone is GMT+6:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d:00", 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		try {
			click(lines, 1091);
		} finally {
			// The default zone is restored in finally so a failure cannot leave the shifted zone
			// in place for later tests.
			TimeZone.setDefault(zone);
		}
		assertEquals(Order.class.getName(), started(lines));
		// The new document must have DocType 11, take 6001 as its customer order and 100 as its
		// customer, and carry two lines with BaseEntry 11.
		assertEquals("11|6001|100|2", DBDocs.runQuery("SELECT DocType||'|'||CustOrd||'|'||CustKey||'|'||"
				+ "(SELECT COUNT(*) FROM Docs WHERE DocID = DocsH.ID AND BaseEntry = 11) FROM DocsH WHERE ID = " + Common.docId).getString(0));
		// DocDate is yyMMddHHmm, so characters 7 and 8 are the hour, which must be at least the 15
		// set above.
		assertTrue(DBDocs.runQuery("SELECT SUBSTR(DocDate, 7, 2) FROM DocsH WHERE ID = " + Common.docId).getInt(0) >= 15);
	}

	@Test public void salesHistoryListsTheDocumentsOfTheChosenDates() throws Exception {
		Activity main = open(1);
		click(main, 1013);
		Activity sh = next(main);
		String t = texts(sh);
		// The default date range shows documents 5001 and 5002 but not 4870, which shows only once
		// the from-date is moved back a year.
		assertTrue(t.contains("5001") && t.contains("295.44") && t.contains("5002") && !t.contains("4870"));
		click(sh, 1001);                                      // from a year back
		pickYear(next(sh), sh, LocalDate.now().getYear() - 1);
		assertTrue(texts(sh).contains("4870"));
		find(sh, "5002").performClick();
		assertEquals(ShowDocument.class.getName(), started(sh));
		assertEquals("5002", Common.docNum);
	}

	@Test public void monthSalesShowsCustomersToAnAgentAndAgentsToAManager() throws Exception {
		Activity main = open(1);
		click(main, 1007);
		Activity custs = next(main);
		assertEquals(MonthSalesCusts.class, custs.getClass());
		String t = texts(custs);
		// As a plain agent, the same menu key opens the customer list; the second agent's name
		// must not appear there.
		assertTrue(t.contains("מכולת השלום") && t.contains("7,300") && !t.contains("דנה לוי"));

		DBAdapter.runCommand("UPDATE Common SET IsManager = 1");
		// The company defaults are reloaded so that the IsManager change takes effect before the
		// menu key is clicked again.
		CompDefs.SetCompanyDefs();
		click(main, 1007);
		Activity agents = next(main);
		t = texts(agents);
		assertTrue(t.contains("ישראל ישראלי") && t.contains("דנה לוי") && t.contains("18,800"));
		find(agents, "2").performClick();                     // the agent's customers
		assertEquals(MonthSalesCusts.class.getName(), started(agents));
		// Clicking agent 2 leaves its number in CompDefs.agentNum for the customer list it starts.
		assertEquals("2", CompDefs.agentNum);
	}

	/** The agent's totals a month a row, each against the month before (1,800 + 2,500 against 4,600 + 7,300). */
	@Test public void monthSalesComparesEachMonthWithTheOneBefore() throws Exception {
		open(1);
		Activity ms = Robolectric.buildActivity(MonthSales.class).setup().get();
		String t = texts(ms);
		// (4,300 - 11,900) / 11,900 = -0.6387, shown as -63.87.
		assertTrue(t.contains("4,300") && t.contains("11,900") && t.contains("-63.87"));
		click(ms, 1007);
		assertEquals(MonthSalesCusts.class.getName(), started(ms));
	}

	@Test public void groupObjectivesDownloadsTheObjectivesByMonth() throws Exception {
		open(1);
		// Built directly with Robolectric, and the objectives download only runs when runServices
		// is called.
		Activity obj = Robolectric.buildActivity(GroupObjectives.class).setup().get();
		runServices();                                        // Objectives.db3
		String t = texts(obj);
		assertTrue(t.contains("ממתקים") && t.contains("12,400") && t.contains("83") && t.contains("משקאות"));
		click(obj, 9002);                                     // the month before
		t = texts(obj);
		// In the month before, the beverages group has no objective, so it disappears from the
		// list.
		assertTrue(t.contains("14,100") && !t.contains("משקאות"));
	}

	@Test public void agentStatsDrawsItsBar() throws Exception {
		open(1);
		Activity a = Robolectric.buildActivity(AgentStats.class).setup().get();
		// The bar is reached by position: the first child of the content root, then its second
		// child, and then that child's second child, whose color is checked.
		ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		bar = (ViewGroup) bar.getChildAt(1);
		// 0xFF0000FF is opaque blue in ARGB.
		assertEquals(0xFF0000FF, ((ColorDrawable) bar.getChildAt(1).getBackground()).getColor());
	}
}
