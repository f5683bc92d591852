/*
 * Shows a customer's credit position as a vertical list of rows, each pairing a value cell with a
 * Hebrew label cell. onCreate builds all rows with empty value cells under fixed view ids, then
 * calls ShowTheData. ShowTheData reads the balance, open delivery total and credit limit from
 * Custs, plus the summed checks from Obligo, all filtered by Common.custKey. It computes the
 * derived figures and writes each one into its cell by id. onClick closes the screen for ids 700,
 * 701 and 799, and the last of these also sets Common.goHome.
 */
package com.sytatia.CustDetails;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.Database.DBAdapter;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;

public class ShowObligo325 extends Activity implements OnClickListener {

  /**
   * View ids of the value cells. ShowTheData finds each cell again through these ids, so each one
   * must stay unique among this screen's views.
   */
  private static final int IDObligo325_CustKey = 100001;
  private static final int IDObligo325_CustName = 100002;
  private static final int IDObligo325_Item1 = 100003;
  private static final int IDObligo325_Item2 = 100004;
  private static final int IDObligo325_Item3 = 100005;
  private static final int IDObligo325_Item4 = 100006;
  private static final int IDObligo325_Item5 = 100007;
  private static final int IDObligo325_Item6 = 100008;
  private static final int IDObligo325_Item7 = 100009;
  private static final int IDObligo325_Item8 = 100010;

  private LinearLayout root;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before setContentView, because Android accepts window features only before content
    // is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Utils.setResolution(this);

    root = new LinearLayout(this);
    root.setBackgroundColor(Color.LTGRAY);
    root.setOrientation(LinearLayout.VERTICAL);

    root.addView(Utils.CreateTitle(this, "נתוני אובליגו " + Common.custName));

    // Widths of the value cell and the label cell. Both pairs add up to 478 (278+200 and 358+120),
    // so device code 11 moves width from the label to the value without changing the row width.
    int wKey;
    int wTxt;
    wKey = 278;
    wTxt = 200;
    if (Utils.deviceCode == 11) {
      wKey = 358;
      wTxt = 120;
    }

    LinearLayout ll;

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_CustKey, Common.custKey, Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
        wKey, Utils.stdFont));
    // Label cells get id -1 because nothing looks them up later.
    ll.addView(Utils.CreateCell(this, -1, "קוד לקוח", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_CustName, Common.custName, Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb,
        wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "שם לקוח", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    // Value cells start empty and are filled in by ShowTheData once every row exists.
    ll.addView(Utils.CreateCell(this, IDObligo325_Item1, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "יתרת חשבון (נוכחית)", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item2, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "תעודות משלוח פתוחות", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item3, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "סה\"כ יתרה (1 + 2)", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item4, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "תקרת אשראי לקוח", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item5, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "יתרת אשראי (1 + 2) - 3", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item6, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "שיקים לפידיון", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item7, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "יתרת אשראי כולל שיקים (1 + 2 + 4)", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    ll = new LinearLayout(this);
    ll.setGravity(Utils.gravityHeb);
    ll.addView(Utils.CreateCell(this, IDObligo325_Item8, "", Color.GRAY, Color.WHITE, Color.BLACK, Utils.gravityHeb, wKey, Utils.stdFont));
    ll.addView(Utils.CreateCell(this, -1, "סה\"כ יתרת אשראי", Color.GRAY, Color.LTGRAY, Color.BLACK, Utils.gravityHeb, wTxt, Utils.stdFont));
    root.addView(ll);
    setContentView(root);

    // Runs last, because Utils.setCellText looks cells up by id and they must already be in the
    // layout.
    ShowTheData();
  }

  /**
   * Fills value cells 1 to 8, of which items 3, 5, 7 and 8 are derived. For balance 1,000,
   * deliveries 500, limit 5,000 and checks 800, those items show 1,500, 3,500, 2,300 and 2,700.
   */
  private void ShowTheData() {
    Cursor recData;
    float balance;
    float delivery;
    float balanceAndDelivery;
    float creditLimit;
    float balanceAndChecks;
    float availableCredit;
    float checks;

    // quotes in the key are escaped for the SQL literal
    recData = DBAdapter.runQuery("SELECT Balance, TotalDlv, MaxObl FROM Custs WHERE CustKey = '"
        + String.valueOf(Common.custKey).replace("'", "''") + "'");

    // Column indexes follow the SELECT list: Balance, TotalDlv, MaxObl.
    balance = recData.getFloat(0);
    delivery = recData.getFloat(1);
    creditLimit = recData.getFloat(2);
    // Closed before getChecks opens its own cursor.
    recData.close();

    checks = getChecks();

    Utils.setCellText(this, IDObligo325_Item1, Utils.Format(balance, "#,##0"));
    Utils.setCellText(this, IDObligo325_Item2, Utils.Format(delivery, "#,##0"));
    balanceAndDelivery = balance + delivery;
    Utils.setCellText(this, IDObligo325_Item3, Utils.Format(balanceAndDelivery, "#,##0"));
    Utils.setCellText(this, IDObligo325_Item4, Utils.Format(creditLimit, "#,##0"));
    availableCredit = creditLimit - balance - delivery;
    Utils.setCellText(this, IDObligo325_Item5, Utils.Format(availableCredit, "#,##0"));
    Utils.setCellText(this, IDObligo325_Item6, Utils.Format(checks, "#,##0"));
    balanceAndChecks = balanceAndDelivery + checks;
    Utils.setCellText(this, IDObligo325_Item7, Utils.Format(balanceAndChecks, "#,##0"));
    // Reuses availableCredit. Item5 has already been written, so subtracting checks here affects
    // only Item8.
    availableCredit = availableCredit - checks;
    Utils.setCellText(this, IDObligo325_Item8, Utils.Format(availableCredit, "#,##0"));
  }

  /**
   * Returns the total of the Sum column over this customer's Obligo rows, or 0 when there are
   * none.
   */
  private float getChecks() {
    Cursor recData;
    float totalChecks;
    recData = DBAdapter.runQuery("SELECT SUM(Sum) AS TotalChecks FROM Obligo WHERE CustKey = '"
        + String.valueOf(Common.custKey).replace("'", "''") + "'");
    // SQL SUM over no matching rows yields NULL rather than 0, so this check maps a customer
    // without Obligo rows to 0.
    if (recData.getString(0) == null) {
        totalChecks = 0;
    } else {
      totalChecks = recData.getFloat(0);
    }
    recData.close();
    return totalChecks;

  }

  /**
   * Ids 700 and 701 only close this screen; 799 also sets Common.goHome before closing.
   */
  public void onClick(View v) {
    int id = v.getId();
    LogW.d("ShowObligo325", Integer.toString(id));
    if ((id == 700) || (id == 701)) {
      this.finish();
    }
    if (id == 799) {
      Common.goHome = true;
      this.finish();
    }
  }

}
