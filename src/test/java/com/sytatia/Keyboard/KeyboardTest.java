/*
 * Checks that on-screen key presses reach the customer search, the item search and an order line's
 * quantity, that the device-properties screen shows this build's details, and that a scanned
 * barcode opens the item's card. Each test except the device one launches the main screen, clicks
 * through by view id and moves on with next.
 */
package com.sytatia.Keyboard;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.ItemSearch.ShowItem;
import com.sytatia.reports.ShowDeviceProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The on-screen keyboard typed on in the screens that use it; the device-properties and barcode-scan screens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	/**
	 * Every test gets its own FTP server and company 1 reading directory user01, and down stops
	 * the server again.
	 */
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); }
	@After public void down() { stopFtp(); }

	@Test public void typingFillsTheCustomerSearch() throws Exception {
		Activity main = launch();
		click(main, 1003);
		Activity custs = next(main);
		type(custs, 5001, "סו");                    // Hebrew layout first
		assertEquals("סו", text(custs, 9000));
		// The two letters filter the customer list, so only names holding them stay.
		assertTrue(texts(custs).contains("סופר כהן"));
		assertFalse(texts(custs).contains("מכולת השלום"));
		click(custs, 5012);                         // backspace
		// The backspace left "ס", and switching to digits keeps that text, so the "2" is appended
		// to give "ס2".
		click(custs, 5023);                         // digits layout
		type(custs, 5001, "2");
		assertEquals("ס2", text(custs, 9000));
		click(custs, 5013);                         // clear
		assertEquals("", text(custs, 9000));
	}

	@Test public void typingFillsTheItemSearch() throws Exception {
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		// The same key id types a digit while searching by number and a Hebrew letter once 9106
		// switches to search by name.
		type(items, 5001, "1003");                  // by number: digits layout
		assertEquals("1003", text(items, 9000));
		click(items, 9106);                         // by name: Hebrew layout
		type(items, 5001, "ק");
		assertEquals("ק", text(items, 9000));
	}

	@Test public void theNumberPadFillsAnOrderLinesQuantity() throws Exception {
		Activity main = launch();
		click(main, 1003);
		Activity custs = next(main);
		type(custs, 5001, "כה");
		click(custs, 3007);                         // סופר כהן
		Activity cust = next(custs);
		click(cust, 9009);                          // new order
		Activity order = next(cust);
		click(order, 1003);                         // add item
		Activity items = next(order);
		click(items, 2012);                         // במבה 80 גרם
		Activity line = next(items);
		click(line, 1201);                          // units
		// Trace: "12", two points give one ".", then "5" makes "12.5", and the backspace brings it
		// back to "12.".
		type(line, 5001, "12");
		click(line, 5005);                          // decimal point
		click(line, 5005);                          // only one
		type(line, 5001, "5");
		click(line, 5002);                          // backspace
		assertEquals("12.", text(line, 1201));
		// A second backspace drops the point, so update saves the whole number 12.
		click(line, 5002);
		click(line, 1901);                          // update
		// Item 1002 is the row clicked at 2012.
		Cursor c = DBDocs.runQuery("SELECT Qtty FROM Docs WHERE ItemKey = '1002'");
		assertEquals(12, c.getInt(0));
	}

	@Test public void showsTheDeviceProperties() {
		// Built on its own, with no company or launch, since it only reads the Build fields.
		Activity device = Robolectric.buildActivity(ShowDeviceProperties.class).setup().get();
		assertTrue(texts(device).contains(Build.MANUFACTURER + " " + Build.MODEL));
		// The release sits on the line under its label.
		assertTrue(texts(device).contains("Android Version\n" + Build.VERSION.RELEASE));
	}

	/** A barcode the camera reads (handed to the detector's processor) finds the item and opens its card. */
	@Test public void aScannedBarcodeOpensTheItem() throws Exception {
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		click(items, 9109);                         // "סרוק ברקוד"
		Activity scan = next(items);
		// The barcode is stored in Common.barcode, and the scan screen finishes at once.
		scan(scan, "729000000003");
		assertEquals("729000000003", Common.barcode);
		assertTrue(scan.isFinishing());
		// Result 1 makes the item list look up item 1003 by that barcode and start ShowItem.
		back(scan, items);                          // result 1
		assertEquals("1003", Common.itemKey);
		assertEquals(ShowItem.class.getName(), started(items));
	}
}
