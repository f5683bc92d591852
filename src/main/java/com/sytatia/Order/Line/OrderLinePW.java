/*
 * Builds an order-line entry screen into a caller-supplied vertical LinearLayout: seven
 * right-aligned rows of label and field cells, a centred button row, the caller's Top view, and
 * then the header and body of the shared OrderLine.Grid1 table. formLoad lays out the rows in
 * order and hands off to createGrid at the end. Each cell and button gets a numeric id from Utils,
 * with -1 for every label cell. Sizing values live in static fields, so they are shared by every
 * call.
 */
package com.sytatia.Order.Line;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

/**
 * Holds no instances; formLoad is the only public entry point, and each call appends a fresh set
 * of views to the layout it is given.
 */
public class OrderLinePW {
	/**
	 * Width and height for each of the five possible buttons in the button row.
	 */
	private static int buttonW = 100, buttonH = 80;
	/**
	 * Filled in by formLoad before any label cell is built, so it only holds a useful value once
	 * formLoad has run.
	 */
	private static int headerColor;
	/**
	 * Default width for most input cells; some cells pass their own width, such as 60, 190 or 256.
	 */
	private static int fieldWidth = 70;
	/**
	 * Width of every label cell in rows 1 to 7.
	 */
	private static int headerWidth = 50;
	
