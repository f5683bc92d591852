/*
 * Exercises the picture catalog and its order screens under Robolectric. Each test starts a local
 * FTP server with company 1, imports the stub data through launch(), then opens customer 100's
 * CustDetails and the catalog. Screens are driven by tapping texts and clicking view ids. Ordered
 * quantities are read from the Docs table for the document in Common.docId, and screen text
 * through texts(). Tests set static fields of Common, AppDefs and GetRemark before a screen reads
 * them, and reset the AppDefs flags they change. cust() is public and also used by the receipt
 * tests.
 */
package com.sytatia.catalog;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.GalleryUtils;
import com.sytatia.General.Utils;
import com.sytatia.ItemSearch.ExtraItemsList;
import com.sytatia.Order.Line.OrderLine;
import com.sytatia.Order.ShowOrder.Order;
import com.sytatia.Order.Trailer.OrderTrailer;
import com.sytatia.OrderTrailerCatalog.OrderTrailerCatalog;
import com.sytatia.Remark.GetRemark;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The picture catalog, from CustDetails 9008 of customer 100 on the stub data. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {
	/**
	 * Unlike the receipt tests, launch() is not run here; cust() runs it, so each path through the
	 * helpers imports the data once.
	 */
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); }
	@After public void down() { stopFtp(); }

	/** Main 1003, then the customer's row in CustList: CustDetails. */
	public static Activity cust(String name) throws Exception {
		Activity main = launch();
		// 1003 opens CustList, and tapping the name there starts CustDetails.
		click(main, 1003);
		Activity list = next(main);
		tap(list, name);
		return next(list);
	}

	/** CustDetails of customer 100, then 9008: the category screen. */
	static Activity catalog() throws Exception {
		Activity cust = cust("מכולת השלום");
		click(cust, 9008);
		return next(cust);
	}

	static Activity show(Activity from) {
		Activity a = next(from);
		idle(1);                           // the rows are drawn one a timer tick
		return a;
	}

	/**
	 * Sums over all Docs lines of the current document, so two lines of one item add up.
	 */
	static float qty(String itemKey) {
		Cursor c = DBDocs.runQuery("SELECT SUM(Qtty) FROM Docs WHERE DocID = ? AND ItemKey = ?",
				new String[] {Integer.toString(Common.docId), itemKey});
		return c.getFloat(0);
	}

	@Test public void ordersFromASubCategoryWithPlusMinusAndTheKeypad() throws Exception {
		Activity cat = catalog();
		tap(cat, "חטיפים");
		assertTrue(texts(cat).contains("תת קטגוריות - חטיפים"));
		tap(cat, "שוקולד");
		Activity show = show(cat);
		assertTrue(texts(show).contains("מק\"ט: 1001"));
		assertFalse(texts(show).contains("מק\"ט: 1002"));
		click(show, 6001);                 // +
		click(show, 6001);
		click(show, 8001);                 // -
		// Two + and one - leave a quantity of 1.
		assertEquals(1, qty("1001"), 0);
		assertEquals("1", text(show, 7001));

		click(show, 7001);                 // the quantity: CatalogQty
		Activity keypad = next(show);
		// The keypad is cleared first, so 12 replaces the quantity instead of adding to it.
		click(keypad, 9003);               // "נקה"
		type(keypad, 9001, "12");
		click(keypad, 9010);
		back(keypad, show);
		assertEquals(12, qty("1001"), 0);
		DBAdapter.runCommand("UPDATE Items SET Stock = 20 WHERE ItemKey = '1001'");
		AppDefs.stockOverflow = 1;         // by packs of 12 against a stock of 20: a second pack is refused
		AppDefs.packEntry = 1;
		click(show, 6001);
		assertEquals("הכמות חורגת מהמלאי הזמין לפריט. לא ניתן לקלוט.", Utils.msgText);
		// The refused + leaves both the Docs quantity and the tile at 12.
		assertEquals("12", text(show, 7001));
		// The flags are static, so they are reset before the later steps.
		AppDefs.stockOverflow = AppDefs.packEntry = 0;

		show.findViewById(1005).performLongClick();   // the next sub-category
		idle(1);
		assertTrue(texts(show).contains("מק\"ט: 1002"));
		show.findViewById(1005).performLongClick();   // 12 -> 21
		idle(1);
		show.findViewById(1003).performLongClick();   // the previous one: 12, not the first
		idle(1);
		assertTrue(texts(show).contains("מק\"ט: 1002"));
		// A short click moves a page, not a sub-category; past the last item the page shows no
		// tile.
		click(show, 1005);                 // the next page: empty
		idle(1);
		assertFalse(texts(show).contains("מק\"ט:"));
		click(show, 1111);                 // "תצוגה מורחבת": 98, and the catalog opens the order
		back(show, cat);
		// The trailer's result makes the catalog start Order.
		assertEquals(Order.class.getName(), started(cat));
	}

	@Test public void boughtBeforeAllInTheOrderAndSearch() throws Exception {
		Activity cat = catalog();
		// The comparison sets Sold to 1 for item 1003 and to 0 for every other item.
		DBAdapter.runCommand("UPDATE Items SET Sold = (ItemKey = '1003')");
		tap(cat, "נקנו בעבר");
		String s = texts(show(cat));
		assertTrue(s.contains("מק\"ט: 1003") && !s.contains("מק\"ט: 1001"));

		tap(cat, "כל הפריטים");
		Activity all = show(cat);
		for (String k : new String[] {"1001", "1002", "1003", "1004"}) assertTrue(k, texts(all).contains("מק\"ט: " + k));
		click(all, 6002);                  // + on 1002, the second tile
		tap(cat, "פריטים בהזמנה");
		s = texts(show(cat));
		assertTrue(s.contains("מק\"ט: 1002") && !s.contains("מק\"ט: 1001"));

		tap(cat, "חפש");
		Activity remark = next(cat);
		// The search reads this static when the remark screen's result comes back, so it is set
		// before back().
		GetRemark.remarkText = "קפה";     // typed into the remark box
		back(remark, cat);
		s = texts(show(cat));
		// The search for "קפה" finds 1004 but not 1003.
		assertTrue(s.contains("מק\"ט: 1004") && !s.contains("מק\"ט: 1003"));
	}

	@Test public void aPictureOfSeveralItemsOpensTheirListAndItsKeypad() throws Exception {
		Activity cat = catalog();
		tap(cat, "משקאות");
		tap(cat, "קפה");
		Activity show = show(cat);
		click(show, 5001);                 // i1004.png shows 1004 and 1003
		Activity extra = next(show);
		assertTrue(extra instanceof ExtraItemsList);
		String s = texts(extra);
		assertTrue(s.contains("קפה שחור 200 גרם") && s.contains("מיץ תפוזים 1 ליטר"));
		click(extra, 2007);                // the first row's quantity cell selects it
		key(extra, 8000, "3");
		// The row's item key is read from cell 2011, so the check does not depend on the row
		// order.
		assertEquals(3, qty(text(extra, 2011)), 0);
		// A second key appends to the first, so the same line holds 32, not 2 or 5.
		key(extra, 8000, "2");             // the same line holds 32
		assertEquals(32, qty(text(extra, 2011)), 0);

		DBAdapter.runCommand("DELETE FROM Items WHERE ItemKey IN ('1003', '1004')");   // the picture's items left the data
		click(show, 5001);
		// With the picture's items deleted, the list opens with none of them.
		assertFalse(texts(next(show)).contains("קפה שחור 200 גרם"));   // an empty list
	}

	@Test public void theTitleOpensTheOrderAndAResultOf1TheTrailer() throws Exception {
		Activity cust = cust("מכולת השלום");
		click(cust, 9008);
		Activity cat = next(cust);
		tap(cat, "חטיפים");
		tap(cat, "שוקולד");
		click(show(cat), 6001);            // + : the order is open
		// Clicking the title 700 starts Order and finishes the catalog.
		click(cat, 700);
		assertEquals(Order.class.getName(), started(cat));
		assertTrue(cat.isFinishing());
		// A result code of 1 delivered to CustDetails makes it start OrderTrailer.
		shadowOf(cust).receiveResult(cat.getIntent(), 1, new Intent());   // nothing in Catalog sets 1
		assertEquals(OrderTrailer.class.getName(), started(cust));
	}

	@Test public void theScreensNothingStarts() throws Exception {
		launch();
		Common.GetCust("1");               // customer 100 (rowid 1), as CustList sets it
		Common.startOrder();
		Common.itemKey = "1001";
		// A line id of -1 makes the line screen add a new line for Common.itemKey.
		Common.docLineId = -1;
		Activity line = Robolectric.buildActivity(CatalogOrderLine.class).setup().get();
		assertEquals("שוקולד חלב 100 גרם", text(line, 1002));
		key(line, 5001, "7");
		click(line, 1104);                 // the remark
		Activity remark = next(line);
		GetRemark.remarkText = "דחוף";
		back(remark, line);
		click(line, 1901);                 // accept: a new order with the line
		assertEquals(7, qty("1001"), 0);
		assertEquals("דחוף", DBDocs.runQuery("SELECT ItemRem FROM Docs").getString(0));
		int id = DBDocs.runQuery("SELECT MAX(ID) FROM Docs").getInt(0);
		// With the new line's id, the screen edits that line, so the quantity 9 replaces 7 and no
		// second line is added.
		Common.docLineId = id;
		line = Robolectric.buildActivity(CatalogOrderLine.class).setup().get();   // the line again
		assertEquals("שוקולד חלב 100 גרם|7", text(line, 1002) + "|" + text(line, 1103));
		key(line, 5001, "9");
		click(line, 1901);
		assertEquals(9, qty("1001"), 0);

		ActivityController<OrderTrailerCatalog> shown = Robolectric.buildActivity(OrderTrailerCatalog.class).setup();
		Activity trailer = shown.get();
		idle(1);
		assertTrue(texts(trailer).contains("שוקולד חלב 100 גרם"));
		assertEquals("9", text(trailer, 7001));
		click(trailer, 5001);              // the item's picture: its line
		assertEquals(OrderLine.class.getName(), started(trailer));
		// Destroying the trailer stands for the user going back from it.
		shown.destroy();                   // back from the trailer
		// The line id is set again before the line screen is reopened to delete the line.
		Common.docLineId = id;
		click(Robolectric.buildActivity(CatalogOrderLine.class).setup().get(), 1902);   // delete
		// Delete leaves the Docs table empty.
		assertEquals(0, DBDocs.runQuery("SELECT * FROM Docs").getCount());

		Common.itemName = "שוקולד חלב 100 גרם";
		Common.imagePath = new File(root, "Images/i1001.png").getPath();
		Activity pic = Robolectric.buildActivity(ShowPicture.class).setup().get();
		// The title is the item key followed by the name, and the key is still 1001 from
		// Common.itemKey.
		assertTrue(texts(pic).contains("1001 - שוקולד חלב 100 גרם"));

		Robolectric.buildActivity(ShowInGallery.class).setup();
		// No picture is in AppDefs.imagesDir yet, so the screen only shows this toast.
		assertEquals("Picture file not found", ShadowToast.getTextOfLatestToast());
		new File(AppDefs.imagesDir).mkdirs();
		Files.write(new File(AppDefs.imagesDir, "i1001.png").toPath(), new byte[] {1});
		GalleryUtils.copyFileFromDatabaseToFilesDir(app(), "i1001.png");   // the copy for outside viewers
		Intent view = shadowOf(Robolectric.buildActivity(ShowInGallery.class).setup().get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets a file-provider URI for the copy named Test.jpg in the app's files
		// folder.
		assertEquals("content://com.sytatia.handysel2.fileprovider/root"
				+ new File(app().getFilesDir(), "Test.jpg").getAbsolutePath(), view.getData().toString());
		// The read grant lets the outside viewer open that URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
