/*
 * Tests three parts that no screen starts, each started here as it would be from the manifest: the
 * picture import service, the connectivity receiver and the FTP listing service. The picture test
 * writes local files and then counts the RemoteImages and LocalImages rows and the log line. The
 * FTP test first fills the shared FtpCommon fields that the service reads, then reads its results
 * back from the same fields.
 */
package com.sytatia.services;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.sytatia.Cust.CustList;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.ListRemoteFiles;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background parts nothing starts, each started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); launch(); }
	@After public void down() { stopFtp(); }

	@Test public void listsTheRemoteAndLocalPicturesOfEveryCompany() throws Exception {
		Files.write(new File(AppDefs.imagesDir, "i1001.png").toPath(), new byte[] {1, 2});
		// A zero-byte file, which must stay out of LocalImages.
		Files.write(new File(AppDefs.imagesDir, "empty.png").toPath(), new byte[0]);
		app().startService(new Intent(app(), BackgroundPicturesImport.class));
		runServices();
		assertEquals(4, DBAdapter.runQuery("SELECT COUNT(*) FROM RemoteImages").getInt(0));
		assertEquals("i1001.png", DBAdapter.runQuery("SELECT ImageName FROM LocalImages").getString(0));
		assertEquals(1, DBAdapter.runQuery("SELECT COUNT(*) FROM Log WHERE LogText = 'נמצאו 4 תמונות בענן'").getInt(0));
		// The import clears this flag once it finishes.
		assertFalse(Common.BackgroundImportActive);
	}

	@Test public void reconnectingOpensTheCustomerListInANewTask() {
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true);
		// A broadcast carrying noConnectivity true must start nothing.
		app().sendBroadcast(lost);
		idle(1);
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The same action without the extra counts as reconnected and opens the customer list.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(1);
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(CustList.class.getName(), i.getComponent().getClassName());
		// With NEW_TASK and CLEAR_TASK together, the list replaces whatever task was open.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
	}

	@Test public void listsDownloadsAndReadsFileProperties() throws Exception {
		FtpCommon.FtpHost = AppDefs.ftpServerAddress;   // the company's server, as Main.ImportUserData sets it
		FtpCommon.FtpUserName = AppDefs.userName;
		FtpCommon.FtpPassword = AppDefs.password;
		FtpCommon.remoteDir = "/";
		FtpCommon.remoteFileName = "WhatsNew.txt";
		FtpCommon.localFileName = AppDefs.companyDir + "WhatsNew.txt";
		// Action 1 lists the remote directory and downloads remoteFileName to localFileName; the
		// file must then contain the expected heading.
		FtpCommon.action = 1;
		app().startService(new Intent(app(), ListRemoteFiles.class));
		runServices();
		assertTrue(FtpCommon.success);
		assertTrue(FtpCommon.files.length >= 6);
		assertTrue(Utils.readFile(FtpCommon.localFileName).contains("מה חדש"));

		FtpCommon.action = 2;
		// Cleared first, so the startsWith check cannot pass on a value left over from earlier.
		FtpCommon.fileDate = "";
		app().startService(new Intent(app(), ListRemoteFiles.class));
		runServices();
		// FtpCommon.Message is passed as the assertion's message, so a failure prints the
		// service's error.
		assertTrue(FtpCommon.Message, FtpCommon.success);
		assertTrue(FtpCommon.fileDate, FtpCommon.fileDate.startsWith(Utils.GetDateTime("dd/MM/yyyy")));
	}
}
