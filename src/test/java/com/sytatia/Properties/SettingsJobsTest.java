/*
 * Robolectric tests cover the settings screens, with company 1 added for user01 before each test.
 * Changes are checked in the AppDefs table through DBComp. The first test also overwrites the
 * static fields and lets home() read the saved values back.
 */
package com.sytatia.Properties;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.sytatia.Database.DBComp;
import com.sytatia.General.AppDefs;
import com.sytatia.General.HandyColor;
import com.sytatia.SelectCompany.SelectColor;
import com.sytatia.catalog.ShowCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screens, reached from the home screen's "הגדרות" (1004). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); }
	@After public void down() { stopFtp(); }

	/** Home 1004: the settings screen. */
	static Activity props() throws Exception {
		Activity main = launch();
		click(main, 1004);
		return next(main);
	}

	@Test public void settingsAreSavedAndReadBackOnTheNextStart() throws Exception {
		Activity props = props();
		click(props, 1111);                // default qty toggles
		// qty is read after the toggle, so it is the saved value that has to come back.
		int qty = AppDefs.defaultQty;
		click(props, 1112);                // single units -> packs
		click(props, 20004);               // 4 pictures a row
		click(props, 7205);                // turquoise buttons
		assertTrue(texts(props).contains("אריזות"));

		// Each static gets a value other than the saved one, so the checks below prove that home()
		// reloads them; 1 - qty flips 0 and 1.
		AppDefs.defaultQty = 1 - qty; AppDefs.packEntry = 0; ShowCatalog.imagesPerRow = 3; HandyColor.ButtonBackColor = 4;
		Activity main = home();            // the next start reads the AppDefs row back
		assertEquals(qty, AppDefs.defaultQty);
		assertEquals(1, AppDefs.packEntry);
		assertEquals(4, ShowCatalog.imagesPerRow);
		// Button 7205 is stored as colour 5.
		assertEquals(5, HandyColor.ButtonBackColor);
		click(main, 1004);
		assertTrue(texts(next(main)).contains("אריזות"));
	}

	@Test public void marksCustomersSoldInTheLastDays() throws Exception {
		Activity props = props();
		click(props, 1114);
		Activity mark = next(props);
		click(mark, 10002);                // "מכירה בימים האחרונים"
		click(mark, 20002);                // clear
		click(mark, 90000);                // "עדכן" with no days: nothing saved, the screen stays
		assertFalse(mark.isFinishing());
		type(mark, 20000, "14");
		click(mark, 90000);                // "עדכן"
		back(mark, props);
		assertTrue(texts(props).contains("מכירה ב- 14 ימים אחרונים"));
		Cursor c = DBComp.runQuery("SELECT MarkType, MarkDays FROM AppDefs");
		// Choice 10002 is saved as MarkType 2, together with the 14 days.
		assertEquals(2, c.getInt(0));
		assertEquals(14, c.getInt(1));
	}

	@Test public void aFontSizeIsSavedAndTheSettingsClose() throws Exception {
		Activity props = props();
		click(props, 1118);
		Activity font = next(props);
		key(font, 20000, "22");
		click(font, 90000);
		back(font, props);
		assertTrue(props.isFinishing());
		Cursor c = DBComp.runQuery("SELECT TinyFont, StdFont, HugeFont FROM AppDefs");
		// One typed size sets all three font columns to 22.
		for (int i = 0; i < 3; i++) assertEquals(22, c.getInt(i));
	}

	@Test public void showsTheDeviceProperties() throws Exception {
		Activity props = props();
		click(props, 1130);
		String t = texts(next(props));
		assertTrue(t, t.contains("Android Version\n" + android.os.Build.VERSION.RELEASE));
		assertTrue(t, t.contains("Device Type: Phone"));
	}

	@Test public void showsTheColourSwatches() throws Exception {
		// SelectColor is built directly rather than through any screen.
		Activity colors = Robolectric.buildActivity(SelectColor.class).setup().get();
		assertTrue(texts(colors).contains("44444"));
	}
}
