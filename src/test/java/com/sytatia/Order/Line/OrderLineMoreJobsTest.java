/*
 * Robolectric tests drive the order-line screens that open further screens, and check the result
 * both in the opened screens and in the order's document rows. Each test starts from line(company,
 * item) and uses the items and order screens imported from OrderLineJobsTest, moving forward with
 * next and returning with back. A local FTP server runs around each test, and the picture test
 * fetches Images/i1003.png from its root. The PDF test swaps the platform's native PDF processor
 * for the Pdfium shadow, which reads the page count and page size from the text that pdf() builds.
 */
package com.sytatia.Order.Line;

import static com.sytatia.Order.Line.OrderLineJobsTest.*;
import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytatia.Ftp.FtpCommon;
import com.sytatia.Ftp.UpdatePicture;
import com.sytatia.General.AppDefs;
import com.sytatia.General.CompDefs;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Order.ShowOrder.KneKabel;
import com.sytatia.Order.ShowOrder.ShowSale1;
import com.sytatia.Remark.GetRemark;
import com.sytatia.catalog.ShowPdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The order-line jobs that open other screens: VAT line (149), sale 1 (334), picture, picture update, PDF. */
@RunWith(RobolectricTestRunner.class)
public class OrderLineMoreJobsTest {
	@Before public void up() throws Exception { startFtp(); }
	@After public void down() {
		stopFtp();
		FtpCommon.Message = null;                // UpdatePicture leaves "END" for the next screen that polls it
	}

