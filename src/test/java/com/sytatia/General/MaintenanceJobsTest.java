/*
 * Exercises the maintenance screens under Robolectric with a running FTP server and company 1
 * added before each test. The areas covered are the files manager's upload, delete and restore;
 * data restore; the crash report a thread crash leaves for the next start; the version update and
 * the APK install; the reset code; and the company launcher's choose, delete and long-press
 * delete. Also covered are screens that no other screen starts, and WebLinkCaller fetching a page.
 * Helpers chain the setup: filesMgr launches and opens the files screen, and crashAndRestart
 * writes Crash.txt before a new SelectCompany is built.
 */
package com.sytatia.General;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;
import com.sytatia.Database.DBComp;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.RestoreData;
import com.sytatia.Ftp.SendCrashLog;
import com.sytatia.Login.ResetDevice;
import com.sytatia.Main.MainActivity;
import com.sytatia.Order.ShowOrder.RestorePrevOrder;
import com.sytatia.Properties.Properties;
import com.sytatia.Order.ShowOrder.Shippers;
import com.sytatia.Order.Trailer.DeliveryAddress;
import com.sytatia.SelectCompany.SelectCompany;
import com.sytatia.Test.ListViewTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Maintenance: files, backups, crash report, version update, launcher, and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {
	/**
	 * The no-op handler keeps the deliberate crash thread in crashAndRestart from ending the test
	 * run. The launcher's own handler still writes Crash.txt.
	 */
	@Before public void up() throws Exception {
		startFtp();
		addCompany(1, "user01");
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });   // the platform's handler, which ends the process
	}
	@After public void down() {
		stopFtp();
		// Clearing the handler returns later tests to the default behaviour.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Clicks the row of grid (3 columns from firstId) whose file name is name. */
	static void pickFile(Activity files, int firstId, String name) {
		// Starts at row 1, column 2 (firstId + 1 * 3 + 2) and steps by 3 down that column. For
		// firstId 3000 it checks 3005, then 3008, and so on, until an id has no view, and then it
		// fails.
		for (int id = firstId + 5; files.findViewById(id) != null; id += 3)
			if (name.equals(((android.widget.TextView) files.findViewById(id)).getText().toString())) {
				click(files, id);
				return;
			}
		fail(name + " not listed");
	}

	static Activity filesMgr(String note) throws Exception {
		Activity main = launch();
		// The file is written into the database folder before the screen opens, so it is already
		// in the list the screen builds.
		Files.write(new File(AppDefs.databaseDir, note).toPath(), "גיבוי".getBytes(StandardCharsets.UTF_8));
		main.findViewById(1111).performLongClick();
		return next(main);
	}

	@Test public void uploadsAChosenFile() throws Exception {
		Activity files = filesMgr("note.txt");
		pickFile(files, 3000, "note.txt");
		click(files, 10001);               // "שדר" as DeviceBackup
		runServices();
		assertTrue(texts(files).contains("שידור הקובץ הסתיים בהצלחה"));
		// The upload keeps the file's own name in the server root.
		assertEquals("גיבוי", new String(read(new File(root, "note.txt")), StandardCharsets.UTF_8));
	}

	@Test public void deletesAChosenFile() throws Exception {
		Activity files = filesMgr("x.txt");
		File old = new File(AppDefs.companyDir, "UserData.zip");
		pickFile(files, 4000, "UserData.zip");
		click(files, 10002);               // "מחק"
		assertFalse(old.exists());
		assertFalse(texts(files).contains("UserData.zip"));
	}

	@Test public void restoresTheOrdersFromTheBackup() throws Exception {
		Activity files = filesMgr("x.txt");
		// The backup is copied before the extra order is inserted, so a byte-equal Documents.db3
		// after the restore proves the extra order was dropped.
		File backup = new File(root, "1-user01.db3");
		Files.copy(new File(AppDefs.companyDir, "Documents.db3").toPath(), backup.toPath());
		DBDocs.runCommand("INSERT INTO DocsH (CustKey, Status) VALUES (?, ?)", new Object[] {"100", 0});
		click(files, 10011);
		Activity restore = next(files);
		click(restore, 1001);              // "כן"
		runServices();
		assertArrayEquals(read(backup), read(new File(AppDefs.companyDir, "Documents.db3")));
		// After the download, the restore screen starts MsgboxYesNo and leaves its message in
		// Common.msgText.
		assertEquals(MsgboxYesNo.class.getName(), started(restore));
		assertEquals("   ההורדה הסתיימה   ", Common.msgText);
	}

	@Test public void restoresTheDataFileFromTheBackup() throws Exception {
		launch();
		File data = new File(AppDefs.companyDir, "HandySel.db3");
		Files.copy(data.toPath(), new File(root, "HandySel.db3").toPath());
		// Overwriting the data file with a single byte makes sure the restore has to replace it.
		Files.write(data.toPath(), new byte[] {1});
		Activity restore = Robolectric.buildActivity(RestoreData.class).setup().get();
		click(restore, 1001);
		runServices();
		assertArrayEquals(read(new File(root, "HandySel.db3")), read(data));
		assertEquals("   ההורדה הסתיימה   ", Common.msgText);
		new File(root, "HandySel.db3").delete();   // no backup on the server: the failure is told
		click(restore, 1001);
		runServices();
		assertEquals("   ההורדה נכשלה   ", Common.msgText);
	}

	/** A crash on any thread; the launcher's handler writes Crash.txt. Returns the launcher of the next start. */
	static Activity crashAndRestart() throws Exception {
		launch();
		Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
		t.start();
		// join waits for the thread to die, so the handler has written Crash.txt before it is
		// read.
		t.join();
		assertTrue(Utils.readFile(AppDefs.logDir + "Crash.txt").contains("IllegalStateException: boom"));
		// A newly built SelectCompany acts as the next start, which finds Crash.txt and opens the
		// report.
		return Robolectric.buildActivity(SelectCompany.class).setup().get();
	}

	@Test public void aCrashIsReportedOnTheNextStart() throws Exception {
		Activity sc = crashAndRestart();
		Activity report = next(sc);        // the crash report, not the company
		assertEquals(SendCrashLog.class, report.getClass());
		assertNull(shadowOf(sc).getNextStartedActivity());
		click(report, 1001);               // "שדר דוח תקלה" to the backup server
		runServices();
		File[] sent = root.listFiles((d, n) -> n.startsWith("Crash") && n.endsWith(".log"));
		assertEquals(1, sent.length);
		assertTrue(new String(read(sent[0]), StandardCharsets.UTF_8).contains("boom"));
		// Crash.txt is deleted only after a successful send. The no-server round below expects it
		// to stay.
		assertFalse(new File(AppDefs.logDir + "Crash.txt").exists());
		assertTrue(Utils.msgText.contains("הקובץ שודר בהצלחה"));

		// Each round crashes again, because the previous round removed Crash.txt.
		report = next(crashAndRestart());
		click(report, 1002);               // "שדר קובץ לוג"
		runServices();
		assertEquals(1, root.listFiles((d, n) -> n.startsWith("Log") && n.endsWith(".log")).length);
		click(report, 1003);               // "סגור" deletes the report
		assertFalse(new File(AppDefs.logDir + "Crash.txt").exists());
		assertEquals("   הקובץ נמחק   ", Utils.msgText);

		report = next(crashAndRestart());
		stopFtp();                         // no server: the report stays for another try
		click(report, 1001);
		runServices();
		assertTrue(new File(AppDefs.logDir + "Crash.txt").exists());
		assertTrue(Utils.msgText.contains("הקובץ לא נשלח"));
	}

	@Test public void importAfterACrashDeletesTheCompanysData() throws Exception {
		Activity sc = crashAndRestart();
		Activity report = next(sc);
		File data = new File(AppDefs.companyDir, "HandySel.db3");
		assertTrue(data.exists());
		click(report, 1004);               // "יבא נתונים"
		// The import button finishes the report with result code 9. After back() delivers that
		// result, the launcher has deleted the company's HandySel.db3 and Crash.txt.
		assertEquals(9, shadowOf(report).getResultCode());
		back(report, sc);
		assertFalse(data.exists());
		assertFalse(new File(AppDefs.logDir + "Crash.txt").exists());
	}

	@Test public void updatesTheVersionThroughThePackageInstaller() throws Exception {
		byte[] apk = "PK new version".getBytes(StandardCharsets.UTF_8);
		// The new version is placed in the server root as Handysel.apk, which the update screen
		// downloads.
		Files.write(new File(root, "Handysel.apk").toPath(), apk);
		home();
		Activity sc = Robolectric.buildActivity(SelectCompany.class).setup().get();
		while (shadowOf(sc).getNextStartedActivity() != null) ;   // the single company opens
		click(sc, 9009);                   // the version label
		Activity upd = next(sc);
		click(upd, 1001);                  // "כן"
		runServices();
		// The downloaded APK goes to the app's files folder and is handed to the installer through
		// the fileprovider authority. The install from storage below uses the provider authority
		// instead.
		assertArrayEquals(apk, read(new File(upd.getFilesDir(), "Handysel.apk")));
		Intent install = shadowOf(upd).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("com.sytatia.handysel2.fileprovider", install.getData().getAuthority());
		assertTrue(upd.isFinishing());
	}

	@Test public void installsTheApkFromStorage() throws Exception {
		home();
		Activity inst = Robolectric.buildActivity(InstallApplication.class).setup().get();
		Intent install = shadowOf(inst).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("com.sytatia.handysel2.provider", install.getData().getAuthority());
		assertTrue(install.getData().getPath().endsWith("/Handysel/Handysel.apk"));
	}

	@Test public void showsWhatsNew() throws Exception {
		Activity main = launch();
		click(main, 1016);
		Activity news = next(main);
		// The release notes are filled by service work, so the text is read only after
		// runServices.
		runServices();
		String t = texts(news);
		assertTrue(t, t.contains("מה חדש בגרסה 1.6.46"));
		assertTrue(t, t.contains("סנכרון תמונות הקטלוג מהשרת"));
	}

	@Test public void resetsTheDeviceOnlyWithTheResetCode() throws Exception {
		launch();
		DBAdapter.runCommand("CREATE TABLE Properties(Name TEXT)");
		DBAdapter.runCommand("INSERT INTO Properties VALUES ('x')");
		Activity reset = Robolectric.buildActivity(ResetDevice.class).setup().get();
		// A code of 12345678 is refused: the screen stays open and Properties keeps its row.
		type(reset, 9001, "12345678");
		click(reset, 9010);                // a wrong code: nothing happens
		assertFalse(reset.isFinishing());
		assertEquals(1, DBAdapter.runQuery("SELECT COUNT(*) FROM Properties").getInt(0));
		click(reset, 9003);
		type(reset, 9001, "00000000");
		// The code 00000000 is accepted: the screen returns result 1 and Properties is emptied.
		click(reset, 9010);
		assertEquals(1, shadowOf(reset).getResultCode());
		assertEquals(0, DBAdapter.runQuery("SELECT COUNT(*) FROM Properties").getInt(0));
	}

	/** A second company, and the permissions a user grants at the first start. */
	static Activity twoCompanies() throws Exception {
		// Adding a second company means the launcher has to wait for a choice instead of opening
		// one company by itself.
		addCompany(2, "user02");
		grant();
		return Robolectric.buildActivity(SelectCompany.class).setup().get();
	}

	@Test public void launcherPicksTheChosenCompany() throws Exception {
		AppDefs.companyDir = AppDefs.CompanyID = null;        // a fresh start: no company open yet
		Activity sc = twoCompanies();
		assertNull(shadowOf(sc).getNextStartedActivity());   // two companies: nothing opens by itself
		click(sc, 10003);                  // the "#" header: the files of the database folder
		assertTrue(texts(next(sc)).contains("Companies.db3"));
		click(sc, 20003);                  // "הגדרות"
		Activity props = next(sc);
		click(props, 1112);                // single units -> packs
		assertTrue(texts(props).contains("אריזות"));
		// The launcher grid has four columns from 10000. The header's "#" is 10003 (row 0, column
		// 3), row 1's name is 10005, and row 2's name is 10009 (10000 + 2 * 4 + 1).
		click(sc, 10009);                  // row 2, "חברה 2"
		click(sc, 20001);                  // "בחר"
		assertEquals(MainActivity.class.getName(), started(sc));
		assertEquals("2", AppDefs.CompanyID);
		assertTrue(AppDefs.companyDir.endsWith("/2/user02/"));
	}

	@Test public void launcherDeletesACompanyAfterYes() throws Exception {
		Activity sc = twoCompanies();
		click(sc, 10009);
		click(sc, 20004);                  // "מחק"
		Activity yesNo = next(sc);
		assertEquals("ביקשת למחוק את החברה המסומנת. האם לבצע את המחיקה?", Common.msgText);
		click(yesNo, 1);                   // "כן"
		back(yesNo, sc);
		// Only company 1 is left in Companies.db3 after the yes.
		Cursor c = DBComp.runQuery("SELECT CompanyID FROM Companies");
		assertEquals(1, c.getCount());
		assertEquals("1", c.getString(0));
		assertFalse(texts(sc).contains("חברה 2"));
	}

	@Test public void launcherLongPressDeletesTheDataAndHeaderAndSettingsOpenTheirScreens() throws Exception {
		launch();
		File data = new File(AppDefs.companyDir, "HandySel.db3");
		assertTrue(data.exists());
		Activity sc = twoCompanies();
		click(sc, 10005);                  // row 1, "חברה 1"
		// A long press on the select button deletes the marked company's data file instead of
		// opening the company.
		sc.findViewById(20001).performLongClick();
		assertFalse(data.exists());
		click(sc, 10003);                  // the "#" header
		assertEquals(FilesMgr.class.getName(), started(sc));
		click(sc, 20003);
		assertEquals(Properties.class.getName(), started(sc));
	}

	@Test public void pickAShipper() throws Exception {
		launch();
		Activity shippers = Robolectric.buildActivity(Shippers.class).setup().get();
		assertTrue(texts(shippers).contains("הובלות הצפון"));
		// 3003 is row 1 of the shipper grid. The choice is stored in Common.shipper and the screen
		// returns result 1.
		click(shippers, 3003);             // row 1
		assertEquals("הובלות הצפון", Common.shipper);
		assertEquals(1, shadowOf(shippers).getResultCode());
	}

	@Test public void restoresAPreviousOrder() throws Exception {
		launch();
		DBDocs.runCommand("INSERT INTO DocsH (CustKey, Status) VALUES (?, ?)", new Object[] {"100", 0});
		// Common.docId points RestorePrevOrder at the newest header, whose single line for item
		// 1001 the screen must show.
		Common.docId = DBDocs.runQuery("SELECT MAX(ID) FROM DocsH").getInt(0);
		DBDocs.runCommand("INSERT INTO Docs (DocID, ItemKey, Qtty, Netto) VALUES (?, ?, ?, ?)",
				new Object[] {Common.docId, "1001", 5, 12.5});
		Activity prev = Robolectric.buildActivity(RestorePrevOrder.class).setup().get();
		assertTrue(texts(prev).contains("1001"));
		click(prev, 7001);                 // "שחזר הזמנה"
		// After the restore, the header's Status is still 0, the open state that CommonRulesTest's
		// sent order (Status 1) is not in.
		assertEquals(0, DBDocs.runQuery("SELECT Status FROM DocsH WHERE ID = " + Common.docId).getInt(0));
		assertTrue(prev.isFinishing());
	}

	@Test public void editsTheDeliveryAddress() throws Exception {
		launch();
		Common.deliveryAddress = "הרצל";
		Activity addr = Robolectric.buildActivity(DeliveryAddress.class).setup().get();
		click(addr, 2012);                 // backspace
		// Backspace edits Common.deliveryAddress directly, dropping its last character.
		assertEquals("הרצ", Common.deliveryAddress);
		assertTrue(texts(addr).contains("הרצ"));
		click(addr, 2013);                 // clear
		assertEquals("", Common.deliveryAddress);
	}

	@Test public void listsTheItemsThreeToARow() throws Exception {
		launch();
		Activity list = Robolectric.buildActivity(ListViewTest.class).setup().get();
		// The ListView is the first child of the first child of the activity's content frame. Its
		// adapter holds one Item, which shows as one row of three cells.
		android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) ((android.view.ViewGroup)
				list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test public void theScreensNothingStarts() throws Exception {
		launch();
		assertTrue(texts(Robolectric.buildActivity(InternetStatusChanged.class).setup().get()).contains("חיבור לאינטרנט"));
		// Registers a browser activity for https VIEW intents, so the intent ShowWebLink starts
		// has an activity to resolve to.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"),
				new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("https"); addCategory(Intent.CATEGORY_DEFAULT); }});
		Activity web = Robolectric.buildActivity(ShowWebLink.class).setup().get();
		assertEquals("shop.example", shadowOf(web).getNextStartedActivity().getData().getHost());
		assertTrue(web.isFinishing());
	}

	@Test public void theWebLinkCallerPrintsThePage() throws Exception {
		// Port 0 lets the system pick a free port, which the URL reads back from getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", x -> {
			byte[] b = "<p>\nשלום</p>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			// get waits up to 10 seconds for the background fetch. Idling the main looper then
			// runs the task's main-thread step, which does the printing.
			new WebLinkCaller().execute("http://localhost:" + http.getAddress().getPort() + "/").get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restoring System.out and stopping the server in finally keeps both from leaking into
			// later tests when an assert or the timeout fails.
			System.setOut(out);
			http.stop(0);
		}
		// The served body has a line break inside the paragraph, and the printed text is expected
		// without it.
		assertEquals("<p>שלום</p>", printed.toString("UTF-8").trim());
	}
}
