/*
 * Shows the items that share the current item's ItemAlt value in a four-column grid and opens an
 * order line for a tapped row. onCreate picks sizes for the device, builds the title, label and
 * grid, and then loadGrid fills the grid from two Items queries keyed on Common.itemKey. A row
 * click replaces Common.itemKey and starts OrderLine. When OrderLine returns, the grid is reloaded
 * unless Common.goHome asks this screen to close as well.
 */
package com.sytatia.ItemAlt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.Order.Line.OrderLine;

//////////////////////////////////////////////////////////////////////////////////
//
//                            Alternative Items
//
// Display Alternative items
//
//////////////////////////////////////////////////////////////////////////////////////
public class ItemAlt extends Activity implements View.OnClickListener {

    private LinearLayout root;
    private int rowHeight = 40;
    private Grid Grid1;
    /**
     * Seven sizes chosen per device code: indices 0, 1, 3 and 4 are column widths, 5 goes to the
     * Grid constructor and 6 goes to CreateLabel.
     */
    private Integer[]size = null;

////////////////////////////////////////////////////////////////////////////////////
//
//                             onCreate
//
//////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);

        // For a device code other than 0, 1, 10 or 11, size stays null and the size[6] read below
        // throws a NullPointerException.
        if (Utils.deviceCode == 0) {size = new Integer[] {50,40,0,260,120,600,40};}
        if (Utils.deviceCode == 1) {size = new Integer[] {60,60,60,200,150,500,40};}
        if (Utils.deviceCode == 10) {size = new Integer[] {60,40,60,250,100,600,40};}
        if (Utils.deviceCode == 11) {size = new Integer[] {60,50,50,150,100,600,40};}

        root = new LinearLayout(this);
        root.setBackgroundColor(Color.LTGRAY);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this,"\u05d4\u05d6\u05de\u05e0\u05d4 \u05dc" + Common.custName));

        LinearLayout buttonbar = new LinearLayout(this);
        buttonbar.setGravity(Utils.gravityHeb);
        buttonbar.addView(Utils.CreateLabel(this,"\u05e4\u05e8\u05d9\u05d8\u05d9\u05dd \u05ea\u05d7\u05dc\u05d9\u05e4\u05d9\u05d9\u05dd",Color.WHITE,Color.BLACK,480,size[6],9005));
        root.addView(buttonbar);

        // createGrid appends the header and grid after the button bar so they sit below it, and it
        // must run before loadGrid because it creates Grid1.
        createGrid();
        setContentView(root);
        loadGrid();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //
    //                             createGrid
    //
    //////////////////////////////////////////////////////////////////////////////////
    private void createGrid() {
        // The 2000 passed here matches the lower bound of the row id range that onClick checks.
        Grid1 = new Grid(this,4,size[5],2000);
        Grid1.setColProperties(0,"Price","\u05de\u05d7\u05d9\u05e8",size[0],Gravity.RIGHT);
        Grid1.setColProperties(1,"Qtty","\u05de\u05dc\u05d0\u05d9",size[1],Gravity.RIGHT);
        Grid1.setColProperties(2,"Name","\u05ea\u05d0\u05d5\u05e8",size[3],Gravity.RIGHT);
        Grid1.setColProperties(3,"ItemKey","\u05e4\u05e8\u05d9\u05d8",size[4],Gravity.RIGHT);

        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
    }

    private void loadGrid(){

        String ItemAlt;
        Cursor Items;

        Common.getItemsInOrder();

        // Quotes are doubled so a key such as O'Neil becomes 'O''Neil' and stays inside the SQL
        // literal.
        Items = DBAdapter.runQuery("SELECT ItemAlt FROM Items WHERE ItemKey = '" + Common.itemKey.replace("'","''") + "'");
        ItemAlt = Items.getString(0);
        Items.close();

        // A null ItemAlt is concatenated as the text null, giving ItemAlt = 'null', which does not
        // match SQL NULL. The current item has the same ItemAlt, so it is listed too.
        Items = DBAdapter.runQuery("SELECT ItemKey, ItemName, Stock, Price1 FROM Items WHERE ItemAlt = '" + (ItemAlt == null ? null : ItemAlt.replace("'","''")) + "'");

        // Clearing first stops each reload after OrderLine returns from appending the same rows
        // again.
        Grid1.Clear();

        for (int i=0;i<Items.getCount();i++) {
            Items.moveToPosition(i);
            Grid1.setColText(0, Utils.Format(DBAdapter.GetNumField(Items, "Price1"), "0.00"));
            Grid1.setColText(1,DBAdapter.GetTextField(Items,"Stock"));
            Grid1.setColText(2,DBAdapter.GetTextField(Items,"ItemName"));
            Grid1.setColText(3,DBAdapter.GetTextField(Items,"ItemKey"));
            // The key is given to addRow as the row text, and onClick assigns getRowText of the
            // tapped row to Common.itemKey.
            Grid1.addRow(DBAdapter.GetTextField(Items,"ItemKey"));
        }
        Items.close();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //
    //                             onClick
    //
    // Handles all button click events
    //
    //////////////////////////////////////////////////////////////////////////////////
    public void onClick(View v) {
        int b = v.getId();
        LogW.d("OrderInfo", Integer.toString(b));

        switch (b) {
            // Ids 700 and 701 simply close the screen.
            case 700:
            case 701:
                finish();
                break;

            case 799:
                // The shared goHome flag is set before closing, and onActivityResult in this class
                // checks the same flag.
                Common.goHome = true;
                finish();
                break;

            default:
                // The bounds are strict, so ids 2000 and 2999 are not treated as rows.
                if (( v.getId() > 2000 ) && (v.getId() < 2999 )) {
                    int rowIdx = Grid1.getRowById(v.getId());
                    // Data reaches OrderLine only through the shared Common fields, because the
                    // Intent carries no extras.
                    Common.docLineId = -1;
                    Common.itemKey = Grid1.getRowText(rowIdx);
                    startActivityForResult(new Intent(this, OrderLine.class), 2000);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogW.d("OrderInfo", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
        // The flag is not cleared here, so it stays set for any screen that checks it next. The
        // reload is also skipped, because the screen is closing.
        if (Common.goHome == true) {
            finish();
            return;
        }
        // Otherwise the grid is rebuilt from the database whatever the request or result code was.
        loadGrid();

    }


}
