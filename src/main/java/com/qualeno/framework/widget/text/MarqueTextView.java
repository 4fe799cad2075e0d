package com.qualeno.framework.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always reports itself as focused,
 * so that the marquee keeps running when the view is not focused
 */
public class MarqueTextView extends AppCompatTextView {
    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    /**
     * Returning true always makes TextView run its marquee with ellipsize=marquee even when the
     * view has no real focus; every other caller also sees this view as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
