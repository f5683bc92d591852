/*
 * Builds the order-line form of an Android screen in code. formLoad fills the caller's LayUp
 * container from top to bottom with right-aligned rows of value cells and label cells, then adds a
 * button bar, the caller's FoldersTitle container, a caption and a seven-column grid. The rows
 * appear in the order formLoad calls addView, not in the order of the row numbers in the comments.
 * Which cells and buttons appear depends on settings read from AppDefs and Common at call time:
 * withVat, companyNum, CompanyID, isCustApp and the pdf and picture checks. createFoldersArea
 * fills FoldersTitle with labels, and the grid itself is the static OrderLine.Grid1.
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
 * All members are static, so every form built by this class shares the same widths and colors.
 */
public class OrderLineTN {

  /**
   * Value width for rows with a single label/value pair. 350 plus headerWidth 120 gives 470, which
   * nearly matches a two-pair row (124 + 100 + 124 + 120 = 468), so the rows line up.
   */
  private static int fieldWidth = 350;
  private static int fieldWidth1 = 124;
  /**
   * headerWidth is used for the last label added to each row and headerWidth1 for the inner label
   * of two-pair rows.
   */
  private static int headerWidth = 120;
  private static int headerWidth1 = 100;

  private static int buttonH = 40;
  private static int buttonW = 90;
	/**
	 * Background for the label cells; value cells use white unless noted otherwise.
	 */
	private static int headerColor = Color.rgb(238, 232, 230);

