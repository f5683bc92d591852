/*
 * Builds an order-line form by appending, in order, right-aligned label and value rows, a row of
 * action buttons, a caller-supplied bottom panel and a seven-column grid to the given
 * LinearLayout. formLoad drives the whole build. The private row helpers each return one row with
 * two pairs, and formLoad picks a Standard or WithVat variant of each from AppDefs.withVat.
 * createGrid configures the shared OrderLine.Grid1 and appends its header and body last. Widths
 * and button size live in static fields shared by every call, and some rows and buttons appear
 * only for particular AppDefs.companyNum, CompanyID or isCustApp values.
 */
package com.sytatia.Order.Line;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

/**
 * All members are static, so a size changed at runtime, such as buttonH, carries over to every
 * later form built by this class.
 */
public class OrderLinePN {
	/**
	 * Value width for rows with a single pair: 350 plus headerWidth 120 gives 470, close to the
	 * 468 of two-pair rows (124+100+124+120), so both kinds of row line up.
	 */
	private static int fieldWidth = 350;
	private static int fieldWidth1 = 124;
	private static int headerWidth = 120;
	private static int headerWidth1 = 100;
	/**
	 * Button size passed to Utils.createButton; formLoad raises buttonH to 60 when deviceCode is 1
	 * and nothing sets it back.
	 */
	private static int buttonW = 80;
	private static int buttonH = 30;
	
	/**
	 * Background for label cells, set apart from the white background given to value cells.
	 */
	private static int headerColor = Color.rgb(238, 232, 230);
	
