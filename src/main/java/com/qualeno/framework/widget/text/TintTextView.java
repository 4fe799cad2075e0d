/*
 * Whenever the view's state changes, recolours every compound drawable to the text colour just
 * chosen for that state. setTintResources builds the selected and normal colour list that drives
 * it.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text whose icons take the text's colour, so a selected tab's icon changes colour with its
 * title.
 */
public class TintTextView extends AppCompatTextView {
    public TintTextView(Context context) {
        super(context);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Text colour from resources: normal, and when selected. */
    public void setTintResources(int normalColorRes, int selectedColorRes) {
        // The first state set that matches wins, so the selected entry must come before the empty
        // one, which matches any state.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{
                ContextCompat.getColor(getContext(), selectedColorRes), ContextCompat.getColor(getContext(), normalColorRes)}));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // super has already applied the new state, so this is the text colour for that state.
        int color = getCurrentTextColor();
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                // mutate keeps the filter off other uses of the same drawable resource; SRC_IN
                // keeps the icon's shape and replaces its colour.
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
