/*
 * Builds plain horizontal bar views for charts, with every size given in design units and scaled
 * by Utils.wFactor and Utils.hFactor. One helper returns a single colored bar; the other returns a
 * fixed-width gray track with white margins at both ends and a colored segment of the requested
 * length.
 */
package com.sytatia.General;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

public class Chart {

    /**
     * Sizes are only minimums, so a parent layout can still stretch the bar beyond length by
     * height.
     */
    public static LinearLayout CreateHorizontalBar(Activity activity, int length, int height, int color) {

        LinearLayout hBar = new LinearLayout(activity);
        hBar.setBackgroundColor(color);
        hBar.setGravity(Gravity.CENTER);
        hBar.setMinimumWidth((int)(length*Utils.wFactor));
        hBar.setMinimumHeight((int)(height*Utils.hFactor));

        return hBar;

    }

    /**
     * Builds a row 450 units wide: a 20-unit white margin, then len1 in the given color, then the
     * rest in gray, then another 20-unit white margin. For example, len1 = 200 makes the gray part
     * 450 - 200 - 40 = 210.
     */
    public static LinearLayout showHorizontalBar(Activity activity, int len1, int barHeight, int color) {

        LinearLayout.LayoutParams vLp;

        // With wFactor 1.5 the track is 675 pixels and each margin 30, so len1 = 200 gives a
        // 300-pixel colored part and a 315-pixel gray remainder.
        float len = 450*Utils.wFactor;
        float len2 = len1*Utils.wFactor;

        float height = barHeight*Utils.hFactor;
        // Both margins are subtracted. len1 above 410 makes len4 negative.
        float len3 = 20*Utils.wFactor, len4 = len - len2 - 2*len3;



        // The gray row background matches the gray filler, so any pixels lost when each float is
        // separately truncated to int still show as gray.
        LinearLayout rowBody = new LinearLayout(activity);
        vLp = new LinearLayout.LayoutParams((int)len,(int)height);
        rowBody.setLayoutParams(vLp);
        rowBody.setBackgroundColor(0xFFCCCCCC);

        LinearLayout contentBody = new LinearLayout(activity);
        // Margins take MATCH_PARENT height to fill the row, while the inner segments are given the
        // scaled height explicitly.
        vLp = new LinearLayout.LayoutParams((int)len3,LinearLayout.LayoutParams.MATCH_PARENT);
        contentBody.setLayoutParams(vLp);
        contentBody.setBackgroundColor(0xFFFFFFFF);
        rowBody.addView(contentBody);

        contentBody = new LinearLayout(activity);
        vLp = new LinearLayout.LayoutParams((int)len2,(int)height);
        contentBody.setLayoutParams(vLp);
        contentBody.setBackgroundColor(color);
        rowBody.addView(contentBody);

        contentBody = new LinearLayout(activity);
        vLp = new LinearLayout.LayoutParams((int)len4, (int)height);
        contentBody.setLayoutParams(vLp);
        contentBody.setBackgroundColor(0xFFCCCCCC);
        rowBody.addView(contentBody);

        contentBody = new LinearLayout(activity);
        vLp = new LinearLayout.LayoutParams((int)len3,LinearLayout.LayoutParams.MATCH_PARENT);
        contentBody.setLayoutParams(vLp);
        contentBody.setBackgroundColor(0xFFFFFFFF);
        rowBody.addView(contentBody);



        return rowBody;

    }

}
