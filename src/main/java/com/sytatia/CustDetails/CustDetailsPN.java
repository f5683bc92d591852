/*
 * Builds the customer details screen in code: a stack of caption and value rows, a panel of folder
 * labels and a row of command buttons, each added to a layout the caller supplies. formLoad stores
 * the activity and grid area in static fields, then fills the details, folders and commands areas
 * in that order. Value cells are created empty with ids 1001 to 1013, and the folder labels and
 * buttons get ids in the 9000s, so other code can find them by id. Caption cells get id -1.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

public class CustDetailsPN {
    private static int gridHeight = 100;
    /**
     * Height used for the navigation labels and both command buttons.
     */
    private static int rowHeight = 40;
    /**
     * Background for the folder labels; the caption cells in the details area use
     * HandyColor.headerColor instead.
     */
    private static int headerColor = 0xFFC0FFFF;
    /**
     * Width of each standard value cell. Together with width2 it makes 478, the width of the
     * single red cell at the end of the details area.
     */
    private static int width1 = 338;
    /**
     * Width of each standard caption cell.
     */
    private static int width2 = 140;
    private static Activity activity;

    private static LinearLayout gridArea;

    /**
     * Each call appends new views, so calling this twice on the same layouts adds every row again.
     * The grid argument is not read in this method.
     */
    public static void formLoad(Activity a, LinearLayout detailsArea, LinearLayout tmpgridArea, LinearLayout foldersArea, LinearLayout commandsArea, Grid grid) {
        activity = a;
        gridArea = tmpgridArea;
        createDetailsArea(activity, detailsArea);
        createFoldersArea(activity, foldersArea);
        createCommandsArea(activity, commandsArea);
    }

    /**
     * Every row is a padding view followed by a horizontal layout holding an empty value cell with
     * its id and a caption cell. Rows stack in this order: name 1002, customer number 1001,
     * address 1004, city 1003, phone 1005, balance 1006, postponed checks 1007, credit days 1008,
     * licensed dealer 1009.
     */
    private static void createDetailsArea(Activity activity, LinearLayout detailsArea) {
        LinearLayout buffer;

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        // Value cells pass -1 in the slot where caption cells pass HandyColor.headerColor. The
        // value cell is added before its caption in every row.
        buffer.addView(Utils.CreateCell(activity, 1002, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "שם לקוח", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1001, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "מספר לקוח", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1004, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "כתובת", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1003, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "עיר", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1005, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "טלפון", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1006, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "יתרת חוב", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1007, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "שיקים דחויים", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1008, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "ימי אשראי", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        buffer.addView(Utils.CreateCell(activity, 1009, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, width1, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "עוסק מורשה", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        // This row holds two value and caption pairs in narrower cells: 108 + 120 + 108 + 140 =
        // 476, close to the 478 of a standard row. Cell 1011 sits beside the credit insurance
        // caption and 1010 beside the approved credit caption.
        buffer.addView(Utils.CreateCell(activity, 1011, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, 108, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "ביטוח אשראי", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, 120, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, 1010, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, 108, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "אשראי מאושר", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        // The guarantee row has only a 108-wide value cell and its caption, so it is 248 wide
        // instead of 478.
        buffer.addView(Utils.CreateCell(activity, 1013, "", Color.LTGRAY, -1, Color.BLACK, Utils.gravityHeb, 108, Utils.stdFont));
        buffer.addView(Utils.CreateCell(activity, -1, "ערבות", Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb, width2, Utils.stdFont));
        detailsArea.addView(buffer);

        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        buffer = new LinearLayout(activity);
        buffer.setGravity(Utils.gravityHeb);
        // A single captionless cell, 1012, spans width1 + width2 = 478 and uses Color.RED where
        // every other cell uses Color.BLACK.
        buffer.addView(Utils.CreateCell(activity, 1012, "", Color.LTGRAY, -1, Color.RED, Utils.gravityHeb, 478, Utils.stdFont));
        detailsArea.addView(buffer);
    }

    /**
     * Adds two rows of folder labels. Their captions match titles returned by the CustDetailsGrid
     * renderers: the monthly debts, postponed checks, open transactions and recent purchases
     * texts.
     */
    public static void createFoldersArea(Activity activity, LinearLayout foldersArea) {
        LinearLayout buffer;

        foldersArea.addView(Utils.CreatePadding(activity, -1, 5));
        // navigation row; built but not added to the folders area
        buffer = new LinearLayout(activity);
        buffer.setGravity(Gravity.CENTER);
        buffer.setBackgroundColor(Color.WHITE);
        // Ids 9001 and 9002 here are the same ids given to the first two folder labels below.
        buffer.addView(Utils.CreateLabel(activity, "הבא", HandyColor.firstColor, -1, 90, rowHeight, Gravity.CENTER, Utils.stdFont, 0, 9001));
        buffer.addView(Utils.CreatePadding(activity, 18, -1));
        // Cell 8001 starts empty, beside the "total marked" caption.
        buffer.addView(Utils.CreateLabel(activity, "", Color.WHITE, Color.BLACK, 130, rowHeight, Gravity.CENTER + Utils.gravityHeb, Utils.stdFont, 1, 8001));
        buffer.addView(Utils.CreateLabel(activity, "סה\"כ מסומן:", Color.WHITE, Color.BLACK, 130, rowHeight, Gravity.CENTER + Utils.gravityHeb, Utils.stdFont, 1, -1));
        buffer.addView(Utils.CreatePadding(activity, 18, -1));

        buffer.addView(Utils.CreateLabel(activity, "הקודם", HandyColor.firstColor, -1, 90, rowHeight, Gravity.CENTER, Utils.stdFont, 0, 9002));

        foldersArea.addView(Utils.CreatePadding(activity, 1, 15));
        LinearLayout buttonsPanel = new LinearLayout(activity);
        buttonsPanel.setGravity(Utils.gravityHeb);
        // Three 155-wide labels share this row, with 4-wide padding between them, and are laid out
        // with Utils.gravityHeb.
        buttonsPanel.addView(Utils.CreateLabel(activity, "חובות חודשיים", headerColor, Color.BLACK, 155, 40, Gravity.CENTER, Utils.smallFont, 0, 9001));
        buttonsPanel.addView(Utils.CreatePadding(activity, 4, 1));
        buttonsPanel.addView(Utils.CreateLabel(activity, "שיקים דחויים", headerColor, Color.BLACK, 155, 40, Gravity.CENTER, Utils.smallFont, 0, 9002));
        buttonsPanel.addView(Utils.CreatePadding(activity, 4, 1));
        buttonsPanel.addView(Utils.CreateLabel(activity, "תנועות פתוחות", headerColor, Color.BLACK, 155, 40, Gravity.CENTER, Utils.smallFont, 0, 9005));
        foldersArea.addView(buttonsPanel);
        foldersArea.addView(Utils.CreatePadding(activity, 1, 5));
        buttonsPanel = new LinearLayout(activity);
        buttonsPanel.setGravity(Gravity.CENTER);
        // The receipts label 9006 and the padding after it are added only when Common.tableExists
        // reports the table, so the second row can hold either one label or two.
        boolean f = Common.tableExists("Reciepts");
        if (f) {
            buttonsPanel.addView(Utils.CreateLabel(activity, "קבלות", headerColor, Color.BLACK, 205, 40, Gravity.CENTER, Utils.stdFont, 0, 9006));
            buttonsPanel.addView(Utils.CreatePadding(activity, 4, -1));
        }
        String str;
        // CompanyID 316 changes only the caption of label 9003; its id and size stay the same.
        if (AppDefs.CompanyID.compareTo("316") == 0)
            str = "מכירות צומת ספרים";
        else
            str = "קניות אחרונות";
        buttonsPanel.addView(Utils.CreateLabel(activity, str, headerColor, Color.BLACK, 205, 40, Gravity.CENTER, Utils.stdFont, 0, 9003));
        foldersArea.addView(buttonsPanel);
    }


    /**
     * Adds two 180-wide buttons, 9008 for the catalog and 9009 for an order, centred in one row
     * with 20-wide padding between them and padding above and below the row.
     */
    public static void createCommandsArea(Activity activity, LinearLayout commandsArea) {
        LinearLayout buffer;

        commandsArea.addView(Utils.CreatePadding(activity, 1, 15));

        buffer = new LinearLayout(activity);
        buffer.setGravity(Gravity.CENTER);

        buffer.addView(Utils.createButton(activity, "קטלוג", HandyColor.ButtonBackColor, 180, rowHeight, Utils.bigFont, 9008));
        buffer.addView(Utils.CreatePadding(activity, 20, 1));
        buffer.addView(Utils.createButton(activity, "הזמנה", HandyColor.ButtonBackColor, 180, rowHeight, Utils.bigFont, 9009));
        commandsArea.addView(buffer);

        commandsArea.addView(Utils.CreatePadding(activity, -1, 10));
    }
}
