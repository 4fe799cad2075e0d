/*
 * A StyleSpan fixed to Typeface.ITALIC, so it needs no arguments.
 */
package com.qualeno.framework.widget.html.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Italic text; fonts without an italic face are slanted instead. */
public class ItalicSpan extends StyleSpan {
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
