/*
 * Builds a compact customer list layout. formLoad sizes a seven-column Grid from a width table
 * that depends on CustList.showFullName, appends the header and body, then calls LoadButtons.
 * LoadButtons puts the next and previous labels, the search text and the group, city, number and
 * name labels into a single row. showSelection (an options and advanced pair) and showOptions
 * (option rows) are separate entry points that formLoad does not call, and they add their rows at
 * the end of topLayout wherever they are called.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

public class CustListPW {
    public static void formLoad(Activity activity, LinearLayout topLayout, Grid grdGrid){
        // Default widths for columns 0 to 6, which sum to 477.
        Integer[] colWidths={50,50,67,40,67,145,58};
        // Full-name mode zeroes the first three columns (Obligo, Balance, phone) and widens the
        // name from 145 to 310, so the total stays close: 475 against 477.
        if(CustList.showFullName)
            colWidths= new Integer[]{0, 0, 0, 40, 67, 310, 58};
        // The count 7 matches the seven entries in both width arrays and the column indices 0 to 6
        // set below.
        grdGrid.createGrid(activity, 7, 280, 3000);
        grdGrid.setFontSize(Utils.stdFont);
        grdGrid.setColProperties(0, "Obligo", "דחויים", colWidths[0], Utils.gravityHeb);
        grdGrid.setColProperties(1, "Balance", "חוב פתוח", colWidths[1], Utils.gravityHeb);
        grdGrid.setColProperties(2, "CustPhone", "טלפון", colWidths[2], Utils.gravityHeb);
        grdGrid.setColProperties(3, "CustCity", "עיר", colWidths[3], Utils.gravityHeb);
        grdGrid.setColProperties(4, "CustAddr", "כתובת", colWidths[4], Utils.gravityHeb);
        grdGrid.setColProperties(5, "CustName", "שם לקוח", colWidths[5], Utils.gravityHeb);
        grdGrid.setColProperties(6, "CustKey", "מס.לקוח", colWidths[6], Utils.gravityHeb);

        // Columns 0 and 1 are coloured blue even when full-name mode gives them width 0.
        grdGrid.setColTextColor(0, Color.BLUE);
        grdGrid.setColTextColor(1, Color.BLUE);

        topLayout.addView(grdGrid.getGridHeader());
        topLayout.addView(grdGrid.getGrid());
        LoadButtons(activity,topLayout);
    }

    /**
     * Appends a 5-high full-width spacer, then one centred row: next (9002), search text (9000),
     * previous (9001), a 30-wide gap, and then group (1107), city (1105), number (1002) and name
     * (1001) labels of 65 by 30 separated by 5-wide gaps. Group and city switch to optionColor and
     * show their current value when Common.custGroup or Common.custCity is non-empty, while number
     * and name are always white.
     */
    public static void LoadButtons(Activity activity, LinearLayout topLayout){
        topLayout.addView(Utils.CreatePadding(activity, ViewGroup.LayoutParams.MATCH_PARENT,5));
        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setGravity(Gravity.CENTER);
        int bgColor=Color.WHITE;
        String val="כל הקבוצות";

        if(Common.custGroup.length()>0){val=Common.custGroupName;bgColor= HandyColor.optionColor;}
        horizontalLayout.addView(Utils.CreateLabel(activity,"הבא", HandyColor.firstColor, HandyColor.textColor,40,50, 9002));
        // The search label here is white rather than the HandyColor.searchColor used in the other
        // two layouts, and only 70 wide.
        horizontalLayout.addView(Utils.CreateLabel(activity,CustList.searchText, Color.WHITE, Color.BLACK,70,50, 9000));
        horizontalLayout.addView(Utils.CreateLabel(activity,"הקודם", HandyColor.firstColor, HandyColor.textColor,40,50, 9001));

        horizontalLayout.addView(Utils.CreatePadding(activity, 30, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity, val, bgColor, Color.BLACK,65,30, 1107));// Filter by group

        horizontalLayout.addView(Utils.CreatePadding(activity, 5, 1));
        // bgColor is reset before the city test; without this, an active group filter would leave
        // the city label in optionColor even when no city is set.
        val="כל הערים";bgColor=Color.WHITE;
        if(Common.custCity.length()>0){bgColor= HandyColor.optionColor;val=Common.custCity;}
        horizontalLayout.addView(Utils.CreateLabel(activity, val, bgColor, Color.BLACK,65,30, 1105));// Filter by cities

        horizontalLayout.addView(Utils.CreatePadding(activity, 5, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"מספר", Color.WHITE, Color.BLACK,65,30, 1002));// Sort by number

        horizontalLayout.addView(Utils.CreatePadding(activity, 5, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"שם", Color.WHITE, Color.BLACK,65,30, 1001));// Sort by name

        topLayout.addView(horizontalLayout);
    } // LoadButtons

    /**
     * Appends a 5-high spacer and a centred row with id 9998 holding an options label (id 1012,
     * white) and an advanced label (id 1011, grey with white text). In this layout id 9998 marks
     * this row, whereas in the other two layouts it marks the group and city row.
     */
    public static void showSelection(Activity activity, LinearLayout topLayout){
        topLayout.addView(Utils.CreatePadding(activity, 1, 5));

        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setGravity(Gravity.CENTER);
        horizontalLayout.setId(9998);
        horizontalLayout.addView(Utils.CreateLabel(activity, "אפשרויות", Color.WHITE, Color.BLACK,110,30, 1012));

        horizontalLayout.addView(Utils.CreatePadding(activity, 5, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity, "מתקדם", Color.GRAY, Color.WHITE,100,30, 1011));
        topLayout.addView(horizontalLayout);

    }

    /**
     * Adds a 15-high spacer and then option rows separated by 5-high spacers, where each label is
     * 150 by 70 with id 1012 and is followed by a 5-wide gap.
     */
    public static void showOptions(Activity activity, LinearLayout topLayout){
        // Customers options
        // Load empty line
        topLayout.addView(Utils.CreatePadding(activity,1,15));
        // First line
        LinearLayout opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"מסלול יומי", Color.WHITE, Color.BLACK,150,70, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        opt.addView(Utils.CreateLabel(activity,"הזמנות שלא נשלחו", Color.WHITE, Color.BLACK,150,70, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,5));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,5));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"קבוצת לקוחות", Color.WHITE, Color.BLACK,150,70, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);

    }

} // end class
