/*
 * Paint preset whose only setup is switching anti-aliasing on.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.graphics.Paint;

public class AntiAliasPaint extends Paint {
    public AntiAliasPaint() {
        setAntiAlias(true);
    }
}
