/*
 * Shows a simple message dialog as an Activity: a title band, the text held in Utils.msgText, and
 * a close button, all on the shared Common.msgBackColor. Tapping the message text finishes the
 * Activity, and the shared color is reset once the layout has been built.
 */
package com.sytatia.General;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgBox extends Activity implements View.OnClickListener {
    private LinearLayout	root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Common.msgBackColor);
        root.setGravity(Gravity.CENTER);

        LinearLayout topRow = new LinearLayout (this);
        topRow.setOrientation(LinearLayout.VERTICAL);
        topRow.setBackgroundColor(Color.BLACK);
        topRow.setGravity(Gravity.CENTER);
        topRow.setMinimumHeight(80);
        topRow.addView(Utils.CreateCell(this, 700, "הודעה", Color.BLACK, Color.BLACK, Color.WHITE,
                Gravity.CENTER, 480, Utils.stdFont));
        root.addView(topRow);

        root.addView(Utils.CreatePadding(this,WindowManager.LayoutParams.MATCH_PARENT, 30));

        // Message body
        LinearLayout txtLayout = new LinearLayout(this);
        txtLayout.setBackgroundColor(Common.msgBackColor);
        txtLayout.setGravity(Gravity.CENTER);
        txtLayout.setMinimumWidth(600);

        TextView msgText = new TextView (this);
        msgText.setBackgroundColor(Common.msgBackColor);
        msgText.setTextColor(Color.BLACK);
        // The text comes from Utils.msgText, not from Common.msgText as in the other dialogs, so
        // callers must set this field before starting the Activity.
        msgText.setText(Utils.msgText);
        msgText.setTextSize(Utils.bigFont);
        msgText.setGravity(Gravity.CENTER);
        // The message text is the only view this class registers itself on, so tapping the message
        // closes the dialog.
        msgText.setOnClickListener(this);
        txtLayout.addView(msgText);
        root.addView (txtLayout);

        root.addView(Utils.CreatePadding(this,1,30));

        //button row
        LinearLayout btnRow = new LinearLayout(this);
        btnRow.setBackgroundColor(Common.msgBackColor);
        btnRow.setGravity(Gravity.CENTER);
        Button okBtn;
        okBtn = Utils.CreateButton(this, 9,"סגור",100, Utils.bigFont);
        btnRow.addView(okBtn);
        root.addView(btnRow);

        root.addView(Utils.CreatePadding(this, WindowManager.LayoutParams.MATCH_PARENT,50));

        setContentView(root);
        // Reset after the color has been used, so a color a caller puts in Common.msgBackColor
        // lasts for one dialog and the next dialog starts from this value.
        Common.msgBackColor = 0xFFC0FFFF;
    }

    @Override
    public void onClick(View arg0) {
        // Any view routed here closes the dialog without setting a result.
        finish();
    }
}