	/** After line(...): writes bytes as imagesDir/name, then opens the line of item from the items list. */
	static Activity withFile(String name, byte[] bytes, String item) throws Exception {
		// The name is appended to imagesDir as a string with no separator, so imagesDir has to end
		// with one; mkdirs makes the folder exist before the write.
		File f = new File(AppDefs.imagesDir + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		// items is the items screen left open by the earlier line(...) call, and tapping the
		// item's row there opens a fresh line screen, which next returns.
		tap(items, item);
		return next(items);
	}

	@Test public void company149SavesTheLineWithoutVat() throws Exception {
		Activity line = line(149, "1003");
		Activity vat = next(line);
		assertEquals(OrderLineVat.class, vat.getClass());
		assertEquals("10.41", text(vat, 1305));  // 8.90 and VAT 17%
		// The 2 entered in 1201 is what column 0 of the saved row holds at the end.
		enter(vat, 1201, "2");
		CompDefs.changeNettoEnabled = true;      // the bonus field too
		enter(vat, 1203, "1");
		click(vat, 5002);                        // backspace empties the bonus
		enter(vat, 1203, "1");
		click(vat, 1104);
		// This is set before going back from the remark screen, and the reopened line later shows
		// this text in 1104.
		GetRemark.remarkText = "דחוף";
		back(next(vat), vat);
		click(vat, 1901);
		// 1901 sets result code 1 on the VAT screen, and after back the line screen finishes.
		assertEquals(1, shadowOf(vat).getResultCode());
		back(vat, line);
		assertTrue(line.isFinishing());
		// Column 4 keeps 8.9, the price before VAT, not the 10.41 shown in 1305.
		Cursor c = doc("1003");
		assertEquals(2, c.getInt(0));
		assertEquals(8.9, c.getDouble(4), 0.001);

		// The test returns to the order screen through the items list so that the saved line can
		// be reopened from its row.
		back(line, items);
		back(items, order);
		tap(order, "מיץ תפוזים 1 ליטר");
		Activity edit = next(order);             // OrderLineVat: the saved line keeps its bonus and remark
		assertEquals("1", text(edit, 1203));
		assertEquals("דחוף", text(edit, 1104));
	}

	/** 1004 has a buy-get deal too: KneKabel starts first, ShowSale1 last, so the sale is on top and KneKabel under it. */
	@Test public void company334SaleOfTypeOneWritesItsLines() throws Exception {
		Activity line = line(334, "1004");
		Activity sale = next(line);
		assertEquals(KneKabel.class.getName(), shadowOf(line).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(texts(sale).contains("מבצע קפה 2+1"));
		assertEquals("1", text(sale, 8001));     // the multiplier: one sale unless "+" is pressed
		// 8002 raises the multiplier from 1 to 2. Worked: 2 units a sale times 2 gives the 4
		// checked in column 0 below.
		click(sale, 8002);
		click(sale, 7000);
		back(sale, line);
		assertTrue(line.isFinishing());
		Cursor c = doc("1004");
		assertEquals(4, c.getInt(0));            // 2 a sale, twice
		assertEquals(18, c.getDouble(4), 0.001);
		assertEquals("1", c.getString(6));
		back(line, items);
		back(items, order);
		tap(order, "קפה שחור 200 גרם");           // a sale's row opens its sale
		assertEquals(ShowSale1.class.getName(), started(order));
	}

	@Test public void pictureGoesToTheViewerAndALongPressFetchesItAgain() throws Exception {
		line(1, "1001");
		Activity line = withFile("i1003.png", new byte[] {1}, "1003");
		// 1903 copies the picture into filesDir as Test.jpg and opens it with ACTION_VIEW; the URI
		// is the file provider's root prefix followed by the file's absolute path.
		click(line, 1903);
		Intent view = shadowOf(line).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.sytatia.handysel2.fileprovider/root"
				+ new File(line.getFilesDir(), "Test.jpg").getAbsolutePath(), view.getData().toString());
		assertArrayEquals(new byte[] {1}, read(new File(line.getFilesDir(), "Test.jpg")));

		// A long press on the same button opens UpdatePicture instead of the viewer.
		line.findViewById(1903).performLongClick();
		Activity update = next(line);
		assertEquals(UpdatePicture.class, update.getClass());
		click(update, 1900);
		// runServices lets the download run, and the download replaces the local i1003.png with
		// the FTP root's copy.
		runServices();
		assertArrayEquals(read(new File(root, "Images/i1003.png")), read(new File(AppDefs.imagesDir + "i1003.png")));
		assertTrue(update.isFinishing());
		assertEquals(MsgBox.class.getName(), started(update));
		assertEquals("עדכון התמונה הסתיים בהצלחה", Utils.msgText);

		new File(root, "Images/i1003.png").delete();       // gone from the server: the failure is told
		line.findViewById(1903).performLongClick();
		update = next(line);
		click(update, 1900);
		runServices();
		assertEquals(MsgBox.class.getName(), started(update));
		assertTrue(Utils.msgText, Utils.msgText.startsWith("עדכון התמונה נעצר"));
	}

	/** The tablet layout (TN) offers 1906 for imagesDir/<item>.pdf: page 1 fitted to the screen width. */
	@Test @Config(qualifiers = "w800dp-h1280dp-xlarge-port", shadows = Pdfium.class)
	public void tabletShowsTheItemPdf() throws Exception {
		line(1, "1001");
		Activity line = withFile("1003.pdf", pdf(), "1003");
		click(line, 1906);
		Activity pdf = next(line);
		assertEquals(ShowPdf.class, pdf.getClass());
		assertTrue(texts(pdf).contains("1003 - מיץ תפוזים 1 ליטר"));
		// This is the ShowPdf content view's first child, and its second child holds the page
		// image.
		ViewGroup root = (ViewGroup) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap page = ((BitmapDrawable) ((ImageView) root.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(page.getWidth(), 2 * page.getHeight());   // a 200 x 100 page
	}

	/** PdfRenderer's native side (pdfium, absent under Robolectric): page count and size from the file's text. */
	@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
	public static class Pdfium {
		/**
		 * This holds the whole file as text, filled by create and searched by number. ISO_8859_1
		 * turns each byte into one char.
		 */
		String pdf;

		@Implementation protected void create(ParcelFileDescriptor in, LoadParams params) throws IOException {
			pdf = new String(new FileInputStream(in.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
		}

		/**
		 * Each getter returns the first match of its pattern, or 0 when there is none. For pdf()
		 * that gives Count 1, width 200 and height 100.
		 */
		@Implementation protected int getNumPages() { return number("/Count (\\d+)"); }
		@Implementation protected int getPageWidth(int page) { return number("/MediaBox\\[0 0 (\\d+)"); }
		@Implementation protected int getPageHeight(int page) { return number("/MediaBox\\[0 0 \\d+ (\\d+)"); }

		int number(String regex) {
			Matcher m = Pattern.compile(regex).matcher(pdf);
			return m.find() ? Integer.parseInt(m.group(1)) : 0;
		}

		/**
		 * Page lifecycle and rendering do nothing, so the bitmap is left blank; the test checks
		 * only its size.
		 */
		@Implementation protected void retainPage(int page) {}
		@Implementation protected void releasePage(int page) {}
		@Implementation protected void renderPage(int page, Bitmap b, Rect clip, Matrix m, RenderParams p, boolean forPrint) {}
		@Implementation protected void ensurePdfDestroyed() {}
	}

	/** A one-page PDF (200 x 100 points). */
	static byte[] pdf() {
		// The three objects are the catalog, a page tree with one kid, and the page with its
		// MediaBox.
		String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>"};
		StringBuilder s = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			// Each xref entry is the offset at which its object starts, taken from s.length()
			// before the append. Chars equal bytes here because the text is ASCII. Worked:
			// "%PDF-1.4\n" is 9 chars, so object 1 is at 0000000009.
			xref.append(String.format("%010d 00000 n \n", s.length()));
			s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		// at is the offset of the xref table, and it is written after startxref.
		int at = s.length();
		return s.append(xref).append("trailer\n<</Size 4/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n")
				.toString().getBytes();
	}
}
