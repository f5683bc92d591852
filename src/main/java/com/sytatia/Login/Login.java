/*
 * Builds a scrolling form with ten labelled boxes, one per Companies column, and a yes/no label
 * for passive mode. On save each trimmed field is checked against minLength and the numeric rules.
 * A valid form becomes one INSERT whose eleventh value is the toggle. Boxes are found only by id
 * 9101 + index, so columns, labels and minLength must keep the same length and order. ftpPassive
 * lives only in this activity: taps on 9111 flip it and saveCompany reads it.
 */
package com.sytatia.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sytatia.Database.DBComp;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

/**
 * Adds a company: one Companies row in Companies.db3 from the fields typed here. Ids: 9101-9110
 * the text boxes (in the order of columns), 9111 the passive-mode toggle, 20001 save. The result
 * is 1 once the row is inserted, so SelectCompany reloads its list.
 */
public class Login extends Activity implements View.OnClickListener, TextWatcher {

    private LinearLayout root;
    private int height;
    private int headerWidth = 180;
    /**
     * Starts at 1 to match the label's first text "כן"; flipping with 1 - value keeps it at 0 or
     * 1.
     */
    private int ftpPassive = 1;

    /**
     * The order must match the column list in saveCompany's INSERT, because values[ii] is bound by
     * position.
     */
    private String[] columns = {"CompanyID", "CompanyName", "FtpServerAddress", "FtpPort",
            "UserName", "Password", "UserID", "AgentName", "FtpDir", "DeviceID"};
    private String[] labels = {"מספר חברה", "שם החברה", "כתובת שרת", "פורט",
            "שם משתמש", "סיסמה", "קוד לקוח", "שם הסוכן", "תיקיית משתמש", "קוד מכשיר"};
    // Shortest text accepted per column. AppDefs.setCompanyDefs reads DeviceID from its fifth
    // character on, so it needs 4.
    private int[] minLength = {1, 0, 1, 1, 1, 1, 0, 0, 1, 4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        height = Utils.GetRowHeight();

        root = new LinearLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this, "הוספת חברה"));

        for (int ii = 0; ii < columns.length; ii++) {
            // The port box (index 3) starts at "21", the same default as FtpCommon.FtpPort. Each
            // box is 475 - 180 = 295 wide, so box plus label fill 475.
            EditText box = Utils.CreateTextBox(this, ii == 3 ? "21" : "", 0xFFC0FFFF,
                    475 - headerWidth, height, Utils.gravityHeb, 9101 + ii);
            // Index 5 is Password, so only that box masks its characters.
            if (ii == 5)
                box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addRow(box, labels[ii]);
        }
        // The toggle is a label with id 9111 rather than a text box, so getField never reads it;
        // onClick rewrites its text.
        addRow(Utils.CreateLabel(this, "כן", -1, 0xFF000000, 475 - headerWidth, height,
                Utils.gravityHeb + 16, Utils.bigFont, 0, 9111), "מצב פסיבי");

        root.addView(Utils.CreatePadding(this, 1, 20));
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(this, "שמור", HandyColor.ButtonBackColor, 200, height + 10,
                Utils.bigFont, 20001));
        root.addView(ll);
        root.addView(Utils.CreatePadding(this, 1, 30));

        // Ten rows, the toggle and the button can be taller than the screen, so the whole column
        // scrolls.
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFF000000);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * The value is added before its label, so in each row the label sits to the right of the
     * value. A padding of height 1 separates the rows.
     */
    private void addRow(View value, String label) {
        LinearLayout row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        row.addView(value);
        row.addView(Utils.CreateLabel(this, label, -1, 0xFF000000, headerWidth, height,
                Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this, 1, 1));
    }

    private String getField(int index) {
        // Trimming means a box with only spaces counts as empty, and the INSERT stores the trimmed
        // text.
        return ((EditText) findViewById(9101 + index)).getText().toString().trim();
    }

    /**
     * Refuses the first field that is missing or unusable, with a MsgBox naming it.
     */
    private boolean fieldsValid() {
        for (int ii = 0; ii < columns.length; ii++) {
            String s = getField(ii);
            // Example: CompanyID "" fails the length of 1, "12a" fails the numeric test, and
            // DeviceID "abc" fails the length of 4.
            boolean bad = s.length() < minLength[ii]
                    // CompanyID names the folders and goes through Integer.valueOf; FtpPort is a number.
                    || ((ii == 0 || ii == 3) && !Utils.isNumeric(s))
                    // A customer app (FtpDir with "user91") downloads Custs/<UserID>.zip.
                    || (ii == 6 && s.length() == 0 && getField(8).contains("user91"));
            // The check stops at the first bad field, so the user sees one message at a time;
            // returning false keeps the form open with its text.
            if (bad) {
                Common.msgBackColor = 0xFFFFC0C0;
                Utils.msgText = "השדה \"" + labels[ii] + "\" חסר או שגוי";
                startActivity(new Intent(this, MsgBox.class));
                return false;
            }
        }
        return true;
    }

    private void saveCompany() {
        if (!fieldsValid())
            return;
        // One slot more than the columns, for FtpPassive in the last place.
        Object[] values = new Object[columns.length + 1];
        for (int ii = 0; ii < columns.length; ii++)
            values[ii] = getField(ii);
        // CompanyID is stored as a number: SendOrder and others compare it unquoted.
        values[0] = Integer.valueOf(getField(0));
        // FtpPort is bound as an Integer, like CompanyID; the other columns stay as text.
        values[3] = Integer.valueOf(getField(3));
        // FtpPassive takes whatever the toggle shows at the moment of saving.
        values[columns.length] = ftpPassive;
        DBComp.runCommand("INSERT INTO Companies (CompanyID, CompanyName, FtpServerAddress, FtpPort, "
                + "UserName, Password, UserID, AgentName, FtpDir, DeviceID, FtpPassive) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?)", values);
        // The result is set only after runCommand returns; a failed validation returns earlier and
        // sets no result.
        setResult(1, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogW.d("Login", Integer.toString(id));

        if (id == 700 || id == 701) {
            finish();
            return;
        }

        if (id == 799) {
            Common.goHome = true;
            finish();
            return;
        }

        if (id == 9111) {
            // Example: 1 becomes 0 and the label shows "לא"; the next tap gives 1 and "כן".
            ftpPassive = 1 - ftpPassive;
            Utils.setCellText(this, 9111, ftpPassive == 1 ? "כן" : "לא");
            return;
        }

        if (id == 20001)
            saveCompany();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
