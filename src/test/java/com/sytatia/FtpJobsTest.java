/*
 * Runs the app's FTP jobs from their screens under Robolectric. startFtp brings a server up before
 * each test and stopFtp ends it after. The jobs covered are the data import that the first launch
 * triggers, the picture sync with its stop and reset buttons, the timed stock update for company
 * 925, and the upload of the orders database. The last test checks the messages a wrong password
 * and a missing agent file leave in Utils.msgText.
 */
package com.sytatia;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.CompDefs;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FTP jobs, each run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FtpJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	@Test public void importsTheAgentsData() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		Cursor c = DBAdapter.runQuery("SELECT UpdDate, (SELECT COUNT(*) FROM Custs) FROM Common");
		// The import stamps Common.UpdDate with the same text as CompDefs.dateTime. The test
		// expects exactly three customers in Custs, and the home screen quotes the same date.
		assertEquals(c.getString(0), CompDefs.dateTime);
		assertEquals(3, c.getInt(1));
		assertTrue(texts(main).contains("הנתונים מעודכנים ל-" + c.getString(0)));
	}

	@Test public void importsThePictures() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		FtpCommon.FtpHost = null;          // a later start with fresh data: no import has set the host
		click(main, 1005);
		Activity pictures = next(main);
		click(pictures, 1001);             // "התחל"
		// The jobs run in services, so runServices comes after the click and before any file is
		// read or any text is checked.
		runServices();
		for (String n : new String[] {"i1001.png", "i1004.png"})
			assertArrayEquals(PNG, read(new File(AppDefs.imagesDir + n)));
		assertTrue(texts(pictures).contains("סינכרון תמונות הסתיים"));
		// The message counts all four pictures, although only two of the files are compared byte
		// for byte.
		assertEquals("נקראו 4 תמונות מתוך 4", text(pictures, 9000));
	}

	@Test public void stopEndsThePicturesAfterOneFileAndResetDeletesThem() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		click(main, 1005);
		Activity pictures = next(main);
		click(pictures, 1001);
		click(pictures, 1002);             // "עצור": the service stops after the file it is on
		runServices();
		// Stop was clicked before the services ran, so exactly one file reaches the images folder.
		assertEquals(1, new File(AppDefs.imagesDir).list().length);
		click(pictures, 1003);             // "אפס"
		assertEquals(0, new File(AppDefs.imagesDir).list().length);
		assertEquals("קבצי התמונות נמחקו בהצלחה", Utils.msgText);
	}

	@Test public void updatesStockEveryMinuteForCompany925() throws Exception {
		addCompany(925, "user01");
		launch();
		launch();                          // the data is there now: the stock timer runs after 10 s
		// Eleven seconds of idle time passes the 10-second delay of the stock timer by one second.
		idle(11);
		runServices();
		Cursor c = DBAdapter.runQuery("SELECT Stock FROM Items WHERE ItemKey IN ('1001','1002') ORDER BY ItemKey");
		assertEquals(100, c.getInt(0));
		c.moveToNext();
		assertEquals(0, c.getInt(0));      // not in HandyFast.db3
	}

	@Test public void uploadsTheOrdersBackup() throws Exception {
		addCompany(1, "user01");
		Activity main = launch();
		main.findViewById(1111).performLongClick();
		Activity files = next(main);
		FtpCommon.FtpHost = null;          // no host left by an earlier screen
		click(files, 10012);               // "גיבוי הזמנות": FtpService action 5
		runServices();
		assertTrue(texts(files).contains("שידור הקובץ הסתיים בהצלחה"));
		// The upload is named from company and user, for example "1-user01.db3", and must match
		// the local Documents.db3 byte for byte.
		assertArrayEquals(read(new File(AppDefs.companyDir + "Documents.db3")), read(new File(root, "1-user01.db3")));
	}

	@Test public void aWrongPasswordOrAMissingFileEndsInTheirMessage() throws Exception {
		addCompany(1, "user01");
		sql("Companies.db3", "UPDATE Companies SET Password = ?", "wrong");
		Activity imp = next(home());
		runServices();
		// With the wrong password the connect error is left in Utils.msgText, and the import
		// screen then starts MsgBox.
		assertEquals("Could not connect to 127.0.0.1", Utils.msgText);
		assertEquals(MsgBox.class.getName(), started(imp));

		sql("Companies.db3", "UPDATE Companies SET Password = ?", "pw1");
		// The correct password is put back first, so only the missing DEV1.zip on the server
		// decides the second failure.
		new File(root, "Agents/DEV1.zip").delete();
		next(home());
		runServices();
		assertEquals("קובץ לא קיים", Utils.msgText);
	}
}
