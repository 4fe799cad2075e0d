/*
 * Label bean with a name and a color string, whose display colors are fixed constants.
 */
package com.qualeno.meepo.longhubang.bean;

import android.graphics.Color;

public class ColorLabel {

    public String color;
    public String name;

    /**
     * Ignores the color field, so every label gets the same gray text.
     */
    public int getTextColor() {
        return Color.parseColor("#666666");
    }

    public int getBackgroundColor() {
        return Color.parseColor("#F2F2F4");
    }
}
