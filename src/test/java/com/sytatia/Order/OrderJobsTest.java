/*
 * Robolectric tests cover the order screen and what it opens: the item list, the line editor,
 * order info, search and group sort, camera and hardware scans, the items-only view, the item
 * price and product link buttons, and previous sales. Most tests reach the order screen through
 * order(company), which adds the company, opens the customer through the catalog tests' cust
 * helper and presses 9009. Results are checked in the shown text and in the Docs rows of
 * Common.docId, read by lines(). A local FTP server runs around each test.
 */
package com.sytatia.Order;

import static com.sytatia.TestHost.*;
import static com.sytatia.catalog.CatalogJobsTest.cust;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Utils;
import com.sytatia.Order.PrevSales.PrevSales;
import com.sytatia.Order.Trailer.OrderTrailer;
import com.sytatia.Price.ItemPrice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order jobs, each reached from the launcher on the stub data. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	/** launch(), CustList, customer 100, CustDetails 9009: the order screen of company. */
	public static Activity order(int company) throws Exception {
		Common.ItemSort = "0";                   // a fresh process: no group filter from an earlier test
		addCompany(company, "user01");
		Activity cust = cust("מכולת השלום");
		click(cust, 9009);
		return next(cust);
	}

	/** texts(a) without the empty lines. */
	public static String shown(Activity a) {
		// Runs of newlines collapse to one, so a check can match texts that follow each other;
		// "a\n\n\nb" becomes "a\nb".
		return texts(a).replaceAll("\n+", "\n");
	}

	static Cursor lines() {
		// This reads the current order's rows, sorted so that the first row has the lowest
		// ItemKey.
		return DBDocs.runQuery("SELECT ItemKey, Qtty FROM Docs WHERE DocID = " + Common.docId + " ORDER BY ItemKey");
	}

	@Test public void takesAnOrderWithItsLinesInfoAndEnd() throws Exception {
		Activity order = order(1);
		assertEquals(-1, Common.docId);
		click(order, 1001);                      // "סיום" with no lines: nothing opens
		assertNull(shadowOf(order).getNextStartedActivity());
		click(order, 1003);                      // "הוסף"
		Activity items = next(order);
		tap(items, "1003");
		Activity line = next(items);
		((TextView) line.findViewById(1201)).setText("12");
		click(line, 1901);
		back(line, items);
		back(items, order);
		// Worked: 12 units at 8.90 give 106.80 on the item's row, and the totals follow with 1
		// line.
		assertTrue(shown(order).contains("12\nמיץ תפוזים 1 ליטר\n1003\n106.80\nמחיר:\n12\nכמות:\n1\nשורות:"));
		click(order, 1004);                      // OrderInfo: bought before, not in the order
		String info = texts(next(order));
		assertTrue(info.contains("1001") && info.contains("1004") && info.contains("5.31"));
		assertFalse(info.contains("1003"));
		click(order, 1001);
		assertEquals(OrderTrailer.class.getName(), started(order));
	}

	@Test public void searchesItemsByGroupAndShowsTheListView() throws Exception {
		Activity order = order(1);
		click(order, 1003);
		Activity items = next(order);
		assertTrue(texts(items).contains("1005"));
		type(items, 5001, "1004");               // ImmediateItemSearch: each key searches
		assertFalse(texts(items).contains("1005"));
		click(items, 5013);                      // clear
		click(items, 9201);                      // ItemSort
		Activity sort = next(items);
		tap(sort, "משקאות");
		back(sort, items);
		assertEquals("משקאות", text(items, 9201));
		click(items, 9106);                      // by name: a new search in the group
		String shown = texts(items);
		assertTrue(shown.contains("1003") && shown.contains("1004") && !shown.contains("1001"));
		click(items, 1111);                      // expanded view
		Activity view = next(items);
		// Only 1003 and 1004 of the shown items are in the group, so the expanded list has 2 rows.
		assertEquals(2, listView(view).getAdapter().getCount());
	}

	@Test public void aLongPressAddsOneUnitOnceAtTheItemsPrice() throws Exception {
		Activity order = order(1);
		click(order, 1003);
		Activity items = next(order);
		// A long press writes one unit to Docs without opening the line editor; 4.5 is 1001's
		// netto for this customer.
		find(items, "1001").performLongClick();
		Cursor c = DBDocs.runQuery("SELECT ItemKey, Qtty, Netto FROM Docs WHERE DocID = " + Common.docId);
		assertEquals("1001", c.getString(0));
		assertEquals(1, c.getInt(1));
		assertEquals(4.5, c.getDouble(2), 0.001);
		find(items, "1001").performLongClick();   // again: "already in the order"
		assertEquals("   הפריט כבר קיים בהזמנה   ", Utils.msgText);
		assertEquals(1, lines().getCount());
	}

	static ListView listView(Activity a) {
		// The list is the second child of the content view's root layout.
		return (ListView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	@Test public void cameraScanAddsTheItemAndASecondScanAddsOne() throws Exception {
		Activity order = order(334);             // company 334 first looks for the row's sale
		// Each pass opens the scan screen, feeds the same code and returns. The second scan raises
		// the first row's quantity to 2.
		for (int i = 0; i < 2; i++) {
			click(order, 1005);
			Activity scan = next(order);
			scan(scan, "729000000003");
			assertTrue(scan.isFinishing());
			assertEquals("729000000003", Common.barcode);
			back(scan, order);
		}
		Cursor c = lines();
		assertEquals("1003", c.getString(0));
		assertEquals(2, c.getInt(1));
		assertEquals("2", text(order, 8002));    // the totals follow the scans
		assertTrue(texts(order).contains("מיץ תפוזים 1 ליטר"));
		tap(order, "מיץ תפוזים 1 ליטר");          // the scanned line in the line editor
		Activity line = next(order);
		((TextView) line.findViewById(1201)).setText("27");
		click(line, 1901);
		// Saving with 1901 writes 27 to the row at once, and the order's 8002 shows it after back.
		assertEquals(27, lines().getInt(1));
		back(line, order);
		assertEquals("27", text(order, 8002));
	}

	@Test public void hardwareScannerHandsTheCodeOn() throws Exception {
		Activity order = order(1);
		// With BarcodeScanerConnected set, 1005 opens the scanner screen, whose field 10000 takes
		// the typed code.
		AppDefs.BarcodeScanerConnected = 1;
		click(order, 1005);
		Activity scanner = next(order);
		((TextView) scanner.findViewById(10000)).setText("1002\n");   // the wedge types the code and Enter
		assertTrue(scanner.isFinishing());
		back(scanner, order);
		assertEquals("1002", lines().getString(0));
		click(order, 1005);
		Activity again = next(order);
		((TextView) again.findViewById(10000)).setText("0000\n");     // no such item
		back(again, order);
		// An unknown code adds no line and leaves this message.
		assertEquals(" פריט לא מוגדר - 0000", com.sytatia.General.Utils.msgText);
	}

	@Test public void itemsOnlyShowsTheItemByRowAndByScan() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		assertTrue(Common.itemsOnly);
		tap(items, "1004");
		Activity item = next(items);
		assertTrue(texts(item).contains("קפה שחור 200 גרם"));
		click(items, 9109);                      // the barcode entry
		Activity scan = next(items);
		scan(scan, "729000000001");
		back(scan, items);
		assertTrue(texts(next(items)).contains("שוקולד חלב 100 גרם"));
	}

	@Test public void theItemsPricesAndProductPageButtons() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		tap(items, "1003");
		Activity item = next(items);
		click(item, 1904);
		assertEquals(ItemPrice.class.getName(), started(item));
		// Robolectric's package manager resolves no activity by default, so a stub browser is
		// registered for this exact intent before 1909 is pressed.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/1003"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
		click(item, 1909);                       // "דף מוצר": Items.WebLink
		assertEquals("https://shop.example/1003", shadowOf(item).getNextStartedActivity().getDataString());
	}

	@Test public void prevSalesShowsItsHeader() throws Exception {
		addCompany(1, "user01");
		launch();
		Activity prev = Robolectric.buildActivity(PrevSales.class).setup().get();   // nothing starts it
		assertTrue(texts(prev).contains("קניות קודמות של הלקוח מפריט זה"));
	}
}
