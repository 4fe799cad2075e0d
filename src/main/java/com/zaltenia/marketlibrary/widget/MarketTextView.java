/*
 * An AppCompatTextView that draws its text in the bahnschrift font from the app assets. All
 * constructors chain to the three-argument one, which applies the typeface after the superclass is
 * built.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MarketTextView extends AppCompatTextView {

    public MarketTextView(Context context) {
        this(context, null);
    }

    public MarketTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        // A new Typeface is loaded from assets for every instance, and createFromAsset throws if
        // the file is missing.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bahnschrift.ttf");
        setTypeface(typeface);
    }
}
