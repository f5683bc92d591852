/*
 * Builds the tallest customer list layout, and here formLoad itself appends every part. It adds a
 * seven-column Grid sized from the same width table as the compact layout, then calls LoadButtons,
 * showSelection and showOptions in that order, each adding rows to the end of topLayout. The
 * static w and h set the size of the selection and option labels and the height of the button row.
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

public class CustListTN {
    public static void formLoad(Activity activity, LinearLayout topLayout, Grid grdGrid){
        // Uses the same widths and full-name switch as CustListPW.formLoad; only the 420 passed to
        // createGrid differs from the 280 used there.
        Integer[] colWidths={50,50,67,40,67,145,58};
        if(CustList.showFullName)
            colWidths= new Integer[]{0, 0, 0, 40, 67, 310, 58};
        grdGrid.createGrid(activity, 7, 420, 3000);
        grdGrid.setFontSize(Utils.stdFont);

        grdGrid.setColProperties(0, "Obligo", "דחויים", colWidths[0], Utils.gravityHeb);
        grdGrid.setColProperties(1, "Balance", "חוב פתוח", colWidths[1], Utils.gravityHeb);
        grdGrid.setColProperties(2, "CustPhone", "טלפון", colWidths[2], Utils.gravityHeb);
        grdGrid.setColProperties(3, "CustCity", "עיר", colWidths[3], Utils.gravityHeb);
        grdGrid.setColProperties(4, "CustAddr", "כתובת", colWidths[4], Utils.gravityHeb);
        grdGrid.setColProperties(5, "CustName", "שם לקוח", colWidths[5], Utils.gravityHeb);
        grdGrid.setColProperties(6, "CustKey", "מס.לקוח", colWidths[6], Utils.gravityHeb);

        grdGrid.setColTextColor(0, Color.BLUE);
        grdGrid.setColTextColor(1, Color.BLUE);

        topLayout.addView(grdGrid.getGridHeader());
        topLayout.addView(grdGrid.getGrid());
        LoadButtons(activity,topLayout);
        // showSelection and showOptions must run after LoadButtons so that their rows land below
        // the buttons and the spacer LoadButtons leaves.
        showSelection(activity,topLayout);
        showOptions(activity,topLayout);

    }

    /**
     * Shared label width and height: w sizes every selection and option label, and h also sets the
     * height of the three button labels, which keep their own widths of 100, 280 and 100.
     */
    public static int w = 90;
    public static int h = 25;

    public static void LoadButtons(Activity activity, LinearLayout topLayout){
        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setGravity(Utils.gravityHeb);

        horizontalLayout.addView(Utils.CreateLabel(activity,"הבא",HandyColor.firstColor,HandyColor.textColor,100,h,9002));
        horizontalLayout.addView(Utils.CreateLabel(activity,CustList.searchText,HandyColor.searchColor,Color.BLACK,280,h,9000));
        horizontalLayout.addView(Utils.CreateLabel(activity,"הקודם",HandyColor.firstColor,HandyColor.textColor,100,h,9001));

        topLayout.addView(horizontalLayout);
        // A trailing 5-high spacer separates the buttons from the selection row that formLoad adds
        // next.
        topLayout.addView(Utils.CreatePadding(activity, 1,5));
    } // LoadButtons

    /**
     * Unlike CustListPN.showSelection, no leading spacer is added here; the centred row with id
     * 9998 follows the spacer left by LoadButtons.
     */
    public static void showSelection(Activity activity, LinearLayout topLayout){
        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setGravity(Gravity.CENTER);
        horizontalLayout.setId(9998);
        String val="כל הקבוצות";int Color1= Color.WHITE;
        horizontalLayout.addView(Utils.CreatePadding(activity, 1, ViewGroup.LayoutParams.MATCH_PARENT));   // Padding on the left side
        // An empty custGroup keeps the all-groups text on white, while any other value shows
        // custGroupName on optionColor.
        if(Common.custGroup.length()>0){val=Common.custGroupName;Color1= HandyColor.optionColor;}
        horizontalLayout.addView(Utils.CreateLabel(activity,val, Color1, Color.BLACK,w,h, 1107) );

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        // Filter by cities
        val="כל הערים";Color1= Color.WHITE;
        // The city label is chosen the same way from custCity alone, which supplies both the test
        // and the text.
        if(Common.custCity.length()>0){val=Common.custCity;Color1= HandyColor.optionColor;}
        horizontalLayout.addView(Utils.CreateLabel(activity, val, Color1, Color.BLACK,w,h, 1105));

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"מספר", Color.WHITE, Color.BLACK,w,h, 1002));

        horizontalLayout.addView(Utils.CreatePadding(activity, 6, 1));

        horizontalLayout.addView(Utils.CreateLabel(activity,"שם", HandyColor.optionColor, Color.BLACK,w,h, 1001));

        topLayout.addView(horizontalLayout);
    }

    /**
     * Builds one left-aligned row of city (1105), group (1104) and route (1103) labels with the
     * route label highlighted. The full-width 5-high spacer is added to topLayout before the row,
     * so it sits above the row even though the row is built first.
     */
    public static void showOptions(Activity activity, LinearLayout topLayout){
        // Customers options
        // First line
        LinearLayout opt = new LinearLayout(activity);
        opt.setGravity(Gravity.LEFT);
        opt.addView(Utils.CreatePadding(activity,1, ViewGroup.LayoutParams.MATCH_PARENT));
        opt.addView(Utils.CreateLabel(activity,"עיר", Color.WHITE, Color.BLACK,w,h, 1105));
        opt.addView(Utils.CreatePadding(activity,8,1));
        opt.addView(Utils.CreateLabel(activity,"קבוצה", Color.WHITE, Color.BLACK,w,h, 1104));
        opt.addView(Utils.CreatePadding(activity,6,1));
        opt.addView(Utils.CreateLabel(activity,"מסלול", HandyColor.optionColor, Color.BLACK,w,h, 1103));
        topLayout.addView(Utils.CreatePadding(activity, ViewGroup.LayoutParams.MATCH_PARENT,5));
        topLayout.addView(opt);

    }

} // end class
