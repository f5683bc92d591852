/*
 * Holds the app's shared colors as public static fields, which other classes read directly, as
 * Grid's header does. changeButtonColor switches the theme by number: each value from 1 to 12 sets
 * firstColor, lastColor, textColor, titleColor, color1 and color2, while any other value only
 * records colorIndex and leaves the colors as they were. Until it is first called, firstColor,
 * lastColor and textColor hold 0, even though colorIndex starts at 1.
 */
package com.sytatia.General;

import android.graphics.Color;

public class HandyColor {
    public static int ButtonBackColor = 1;
    public static int ButtonTextColor = Color.WHITE;
    public static int ButtonColor = Color.rgb(128,192,255);
    public static int firstColor;
    public static int lastColor;
    public static int textColor;
    public static int color1 = Color.GRAY;
    public static int color2 = Color.GRAY;
    public static int titleColor = Color.rgb(52, 203, 52);
    public static int selectedColor = Color.WHITE;
    public static int searchColor = Color.rgb(192,192,192);
    public static int headerColor = Color.rgb(238, 232, 230);
    public static int gridHeaderColor = Color.rgb(255, 153, 0);
    public static int folderColor = Color.rgb(192,255,255);
    public static int optionColor = Color.rgb(192,255,255);
    public static int colorIndex = 1;
    /**
     * The checks are separate ifs on distinct values, so at most one block runs. Most themes use
     * white text, the shared green title color, color1 equal to lastColor and color2 gray; themes
     * 6 and 8 differ, as noted below.
     */
    public static void changeButtonColor(int p) {
        colorIndex = p;
        if (p == 1) {
            firstColor = Color.rgb(0, 60, 129);
            lastColor = Color.rgb(25, 125, 195);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;
        }
        if (p == 2) {
            firstColor = Color.rgb(45, 43, 82);
            lastColor = Color.rgb(76, 71, 113);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;
        }
        if (p == 3) {
            firstColor = Color.rgb(184,69,33);
            lastColor = Color.rgb(193,113,27);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;
        }
        if (p == 4) {
            firstColor = Color.rgb(0, 63, 36);
            lastColor = Color.rgb(2, 105, 82);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;
        }
        if (p == 5) {
            firstColor = Color.rgb(0, 59, 83);
            lastColor = Color.rgb(5, 96, 126);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;

        }
        if (p == 6) {
            firstColor = Color.rgb(106, 99, 1);
            lastColor = Color.rgb(131, 122, 6);
            textColor = Color.WHITE;
            // Theme 6 uses a dark title color, then sets color1 to that title color and color2 to
            // firstColor instead of the usual pattern.
            titleColor = Color.rgb(54, 46, 43);
            color1 = HandyColor.titleColor;
            color2 = firstColor;

        }
        if (p == 7) {
            firstColor = Color.rgb(173, 2, 119);
            lastColor = Color.rgb(235, 42, 174);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;

        }
        if (p == 8) {
            firstColor = Color.rgb(129, 163, 53);
            // firstColor and lastColor are the same in this theme.
            lastColor = Color.rgb(129, 163, 53);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            // The second assignment wins, so theme 8 ends with a black title color.
            titleColor = Color.BLACK;
            color1 = lastColor;
            color2 = Color.GRAY;

        }
        if (p == 9) {
            firstColor = Color.rgb(164, 0, 0);
            lastColor = Color.rgb(205, 20, 20);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;
        }
        if (p == 10) {
            firstColor = Color.rgb(106,57,6);
            lastColor = Color.rgb(129,81,28);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;

        }
        if (p == 11) {
            firstColor = Color.rgb(0, 28, 88);
            lastColor = Color.rgb(12, 49, 129);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;

        }
        if (p == 12) {
            firstColor = Color.rgb(89, 73, 63);
            lastColor = Color.rgb(126, 107, 90);
            textColor = Color.WHITE;
            titleColor = Color.rgb(52, 203, 52);
            color1 = lastColor;
            color2 = Color.GRAY;

        }

    }
}
