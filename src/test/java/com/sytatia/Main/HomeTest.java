package com.sytatia.Main;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sytatia.Cust.CustGiul;
import com.sytatia.Cust.CustList;
import com.sytatia.CustDetails.CustDetails;
import com.sytatia.Ftp.ImportPictures;
import com.sytatia.Ftp.ImportUserData;
import com.sytatia.General.Common;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ItemsList;
import com.sytatia.Properties.Properties;
import com.sytatia.reports.MonthSales.MonthSalesCusts;
import com.sytatia.reports.MonthSales.SalesHistory;
import com.sytatia.reports.Performance;
import com.sytatia.reports.ShowOrders.OrdersToday;
import com.sytatia.reports.ShowOrders.ShowOrders;
import com.sytatia.reports.ShowPayments;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen on the four device codes, its menu, and the customer app's way in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() { stopFtp(); }

	// Menu button -> the screen it starts (1009 "בחירת חברה" and 1001 the store listing are checked apart).
	static final Object[][] MENU = {{1002, ImportUserData.class}, {1003, CustList.class}, {1004, Properties.class},
			{1005, ImportPictures.class}, {1006, ShowOrders.class}, {1007, MonthSalesCusts.class}, {1010, OrdersToday.class},
			{1011, CustGiul.class}, {1013, SalesHistory.class}, {1015, Performance.class}, {1016, WhatsNew.class},
			{1017, ShowPayments.class}, {1018, ItemsList.class}};

	@Test @Config(qualifiers = "w360dp-h640dp-normal-port") public void phonePortrait() throws Exception { home(0); }
	@Test @Config(qualifiers = "w640dp-h360dp-normal-land") public void phoneLandscape() throws Exception { home(1); }
	@Test @Config(qualifiers = "w800dp-h1280dp-xlarge-port") public void tabletPortrait() throws Exception { home(10); }
	@Test @Config(qualifiers = "w1280dp-h800dp-xlarge-land") public void tabletLandscape() throws Exception { home(11); }

	/** The agent's totals and ranks (AgentOrders: agent 2 has more orders), the 4-month chart, and every button. */
	void home(int deviceCode) throws Exception {
		addCompany(1, "user01");
		launch();                          // the first start imports; the next one shows the data
		Activity main = launch();
		assertEquals(deviceCode, Utils.deviceCode);
		String t = texts(main);
		for (String row : new String[] {"2\n5,400\nהזמנות", "1\n21,400\nמכירות", "1\n8,200\nגביה"})
			assertTrue(row + " in\n" + t, t.contains(row));
		Calendar month = Calendar.getInstance();
		for (String sales : new String[] {"21,400", "64,200", "58,500", "61,000"}) {
			assertTrue(t.contains(sales + "\n" + String.format("%1$tm/%1$tY", month)));
			month.add(Calendar.MONTH, -1);
		}
		for (Object[] b : MENU) {
			click(main, (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), started(main));
		}
		click(main, 1001);                 // "עדכון גירסה": the store listing (appType 1)
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://"));
		click(main, 1009);                 // "בחירת חברה"
		assertTrue(main.isFinishing());
	}

	/** A user code with "user91": the customer app; "כניסה" opens the first customer's card, without the agent's reports. */
	@Test public void customerAppGoesStraightToTheFirstCustomer() throws Exception {
		addCompany(1, "user91");
		Activity main = launch();
		assertNull(main.findViewById(1017));
		assertFalse(texts(main).contains("61,000"));
		click(main, 1003);
		Activity card = next(main);
		assertTrue(card instanceof CustDetails);
		assertEquals("100", Common.custKey);
		assertTrue(texts(card).contains("מכולת השלום"));
	}
}
