/*
 * An AutofitTextView that draws its text in the bahnschrift font from the app assets. Every
 * constructor chains to the three-argument one, which sets the typeface after the superclass is
 * built.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import me.grantland.widget.AutofitTextView;

public class MarketAutofitTextView extends AutofitTextView {

    public MarketAutofitTextView(Context context) {
        this(context, null);
    }

    public MarketAutofitTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAutofitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        // A new Typeface is loaded from assets for every instance. The font file must exist at
        // that path, or createFromAsset throws.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bahnschrift.ttf");
        setTypeface(typeface);
    }
}