	/**
	 * Adds views to l in a fixed top-to-bottom order: the field rows, a gap, the buttons, another
	 * gap, Top, a last gap and the grid. Calling it twice on the same l appends a second copy
	 * rather than replacing the first.
	 */
	public static void formLoad(Activity act, LinearLayout l, LinearLayout Top,
					Grid nrc) {
		
		// Forces a vertical stack, so each row, padding and grid view added below sits under the
		// one before it.
		l.setOrientation(LinearLayout.VERTICAL);
		headerColor = Color.rgb(238, 232, 230);
		// Both variables are reused for every row and cell; each row gets a new LinearLayout
		// before its cells are added.
		LinearLayout innerLayout = null, box = null; 
		//Row 1:
		innerLayout = new LinearLayout(act);
		// In a horizontal LinearLayout children go left to right in the order added, so each field
		// placed before its label ends up left of it. Right gravity packs rows that are narrower
		// than the screen against the right edge.
		innerLayout.setGravity(Gravity.RIGHT);
//		Description For 
		box=Utils.CreateLongCell(act, 1002, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, 250, Utils.stdFont);
		innerLayout.addView(box);
//		Description Text
		box = Utils.CreateCell(act, -1, "תאור", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Item Code For
		box=Utils.CreateCell(act, 1001, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth, Utils.stdFont);
		innerLayout.addView(box);		
//		Item Code Text
		box = Utils.CreateCell(act, -1, "מק\"ט", Color.LTGRAY,headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		// Each row is attached to l only after all its cells are added. Adding a row earlier would
		// still show the cells added later, but reordering these calls changes the row order.
		l.addView(innerLayout);
		//Row 2:
//		Per Carton For
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
		box=Utils.CreateCell(act, 1007, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,60,Utils.stdFont);
		innerLayout.addView(box);		
//		Per Carton Text
		box = Utils.CreateCell(act, -1, "בקרטון", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Per Package For
		box=Utils.CreateCell(act, 1006, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);
//		Per Package Text
		box = Utils.CreateCell(act, -1, "באריזה", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Item Note For 
		box=Utils.CreateCell(act, 1003, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,190,Utils.stdFont);
		innerLayout.addView(box);		
//		Item Note Text
		box = Utils.CreateCell(act, -1, "הע.פריט", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);
		//Row 3:
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
//		Stock For 
		box=Utils.CreateCell(act, 1004, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,60,Utils.stdFont);
		innerLayout.addView(box);		
//		Stock Text
		box = Utils.CreateCell(act, -1, "מלאי", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Net Price For
		box=Utils.CreateCell(act, 1207, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);
//		Net Price Text
		box = Utils.CreateCell(act, -1, "מחיר נטו", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Discount Rate For 
		box=Utils.CreateCell(act, 1206, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);		
//		Discount Rate Text
		box = Utils.CreateCell(act, -1, "%הנחה", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Price For 
		box=Utils.CreateCell(act, 1205, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);		
//		Price Text
		box = Utils.CreateCell(act, -1, "מחיר", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);
		//Row 4:
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
//		Incl. VAT For 
		box=Utils.CreateCell(act, 1305, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,60,Utils.stdFont);
		innerLayout.addView(box);		
//		Incl. VAT Text
		box = Utils.CreateCell(act, -1, "כולל מע\"מ", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Incl. VAT For
		box=Utils.CreateCell(act, 1307, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);
//		Incl. VAT Text
		box = Utils.CreateCell(act, -1, "כולל מע\"מ", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);
		//Row 5:
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
//		Packages For 
		box=Utils.CreateCell(act, 1204, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,60,Utils.stdFont);
		innerLayout.addView(box);		
//		Packages Text
		box = Utils.CreateCell(act, -1, "אריזות", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Bonus For
		box=Utils.CreateCell(act, 1203, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);
//		Bonus Text
		box = Utils.CreateCell(act, -1, "בונוס", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Packages For 
		box=Utils.CreateCell(act, 1202, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);		
//		Packages Text
		box = Utils.CreateCell(act, -1, "אריזות", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
//		Quantity For 
		box=Utils.CreateCell(act, 1201, "",Color.LTGRAY,0xFFC0FFFF,Color.BLACK,5,fieldWidth,Utils.stdFont);
		innerLayout.addView(box);		
//		Quantity Text
		box = Utils.CreateCell(act, -1, "כמות", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);
		//Row 6: טקסט חופשי
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
		//Remark For 
		box=Utils.CreateCell(act, 1104, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,256,Utils.stdFont);
		innerLayout.addView(box);		
		//Remark Text
		box = Utils.CreateCell(act, -1, "הערה", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		//Barcode For
		box=Utils.CreateCell(act, 1008, "",Color.LTGRAY,Color.WHITE,Color.BLACK,5,120,Utils.stdFont);
		innerLayout.addView(box);
		//Barcode Text
		box = Utils.CreateCell(act, -1, "ברקוד", Color.LTGRAY, headerColor,Color.BLACK, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);		
		//Row 7:
		innerLayout = new LinearLayout(act);
		innerLayout.setGravity(Gravity.RIGHT);
		//Total For 
		box=Utils.CreateCell(act, 1199, "0",0xFF000000,0xFF888888,Color.WHITE,5,392,Utils.stdFont);
		innerLayout.addView(box);		
		//Total Text
		box = Utils.CreateCell(act, -1, "סה\"כ", Color.BLACK,0xFF888888, Color.WHITE, 5, headerWidth, Utils.stdFont);
		innerLayout.addView(box);
		l.addView(innerLayout);		
		// A 10-unit vertical gap between the total row and the buttons.
		l.addView(Utils.CreatePadding(act, 0, 10));
		//Row 8 - Buttons:
		innerLayout = new LinearLayout(act);
		// Unlike the field rows, the buttons are centred.
		innerLayout.setGravity(Gravity.CENTER);
		
		box = Utils.createButton(act, "הזמנות", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1908);
		innerLayout.addView(box);
		innerLayout.addView(Utils.CreatePadding(act, 5,1));
		// The picture button and the 15-unit gap after it appear only when Common.pictureFound()
		// returns true. Otherwise the row holds four buttons, with only a 5-unit gap after the
		// first.
		if (Common.pictureFound()) {
			box = Utils.createButton(act, "תמונה", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1903);
			innerLayout.addView(box);
			innerLayout.addView(Utils.CreatePadding(act, 15,1));
		}
		box = Utils.createButton(act, "מחירונים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1904);
		innerLayout.addView(box);
		innerLayout.addView(Utils.CreatePadding(act, 15,1));

		box = Utils.createButton(act, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1902);
		innerLayout.addView(box);
		innerLayout.addView(Utils.CreatePadding(act, 15,1));
		box = Utils.createButton(act, "עדכן", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1901);
		innerLayout.addView(box);
		l.addView(innerLayout);		
		l.addView(Utils.CreatePadding(act, 0, 5));		
		// Top is inserted between the buttons and the grid. Because a view can have only one
		// parent, Top must not already be attached elsewhere when this runs.
		l.addView(Top);
		// Uses the four-argument padding overload, whose last argument is -1. Unlike the
		// three-argument calls above, its meaning is not visible from here.
		l.addView(Utils.CreatePadding(act, 0, 30, -1));		 		
		// Must run last so that the grid header and body are appended below everything else.
		createGrid(act,l,nrc); 
	}
	
	/**
	 * Configures the static OrderLine.Grid1 and appends its header view and then its grid view to
	 * l, header first so it sits above the rows.
	 */
	private static void createGrid(Activity act,LinearLayout l,Grid nrc) {
		//Grid1 Properties:
		OrderLine.Grid1.createGrid(act,7,300,2000); //7 Colms
		OrderLine.Grid1.setFontSize(Utils.stdFont); 
		// Column 0 takes 112 and the other six take 60 each, 472 in total. Columns 0 and 6 are
		// given an empty first name.
		OrderLine.Grid1.setColProperties(0, "","" ,112,21);
		OrderLine.Grid1.setColProperties(1, "Netto","נטו" ,60,21);
		OrderLine.Grid1.setColProperties(2, "DiscRate", "%הנחה",60,21);
		OrderLine.Grid1.setColProperties(3, "Bruto", "מחיר",60,21);
		OrderLine.Grid1.setColProperties(4, "Qtty", "כמות",60,21);
		OrderLine.Grid1.setColProperties(5, "DocNum",  "מסמך",60,21);
		OrderLine.Grid1.setColProperties(6, "", "תאריך",60,21);
		// Only the document-number column gets its own text colour, a purple built from RGB 192,
		// 0, 192.
		OrderLine.Grid1.setColTextColor(5, Color.rgb(192, 0, 192));
		// The header is added as a view separate from the grid body, so both must go into l for
		// the table to show.
		l.addView(OrderLine.Grid1.getGridHeader());
		l.addView(OrderLine.Grid1.getGrid());   		
		
	}
	
	
}
