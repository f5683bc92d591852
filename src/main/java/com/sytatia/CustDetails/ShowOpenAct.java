/*
 * Lists a customer's open account movements in a paged grid with a running balance, and lets the
 * user mark lines and see the marked total. From here the user can also start a mail request or a
 * receipt screen. loadOpenAct queries OpenAct ordered by DocDate, precomputes running totals and
 * resets paging, and showOpenAct fills one page of the grid. Each mark keeps the line's amount in
 * sum[], indexed by cursor position, where 0 means unmarked. showSelected colors rows from sum[]
 * and showTotal adds it up. The cursor, arrays and paging state are static.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.Cust.ShowDocument;
import com.sytatia.Database.DBAdapter;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.Grid;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.SendMailRequest;
import com.sytatia.General.Utils;

public class ShowOpenAct extends Activity implements OnClickListener {

  /**
   * showTitle writes the page text into the view with this id, and onClick closes the screen when
   * that id is clicked.
   */
  private static final int IDCAPTION = 700;
  private static final int IDTOTAL = 8001;
  private static final int IDNEXTPAGE = 90001;
  private static final int IDPREVPAGE = 90002;
  private static final int IDSENDTOMAIL = 1092;
  private static final int IDCALLCUST = 1093;
  private static final int SHOWDOCUMENT = 1002;

  private LinearLayout root;
  /**
   * Static, like the cursor and arrays below, so the grid and paging state are shared by every
   * instance of this activity in the process.
   */
  private static Grid Grid1;

  private int gridHeight = 300;
  private int[] colWidth;
  /**
   * Per-device column widths, one per grid column; initForm picks which array colWidth points to.
   */
  private int[] colWidthPN = { 0, 0, 130, 130, 100, 120 };
  private int[] colWidthPW = { 80, 80, 80, 80, 80, 80 };
  private int[] colWidthTN = { 80, 80, 80, 80, 80, 80, 80 };
  private int[] colWidthTW = { 80, 80, 80, 80, 80, 80, 80 };
  private int cmdWidth = 120;

  private int cmdHeight = 50;
  /**
   * Page size: showOpenAct shows at most this many cursor rows, starting at offset.
   */
  private static int limit = 30;
  private static int offset = 0;
  /**
   * Marked amount per cursor position, where 0 means unmarked. total holds the running balance up
   * to and including each position.
   */
  private static float[] sum;
  private static Cursor gridData;
  private static float[] total;
  private static int nRows;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);

    // Must run before the grid is built, since setColProperties reads colWidth.
    initForm();

    root = new LinearLayout(this);
    root.setBackgroundColor(Color.WHITE);
    root.setOrientation(LinearLayout.VERTICAL);

    root.addView(Utils.CreateTitle(this, "תנועות פתוחות ל" + Common.custName));

    Grid1 = new Grid(this, 6, gridHeight, 2000);

    Grid1.setFontSize(Utils.stdFont);

    Grid1.setColProperties(0, "", "", colWidth[0], Utils.gravityHeb);
    Grid1.setColProperties(1, "Balance", "מצטבר", colWidth[1], Utils.gravityHeb);
    Grid1.setColProperties(2, "Sum", "סכום", colWidth[2], Utils.gravityHeb);
    Grid1.setColProperties(3, "DocNum", "מסמך", colWidth[3], Utils.gravityHeb);
    Grid1.setColProperties(4, "Type", "סוג", colWidth[4], Utils.gravityHeb);
    Grid1.setColProperties(5, "Date", "תאריך", colWidth[5], Utils.gravityHeb);

    Grid1.setColTextColor(2, Color.rgb(0, 192, 0));
    Grid1.setColTextColor(2, Color.rgb(192, 0, 192));

    // Loaded before the grid views are added, so the first page is already in the grid.
    loadOpenAct();
    root.addView(Grid1.getGridHeader());
    root.addView(Grid1.getGrid());
    root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.MATCH_PARENT, 10));

    LinearLayout llTot = new LinearLayout(this);
    llTot.setGravity(Gravity.CENTER);
    llTot.setBackgroundColor(Color.rgb(192, 192, 192));
    LinearLayout cTot;
    cTot = Utils.CreateLabel(this, "הבא", HandyColor.firstColor, Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER, Utils.stdFont,
        0, IDNEXTPAGE);
    llTot.addView(cTot);
    // Empty label that showTotal later fills with the marked total through IDTOTAL.
    cTot = Utils.CreateLabel(this, "", Color.rgb(192, 192, 192), Color.BLACK, 310, cmdHeight, Gravity.CENTER,
        Utils.stdFont, 1, IDTOTAL);
    llTot.addView(cTot);
    cTot = Utils.CreateLabel(this, "הקודם", HandyColor.firstColor, Color.WHITE, cmdWidth, cmdHeight, Gravity.CENTER,
        Utils.stdFont, 0, IDPREVPAGE);
    llTot.addView(cTot);
    root.addView(llTot);

    LinearLayout ll = new LinearLayout(this);
    ll.setGravity(Gravity.CENTER);

    root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.MATCH_PARENT, 10));

    LinearLayout btn;
    btn = Utils.createButton(this, "שלח במייל", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, IDSENDTOMAIL);
    ll.addView(btn);

    // The receipt button is offered only outside the customer app.
    if (!AppDefs.isCustApp) {
      // Padding
      ll.addView(Utils.CreatePadding(this, 15, 1));

      // Receipt
      btn = Utils.createButton(this, "קבלה", HandyColor.ButtonBackColor, cmdWidth, cmdHeight, Utils.bigFont, IDCALLCUST);
      ll.addView(btn);
    }

    root.addView(ll);

    setContentView(root);

    // Both read state that loadOpenAct set up: showSelected reads sum[], and showTitle reads
    // offset and the cursor count.
    showSelected();
    showTitle();

  }

  private void initForm() {
    if (Utils.deviceCode == 0) {
      cmdWidth = 120;
      cmdHeight = 35;
      gridHeight = 550;
      colWidth = colWidthPN;
    }
    if (Utils.deviceCode == 1) {
      cmdWidth = 80;
      cmdHeight = 70;
      gridHeight = 400;
      colWidth = colWidthPW;
    }
    if (Utils.deviceCode == 10) {
      cmdWidth = 100;
      cmdHeight = 40;
      gridHeight = 550;
      colWidth = colWidthTN;
    }
    if (Utils.deviceCode == 11) {
      cmdWidth = 80;
      cmdHeight = 50;
      gridHeight = 500;
      colWidth = colWidthTW;
    }

  }

  /**
   * Closes any earlier cursor before replacing the static one. It then builds total[] as a running
   * balance, so ActSum values 100, -40 and 25 give 100, 60 and 85. Reallocating sum clears all
   * marks.
   */
  private void loadOpenAct() {
    // quotes in the key are escaped for the SQL literal
    if (gridData != null && !gridData.isClosed()) {
      gridData.close();
    }
    gridData = DBAdapter.runQuery("SELECT rowid, CustKey, DocDate, DocType, DocNum, Debit-Credit AS ActSum FROM OpenAct "
        + "WHERE CustKey = '" + String.valueOf(Common.getCustKey()).replace("'", "''") + "' ORDER BY DocDate");

    int nRec = gridData.getCount();

    // With no rows, the arrays are left as they were and the grid is not refilled.
    if (nRec == 0) {
      offset = 0;
      return;
    }

    nRows = gridData.getCount();
    sum = new float[nRows];
    total = new float[nRows];

    for (int i = 0; i < nRows; i++) {
      sum[i] = 0.0f;
    }

    total[0] = DBAdapter.GetNumField(gridData, "ActSum");

    // running balance
    for (int i = 1; i < nRows; i++) {
      gridData.moveToPosition(i);
      total[i] = total[i - 1] + DBAdapter.GetNumField(gridData, "ActSum");
    }

    offset = 0;

    showOpenAct();

  }

  /**
   * Rebuilds the grid from cursor positions offset up to offset+limit-1, capped at the row count.
   * Each row is added with its cursor position i and its rowid text, and later handlers use
   * getItemData's result as that position.
   */
  private void showOpenAct() {
    Grid1.Clear();

    for (int i = offset; ((i < offset + limit) && (i < gridData.getCount())); i++) {
      gridData.moveToPosition(i);
      float actSum = DBAdapter.GetNumField(gridData, "ActSum");

      String actType = DBAdapter.GetTextField(gridData, "DocType");

      Grid1.setColText(1, Utils.Format(total[i], "#,###.##"));
      Grid1.setColText(2, Utils.Format(actSum, "#,###.##"));
      Grid1.setColText(3, DBAdapter.GetTextField(gridData, "DocNum"));
      Grid1.setColText(4, Common.getDocName(DBAdapter.GetTextField(gridData, "DocType")));
      Grid1.setColText(5, DBAdapter.GetShortDateField(gridData, "DocDate"));
      Grid1.addRow(i, DBAdapter.GetTextField(gridData, "rowid"));
    }
  }

  /**
   * Routes a cell click by column. Column 6 toggles a whole date group, column 4 may open the
   * document, and any other column toggles the single line.
   */
  private void onGridClick(int id) {
    int row = Grid1.getRowById(id);
    int col = Grid1.getColById(id);

    if (col == 6) {
      selectMonth(row);
      return;
    }
    if (col == 4) {
      LogW.d("ShowOpenAct", "Row = " + Integer.toString(row) + "  Col = " + Integer.toString(col));
      String docType = Grid1.getCellText(row, 5);
      if (docType.length() > 0) {
        docType = docType.substring(0, 1);
      }
      Common.docNum = Grid1.getCellText(row, 4);
      LogW.d("ShowOpenAct", Grid1.getCellText(row, 5) + ":" + docType);
      // Only these two type initials open ShowDocument. The document number travels through
      // Common.docNum, not through the Intent.
      if (docType.contains("ח") | docType.contains("ז")) {
        Intent showDocument = new Intent(this, ShowDocument.class);
        startActivityForResult(showDocument, SHOWDOCUMENT);

      }
      return;
    }
    selectLine(row);
  }

  private void ShowDocLines(int row) {

    Common.docNum = Grid1.getCellText(row, 4);
    LogW.d("ShowOpenAct", Common.docNum);

    Intent showDocument = new Intent(this, ShowDocument.class);
    startActivity(showDocument);
  }

  /**
   * Toggles every line whose DocDate shares its first four characters with the clicked line. The
   * clicked line sets the direction: if it is unmarked, all matching lines are marked, and
   * otherwise all are cleared.
   */
  private void selectMonth(int row) {
    int rowid = Grid1.getItemData(row);
    boolean setSelect = sum[rowid] == 0;
    gridData.moveToPosition(rowid);
    String currMonth = DBAdapter.GetTextField(gridData, "DocDate").substring(0, 4);
    String s = "Row = " + Integer.toString(row);
    s = s + "  rowid = " + Integer.toString(rowid);
    s = s + " Select = " + Boolean.toString(setSelect);
    s = s + "Month = " + currMonth;
    LogW.d("ShowOpenAct", s);

    for (int i = 0; i < nRows; i++) {
      LogW.d("ShowOpenAct", "Read Record " + Integer.toString(i));
      // markLine reads ActSum from the cursor's current row, so the cursor must be positioned here
      // first.
      gridData.moveToPosition(i);
      String month = DBAdapter.GetTextField(gridData, "DocDate").substring(0, 4);
      if (currMonth.compareTo(month) == 0) {
        markLine(i, setSelect);
      }
    }
    showSelected();
    showTotal();
  }

  /**
   * Page number and page count use integer division. With offset 30, limit 30 and 65 rows, this
   * shows page 2 of (65+29)/30 = 3.
   */
  private void showTitle() {
    int noAct = gridData.getCount();
    Utils.setCellText(this, IDCAPTION, "תנועות פתוחות - דף " + Utils.Format((float) (offset / limit + 1), "0") + " מתוך "
        + Utils.Format((float) ((noAct + limit - 1) / limit), "0"));
  }

  /**
   * Grid rows are numbered from 1. Each row's color follows sum[] at the cursor position the row
   * holds, so marks survive paging.
   */
  private void showSelected() {

    for (int i = 1; i <= Grid1.getRowsCount(); i++) {
      int rowid = Grid1.getItemData(i);
      if (sum[rowid] == 0.0f) {
        Grid1.setRowBackColor(i, Color.WHITE);
      } else {
        Grid1.setRowBackColor(i, Color.rgb(255, 192, 255));
      }
    }

  }

  /**
   * The caller must have moved gridData to rowid, because the amount is read from the current row.
   * A line whose ActSum is 0 stays unmarked, since 0 is the unmarked value.
   */
  private void markLine(int rowid, boolean setSelect) {
    if (setSelect) {
      sum[rowid] = DBAdapter.GetNumField(gridData, "ActSum");
    } else {
      sum[rowid] = 0.0f;
    }
  }

  private void selectLine(int row) {
    int rowid = Grid1.getItemData(row);

    // Toggle: a 0 entry marks the line with its amount, and any other value unmarks it.
    if (sum[rowid] == 0.0f) {

      gridData.moveToPosition(rowid);
      String s = "rowid = " + Integer.toString(rowid);
      s = s + "  actSum = " + DBAdapter.GetTextField(gridData, "ActSum");
      LogW.d("ShowOpenAct", s);
      sum[rowid] = DBAdapter.GetNumField(gridData, "ActSum");
      Grid1.setRowBackColor(row, Color.rgb(255, 192, 255));
    } else {
      sum[rowid] = 0.0f;
      Grid1.setRowBackColor(row, Color.WHITE);
    }
    showTotal();

  }

  /**
   * Adds the marks across all rows, not just the current page, and keeps the result in
   * Common.totalSum.
   */
  private void showTotal() {
    Common.totalSum = 0.0f;

    for (int i = 0; i < nRows; i++) {
      Common.totalSum = Common.totalSum + sum[i];
    }

    Utils.setCellText(this, IDTOTAL, "סה\"כ מסומן: " + Utils.Format(Common.totalSum, "#,###.##"));

  }

  private void showNextPage() {
    // Advances only while another page exists. With 65 rows, offsets 0 and 30 advance but 60 does
    // not.
    if (offset + limit < gridData.getCount()) {
      offset += limit;
      showOpenAct();
      showSelected();
      showTitle();
    }
  }

  private void showPrevPage() {
    if (offset > 0) {
      // Clamps at 0: from offset 30 with limit 30, the else branch sets offset to 0.
      if (offset > limit) {
        offset -= limit;
      } else {
        offset = 0;
      }
      showOpenAct();
      showSelected();
      showTitle();

    }
  }

  /**
   * Copies the chosen OpenAct rows into OpenActTemp for SendMailRequest. These are the marked
   * rows, or all of the customer's rows when none is marked. The table is dropped first so that
   * rows from an earlier request do not remain.
   */
  private void sendMailRequest() {
    String rowid = getRecordsList();

    String where = "CustKey = '" + String.valueOf(Common.custKey).replace("'", "''") + "'";
    // The rowid list goes in unquoted; it is built from the cursor's rowid column.
    if (rowid.length() > 0) {
      where = where + " AND rowid IN (" + rowid + ")";
    }

    DBAdapter.runCommand("DROP TABLE IF EXISTS OpenActTemp");
    DBAdapter.runCommand("CREATE TABLE OpenActTemp AS " + "SELECT * FROM OpenAct " + "WHERE " + where
        + " ORDER BY DocDate");
    Log.d("ShowOpenAct", rowid);
    Common.mailRequest = "ACT";
    Common.docType = "A";
    Intent sendMailRequest = new Intent(this, SendMailRequest.class);
    startActivity(sendMailRequest);

  }

  /**
   * Returns the rowids of all marked lines, comma-separated, with the trailing comma cut. Marks at
   * rowids 12 and 15 give "12,15", and no marks give an empty string.
   */
  private String getRecordsList() {
    String s = "";

    for (int i = 0; i < gridData.getCount(); i++) {
      Log.d("ShowOpenAct", i + ":" + sum[i]);

      if (sum[i] != 0) {
        gridData.moveToPosition(i);
        String docKey = DBAdapter.GetTextField(gridData, "rowid");
        s = s + docKey + ",";
      }

    }
    if (s.length() > 0) {
      s = s.substring(0, s.length() - 1);
    }
    Log.d("ShowOpenAct", s);

    return s;

  }

  /**
   * Builds a comma list of grid row text for the marked rows on the current page only.
   */
  private String getRecordsList1() {
    String s = "";
    for (int i = 1; i <= Grid1.getRowsCount(); i++) {
      int rowid = Grid1.getItemData(i);
      if (sum[rowid] != 0) {
        s = s + Grid1.getRowText(i) + ",";
      }
    }
    if (s.length() > 0) {
      s = s.substring(0, s.length() - 1);
    }

    return s;

  }

  public void onClick(View v) {
    int id = v.getId();
    LogW.d("ShowOpenAct", "id = " + Integer.toString(id));
    // 700 and 701 close the screen; 799 also sets Common.goHome before closing.
    if ((id == IDCAPTION) || (id == 701)) {
      this.finish();
    }
    if (id == 799) {
      Common.goHome = true;
      this.finish();
    }

    if (id == IDSENDTOMAIL) {
      // Without active mail requests, a message box is shown instead of sending.
      if (Common.mailRequestsActive()) {
        sendMailRequest();
      } else {
        Utils.msgText = "אינכם מנויים על שירות זה\nלרכישת מנוי התקשרו לחברת דוגמה - 000-0000000";
        Intent msgbox = new Intent(this, MsgBox.class);
        startActivity(msgbox);
      }
    }

    if (id == IDCALLCUST) {
      Intent rec = new Intent(this, com.sytatia.Reciepts.Reciept.class);
      startActivity(rec);
    }

    // Ids strictly between 2005 and 2999 are treated as grid cells, and the return skips the
    // paging checks.
    if (id > 2005 && id < 2999) {
      onGridClick(id);
      return;
    }

    if (id == IDNEXTPAGE) {
      showNextPage();
    }

    if (id == IDPREVPAGE) {
      showPrevPage();
    }

  }

}
