/*
 * Builds catalog picture views: product cards and a plain full-size picture. drawImageFrame stacks
 * each card as image, description, price (left out for two company numbers), item key and an edit
 * row. Every ID in a card is derived from the shared counter Common.imageSeq. loadImage decodes a
 * file and falls back to Common.MissingPicture when decoding fails. It then crops the picture,
 * scales it to the static drawWidth by drawHeight and frames it with getRoundedCornerBitmap.
 * Clicks go to the Activity passed in, which must implement the listener interfaces.
 */
package com.sytatia.catalog;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Price.Price;

public class Image {
	/**
	 * Card image size in pixels. It must be set to positive values before drawImageFrame or
	 * loadImage runs, because bitmaps are scaled to exactly this size and the edit-row widths come
	 * from drawWidth.
	 */
	public static int drawWidth, drawHeight;
	/**
	 * True gives a +, field, - row; false gives a single field label.
	 */
	public static boolean allowEdit = true;

	/**
	 * Common.imageSeq is increased once per card, and that value feeds every ID in the card. If it
	 * becomes 3, the image is 5003, plus 6003, field 7003 and minus 8003. The ranges stay distinct
	 * only while imageSeq is below 1000.
	 */
	public static LinearLayout drawImageFrame(Activity context, String code, String fileName, 
											  String key, String description, String fld1, String fld2, boolean selected) {
		int padH = 25;		
		if (Utils.deviceCode == 1) {
			padH = 45;
		}
		if (Utils.deviceCode == 10) {
			padH = 20;	
		}
		if (Utils.deviceCode == 11) {
			padH = 30;	
		}
		LogW.d("Image", "imagePath = " + fileName + " itemKey = " + code + " description = " + description);
		Common.imageSeq++;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView image = loadImage(context, fileName, key, code, true, Common.imageSeq + 5000);
		layout.addView(image);
		
		layout.setTag(code);
		
		LinearLayout linear1 = new LinearLayout(context);
		linear1.setBackgroundColor(Color.LTGRAY);
		// Each strip is padH high multiplied by Utils.hFactor; padH is chosen by device code
		// above.
		linear1.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, (int) (1.0F * padH * Utils.hFactor)));
		linear1.addView(Utils.CreateLabel(context, description, Color.LTGRAY, Color.BLACK, drawWidth, padH, Gravity.CENTER, Utils.stdFont, 0, 702));
		LogW.d("Image", "drawWidth = " + (drawWidth / Utils.wFactor));
		layout.addView(linear1);
		
		Price price = new Price();
		price.setPrice(key);
		String priceStr = "מחיר: " + price.netto;		
		
		LinearLayout linear2 = new LinearLayout(context);
		linear2.setBackgroundColor(Color.LTGRAY);
		linear2.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, (int) (1.0F * padH * Utils.hFactor)));
		linear2.addView(Utils.CreateLabel(context, priceStr, Color.LTGRAY, Color.BLACK, drawWidth, padH, Gravity.CENTER, Utils.stdFont, 0, 702));

		// Company numbers 149 and 320 hide the price strip, though the Price lookup above still
		// runs for them.
		boolean noPrice = AppDefs.companyNum == 149;
		if(AppDefs.companyNum == 320) {
			noPrice = true;
		}
		
		if (!noPrice) {
			layout.addView(linear2);
		}	
		
		LinearLayout linear3 = new LinearLayout(context);
		linear3.setBackgroundColor(Color.LTGRAY);
		linear3.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, (int) (1.0F * padH * Utils.hFactor)));
		linear3.addView(Utils.CreateLabel(context, "מק\"ט: " + key, Color.LTGRAY, Color.BLACK, drawWidth, padH, Gravity.CENTER, Utils.stdFont, 0, 702));
		LogW.d("Image", "drawWidth = " + (drawWidth / Utils.wFactor));
		layout.addView(linear3);
		layout.addView(Utils.CreatePadding(context, -1, 5));
		if (allowEdit) {
			layout.addView(drawEditLine(context, fld1, fld2, selected));
		} else {
			layout.addView(drawEditLine1(context, fld1, fld2, selected));
		}
		return layout;
	}

	/**
	 * Reads Stock for the key and formats it with the "#,###" pattern through Utils.Format.
	 */
	private static String getStock(String itemNumber) {
		String SQL = "SELECT Stock FROM Items WHERE ItemKey = '" + String.valueOf(itemNumber).replace("'", "''") + "'";
		Cursor crs = DBAdapter.runQuery(SQL);
		float val = crs.getFloat(0);
		return Utils.Format(val, "#,###");
	}

	/**
	 * Returns Price1 as text, or "" when no row matches; the cursor is closed either way.
	 */
	private static String getPrice(String itemNumber) {
		String SQL = "SELECT Price1 FROM Items WHERE ItemKey = '" + itemNumber.replace("'", "''") + "'";
		Cursor crs = DBAdapter.runQuery(SQL);
		String s = "";
		if (crs.getCount() > 0) {
			s = crs.getString(0);
		}
		crs.close();
		return s;
	}
	
	private static View drawEditLine1(Activity context, String fld1, String fld2, boolean selected) {
		// The lone field spans fieldWidth plus two button widths, so it is as wide as the editable
		// row and cards of both kinds line up.
		int buttonWidth = (int) (drawWidth / Utils.wFactor / 4.9);
		@SuppressWarnings("UnnecessaryLocalVariable") int fieldWidth = (int) (drawWidth / Utils.wFactor / 1.8);
		LogW.d("ImageWdt", Float.toString(drawWidth / Utils.wFactor) + " : " + Integer.toString(buttonWidth) + " : " + Integer.toString(buttonWidth));
		int txtColor = selected ? 0xFFC0FFFF : Color.WHITE;
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.CENTER);
		linear.addView(Utils.CreateLabel(context, fld1, txtColor, Color.BLACK, fieldWidth + (2 * buttonWidth), 30, Gravity.CENTER, Utils.stdFont, 1, 7000 + Common.imageSeq));
		return linear;
	}
	
	private static View drawEditLine(Activity context, String fld1, String fld2, boolean selected) {
		// Widths are fractions of the card width in Utils units. With drawWidth / wFactor = 245,
		// each button is 245 / 4.9 = 50 and the field truncates to 136, so the row takes 236 of
		// the 245.
		int buttonWidth = (int) (drawWidth / Utils.wFactor / 4.9);
		int fieldWidth = (int) (drawWidth / Utils.wFactor / 1.8);
		LogW.d("ImageWdt", Float.toString(drawWidth / Utils.wFactor) + " : " + Integer.toString(buttonWidth) + " : " + Integer.toString(buttonWidth));
		int txtColor = selected ? 0xFFC0FFFF : Color.WHITE;
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.CENTER);
		linear.addView(Utils.CreateLabel(context, "+", Color.BLUE, Color.WHITE, buttonWidth, 30, Gravity.CENTER, Utils.stdFont, 1, 6000 + Common.imageSeq));
		linear.addView(Utils.CreateLabel(context, fld1, txtColor, Color.BLACK, fieldWidth, 30, Gravity.CENTER, Utils.stdFont, 1, 7000 + Common.imageSeq));
		linear.addView(Utils.CreateLabel(context, "-", Color.BLUE, Color.WHITE, buttonWidth, 30, Gravity.CENTER, Utils.stdFont, 1, 8000 + Common.imageSeq));
		return linear;
	}

	/**
	 * Decodes as RGB_565 and uses Common.MissingPicture whenever decoding returns null. With
	 * makeCircle the picture is cut to a centred square, then stretched to drawWidth by drawHeight
	 * without filtering. If scaling runs out of memory, the error is logged and the unscaled
	 * bitmap goes on to the corner step. The context is cast to both click listener types, so an
	 * Activity lacking either throws ClassCastException.
	 */
	public static ImageView loadImage(Activity context, String fileName, String key, String tag, boolean makeCircle, int controlID) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options1);
		Bitmap bitmap2;
		if (bitmap == null) {
			bitmap2 = Common.MissingPicture;
		} else {
			bitmap2 = bitmap;
		}
		if (makeCircle) {
			bitmap2 = cropBitmap(bitmap2);
		} 
		try {
			bitmap2 = Bitmap.createScaledBitmap(bitmap2, drawWidth, drawHeight, false);	
		} catch (OutOfMemoryError e) {
			LogW.d("ImageErr", e.getMessage().toString());
		}
		
		Bitmap bitmap1 = getRoundedCornerBitmap(context, bitmap2, Color.LTGRAY, 10, 2);
		ImageView imgOrder = new ImageView(context);
		imgOrder.setImageBitmap(bitmap1);
		imgOrder.setId(controlID);
		imgOrder.setTag(tag);
		imgOrder.setOnClickListener((View.OnClickListener) context);
		imgOrder.setOnLongClickListener((View.OnLongClickListener) context);		
		return imgOrder;
	}

	/**
	 * The ARGB_8888 output lets the corners be transparent. A white rounded rectangle is filled
	 * first, and SRC_IN then keeps picture pixels only inside it. Density converts dp to pixels:
	 * at 2.0, 10 dp corners become 20 px and a 2 dp border 4 px. The border is drawn with the same
	 * SRC_IN paint, so it shows only inside the shape.
	 */
	public static Bitmap getRoundedCornerBitmap(Activity context, Bitmap bitmap, int color, int cornerDips, int borderDips) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				borderDips, context.getResources().getDisplayMetrics());
		final int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				cornerDips, context.getResources().getDisplayMetrics());
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);   
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderSizePx);
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
		return output;
	}

	/**
	 * Keeps the largest centred square. A 400×300 picture starts at x = 200 - 150 = 50 and keeps
	 * 300×300; a 300×400 picture starts at y = 50.
	 */
	private static Bitmap cropBitmap(Bitmap bitmap) {
		Bitmap mutableBitmap = null;
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			mutableBitmap = Bitmap.createBitmap(
					bitmap, 
					bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 
					0, 
					bitmap.getHeight(), 
					bitmap.getHeight()
					);
		} else {
			mutableBitmap = Bitmap.createBitmap(
					bitmap, 
					0, 
					bitmap.getHeight() / 2 - bitmap.getWidth() / 2, 
					bitmap.getWidth(), 
					bitmap.getWidth()
					);
		}
		return mutableBitmap;
	}

	/**
	 * Unlike loadImage, this shows the picture at its decoded size with no crop, scaling or frame.
	 * The view gets the fixed ID 700 and is tagged with its path, and only clicks are forwarded to
	 * the context.
	 */
	public static LinearLayout showImage(Activity context,String fileName) {
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.CENTER);
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options1);
		Bitmap bitmap2;
		if (bitmap == null) {
			bitmap2 = Common.MissingPicture;
		} else {
			bitmap2 = bitmap;
		}
		ImageView imgOrder = new ImageView(context);
		imgOrder.setImageBitmap(bitmap2);
		imgOrder.setId(700);
		imgOrder.setTag(fileName);
		imgOrder.setOnClickListener((View.OnClickListener) context);
		linear.addView(imgOrder);
		return linear;
	}
}
