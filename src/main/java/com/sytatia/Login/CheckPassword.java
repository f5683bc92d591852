/*
 * Shows one masked password box and a confirm button, and on confirm compares the typed text with
 * AppDefs.devicePassword. A match hands result 1 back to the opener and closes; a mismatch opens a
 * red MsgBox and closes with no result. Ids 700 and 701 only close the screen, and 799 also sets
 * Common.goHome first. The three TextWatcher methods do nothing.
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

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;

/**
 * Password gate that SelectCompany opens for company 325 (req 20009). The result is 1 only when
 * the typed text equals AppDefs.devicePassword; an empty or unset devicePassword never matches.
 * Ids: 9101 the password box, 20001 confirm.
 */
public class CheckPassword extends Activity implements View.OnClickListener, TextWatcher {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setResolution(this);
        int height = Utils.GetRowHeight();

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(Utils.CreateTitle(this, "כניסה בסיסמה"));
        root.addView(Utils.CreatePadding(this, 1, 20));

        LinearLayout row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        EditText box = Utils.CreateTextBox(this, "", 0xFFC0FFFF, 295, height, Utils.gravityHeb, 9101);
        // The password variation hides the typed characters; it takes effect only together with
        // the text class.
        box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        row.addView(box);
        // The label's gravity adds 16, which is Gravity.CENTER_VERTICAL, to the Hebrew alignment
        // so the text sits in the middle of the row.
        row.addView(Utils.CreateLabel(this, "סיסמה", -1, 0xFF000000, 180, height,
                Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);

        root.addView(Utils.CreatePadding(this, 1, 20));
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER);
        ll.addView(Utils.createButton(this, "אישור", HandyColor.ButtonBackColor, 200, height + 10,
                Utils.bigFont, 20001));
        root.addView(ll);
        root.addView(Utils.CreatePadding(this, 1, 30));

        setContentView(root);
    }

    /**
     * A wrong password closes the screen without a result, so the user stays on the company list.
     */
    private void checkPassword() {
        String s = ((EditText) findViewById(9101)).getText().toString();
        // The null test comes first so that length() and equals() never run on a null
        // devicePassword.
        if (AppDefs.devicePassword == null || AppDefs.devicePassword.length() == 0
                || !s.equals(AppDefs.devicePassword)) {
            // The shared text and color are set before MsgBox starts; the red 0xFFFFC0C0 replaces
            // Common's default 0xFFC0FFFF.
            Common.msgBackColor = 0xFFFFC0C0;
            Utils.msgText = "סיסמה שגויה";
            startActivity(new Intent(this, MsgBox.class));
            // setResult is never called on this path, so the caller gets RESULT_CANCELED (0) and
            // not 1.
            finish();
            return;
        }
        // The empty Intent carries no extras; the code 1 is the only signal of success.
        setResult(1, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogW.d("CheckPassword", Integer.toString(id));

        // These ids close the screen without a result, the same as a wrong password.
        if (id == 700 || id == 701) {
            finish();
            return;
        }

        if (id == 799) {
            // The flag stays set in Common after this screen finishes.
            Common.goHome = true;
            finish();
            return;
        }

        if (id == 20001)
            checkPassword();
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
