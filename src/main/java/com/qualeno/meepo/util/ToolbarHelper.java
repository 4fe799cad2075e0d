/*
 * Sets a toolbar's start content inset to zero, keeping its end inset, and makes its title text
 * white.
 */
package com.qualeno.meepo.util;

import android.graphics.Color;
import androidx.appcompat.widget.Toolbar;

/**
 * Gives a v2 screen's toolbar the app's look: title and navigation icon in the toolbar's colours.
 */
public class ToolbarHelper {
    private final Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setup() {
        // Only the start inset is cleared, so the title begins at the toolbar's edge while the end
        // inset stays as it was.
        toolbar.setContentInsetsRelative(0, toolbar.getContentInsetEnd());
        toolbar.setTitleTextColor(Color.WHITE);
    }
}