	/**
	 * Rows are appended top to bottom, so the call order here is the on-screen order. bottomLL
	 * must not already have a parent, because LinearLayout.addView throws IllegalStateException
	 * for a child attached elsewhere.
	 */
	public static void formLoad(Activity activity, LinearLayout linear, LinearLayout bottomLL, Grid grid)
	{
		linear.setBackgroundColor(Color.WHITE);
		
		// Runs before any button is built, so every button in this form gets the taller height;
		// the value then stays 60 for later calls too.
		if(Utils.deviceCode == 1){ buttonH = 60; }
		
		// Each row is a horizontal LinearLayout that gets its value cell first and its label
		// second, so with RIGHT gravity the label sits at the right edge. Label cells pass id -1,
		// while value cells pass a numeric id.
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateLongCell(activity,1001,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מק\"ט", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1008,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"ברקוד", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateLongCell(activity,1002,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"תאור", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);

		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1003,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"הערת פריט", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);

		// Label for the 1909 cell. Only companyNum 316 gets the other text, and the label goes
		// unused when companyNum is 96.
		String str;
		str = "מיקום";
		if(AppDefs.companyNum == 316)
			str = "מוזמן";
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		
		// company-specific field shown next to the stock cell
		if(AppDefs.companyNum == 96)
		{
			ll.addView(Utils.CreateCell(activity,1907,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
			ll.addView(Utils.CreateCell(activity,-1,"מספר אצווה", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		}
		else
			{
			ll.addView(Utils.CreateCell(activity,1909,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
			ll.addView(Utils.CreateCell(activity,-1, str, Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
			}
		
		ll.addView(Utils.CreateCell(activity,1004,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מלאי", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);

		// Both price variants hold ids 1205 and 1305 but swap their slots, so which field sits
		// beside the rightmost label depends on withVat.
		if(AppDefs.withVat)
			linear.addView(row6WithVat(activity));
		else
			linear.addView(row6Standard(activity));
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		// For companyNum 334 or 340 an extra pair is added in front, widening this row to 692 (224
		// more than the usual 468). Other companies get only the discount pair.
		if(AppDefs.companyNum == 334)
		{
			ll.addView(Utils.CreateCell(activity,1009,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
			ll.addView(Utils.CreateCell(activity,-1,"צפי הגעה", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		}
		
		if(AppDefs.companyNum == 340)
		{
			ll.addView(Utils.CreateCell(activity,1010,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
			ll.addView(Utils.CreateCell(activity,-1,"מספר יצרן", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		}
		
		ll.addView(Utils.CreateCell(activity,1206,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"%הנחה", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);
		
		// Same slot swap as the price row, here for ids 1207 and 1307.
		if(AppDefs.withVat)
			linear.addView(row8WithVat(activity));
		else
			linear.addView(row8Standard(activity));
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1007,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"ברקטון", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1006,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"באריזה", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		// The bonus and quantity cells get background 0xffc0ffff, which is opaque since its ARGB
		// alpha is ff, setting them apart from the white value cells.
		ll.addView(Utils.CreateCell(activity,1203,"", Color.LTGRAY,0xffc0ffff,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"בונוס", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1201,"", Color.LTGRAY,0xffc0ffff,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"כמות", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		// Both pairs in this row show the same label text but bind to different ids, 1204 and
		// 1202.
		ll.addView(Utils.CreateCell(activity,1204,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"אריזות", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1202,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"אריזות", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);
		
		ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1104,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"הערה", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		linear.addView(ll);

		// Totals row, again chosen by withVat and placed after the note row.
		if(AppDefs.withVat)
			linear.addView(row19WithVat(activity));
		else
			linear.addView(row19Standard(activity));
			
		linear.addView(Utils.CreatePadding(activity,0, 10));
		
		ll = new LinearLayout(activity);
		// Adding the two flags equals OR-ing them because they are distinct bits, which gives the
		// same value as Gravity.CENTER.
		ll.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		// Buttons go left to right, with a 5-wide padding after each one except the last. When a
		// conditional button is left out, the remaining buttons stay packed together.
		ll.addView(Utils.createButton(activity, "הזמנות", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1908));
		ll.addView(Utils.CreatePadding(activity,5, 1));
		if(Common.pictureFound())
		{
			ll.addView(Utils.createButton(activity, "תמונה", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1903));
			ll.addView(Utils.CreatePadding(activity,5, 1));
		}
		// contains is a substring test, so any CompanyID with 73 anywhere in it shows this button.
		if(AppDefs.CompanyID.contains("73"))
		{
			ll.addView(Utils.createButton(activity, "תחליפיים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1905));
			ll.addView(Utils.CreatePadding(activity,5, 1));
		}
		if(!AppDefs.isCustApp)
		{
			ll.addView(Utils.createButton(activity, "מחירונים", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1904));
			ll.addView(Utils.CreatePadding(activity,5, 1));
		}
		ll.addView(Utils.createButton(activity, "מחק", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1902));
		ll.addView(Utils.CreatePadding(activity,5, 1));
		ll.addView(Utils.createButton(activity, "עדכן", HandyColor.ButtonBackColor, buttonW, buttonH, Utils.bigFont, 1901));
		linear.addView(ll);
		linear.addView(Utils.CreatePadding(activity,0, 10));
		// The caller's panel sits between the buttons and the grid.
		linear.addView(bottomLL);
		
		// Called last so the grid header and rows appear below everything else in linear.
		createGrid(activity,linear,grid);
		return;
	}
	
	/**
	 * Used only by row19Standard. row6Standard and row8Standard carry the same text as literals,
	 * so editing this field changes only the totals row.
	 */
	private static String vatString = "כולל מע\"מ"; 
	
	/**
	 * Both value cells start as "0" and use a darker color set than the input rows. This variant
	 * puts 1198 on the left and 1199 on the right, and row19WithVat swaps them under a different
	 * left label.
	 */
	private static View row19Standard(Activity activity)
	{
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1198,"0", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,vatString, Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1199,"0", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"סה\"כ", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * Mirror of row19Standard: 1199 moves to the left slot and 1198 to the right, so the
	 * right-hand total shows the other figure.
	 */
	private static View row19WithVat(Activity activity)
	{
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1199,"0", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"ללא מע\"מ", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1198,"0", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"סה\"כ", Color.BLACK,Color.GRAY,Color.WHITE,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * Net-price row without withVat: 1307 on the left, 1207 on the right.
	 */
	private static View row8Standard(Activity activity){
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1307,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"כולל מע\"מ", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1207,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מחיר נטו", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * With withVat, 1207 moves to the left slot and 1307 to the right.
	 */
	private static View row8WithVat(Activity activity)
	{
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1207,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"ללא מע\"מ", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1307,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מחיר נטו", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * Price row without withVat: 1305 on the left, 1205 on the right.
	 */
	private static View row6Standard(Activity activity)
	{
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1305,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"כולל מע\"מ", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1205,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מחיר", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * With withVat, 1205 moves to the left and 1305 to the right.
	 */
	private static View row6WithVat(Activity activity)
	{
		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.RIGHT);
		ll.addView(Utils.CreateCell(activity,1205,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"ללא מע\"מ", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,1305,"", Color.LTGRAY,Color.WHITE,Color.BLACK,Gravity.RIGHT, fieldWidth1,Utils.stdFont));
		ll.addView(Utils.CreateCell(activity,-1,"מחיר", Color.LTGRAY,headerColor,Color.BLACK,Gravity.RIGHT, headerWidth,Utils.stdFont));
		return ll;
	}
	
	/**
	 * Configures the static OrderLine.Grid1 rather than a local object, so every form built here
	 * reuses and reconfigures the same grid. Seven columns are declared to match indexes 0 to 6,
	 * and their widths 12+80+60+80+60+80+100 sum to 472, close to the 470 width of the form rows.
	 */
	private static void createGrid(Activity activity,LinearLayout linear,Grid grid) 
	{
			OrderLine.Grid1.createGrid(activity, 7, 100, 2000);
			OrderLine.Grid1.setFontSize(Utils.stdFont);
			OrderLine.Grid1.setColProperties(0, "", "", 12,21);
			OrderLine.Grid1.setColProperties(1, "Netto", "נטו", 80, 21);
			OrderLine.Grid1.setColProperties(2, "DiscRate", "%הנחה", 60, 21);
			OrderLine.Grid1.setColProperties(3, "Bruto", "מחיר", 80, 21);
			OrderLine.Grid1.setColProperties(4, "Qtty", "כמות", 60,21);
			OrderLine.Grid1.setColProperties(5, "DocNum", "מסמך", 80,21);
			OrderLine.Grid1.setColProperties(6, "", "תאריך", 100,21);
			// Column 5 text gets the opaque color 0xffc000c0, setting it apart from the other
			// columns.
			OrderLine.Grid1.setColTextColor(5, 0xffc000c0);
			
			linear.addView(Utils.CreatePadding(activity,-1,10));
			// The header is added before the body so it appears above the rows.
			linear.addView(OrderLine.Grid1.getGridHeader());
			linear.addView(OrderLine.Grid1.getGrid());
	}
}
