/*
 * Builds the customer details screen's fixed widgets into layouts that the caller supplies: a
 * block of label/value rows, a paging and folder strip, and a command row. formLoad is the entry
 * point. It stores the activity, grid area and grid in static fields, then fills the details,
 * folders and commands areas in that order. Value cells get ids 1001 to 1013 and start empty, so
 * their text has to be set later by id. createOpenActGrid rebuilds the grid area from the stored
 * static fields, so formLoad must have run first, and each formLoad call replaces what the
 * previous one stored.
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

public class CustDetailsTW {
    /**
     * Static, shared by every caller; set only by formLoad and read by createOpenActGrid.
     */
    private static LinearLayout gridArea;
    private static Grid Grid1;
    private static Activity activity;
    /**
     * Height passed to the Grid that createOpenActGrid builds.
     */
    private static int gridHeight = 250;
    /**
     * width1 is the width of a value cell and width2 the width of a label cell; a row with two
     * pairs spans 2 × (178 + 60) = 476.
     */
    private static int width1 = 178;
    private static int width2 = 60;
    /**
     * Saves the activity, grid area and grid for createOpenActGrid, then builds the three areas;
     * gridArea itself is not filled here.
     */
    public static void formLoad(Activity activity,
                                LinearLayout detailsArea,
                                LinearLayout gridArea,
                                LinearLayout foldersArea,
                                LinearLayout commandsArea,
                                Grid grid1) {
        CustDetailsTW.activity = activity;
        CustDetailsTW.gridArea = gridArea;
        CustDetailsTW.Grid1 = grid1;
        createDetailsArea(CustDetailsTW.activity, detailsArea);
        createFoldersArea(CustDetailsTW.activity, foldersArea);
        createCommandsArea(CustDetailsTW.activity, commandsArea);
    }
    /**
     * Adds six rows to detailsArea, each a new horizontal LinearLayout. Within a row each value
     * cell is added before its label cell. Label cells use id -1 and the header color; value cells
     * use a white background and their own id so they can be found later.
     */
    private static void createDetailsArea(Activity activity, LinearLayout detailsArea) {
        LinearLayout detailsLayout;
        // One-unit padding separates the rows.
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        detailsLayout.addView(Utils.CreateCell(activity, 1001, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "מספר לקוח",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1002, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "שם לקוח",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        detailsLayout.addView(Utils.CreateCell(activity, 1003, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "עיר",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1004, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "כתובת",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        // No padding is added before this row, unlike the other rows.
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        detailsLayout.addView(Utils.CreateCell(activity, 1008, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "ימי אשראי",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1005, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "טלפון",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        detailsLayout.addView(Utils.CreateCell(activity, 1007, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "שיקים דחויים",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1006, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "יתרת חוב",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        detailsLayout.addView(Utils.CreateCell(activity, 1010, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "אשראי מאושר",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1009, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "עוסק מורשה",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        // This row has one label/value pair plus a 238-wide cell showing AppDefs.userField1 in
        // red. Since 238 = width1 + width2, the row still totals 476.
        detailsLayout.addView(Utils.CreateCell(activity, 1012, AppDefs.userField1,
                Color.LTGRAY, Color.WHITE, Color.RED, Utils.gravityHeb,
                238, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, 1011, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, AppDefs.userField1,
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
        detailsArea.addView(Utils.CreatePadding(activity, 1, 1));
        detailsLayout = new LinearLayout(activity);
        detailsLayout.setGravity(Utils.gravityHeb);
        // The last row holds a single pair, so it spans only 178 + 60 = 238.
        detailsLayout.addView(Utils.CreateCell(activity, 1013, "",
                Color.LTGRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
                width1, Utils.stdFont));
        detailsLayout.addView(Utils.CreateCell(activity, -1, "ערבות",
                Color.LTGRAY, HandyColor.headerColor, Color.BLACK, Utils.gravityHeb,
                width2, Utils.stdFont));
        detailsArea.addView(detailsLayout);
    }

    /**
     * Builds two strips: a title panel with labels 9001 and 9002 around a blank 8001 label and its
     * caption, then a panel of folder labels with ids 9001 to 9006.
     */
    public static void createFoldersArea(Activity activity, LinearLayout foldersArea) {
        foldersArea.addView(Utils.CreatePadding(activity, -1, 3));
        // Title panel widths are 80 + 68 + 100 + 80 + 68 + 80 = 476, matching a full details row.
        LinearLayout titlePanel = new LinearLayout(activity);
        titlePanel.setGravity(Gravity.CENTER);
        titlePanel.setBackgroundColor(Color.WHITE);

        titlePanel.addView(Utils.CreateLabel(activity, "הבא", HandyColor.firstColor, Color.WHITE,
                80, 50, Gravity.CENTER, Utils.stdFont, 0, 9001));
        titlePanel.addView(Utils.CreatePadding(activity, 68, -1));
        // Starts blank; the caption label beside it is added next.
        titlePanel.addView(Utils.CreateLabel(activity, "", Color.WHITE, Color.BLACK,
                100, 50, Utils.gravityHeb + Gravity.CENTER, Utils.stdFont, 1, 8001));
        titlePanel.addView(Utils.CreateLabel(activity, "סה\"כ מסומן:", Color.WHITE, Color.BLACK,
                80, 50, Utils.gravityHeb + Gravity.CENTER, Utils.stdFont, 1, -1));
        titlePanel.addView(Utils.CreatePadding(activity, 68, -1));
        titlePanel.addView(Utils.CreateLabel(activity, "הקודם", HandyColor.firstColor, Color.WHITE,
                80, 50, Gravity.CENTER, Utils.stdFont, 0, 9002));
        foldersArea.addView(Utils.CreatePadding(activity, 1, 5));
        LinearLayout foldersPanel = new LinearLayout(activity);
        // The first folder caption is replaced only when AppDefs.CompanyID compares equal to
        // "316".
        String giulLabel = "קניות אחרונות";
        if (AppDefs.CompanyID.compareTo("316") == 0)
            giulLabel = "מכירות חנות דוגמה";

        foldersPanel.setGravity(Gravity.CENTER);
        int labelWidth = 100;
        // When a Reciepts table exists, an extra label (9006) goes first and every folder label
        // shrinks from 100 to 80. Without the table the strip is 4 × 100 + 3 × 8 = 424 wide; with
        // it, 5 × 80 + 5 + 3 × 8 = 429.
        if (Common.tableExists("Reciepts")) {
            labelWidth = 80;
            foldersPanel.addView(Utils.CreateLabel(activity, "קבלות", HandyColor.folderColor,
                    Color.BLACK, 80, 50, 9006));
            foldersPanel.addView(Utils.CreatePadding(activity, 5, 1));
        }
        foldersPanel.addView(Utils.CreateLabel(activity, giulLabel, 0xFFC0FFFF,
                Color.BLACK, labelWidth, 50, 9003));
        foldersPanel.addView(Utils.CreatePadding(activity, 8, 1));
        foldersPanel.addView(Utils.CreateLabel(activity, "חובות חודשיים", 0xFFC0FFFF,
                Color.BLACK, labelWidth, 50, 9001));
        foldersPanel.addView(Utils.CreatePadding(activity, 8, 1));
        foldersPanel.addView(Utils.CreateLabel(activity, "שיקים דחויים",  0xFFC0FFFF,
                Color.BLACK, labelWidth, 50, 9002));
        foldersPanel.addView(Utils.CreatePadding(activity, 8, 1));

        foldersPanel.addView(Utils.CreateLabel(activity, "תנועות פתוחות", 0xFFC0FFFF,
                Color.BLACK, labelWidth, 50, 9005));
        foldersArea.addView(foldersPanel);
    }

    /**
     * Builds both a button panel and a single-label panel, but attaches only one of them, chosen
     * by Common.custDisabled.
     */
    public static void createCommandsArea(Activity activity, LinearLayout commandsArea) {
        commandsArea.addView(Utils.CreatePadding(activity, 1, 10));
        LinearLayout commandsPanel = new LinearLayout(activity);
        commandsPanel.setGravity(Gravity.CENTER);
        // The extra button 9010 and its 20 padding appear only when AppDefs.companyNum is 325,
        // widening the row from 340 to 460.
        if (AppDefs.companyNum == 325) {
            commandsPanel.addView(Utils.createButton(activity, "נתוני אובליגו",
                    HandyColor.ButtonBackColor, 100, 70, Utils.bigFont, 9010));
            commandsPanel.addView(Utils.CreatePadding(activity, 20, 1));
        }
        commandsPanel.addView(Utils.createButton(activity, "קטלוג",
                HandyColor.ButtonBackColor, 100, 70, Utils.bigFont, 9008));
        commandsPanel.addView(Utils.CreatePadding(activity, 20, 0));
        commandsPanel.addView(Utils.createButton(activity, "הזמנה",
                HandyColor.ButtonBackColor, 100, 70, Utils.bigFont, 9009));
        LinearLayout commandsPanel1 = new LinearLayout(activity);
        commandsPanel1.setGravity(Gravity.CENTER);
        // A 360-wide red label with no usable id (-1).
        commandsPanel1.addView(Utils.CreateLabel(activity, "לקוח חסום", Color.RED, 
                Color.BLACK, 360, 70, -1));
        // For a disabled customer, buttons 9008 and 9009 are never attached and only the red label
        // is shown.
        if (Common.custDisabled) {
            commandsArea.addView(commandsPanel1);
        } else {
            commandsArea.addView(commandsPanel);
        }

    }

    /**
     * Replaces everything in the stored gridArea with a title label (id 7000) and a new six-column
     * Grid. The new Grid overwrites the static Grid1 passed to formLoad and is returned. Needs
     * formLoad to have set activity and gridArea first.
     */
    private  static Grid createOpenActGrid() {
        gridArea.removeAllViews();
        LinearLayout titlePanel = new LinearLayout(activity);
        titlePanel.setGravity(Gravity.CENTER);
        titlePanel.addView(Utils.CreateLabel(activity, "תנועות פתוחות", 0xFF0000C0, Color.WHITE,
                480, 30, 7000));
        gridArea.addView(titlePanel);
        Grid1 = new Grid(activity, 6, gridHeight, 2000);
        Grid1.setFontSize(Utils.stdFont);
        // Column 0 is bound to Balance but given width 0; the visible columns total 60 + 60 + 40 +
        // 40 + 60 = 260.
        Grid1.setColProperties(0, "Balance", "יתרה", 0, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(1, "Final", "כולל מע\"מ", 60, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(2, "Sum", "סכום", 60, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(3, "DocNum", "מסמך", 40, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(4, "Type", "סוג", 40, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(5, "Date", "תאריך", 60, Utils.gravityHeb + Gravity.CENTER_VERTICAL);
        // The header is added before the grid body, so it precedes the body in gridArea.
        gridArea.addView(Grid1.getGridHeader());
        gridArea.addView(Grid1.getGrid());
        return Grid1;
    }
}
