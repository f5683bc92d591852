/*
 * Robolectric tests cover the order trailer reached through Order 1001 and what follows it. They
 * save with a discount, due date, customer order number and address; change the document type;
 * delete; save a draft in landscape; enforce company 45's 1500 minimum; and send to the FTP
 * server, then view the sent order. trailer(company) builds a one-line order for customer 100
 * through card and orderWith. Outcomes are read from customer 100's DocsH row and, for sending,
 * from the db3 file uploaded to the FTP root's Orders folder.
 */
package com.sytatia.Order.Trailer;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Utils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The order trailer (Order 1001 "סיום") and what it leads to: save, draft, delete, send, the sent orders. */
@RunWith(RobolectricTestRunner.class)
public class TrailerJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	/** Home 1003: the customer list, then the row of custKey; returns the customer card. */
	public static Activity card(Activity main, String custKey) {
		click(main, 1003);
		Activity list = next(main);
		// The loop stops only when a row's id shows custKey. Worked: row 1 is 3013 and row 2 is
		// 3020.
		for (int id = 3013; ; id += 7)            // column 6 (CustKey) of rows 1, 2, ...
			if (text(list, id).equals(custKey)) {
				click(list, id);
				return next(list);
			}
	}

	/** The card's 9009 "order", then the barcode of one item scanned (Order 1005, the scanner's result). */
	public static Activity orderWith(Activity main, String custKey, String barcode) {
		Activity card = card(main, custKey);
		click(card, 9009);
		Activity order = next(card);
		click(order, 1005);
		// The scan screen is never run. The code is put in Common.barcode, and result 1 is handed
		// straight to the order screen in its place.
		Intent scan = shadowOf(order).getNextStartedActivity();
		Common.barcode = barcode;
		shadowOf(order).receiveResult(scan, 1, new Intent());
		return order;
	}

	/** Company companyId's customer 100 with one line (item 1001), then Order 1001 "סיום"; returns the trailer. */
	static Activity trailer(int companyId) throws Exception {
		addCompany(companyId, "user01");
		Activity order = orderWith(launch(), "100", "729000000001");
		click(order, 1001);
		return next(order);
	}

	static Cursor header() {
		return DBDocs.runQuery("SELECT * FROM DocsH WHERE CustKey = '100'");
	}

	@Test public void savesWithDiscountDueDateOrderNumberAndAddress() throws Exception {
		Activity trailer = trailer(1);            // one line: 1001 at 4.50 (its special price)
		// Worked: one unit of 1001 at 4.50 shows 4.5 in 9003.
		assertEquals("4.5", Utils.getCellText(trailer, 9003));
		click(trailer, 5003);                     // clear and backspace before a field is chosen do nothing
		click(trailer, 5002);
		assertEquals("4.5", Utils.getCellText(trailer, 9003));

		// The date screen starts from this date. Only day and month are keyed, so the year 31
		// comes from it.
		Common.DateSelected = "10/03/2031";
		click(trailer, 9012);
		Activity date = next(trailer);
		key(date, 7000, "15");
		key(date, 7001, "06");
		click(date, 9000);
		back(date, trailer);
		assertEquals("15/06/31", Utils.getCellText(trailer, 9012));

		click(trailer, 9102);                     // company 1 has netto changes off: the keypad changes nothing
		type(trailer, 5001, "10");
		assertEquals("0.00", Utils.getCellText(trailer, 9102));
		CompDefs.changeNettoEnabled = true;       // the discount field, then 1 0 on the keypad
		click(trailer, 9102);
		type(trailer, 5001, "10");
		// Worked: 10% of 4.50 is 0.45.
		assertEquals("0.45", Utils.getCellText(trailer, 9102));
		assertEquals("15/06/31", Utils.getCellText(trailer, 9012));   // the redraw keeps the picked date

		click(trailer, 9013);
		Activity custOrd = next(trailer);
		type(custOrd, 30001, "7A");
		click(custOrd, 20001);
		back(custOrd, trailer);
		assertEquals("7A", Utils.getCellText(trailer, 9013));

		click(trailer, 9014);
		Activity address = next(trailer);
		type(address, 2001, "\u05d0\u05d1");
		click(address, 7001);
		back(address, trailer);

		click(trailer, 7000);
		assertEquals(1, shadowOf(trailer).getResultCode());
		Cursor h = header();
		assertEquals(1, h.getInt(h.getColumnIndex("Status")));
		assertEquals("10", h.getString(h.getColumnIndex("tDisc")));
		// The due date is stored as yymmdd, so 15/06/31 becomes 310615.
		assertEquals("310615", h.getString(h.getColumnIndex("DueDate")));
		assertEquals("7A", h.getString(h.getColumnIndex("CustOrd")));
		assertEquals("\u05d0\u05d1", h.getString(h.getColumnIndex("DeliveryAddress")));
		// After the save, Common.docId is -1 again.
		assertEquals(-1, Common.docId);
	}

	@Test public void docTypeAndDeleteAskFirst() throws Exception {
		Activity trailer = trailer(1);
		click(trailer, 8005);                     // "הצעת מחיר": asks, then type 5
		assertEquals("   ביקשת לשנות את סוג המסמך. האם לבצע?   ", Common.msgText);
		answer(trailer, 1);
		assertEquals(5, header().getInt(header().getColumnIndex("DocType")));
		click(trailer, 8003);                     // "החזרה", answered no
		answer(trailer, 2);
		assertEquals(5, header().getInt(header().getColumnIndex("DocType")));

		// The id is kept so that the lines can be queried after the header is gone.
		int docId = Common.docId;
		click(trailer, 7003);                     // "מחק": no keeps it, yes deletes header and lines
		answer(trailer, 2);
		assertEquals(1, header().getCount());
		click(trailer, 7003);
		answer(trailer, 1);
		assertEquals(0, header().getCount());
		assertEquals(0, DBDocs.runQuery("SELECT * FROM Docs WHERE DocID = " + docId).getCount());
		assertTrue(trailer.isFinishing());
	}

	@Config(qualifiers = "land")
	@Test public void theWideLayoutSavesADraft() throws Exception {
		Activity trailer = trailer(1);
		click(trailer, 7002);                     // "שמור כטיוטה"
		assertEquals(9, header().getInt(header().getColumnIndex("Status")));
		assertTrue(trailer.isFinishing());
	}

	@Test public void company45AsksBeforeSavingAndBlocksSendingUnder1500() throws Exception {
		Activity trailer = trailer(45);
		click(trailer, 7001);
		// Sending below 1500 is refused. After the answer, Status stays 0 and nothing opens.
		assertEquals("  לא ניתן להזמין בסכום נמוך מ-1500 ש\"ח  ", Common.msgText);
		answer(trailer, 2);
		assertEquals(0, header().getInt(header().getColumnIndex("Status")));
		assertNull(shadowOf(trailer).getNextStartedActivity());
		// Saving below 1500 only asks first, and a yes saves with Status 1.
		click(trailer, 7000);
		assertEquals("  ההזמנה היא בסכום נמוך מ-1500 ש\"ח  \nהאם להמשיך?", Common.msgText);
		answer(trailer, 1);
		assertEquals(1, header().getInt(header().getColumnIndex("Status")));
	}

	@Test public void sendsTheOrderShowsItSentAndReadOnly() throws Exception {
		Activity trailer = trailer(1);
		click(trailer, 7001);                     // "שדר"
		Activity send = next(trailer);
		click(send, 1009);                        // every waiting order starts marked
		runServices();
		// Once the upload service has run, the header's Status is 2.
		assertEquals(2, header().getInt(header().getColumnIndex("Status")));

		// Exactly one file reaches the server's Orders folder, and it is opened as a SQLite
		// database.
		File[] up = new File(root, "Orders").listFiles();
		assertEquals(1, up.length);
		assertTrue(up[0].getName().matches("Doc-.*\\.db3"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(up[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The join has to give exactly one row: customer 100, Status 1, item 1001 once at 4.5, and
		// company 1.
		Cursor c = db.rawQuery("SELECT h.CustKey, h.Status, d.ItemKey, d.Qtty, d.Netto, p.CompanyID"
				+ " FROM DocsH h JOIN Docs d ON d.DocID = h.ID, Properties p", null);
		assertTrue(c.moveToFirst());
		assertEquals("100", c.getString(0));
		assertEquals(1, c.getInt(1));
		assertEquals("1001", c.getString(2));
		assertEquals(1, c.getInt(3));
		assertEquals(4.5, c.getDouble(4), 0.001);
		assertEquals(1, c.getInt(5));
		assertFalse(c.moveToNext());
		db.close();

		// After sending, the send screen opens SentOrders, which shows the customer and the sum.
		Activity sent = next(send);               // SentOrders
		assertTrue(texts(sent).contains("מכולת השלום\n"));
		assertTrue(texts(sent).contains("4.5\n"));

		// home() gives a fresh home screen, from which the customer's card is reached again.
		Activity card = card(home(), "100");
		click(card, 10007);                       // the history row of the sent order
		Activity shown = next(card);
		assertEquals("com.sytatia.Order.ShowOrder.DisplayOrder", shown.getClass().getName());
		String t = texts(shown);
		assertTrue(t, t.contains("מכולת השלום הזמנה שנשלחה") && t.contains("שוקולד חלב 100 גרם"));
	}
}
