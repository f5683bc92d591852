/*
 * Fills the app's Companies database with two company rows and builds the launcher directly. It
 * then checks that the screen shows both company names and the add button "הוסף". No FTP server is
 * started for this test.
 */
package com.sytatia.SelectCompany;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherShowsTheCompanyList() throws Exception {
		// The columns are the same, in the same order, as the ones TestHost.addCompany creates.
		TestHost.sql("Companies.db3", "CREATE TABLE IF NOT EXISTS Companies (CompanyID, CompanyName, FtpServerAddress, FtpPort, "
				+ "FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID)");
		TestHost.sql("Companies.db3", "INSERT INTO Companies VALUES (7,'חברה 7','127.0.0.1',21,1,'a','p','U7','סוכן','user01','DEV7')");
		TestHost.sql("Companies.db3", "INSERT INTO Companies VALUES (8,'חברה 8','127.0.0.1',21,1,'a','p','U8','סוכן','user01','DEV8')");
		Activity launcher = Robolectric.buildActivity(SelectCompany.class).setup().get();
		String screen = TestHost.texts(launcher);
		// The screen text is the failure message, so a failed check shows what was drawn.
		assertTrue(screen, screen.contains("חברה 7") && screen.contains("חברה 8") && screen.contains("הוסף"));
	}
}
