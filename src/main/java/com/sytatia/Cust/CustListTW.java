/*
 * Builds the customer list layout inside a vertical container supplied by the caller: a
 * seven-column grid with its header, then a row of navigation labels around the search text, then
 * a row of filter labels. formLoad is the entry point. It sets up the grid, adds the header and
 * then the grid body to root, and then calls LoadButtons and showSelection in that order, so the
 * rows appear on screen in call order. The labels are told apart only by their numeric view ids.
 * showOptions builds another row of option labels, but formLoad does not call it.
 */
package com.sytatia.Cust;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.Utils;

public class CustListTW {
    /**
     * createGrid is given the column count 7, which the column indices 0 to 6 below depend on, so
     * it has to run before any column is configured.
     */
    public static void formLoad(Activity parent, LinearLayout root, final Grid grid) {
        Integer[] Width;
        // When showFullName is set, the first three columns get width 0 and the name column grows
        // from 145 to 310. The two width sets total 475 and 477.
        if (CustList.showFullName) Width = new Integer[]{0, 0, 0, 40, 67, 310, 58};
        else Width = new Integer[]{50, 50, 67, 40, 67, 145, 58};
        grid.createGrid(parent, 7, 430, 3000);
        grid.setFontSize(Utils.stdFont);
        grid.setColProperties(0, "Obligo", "דחויים", Width[0], Utils.gravityHeb);
        grid.setColProperties(1, "Balance", "חוב פתוח", Width[1], Utils.gravityHeb);
        grid.setColProperties(2, "CustPhone", "טלפון", Width[2], Utils.gravityHeb);
        grid.setColProperties(3, "CustCity", "עיר", Width[3], Utils.gravityHeb);
        grid.setColProperties(4, "CustAddr", "כתובת", Width[4], Utils.gravityHeb);
        grid.setColProperties(5, "CustName", "שם לקוח", Width[5], Utils.gravityHeb);
        grid.setColProperties(6, "CustKey", "מס.לקוח", Width[6], Utils.gravityHeb);
        // Only the two money columns, 0 and 1, are drawn in blue.
        grid.setColTextColor(0, Color.BLUE);
        grid.setColTextColor(1, Color.BLUE);
        // The header is added first so that it sits above the rows in the vertical root.
        root.addView(grid.getGridHeader());
        root.addView(grid.getGrid());
        LoadButtons(parent, root);
        showSelection(parent, root);
    }

    /**
     * Adds a single row with the search text label, id 9000, between two navigation labels with
     * ids 9002 and 9001. The label shows CustList.searchText as it is when this runs. A 1x5
     * padding view after the row separates it from the selection row.
     */
    public static void LoadButtons(Activity parent, LinearLayout root) {
        LinearLayout row;
        row = new LinearLayout(parent);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(parent, "הבא", HandyColor.firstColor, HandyColor.textColor, 100, 40, 9002));
        row.addView(Utils.CreateLabel(parent, CustList.searchText, HandyColor.searchColor, Color.BLACK, 280, 40, 9000));
        row.addView(Utils.CreateLabel(parent, "הקודם", HandyColor.firstColor, HandyColor.textColor, 100, 40, 9001));
        root.addView(row);
        root.addView(Utils.CreatePadding(parent, 1, 5));
    }

    /**
     * The group and city labels show the current filters in Common. A non-empty value is shown on
     * optionColor, and an empty string falls back to a fixed caption on white; for example,
     * custCity "" gives the white caption. Both fields are read with length(), so they must not be
     * null.
     */
    public static void showSelection(Activity parent, LinearLayout root) {
        LinearLayout row;
        String str;
        int color;
        row = new LinearLayout(parent);
        row.setGravity(Gravity.CENTER);
        if (Common.custGroup.length() > 0) {
            str = Common.custGroupName;
            color = HandyColor.optionColor;
        } else {
            str = "כל הקבוצות";
            color = Color.WHITE;
        }
        // The city label uses id 1105, the same id as the city option in showOptions.
        row.addView(Utils.CreateLabel(parent, str, color, Color.BLACK, 80, 40, 1107));
        row.addView(Utils.CreatePadding(parent, 6, 1));
        if (Common.custCity.length() > 0) {
            str = Common.custCity;
            color = HandyColor.optionColor;
        } else {
            str = "כל הערים";
            color = Color.WHITE;
        }
        row.addView(Utils.CreateLabel(parent, str, color, Color.BLACK, 80, 40, 1105));
        row.addView(Utils.CreatePadding(parent, 6, 1));
        row.addView(Utils.CreateLabel(parent, "מספר", Color.WHITE, Color.BLACK, 80, 40, 1002));
        row.addView(Utils.CreatePadding(parent, 6, 1));
        row.addView(Utils.CreateLabel(parent, "שם", Color.WHITE, Color.BLACK, 80, 40, 1001));
        root.addView(row);
    }

    /**
     * Adds five option labels with ids 1101 to 1105, separated by 5x1 padding. They are 50 high
     * instead of the 40 used in the other rows.
     */
    public static void showOptions(Activity parent, LinearLayout root) {
        LinearLayout row = new LinearLayout(parent);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(parent, "הזמנות מהיום", HandyColor.optionColor, Color.BLACK, 100, 50, 1101));
        row.addView(Utils.CreatePadding(parent, 5, 1));
        row.addView(Utils.CreateLabel(parent, "הזמנות פתוחות", HandyColor.optionColor, Color.BLACK, 100, 50, 1102));
        row.addView(Utils.CreatePadding(parent, 5, 1));
        row.addView(Utils.CreateLabel(parent, "מסלול", HandyColor.optionColor, Color.BLACK, 80, 50, 1103));
        row.addView(Utils.CreatePadding(parent, 5, 1));
        row.addView(Utils.CreateLabel(parent, "קבוצה", HandyColor.optionColor, Color.BLACK, 80, 50, 1104));
        row.addView(Utils.CreatePadding(parent, 5, 1));
        row.addView(Utils.CreateLabel(parent, "עיר", HandyColor.optionColor, Color.BLACK, 80, 50, 1105));
        row.addView(Utils.CreatePadding(parent, 5, 1));
        root.addView(row);
    }
}
