/*
 * Collects label/data pairs and lays them out as rows of fixed-width button cells inside a
 * vertical layout wrapped in a scroll view. Callers clear and call addButton, then call redraw,
 * which rebuilds every row from the stored lists; nothing is drawn until then. Cells fill each row
 * from the right, and each drawn button gets the next view ID from startID on, with the activity
 * as its click listener. The column count, background and colors are static, so every instance
 * shares them.
 */
package com.sytatia.General;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ButtonsGrid {

    private LinearLayout gridBody;

    private Activity activity;

    /**
     * Replaced on construction and on every redraw, so changes to firstColor, lastColor or
     * CornerRadius take effect at the next redraw.
     */
    public static GradientDrawable cellBackground;

    public static float CornerRadius = 10;

    /**
     * Static: constructing a second grid changes the column count used by every existing one.
     */
    public static int nCols;

    private int firstID = 10;
    private int currentID;

    public  ScrollView gridView;

    public static int firstColor = 0xFFC0C0C0, lastColor = 0xFF808080;
    public static int textColor = 0xFF000000;
    public static int buttonHeight = 100;

    /**
     * Parallel lists: index i of cellText and cellData describe the same button, and addButton
     * keeps them in step.
     */
    private List<String> cellText = new ArrayList<String>();
    private List<String> cellData = new ArrayList<String>();

    private String[] colText;
    private String[] colData;

    /**
     * Number of cells filled in the pending row; addRow resets it to zero.
     */
    private int colPtr;

    private int nRows;

    private int fontSize = Utils.stdFont;

    /**
     * The scroll view spans the parent's width and is sized to height scaled by Utils.hFactor;
     * callers add gridView to their own layout.
     */
    public ButtonsGrid(Activity act,  int columns, int height, int startID) {

        activity = act;
        nCols = columns;
        firstID = startID;

        cellBackground = makeBackground();

        gridBody = new LinearLayout(activity);
        gridBody.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)(height*Utils.hFactor));
        gridView = new ScrollView(activity);
        gridView.setLayoutParams(mLp);
        gridView.addView(gridBody);

    }

    // Empty all data
    public void clear() {
        cellText.clear();
        cellData.clear();
    }

    public void addButton(String rowTxt, String rowData) {
        cellText.add(rowTxt);
        cellData.add(rowData);
    }

    public void redraw() {

        colText = new String[nCols];
        colData = new String[nCols];
        initColText();

        cellBackground = makeBackground();
        gridBody.removeAllViews();

        colPtr = 0;
        // Resetting the counter makes IDs repeat across redraws: the first non-empty cell always
        // gets startID again.
        currentID = firstID;

        for (int i=0;i<cellText.size();i++)
            addCell(cellText.get(i), cellData.get(i));

        // Flushes a last, partly filled row; with 7 buttons and 3 columns this draws a third row
        // holding one button.
        if (colPtr>0)
            addRow();

    }

    // Add cell to grid according to column pointer position
    private void addCell(String txt, String data) {

        // A full pending row is drawn only when the next cell arrives or when redraw flushes it.
        if (colPtr >= nCols) {
            addRow();
        }

        LogW.d("ButtonsGrid",txt);
        // Slots fill right to left: with 3 columns the first cell goes to index 2, the second to 1
        // and the third to 0.
        colText[nCols-colPtr-1] = txt;
        colData[nCols-colPtr-1] = data;

        colPtr++;
    }

    public int addRow() {

        LinearLayout rowBody;

        // Each row is preceded by a 2-pixel gray separator line.
        LinearLayout grdLine = new LinearLayout(activity);
        grdLine.setOrientation(LinearLayout.VERTICAL);
        grdLine.setMinimumHeight(2);
        grdLine.setBackgroundColor(0xFFCCCCCC);
        gridBody.addView(grdLine);

        rowBody = new LinearLayout(activity);
        rowBody.setGravity(Gravity.RIGHT);
        rowBody.setMinimumHeight((int)(buttonHeight*Utils.hFactor));

        for (int j=0;j<nCols;j++) {

            LinearLayout actCell;

            actCell = createCol(j);
            rowBody.addView(actCell);

        }

        gridBody.addView(rowBody);
        // Resetting the slots to empty strings lets createCol leave unused cells of a partial row
        // as blank placeholders.
        colPtr = 0;
        initColText();

        return nRows;

    }

    private LinearLayout createCol(int colNum) {

        FrameLayout.LayoutParams mLp;
        LinearLayout actCell = new LinearLayout(activity);

        // Empty text yields a bare layout with no size and no button, so no ID is used for it.
        if (colText[colNum].length()==0)
            return actCell;

        actCell.setGravity(Gravity.CENTER);
        // Integer division happens before scaling: with 3 columns the cell is 470/3 = 156 units
        // wide and the button inside it 450/3 = 150, leaving a margin around each button.
        mLp = new FrameLayout.LayoutParams((int)((470/nCols)*Utils.wFactor), (int)(buttonHeight*Utils.hFactor));
        actCell.setLayoutParams(mLp);

        if (colText[colNum].length()==0)
            return actCell;

        mLp = new FrameLayout.LayoutParams((int)((450/nCols)*Utils.wFactor), (int)((buttonHeight-5)*Utils.hFactor));

        TextView rowBtn = new TextView(activity);
        rowBtn.setLayoutParams(mLp);
        rowBtn.setBackground(cellBackground);

        rowBtn.setText(colText[colNum]);
        rowBtn.setTag(colData[colNum]);
        rowBtn.setTextColor(textColor);
        rowBtn.setGravity(Gravity.CENTER);
        rowBtn.setTextSize(fontSize);
        // IDs run consecutively only across non-empty cells.
        rowBtn.setId(currentID++);
        // The activity must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException.
        rowBtn.setOnClickListener((View.OnClickListener)activity);
        actCell.addView(rowBtn);

        return actCell;

    }

    /**
     * Vertical gradient from firstColor at the top to lastColor at the bottom, with the corner
     * radius scaled by wFactor.
     */
    private GradientDrawable makeBackground() {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {firstColor,lastColor});
        gd.setCornerRadius(CornerRadius*Utils.wFactor);
        return gd;
    }

    private void initColText() {

        int j;

        for (j=0;j<nCols;j++) {
            colText[j] = "";
            colData[j] = "";
        }

    }

}
