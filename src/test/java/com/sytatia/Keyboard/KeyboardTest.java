package com.sytatia.Keyboard;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.sytatia.Database.DBDocs;
import com.sytatia.General.Common;
import com.sytatia.ItemSearch.ShowItem;
import com.sytatia.reports.ShowDeviceProperties;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The on-screen keyboard typed on in the screens that use it; the device-properties and barcode-scan screens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	@Before public void up() throws Exception { startFtp(); addCompany(1, "user01"); }
	@After public void down() { stopFtp(); }

	@Test public void typingFillsTheCustomerSearch() throws Exception {
		Activity main = launch();
		click(main, 1003);
		Activity custs = next(main);
		type(custs, 5001, "ס", "ו");               // Hebrew layout first
		assertEquals("סו", field(custs, 9000));
		assertTrue(texts(custs).contains("סופר כהן"));
		assertFalse(texts(custs).contains("מכולת השלום"));
		click(custs, 5012);                         // backspace
		click(custs, 5023);                         // digits layout
		type(custs, 5001, "2");
		assertEquals("ס2", field(custs, 9000));
		click(custs, 5013);                         // clear
		assertEquals("", field(custs, 9000));
	}

	@Test public void typingFillsTheItemSearch() throws Exception {
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		type(items, 5001, "1", "0", "0", "3");       // by number: digits layout
		assertEquals("1003", field(items, 9000));
		click(items, 9106);                         // by name: Hebrew layout
		type(items, 5001, "ק");
		assertEquals("ק", field(items, 9000));
	}

	@Test public void theNumberPadFillsAnOrderLinesQuantity() throws Exception {
		Activity main = launch();
		click(main, 1003);
		Activity custs = next(main);
		type(custs, 5001, "כ", "ה");
		click(custs, 3007);                         // סופר כהן
		Activity cust = next(custs);
		click(cust, 9009);                          // new order
		Activity order = next(cust);
		click(order, 1003);                         // add item
		Activity items = next(order);
		click(items, 2012);                         // במבה 80 גרם
		Activity line = next(items);
		click(line, 1201);                          // units
		type(line, 5001, "1", "2");
		click(line, 5005);                          // decimal point
		click(line, 5005);                          // only one
		type(line, 5001, "5");
		click(line, 5002);                          // backspace
		assertEquals("12.", field(line, 1201));
		click(line, 5002);
		click(line, 1901);                          // update
		Cursor c = DBDocs.runQuery("SELECT Qtty FROM Docs WHERE ItemKey = '1002'");
		assertEquals(12, c.getInt(0));
	}

	@Test public void showsTheDeviceProperties() {
		Activity device = Robolectric.buildActivity(ShowDeviceProperties.class).setup().get();
		assertTrue(texts(device).contains(Build.MANUFACTURER + " " + Build.MODEL));
		assertTrue(texts(device).contains("Android Version\n" + Build.VERSION.RELEASE));
	}

	/** A barcode the camera reads (handed to the detector's processor) finds the item and opens its card. */
	@Test public void aScannedBarcodeOpensTheItem() throws Exception {
		Activity main = launch();
		click(main, 1018);
		Activity items = next(main);
		click(items, 9109);                         // "סרוק ברקוד"
		Activity scan = next(items);
		Barcode code = new Barcode();
		code.displayValue = "729000000003";
		SparseArray<Barcode> found = new SparseArray<>();
		found.put(0, code);
		processor(scan).receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
		idle(1);
		assertEquals("729000000003", Common.barcode);
		assertTrue(scan.isFinishing());
		back(scan, items);                          // result 1
		assertEquals("1003", Common.itemKey);
		assertEquals(ShowItem.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	static Detector.Processor<Barcode> processor(Activity scan) throws Exception {
		Field f = scan.getClass().getDeclaredField("barcodeDetector");
		f.setAccessible(true);
		Object detector = f.get(scan);
		for (Field p : Detector.class.getDeclaredFields())
			if (p.getType() == Detector.Processor.class) {
				p.setAccessible(true);
				return (Detector.Processor<Barcode>) p.get(detector);
			}
		throw new AssertionError("no processor");
	}

	/** Clicks, in order, the keys with this id that show these texts. */
	static void type(Activity a, int id, String... keys) {
		for (String k : keys) {
			View v = key(a.getWindow().getDecorView(), id, k);
			assertNotNull("key " + k, v);
			v.performClick();
		}
	}

	static View key(View v, int id, String text) {
		if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View k = key(((ViewGroup) v).getChildAt(i), id, text);
				if (k != null) return k;
			}
		return null;
	}

	static String field(Activity a, int id) {
		return (String) ((TextView) a.findViewById(id)).getText();
	}
}
