/*
 * Drives the receipt screens under Robolectric against a local FTP server and the stub data. Each
 * test starts a new server with company 1 and imports its data, reaches the receipt screen through
 * the customer details, and enters lines by clicking cells and keypad keys. It then checks the
 * uploaded SQLite file, the local Reciept table or the screen's text. The helpers reciept() and
 * send() fix the order of screens and the confirm-then-upload steps that most tests share. Dates
 * come from Common.DateSelected, which each test sets before it confirms a date dialog.
 */
package com.sytatia.Reciepts;

import static com.sytatia.TestHost.*;
import static com.sytatia.catalog.CatalogJobsTest.cust;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Receipts: entered at the customer and uploaded, the office's list, the local and the office's payments. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptJobsTest {
	/** The device's first start imports the data; AppDefs.deviceCode is read from the second start on. */
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); launch(); }
	/**
	 * Stopping the server frees port 21, so the next test's startFtp can bind it again.
	 */
	@After public void down() { stopFtp(); }

	/** CustDetails 9005 ShowOpenAct, then 1093 "קבלה". */
	static Activity reciept() throws Exception {
		// cust() launches the app and runs its import first, so every receipt starts from a fresh
		// home screen.
		Activity cust = cust("מכולת השלום");
		click(cust, 9005);
		Activity act = next(cust);
		click(act, 1093);
		return next(act);
	}

	/** "שדר", "כן", and the upload; returns the rows of RcpLines in the uploaded file. */
	static Cursor send(Activity rcp) throws Exception {
		// The click only opens the yes/no box. The upload runs after answer 1 confirms it and
		// runServices runs the recorded service.
		click(rcp, 1002);
		answer(rcp, 1);
		runServices();
		// root is a new temp folder each test, so exactly one file here means this send produced
		// one upload.
		File[] up = new File(root, "Reciepts").listFiles();
		assertEquals(1, up.length);
		assertTrue(up[0].getName().startsWith("Rcp-" + AppDefs.deviceCode + "-"));
		// The cursor's columns are read by index: 0 LineSum, 1 ValDate, 2 CheckNum, 3 Bank, 4
		// CustKey, in line order.
		return SQLiteDatabase.openDatabase(up[0].getPath(), null, SQLiteDatabase.OPEN_READONLY)
				.rawQuery("SELECT LineSum, ValDate, CheckNum, Bank, CustKey FROM RcpLines ORDER BY LineNum", null);
	}

	@Test public void uploadsCashAndChequeLines() throws Exception {
		Activity rcp = reciept();
		click(rcp, 1001);                  // "הוסף": a cash line
		click(rcp, 2009);                  // its sum
		type(rcp, 9001, "500");
		// The copy keeps the first line's values until its sum cell 2017 is retyped, and the sum
		// is shown with a thousands separator.
		click(rcp, 1001);                  // a second line, copied from the first
		click(rcp, 2017);
		type(rcp, 9001, "1250");
		assertEquals("1,250", Utils.getCellText(rcp, 2017));
		// 15/09/2031 is uploaded as ValDate 310915: year 31, month 09, day 15.
		Common.DateSelected = "15/09/2031";
		click(rcp, 2018);                  // value date: DateDialog
		Activity date = next(rcp);
		click(date, 9000);
		back(date, rcp);
		click(rcp, 2019);
		type(rcp, 9001, "88");             // cheque number
		click(rcp, 2022);                  // the bank name: the focus moves to the bank code
		type(rcp, 9001, "12");
		assertEquals("הפועלים", Utils.getCellText(rcp, 2022));
		Cursor c = send(rcp);
		c.moveToFirst();
		assertEquals(500, c.getFloat(0), 0);
		// The first line is cash, so its bank goes up empty.
		assertEquals("", c.getString(3));
		c.moveToNext();
		assertEquals(1250, c.getFloat(0), 0);
		// Cheque 88, bank code 12 and CustKey 100, which is the key of this customer.
		assertEquals("310915|88|12|100", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		// After the upload both local lines carry Status 1.
		Cursor s = DBDocs.runQuery("SELECT COUNT(*) FROM Reciept WHERE Status = 1");
		assertEquals(2, s.getInt(0));
	}

	@Test public void nothingToSendShowsItsMessageAndUploadsNothing() throws Exception {
		Activity rcp = reciept();
		click(rcp, 1002);
		answer(rcp, 1);
		runServices();
		// The message keeps its surrounding spaces, so they are compared exactly.
		assertEquals("   אין קבלות למישלוח   ", Utils.msgText);
		assertEquals(0, new File(root, "Reciepts").list().length);
	}

	@Test public void anEmptySumIsSentAsZeroAndAChequeWithoutADateWithAnEmptyDate() throws Exception {
		Activity rcp = reciept();
		click(rcp, 1001);
		click(rcp, 2009);                  // the sum, left empty
		click(rcp, 2011);
		type(rcp, 9001, "7");              // a cheque number, but no value date
		Cursor c = send(rcp);
		c.moveToFirst();
		// An untouched sum reads back as the text 0, and a missing value date as an empty string.
		assertEquals("0||7", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
	}

	@Test public void showsTheOfficesReceiptsOfTheCustomer() throws Exception {
		Activity cust = cust("סופר כהן");
		click(cust, 9006);
		String s = texts(next(cust));
		assertTrue(s.contains("500") && s.contains("7001") && s.contains("10:30"));
		// Receipt 7002 of the stub data must not be listed.
		assertFalse(s.contains("7002"));
	}

	@Test public void showsTheLocalPaymentsOfADateRange() throws Exception {
		Activity main = launch();
		// RefDate is this date in yyMMdd followed by four more digits, so two rows fall today and
		// the third on 010101.
		String today = new SimpleDateFormat("yyMMdd").format(new Date());
		DBDocs.runCommand("CREATE TABLE IF NOT EXISTS Reciept (RcpNum, CustKey, RefDate, LineNum, Bank, Branch, AccNum, CheckNum, ValDate, LineSum, Status)");
		DBDocs.runCommand("INSERT INTO Reciept VALUES (10001,'100',?,1,'12','600','5','88','311231',400,1),"
				+ "(10001,'100',?,2,'','','','','',50,1),(10000,'200','0101011200',1,'','','','','',70,1)",
				new Object[] {today + "1000", today + "1000"});
		click(main, 1017);
		Activity pay = next(main);
		String s = texts(pay);
		// 450 is 400 + 50, the two lines of receipt 10001 of customer 100. Customer 200's 2001 row
		// is outside the first date range.
		assertTrue(s.contains("450") && s.contains("מכולת השלום") && !s.contains("סופר כהן"));
		click(pay, 2005);                  // the receipt's lines
		s = texts(pay);
		// The line with bank 12 shows the bank's name; the line with no bank shows "מזומן".
		assertTrue(s.contains("400") && s.contains("הפועלים") && s.contains("מזומן"));

		Common.DateSelected = "01/01/2001";
		click(pay, 8001);                  // from 01/01/2001
		Activity date = next(pay);
		click(date, 9000);
		back(date, pay);
		// Moving the start date back to 01/01/2001 brings customer 200's row into range.
		assertTrue(texts(pay).contains("סופר כהן"));
	}

	@Test public void downloadsTheReceiptsTheOfficeGot() throws Exception {
		SQLiteDatabase office = SQLiteDatabase.openDatabase(new File(root, "Reciepts.db3").getPath(), null, 0);
		// The new row goes into the server's copy, so it can only appear on the screen after the
		// download.
		office.execSQL("INSERT INTO Reciepts (RcpNum, CustKey, RcpDate, LineNum, LineSum) VALUES ('7003', '100', '251201', 1, 150)");
		office.close();
		Activity main = launch();
		click(main, 1017);
		Activity pay = next(main);
		click(pay, 10001);                 // "קבלות שהגיעו למשרד"
		Activity remote = next(pay);
		runServices();
		// The downloaded file must land, non-empty, in the company's folder.
		assertTrue(new File(AppDefs.companyDir + "Reciepts.db3").length() > 0);
		String s = texts(remote);
		assertTrue(s.contains("סופר כהן") && s.contains("מכולת השלום") && s.contains("7003") && s.contains("500"));
		tap(remote, "7001");               // its lines: 300 and 200
		s = texts(remote);
		// The lines of 7001 include 300, and 1002 must also be shown.
		assertTrue(s.contains("300") && s.contains("1002"));
	}

	@Test public void theOlderCopiesOpenFromTheManifest() throws Exception {
		launch();
		// Customer 200 is selected by rowid 2 before the screen is built directly.
		Common.GetCust("2");               // customer 200
		Activity rcp = Robolectric.buildActivity(com.sytatia.CustDetails.Reciept.class).setup().get();
		assertTrue(texts(rcp).contains("קבלה לסופר כהן"));
		// No yes/no box is answered here; the click alone leads to the empty-send message after
		// the services run.
		click(rcp, 1002);                  // "שדר" with no lines
		runServices();
		assertEquals("   אין קבלות למישלוח   ", Utils.msgText);
		assertEquals(0, new File(root, "Reciepts").list().length);
		click(rcp, 1001);                  // a line with its value date in December
		Common.DateSelected = "15/12/2031";
		// On this screen the first line's value date is cell 2010.
		click(rcp, 2010);
		Activity date = next(rcp);
		click(date, 9000);
		back(date, rcp);
		click(rcp, 1001);                  // the copy is a month later: January of the next year
		// The copied line moves the date one month: December 2031 rolls over to 15/01/32.
		assertEquals("15/01/32", Utils.getCellText(rcp, 2018));
		Activity list = Robolectric.buildActivity(com.sytatia.CustDetails.ShowReciepts.class).setup().get();
		assertTrue(texts(list).contains("7001"));
	}
}
