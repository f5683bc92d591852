/*
 * Builds a customer list screen inside a vertical container. formLoad sets up a seven-column Grid
 * and appends its header and body. It then calls LoadButtons, which adds a row with next and
 * previous labels around the current search text, and showSelection, which adds a row of group,
 * city, number and name labels. Every view is appended to the end of topLayout, so the order of
 * calls fixes the order on screen. showOptions builds a separate stack of five option rows, and
 * formLoad does not call it.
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

public class CustListPN {
    /**
     * Height and width passed to every label in showSelection; being public static and mutable, a
     * change here resizes those labels the next time the row is built.
     */
    public static int h = 30;
    public static int w = 110;
    public static void formLoad(Activity activity, LinearLayout topLayout, Grid grdGrid){
        // The column count 7 matches the indices 0 to 6 configured by the setColProperties calls
        // below.
        grdGrid.createGrid(activity, 7, 360, 3000);
        grdGrid.setFontSize(Utils.stdFont);
        // Columns 0 to 4 get width 0 here, and only the name (365) and key (110) columns get a
        // nonzero width, whereas the other two layouts size every column from a colWidths array.
        grdGrid.setColProperties(0, "Obligo", "דחויים", 0, Utils.gravityHeb);
        grdGrid.setColProperties(1, "Balance", "חוב פתוח", 0, Utils.gravityHeb);
        grdGrid.setColProperties(2, "CustPhone", "טלפון", 0, Utils.gravityHeb);
        grdGrid.setColProperties(3, "CustCity", "עיר", 0, Utils.gravityHeb);
        grdGrid.setColProperties(4, "CustAddr", "כתובת", 0, Utils.gravityHeb);
        grdGrid.setColProperties(5, "CustName", "שם לקוח", 365, Utils.gravityHeb);
        grdGrid.setColProperties(6, "CustKey", "מס.לקוח", 110, Utils.gravityHeb);

        // Only columns 0 and 1 (Obligo and Balance) are given a text colour; the rest are left as
        // Grid sets them.
        grdGrid.setColTextColor(0, Color.BLUE);
        grdGrid.setColTextColor(1, Color.BLUE);

        // Header goes in before the grid body, and both go in before the button and selection
        // rows, because the vertical LinearLayout stacks its children in insertion order.
        topLayout.addView(grdGrid.getGridHeader());
        topLayout.addView(grdGrid.getGrid());
        LoadButtons(activity,topLayout);
        showSelection(activity,topLayout);
    }

    /**
     * Appends one horizontal row of three 40-high labels: next (id 9002, width 100), the search
     * text (id 9000, width 280) and previous (id 9001, width 100).
     */
    public static void LoadButtons(Activity activity, LinearLayout topLayout){
        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Utils.gravityHeb);

        ll.addView(Utils.CreateLabel(activity,"הבא", HandyColor.firstColor, HandyColor.textColor,100,40, 9002));
        // Shows CustList.searchText as it stands when LoadButtons runs, on HandyColor.searchColor.
        ll.addView(Utils.CreateLabel(activity,CustList.searchText, HandyColor.searchColor, Color.BLACK,280,40, 9000));
        ll.addView(Utils.CreateLabel(activity,"הקודם", HandyColor.firstColor, HandyColor.textColor,100,40, 9001));

        topLayout.addView(ll);
    } // LoadButtons

    /**
     * Appends an 8-high full-width spacer, then a centred row with id 9998 holding four w by h
     * labels separated by 6-wide gaps. The group and city labels reflect the Common state, while
     * the number label is always white and the name label always uses optionColor.
     */
    public static void showSelection(Activity activity, LinearLayout topLayout){
        topLayout.addView(Utils.CreatePadding(activity, ViewGroup.LayoutParams.MATCH_PARENT,8));
        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setGravity(Gravity.CENTER);
        horizontalLayout.setId(9998);
        String val="כל הקבוצות";int Color1= Color.WHITE;
        horizontalLayout.addView(Utils.CreatePadding(activity, 1, ViewGroup.LayoutParams.MATCH_PARENT));   // Padding on the left side
        // Tests custGroup but displays custGroupName, so the two must be set together; a non-empty
        // group with an empty name would show a blank highlighted label.
        if(Common.custGroup.length()>0){val=Common.custGroupName;Color1= HandyColor.optionColor;}
        horizontalLayout.addView(Utils.CreateLabel(activity,val, Color1, Color.BLACK,w,h, 1107) );

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        // Filter by cities
        val="כל הערים";Color1= Color.WHITE;
        // Unlike the group label, the city value is both the test and the label text; an empty
        // custCity leaves the all-cities text on white.
        if(Common.custCity.length()>0){val=Common.custCity;Color1= HandyColor.optionColor;}
        horizontalLayout.addView(Utils.CreateLabel(activity, val, Color1, Color.BLACK,w,h, 1105));

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"מספר", Color.WHITE, Color.BLACK,w,h, 1002));

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"שם", HandyColor.optionColor, Color.BLACK,w,h, 1001));

        topLayout.addView(horizontalLayout);
    }

    /**
     * Builds five stacked option rows after a 15-high spacer, each holding one 250 by 40 label
     * with id 1012 followed by a 5-wide gap. The rows are separated by 10-high spacers, and none
     * of the labels depends on the Common state.
     */
    public static void showOptions(Activity activity, LinearLayout topLayout){
        // Customers options
        // Load empty line
        topLayout.addView(Utils.CreatePadding(activity,1,15));
        // First line
        LinearLayout opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"הזמנות שלא נשלחו", Color.WHITE, Color.BLACK,250,40, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,10));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"הזמנות מהיום", Color.WHITE, Color.BLACK,250,40, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,10));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"מסלול יומי", Color.WHITE, Color.BLACK,250,40, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,10));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"עיר", Color.WHITE, Color.BLACK,250,40, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);
        topLayout.addView(Utils.CreatePadding(activity,1,10));

        opt = new LinearLayout(activity);
        opt.setGravity(Utils.gravityHeb);
        opt.addView(Utils.CreateLabel(activity,"קבוצת לקוחות", Color.WHITE, Color.BLACK,250,40, 1012));
        opt.addView(Utils.CreatePadding(activity,5,1));
        topLayout.addView(opt);

    }

} // end class
