/*
 * Checks the mail requests the app uploads over FTP. For each kind (DOC, ACT, RCP), a test sets
 * the Common fields a screen would leave, or reaches the request screen through the screens
 * themselves. It then sends the request and opens the uploaded SQLite file read-only to compare
 * its rows. The setUp launch lets AppDefs.deviceCode be filled before any file name is built from
 * it. The ACT test builds the OpenActTemp table before sending. Without a subscription, the ACT
 * screen's mail button shows a message instead of the request screen.
 */
package com.sytatia.General;

import static com.sytatia.TestHost.*;
import static com.sytatia.catalog.CatalogJobsTest.cust;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mail requests: the request file each kind uploads, and the subscription gate in front of DOC and ACT. */
@RunWith(RobolectricTestRunner.class)
public class MailRequestTest {
	/** The device's first start imports the data; AppDefs.deviceCode is read from the second start on. */
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); launch(); }
	@After public void down() { stopFtp(); }

	/** Long-press the address cell (the fixed address), "שדר בקשה", the upload; returns the one file in dir. */
	static SQLiteDatabase send(Activity req, String dir, String prefix) throws Exception {
		// The send button is clicked after the address cell has been filled, and runServices
		// finishes the upload before the message and files are checked.
		req.findViewById(30000).performLongClick();
		click(req, 10009);
		runServices();
		assertEquals("    הבקשה נשלחה בהצלחה    ", Utils.msgText);
		// The filter keeps only files named prefix-deviceCode-…, for example "Req-<code>-…", so
		// exactly one upload of this kind from this device is expected in dir.
		File[] up = new File(root, dir).listFiles((d, n) -> n.startsWith(prefix + "-" + AppDefs.deviceCode + "-"));
		assertEquals(1, up.length);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(up[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT RequestType, CustKey, DocNum, DocType, MailAddr FROM MailRequest", null);
		c.moveToFirst();
		// Column 4 is MailAddr. Every request kind must carry the fixed address that the long
		// press filled in.
		assertEquals("support@mail.example", c.getString(4));
		return db;
	}

	/**
	 * Reads only the first row of sql and joins all its columns with "|". Two columns "ACT" and
	 * "200" give "ACT|200". A SQL NULL comes back from getString as null and is joined as the text
	 * "null".
	 */
	static String row(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String s = "";
		for (int i = 0; i < c.getColumnCount(); i++) s += (i > 0 ? "|" : "") + c.getString(i);
		return s;
	}

	/**
	 * Reaches ShowOpenAct through the customer card, so the subscription check runs exactly as it
	 * does for a user.
	 */
	@Test public void withoutASubscriptionTheGateAnswers() throws Exception {
		Activity cust = cust("מכולת השלום");
		click(cust, 9005);
		Activity act = next(cust);
		click(act, 1092);                  // "שלח במייל"
		assertEquals("אינכם מנויים על שירות זה\nלרכישת מנוי התקשרו לחברת דוגמה - 000-0000000", Utils.msgText);
		assertEquals(MsgBox.class.getName(), started(act));
	}

	@Test public void aDocumentRequestGoesToMailRequestsUnderTheCompanysAccount() throws Exception {
		launch();
		// Customer "1" is the one whose key is 100, as the CustKey column asserted below shows.
		Common.GetCust("1");               // as ShowDocument 1092 leaves them
		Common.docNum = "5001";
		Common.docType = "1";
		Common.mailRequest = "DOC";
		SQLiteDatabase db = send(Robolectric.buildActivity(SendMailRequest.class).setup().get(), "MailRequests", "Req");
		// A DOC request logs in as the company's agent account and is written under the
		// MailRequests folder. ACT and RCP use their own user names and land in the server root.
		assertEquals("agent1", FtpCommon.FtpUserName);
		assertEquals("DOC|100|5001|1|support@mail.example", row(db, "SELECT * FROM MailRequest"));
		assertEquals("1", row(db, "SELECT CompanyID FROM Properties"));
	}

	@Test public void anAccountStatementRequestCarriesTheMarkedMovements() throws Exception {
		launch();
		Common.GetCust("2");               // as ShowOpenAct "שלח במייל" leaves them
		// OpenActTemp holds customer 200's open movements in date order. The request copies them
		// into ActRecords, and the test expects two rows there.
		DBAdapter.runCommand("CREATE TABLE OpenActTemp AS SELECT * FROM OpenAct WHERE CustKey = '200' ORDER BY DocDate");
		Common.mailRequest = "ACT";
		Common.docType = "A";
		SQLiteDatabase db = send(Robolectric.buildActivity(SendMailRequest.class).setup().get(), "", "Req");
		assertEquals("MailRequests", FtpCommon.FtpUserName);
		assertEquals("ACT|200", row(db, "SELECT RequestType, CustKey FROM MailRequest"));
		assertEquals("2|200", row(db, "SELECT COUNT(*), (SELECT CustKey FROM Cust) FROM ActRecords"));
	}

	@Test public void aReceiptRequestFromTheOfficesReceipts() throws Exception {
		Activity cust = cust("סופר כהן");
		click(cust, 9006);
		Activity list = next(cust);
		click(list, 1092);                 // "שלח במייל", no gate
		// The receipts list itself starts the request screen, so next(list) is the SendMailRequest
		// instance handed to send.
		SQLiteDatabase db = send(next(list), "", "Rcp");
		assertEquals("Rcp2Mail", FtpCommon.FtpUserName);
		assertEquals("RCP|200|ק", row(db, "SELECT RequestType, CustKey, DocType FROM MailRequest"));
		// One receipt, number 7001, with two cheque lines whose CheckSum values add up to 500.
		assertEquals("7001|2|500", row(db, "SELECT DocNum, (SELECT COUNT(*) FROM RecieptLines), "
				+ "(SELECT SUM(CheckSum) FROM RecieptLines) FROM Reciepts"));
	}
}