	/**
	 * Each pair adds the value cell first, with its own positive id and empty text, and then its
	 * label cell with id -1. LayUp gets a white background first. FoldersTitle is attached here as
	 * a child, so it must not have a parent yet; Android's addView throws IllegalStateException
	 * otherwise, so a second call with the same FoldersTitle fails unless it was detached first.
	 */
	public static void formLoad(Activity frm,LinearLayout LayUp,LinearLayout FoldersTitle,Grid Grid){

		LayUp.setBackgroundColor(Color.WHITE);

    //*** row 2
    LinearLayout row2 = new LinearLayout(frm);
    row2.setGravity(Gravity.RIGHT);    
    // Two-pair row: barcode value 1008 with its label, then catalog-number value 1001 with its
    // label. Only the last label uses the wider headerWidth.
    row2.addView(Utils.CreateCell(frm, 1008 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row2.addView(Utils.CreateCell(frm, -1,    "ברקוד", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row2.addView(Utils.CreateCell(frm, 1001 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row2.addView(Utils.CreateCell(frm, -1,    "מק\"ט", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row2);

    //*** row 3
    LinearLayout row3 = new LinearLayout(frm);
    row3.setGravity(Gravity.RIGHT);
    // The description field is the only one built with CreateLongCell, and it uses the full
    // fieldWidth.
    row3.addView(Utils.CreateLongCell(frm, 1002 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth,Utils.stdFont));
    row3.addView(Utils.CreateCell(frm, -1,    "תאור", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row3);

    //*** row 4
    LinearLayout row4 = new LinearLayout(frm);
    row4.setGravity(Gravity.RIGHT);
    row4.addView(Utils.CreateCell(frm, 1003 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth,Utils.stdFont));
    row4.addView(Utils.CreateCell(frm, -1,    "הערת פריט", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row4);
    //*** row 5
    String moz ="מיקום";
    if (AppDefs.companyNum == 316){
      moz ="מוזמן";
    }
    LinearLayout row5 = new LinearLayout(frm);
    row5.setGravity(Gravity.RIGHT);

    // For companyNum 96 the first pair is batch number in cell 1907 and moz is not shown. Every
    // other company gets cell 1909 with the moz label. The stock pair 1004 follows in both cases.
    if (AppDefs.companyNum == 96 ){
      row5.addView(Utils.CreateCell(frm, 1907 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
      row5.addView(Utils.CreateCell(frm, -1,    "מספר אצווה", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    } else {
      row5.addView(Utils.CreateCell(frm, 1909, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
      row5.addView(Utils.CreateCell(frm, -1,    moz , Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    }
    row5.addView(Utils.CreateCell(frm, 1004 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row5.addView(Utils.CreateCell(frm, -1,    "מלאי", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row5);
    //*** row 6
    if (AppDefs.withVat){
      LayUp.addView(row6WithVat(frm));
    } else {
      LayUp.addView(row6Standard(frm));

    }
    // A second row, also named row6, holds the discount pair 1206. companyNum 334 adds an
    // expected-arrival pair 1009 before it, and 340 adds a manufacturer-number pair 1010. Since
    // companyNum holds one value, at most one of these extra pairs appears.
    LinearLayout row6 = new LinearLayout(frm);
    row6.setGravity(Gravity.RIGHT);
    if (AppDefs.companyNum==334){
      row6.addView(Utils.CreateCell(frm, 1009, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
      row6.addView(Utils.CreateCell(frm, -1, "צפי הגעה", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
    }
    if (AppDefs.companyNum==340 ){
      row6.addView(Utils.CreateCell(frm, 1010, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
      row6.addView(Utils.CreateCell(frm, -1, "מספר יצרן", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
    }
    row6.addView(Utils.CreateCell(frm, 1206, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, -1, "%הנחה", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
    LayUp.addView(row6);

    //*** row 8
    if (AppDefs.withVat){
      LayUp.addView(row8WithVat(frm));
    } else {
      LayUp.addView(row8Standard(frm));
    }

    //*** row 7
    LinearLayout row7 = new LinearLayout(frm);
    row7.setGravity(Gravity.RIGHT);
    row7.addView(Utils.CreateCell(frm, 1007 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row7.addView(Utils.CreateCell(frm, -1,    "בקרטון", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row7.addView(Utils.CreateCell(frm, 1006 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row7.addView(Utils.CreateCell(frm, -1,    "באריזה", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row7);

//*** row 20
LinearLayout row20 = new LinearLayout(frm);
    row20.setGravity(Gravity.RIGHT);
    // The bonus (1203) and quantity (1201) value cells use the 0xffc0ffff background instead of
    // white, which sets them apart from the other value cells.
    row20.addView(Utils.CreateCell(frm, 1203 ,"", Color.LTGRAY, 0xffc0ffff, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row20.addView(Utils.CreateCell(frm, -1,    "בונוס", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row20.addView(Utils.CreateCell(frm, 1201 ,"", Color.LTGRAY, 0xffc0ffff, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row20.addView(Utils.CreateCell(frm, -1,    "כמות", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row20);

//*** row 21
LinearLayout row21 = new LinearLayout(frm);
    row21.setGravity(Gravity.RIGHT);
    row21.addView(Utils.CreateCell(frm, 1204 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    // Both labels in this row read packages; the 1204 and 1202 cells differ only by id and label
    // width.
    row21.addView(Utils.CreateCell(frm, -1,    "אריזות", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row21.addView(Utils.CreateCell(frm, 1202 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row21.addView(Utils.CreateCell(frm, -1,    "אריזות", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row21);

    //*** row 18
LinearLayout row18 = new LinearLayout(frm);
    row18.setGravity(Gravity.RIGHT);
    row18.addView(Utils.CreateCell(frm, 1104 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth,Utils.stdFont));
    row18.addView(Utils.CreateCell(frm, -1,    "הערה", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    LayUp.addView(row18);




	// In both totals variants, cells 1198 and 1199 start at 0 and every cell uses black-on-gray
	// styling. withVat decides which total comes first and whether it is labeled excluding or
	// including VAT.
	if (AppDefs.withVat){
  LayUp.addView(row19WithVat(frm));
} else {
  LayUp.addView(row19Standard(frm));
}

LayUp.addView(Utils.CreatePadding(frm,0,10));
		LinearLayout Buttons2 = new LinearLayout(frm);
		Buttons2.setGravity(Gravity.CENTER);
		// Each button carries an id from 1901 to 1908. Every optional button adds its own 5-wide
		// spacer after it, so the gaps stay even whichever buttons are present. Only the final
		// update button has no spacer after it.
		View Btn =Utils.createButton(frm, "הזמנות", HandyColor.ButtonBackColor, buttonW,buttonH, Utils.bigFont, 1908);
		Buttons2.addView(Btn);

		Buttons2.addView(Utils.CreatePadding(frm,5,1));


    if (Common.pdfFound()){
      Btn =Utils.createButton(frm, "תאור נוסף", HandyColor.ButtonBackColor, buttonW,buttonH, Utils.bigFont, 1906);
       Buttons2.addView(Btn);
      Buttons2.addView(Utils.CreatePadding(frm, 5, 1));
    }
    if (Common.pictureFound()){
      Btn =Utils.createButton(frm, "תמונה", HandyColor.ButtonBackColor ,buttonW,buttonH,Utils.bigFont, 1903);
      Buttons2.addView(Btn);
      Buttons2.addView(Utils.CreatePadding(frm,5,1));
    }


    // contains matches any CompanyID with the substring 73, for example 173 or 7300, not only
    // exactly 73.
    if (AppDefs.CompanyID.contains("73")){
      Btn=Utils.createButton(frm, "תחליפיים", HandyColor.ButtonBackColor ,buttonW,buttonH,Utils.bigFont, 1905);
      Buttons2.addView(Btn);
      Buttons2.addView(Utils.CreatePadding(frm,5,1));
    }

    // The price-lists button (1904) appears only when isCustApp is false.
    if (!AppDefs.isCustApp )
		{
            Btn=Utils.createButton(frm ,"מחירונים" ,HandyColor.ButtonBackColor  ,buttonW,buttonH,Utils.bigFont, 1904);
			Buttons2.addView(Btn);
      Buttons2.addView(Utils.CreatePadding(frm, 5, 1));
		}
        Btn=Utils.createButton(frm, "מחק", HandyColor.ButtonBackColor ,buttonW,buttonH,Utils.bigFont, 1902);
		Buttons2.addView(Btn);

		Buttons2.addView(Utils.CreatePadding(frm,5,1));
        Btn=Utils.createButton(frm, "עדכן", HandyColor.ButtonBackColor ,buttonW,buttonH,Utils.bigFont, 1901);
		Buttons2.addView(Btn);
		LayUp.addView(Buttons2);

		LayUp.addView(Utils.CreatePadding(frm,0,15));
		// FoldersTitle sits between the button bar and the previous-purchases caption, with a
		// 15-high spacer on each side; createFoldersArea fills its content.
		LayUp.addView(FoldersTitle);
		LayUp.addView(Utils.CreatePadding(frm,0,15));

		LinearLayout row11 = new LinearLayout(frm);
		row11.setGravity(Gravity.CENTER);
		// The caption is 480 wide, slightly wider than the grid columns below, which add up to
		// 472.
		View Lb = Utils.CreateLabel(frm, "קניות קודמות מפריט זה", Color.BLUE, Color.WHITE, 480, 20, -1);
		row11.addView(Lb);
		LayUp.addView(row11);

		// The grid header and body follow the caption, and a 300-high light-gray spacer ends the
		// form.
		createGrid(frm,LayUp,Grid);
		LayUp.addView(Utils.CreatePadding(frm,0,300,Color.LTGRAY));
	}

  /**
   * Puts 1199 first under excluding VAT and labels 1198 as the total. row19Standard reverses this
   * and puts 1198 first under including VAT.
   */
  private static View row19WithVat(Activity frm) {
    LinearLayout row19 = new LinearLayout(frm);
    row19.setGravity(Gravity.RIGHT);
    row19.addView(Utils.CreateCell(frm, 1199, "0", Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, -1,    "ללא מע\"מ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, 1198, "0", Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, -1,    "סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth, Utils.stdFont));
    return row19;
  }

  private static View row19Standard(Activity frm) {
    LinearLayout row19 = new LinearLayout(frm);
    row19.setGravity(Gravity.RIGHT);
    row19.addView(Utils.CreateCell(frm, 1198, "0", Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, -1,    "כולל מע\"מ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, 1199, "0", Color.BLACK, Color.GRAY, Color.WHITE, 5, fieldWidth1, Utils.stdFont));
    row19.addView(Utils.CreateCell(frm, -1,    "סה\"כ", Color.BLACK, Color.GRAY, Color.WHITE, 5, headerWidth, Utils.stdFont));
    return row19;
  }

  private static View row8WithVat(Activity frm) {
    LinearLayout row8 = new LinearLayout(frm);
    row8.setGravity(Gravity.RIGHT);
    row8.addView(Utils.CreateCell(frm, 1207 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row8.addView(Utils.CreateCell(frm, -1,    "ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row8.addView(Utils.CreateCell(frm, 1307 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    // Unlike the other label cells, the net-price label gets id 1401 instead of -1, in both row 8
    // variants.
    row8.addView(Utils.CreateCell(frm, 1401,    "מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    return row8;
  }

  private static View row8Standard(Activity frm) {
    LinearLayout row8 = new LinearLayout(frm);
    row8.setGravity(Gravity.RIGHT);
    row8.addView(Utils.CreateCell(frm, 1307 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row8.addView(Utils.CreateCell(frm, -1,    "כולל מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth1,Utils.stdFont));
    row8.addView(Utils.CreateCell(frm, 1207 ,"", Color.LTGRAY, Color.WHITE, Color.BLACK, 5,fieldWidth1,Utils.stdFont));
    row8.addView(Utils.CreateCell(frm, 1401,    "מחיר נטו", Color.LTGRAY, headerColor, Color.BLACK, 5,headerWidth,Utils.stdFont));
    return row8;
  }

  private static View row6WithVat(Activity frm) {
    LinearLayout row6 = new LinearLayout(frm);
    row6.setGravity(Gravity.RIGHT);
    row6.addView(Utils.CreateCell(frm, 1205, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, -1, "ללא מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, 1305, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
    return row6;
  }

  private static View row6Standard(Activity frm) {
    LinearLayout row6 = new LinearLayout(frm);
    row6.setGravity(Gravity.RIGHT);
    row6.addView(Utils.CreateCell(frm, 1305, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, -1, "כולל מע\"מ", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, 1205, "", Color.LTGRAY, Color.WHITE, Color.BLACK, 5, fieldWidth1, Utils.stdFont));
    row6.addView(Utils.CreateCell(frm, -1, "מחיר", Color.LTGRAY, headerColor, Color.BLACK, 5, headerWidth, Utils.stdFont));
    return row6;
  }

  private static void createGrid(Activity frm,LinearLayout LayUp,Grid Grid){


// The 7 passed here matches the seven columns, 0 to 6, configured below.
OrderLine.Grid1.createGrid( frm, 7,100,2000 );
    OrderLine.Grid1.setFontSize( Utils.stdFont );
            
   // Each call sets a column's field name, Hebrew header, width and a fixed 21; columns 0 and 6
   // have no field name. The widths add up to 80 + 5 × 60 + 92 = 472.
   OrderLine.Grid1.setColProperties( 0, "", "", 80,21);
   OrderLine.Grid1.setColProperties( 1, "Netto", "נטו", 60,21 );
   OrderLine.Grid1.setColProperties( 2, "DiscRate", "%הנחה", 60,21 );
   OrderLine.Grid1.setColProperties( 3, "Bruto", "מחיר", 60,21 );
   OrderLine.Grid1.setColProperties( 4, "Qtty","כמות", 60,21);

   OrderLine.Grid1.setColProperties( 5, "DocNum", "מסמך", 60,21 );
   OrderLine.Grid1.setColProperties( 6, "", "תאריך", 92,21 );
    // Column 5, the document number, is drawn in 0xffc000c0 text.
    OrderLine.Grid1.setColTextColor( 5, 0xffc000c0 );

    // The header is added before the grid body so it sits above it in LayUp.
    LayUp.addView(OrderLine.Grid1.getGridHeader());
    LayUp.addView(OrderLine.Grid1.getGrid());

}

	/**
	 * Fills FoldersTitle with two right-aligned rows of 110×40 labels on a 0xffc0ffff background:
	 * ids 9102 and 9101 in the first row and 9004 in the second. Each row is preceded by a 1×5
	 * spacer and each label is followed by an 8-wide spacer. The method only appends, so calling
	 * it twice on the same container repeats the rows.
	 */
	public static void createFoldersArea(Activity frm,LinearLayout FoldersTitle) {
		FoldersTitle.addView(Utils.CreatePadding(frm,1,5));
		LinearLayout row1 = new LinearLayout(frm);
		row1.setGravity(Gravity.RIGHT);
		row1.addView(Utils.CreateLabel(frm, "קניות קודמות",0xffc0ffff,Color.BLACK,110,40,9102));
		row1.addView(Utils.CreatePadding(frm,8,1));
		row1.addView(Utils.CreateLabel(frm, "איפונים",0xffc0ffff,Color.BLACK,110,40,9101));
		row1.addView(Utils.CreatePadding(frm,8,1));
		FoldersTitle.addView(row1);

		FoldersTitle.addView(Utils.CreatePadding(frm,1,5));
		LinearLayout row2 = new LinearLayout(frm);
		row2.setGravity(Gravity.RIGHT);
		row2.addView(Utils.CreateLabel(frm, "הזמנות קודמות",0xffc0ffff,Color.BLACK,110,40,9004));
		row2.addView(Utils.CreatePadding(frm,8,1));
		FoldersTitle.addView(row2);
	}

}
