/*
 * Shows the current customer's receipts in a grid, lets the user pick one, and requests it by
 * mail. onCreate builds the layout, createGrid1 defines five columns, and loadGrid1 fills them
 * from one aggregate query filtered by Common.custKey. onClick routes clicks. A grid cell id
 * selects a row and copies its key into Common. The mail button sets Common request fields before
 * starting SendMailRequest.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.SendMailRequest;
import com.sytatia.General.Utils;

public class ShowReciepts extends Activity implements View.OnClickListener {

  private Grid Grid1;
  private LinearLayout root;

  private int cmdWidth = 120;
  private int cmdHeight = 50;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);

    root = new LinearLayout(this);
    root.setBackgroundColor(Color.LTGRAY);
    root.setOrientation(LinearLayout.VERTICAL);

    root.addView(Utils.CreateTitle(this, "קבלות ל" + Common.custName));

    createGrid1();

    root.addView(Grid1.getGridHeader());
    root.addView(Grid1.getGrid());

    LinearLayout buttonLine = new LinearLayout(this);
    buttonLine.setGravity(Gravity.CENTER);
    buttonLine.addView(Utils.createButton(this, "שלח במייל",
        HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, 1092));

    root.addView(buttonLine);

    setContentView(root);

    // Loaded only after setContentView; the first row (rows count from 1) is then selected, so
    // Common.rcpId and rcpNum are set whenever at least one receipt exists.
    loadGrid1();
    if (Grid1.getRowsCount() > 0)
      selectRow(1);
  }

  /**
   * Highlights one row, resets every other row to the grid colour, and copies the row's key and
   * its column 3 text into Common; row 0 is ignored and changes nothing.
   */
  private void selectRow(int row) {
    if (row == 0)
      return;
    for (int i = 1; i <= Grid1.getRowsCount(); i++) {
      if (row == i)
        Grid1.setRowBackColor(i, Color.rgb(255, 192, 255));
      else
        Grid1.setRowBackColor(i, Grid1.getGridBackColor());
    }
    Common.rcpId = Grid1.getRowText(row);
    Common.rcpNum = Grid1.getCellText(row, 3);
    Log.d("ShowReciepts", "rcpNum = " + Common.rcpNum);
  }

  private void createGrid1() {
    int[] colWidth = { 80, 80, 80, 80, 80, 500 };
    if (Utils.deviceCode == 1)
      colWidth = new int[] { 80, 80, 80, 80, 80, 500 };
    if (Utils.deviceCode == 10)
      colWidth = new int[] { 80, 80, 80, 80, 80, 500 };

    if (Utils.deviceCode == 11)
      colWidth = new int[] { 80, 80, 80, 80, 80, 500 };

    // Column indexes 0 to 4 below match the setColText calls in loadGrid1; colWidth[5] goes to the
    // Grid constructor instead of to a column.
    Grid1 = new Grid(this, 5, colWidth[5], 2000);
    Grid1.setFontSize(Utils.stdFont);

    Grid1.setColProperties(0, "Sum", "סכום", colWidth[0], Utils.gravityHeb);
    Grid1.setColProperties(1, "lines", "שורות", colWidth[1], Utils.gravityHeb);
    Grid1.setColProperties(2, "DocNum", "מספר", colWidth[2], Utils.gravityHeb);
    Grid1.setColProperties(3, "Hour", "שעה", colWidth[3], Utils.gravityHeb);
    Grid1.setColProperties(4, "Date", "תאריך", colWidth[4], Utils.gravityHeb);
  }

  /**
   * Lines are totalled per receipt in a subquery, so the inner join drops receipts that have no
   * lines; rows come ordered by date, then time.
   */
  private void loadGrid1() {
    // quotes in the key are doubled so it stays a single SQL literal
    Cursor cur = DBAdapter
        .runQuery("SELECT ID, RefDate, RefTime, DocNum, nLines, TotalSum\n"
            + " FROM Reciepts\n" + "INNER JOIN \n"
            + "(SELECT RcpID, COUNT(*) AS nLines, SUM(CheckSum) AS TotalSum \n"
            + " FROM RecieptLines\n" + " GROUP BY RcpID) v1\n"
            + "ON Reciepts.ID = v1.RcpID\n" + "WHERE CustKey = '"
            + String.valueOf(Common.custKey).replace("'", "''") + "'\n"
            + "ORDER BY RefDate, RefTime");

    Grid1.Clear();

    // Absolute positioning makes the first-row move inside runQuery irrelevant; each row's columns
    // are set, then addRow takes the receipt ID that selectRow reads back with getRowText.
    for (int i = 0; i < cur.getCount(); i++) {
      cur.moveToPosition(i);

      Grid1.setColText(0, DBAdapter.GetTextField(cur, "TotalSum"));
      Grid1.setColText(1, DBAdapter.GetTextField(cur, "nLines"));
      Grid1.setColText(2, DBAdapter.GetTextField(cur, "DocNum"));
      Grid1.setColText(3, formatTime(DBAdapter.GetTextField(cur, "RefTime")));
      Grid1.setColText(4, DBAdapter.GetShortDateField(cur, "RefDate"));

      Grid1.addRow(DBAdapter.GetTextField(cur, "ID"));
    }
    cur.close();
  }

  /**
   * Sets the shared mail request and document type fields before starting SendMailRequest.
   */
  private void createOrdersDb() {

    Common.mailRequest = "RCP";
    Common.docType = "ק";
    Intent m = new Intent(this, SendMailRequest.class);
    startActivity(m);
  }

  /**
   * Needs at least four characters; for example "0930" gives "09:30".
   */
  private String formatTime(String str) {
    return str.substring(0, 2) + ":" + str.substring(2, 4);
  }

  private void onGridClick(int id) {
    int row = Grid1.getRowById(id);
    int col = Grid1.getColById(id);
  }

  @Override
  public void onClick(View arg0) {
    int id = arg0.getId();
    LogW.d("ShowOpenAct", "id = " + Integer.toString(id));

    // 700 and 701 close the screen, 799 also sets Common.goHome first, and 1092 is the mail button
    // built in onCreate.
    if (id == 700 || id == 701)
      finish();
    else if (id == 799) {
      Common.goHome = true;
      finish();
    } else if (id == 1092)
      createOrdersDb();
    // Ids strictly between 2000 and 2999 are grid cells; this test is separate from the chain
    // above.
    if (id > 2000 && id < 2999)
      selectRow(Grid1.getRowById(id));
  }
}
