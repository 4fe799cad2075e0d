/*
 * Styles itself entirely in code, reading no attributes, and shows either a number through
 * setBadgeCount or any text through setTipNum.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small round count (of unread items, say) in white on a coloured ground; hidden at 0.
 */
public class BadgeView extends AppCompatTextView {
    /**
     * Only setBadgeCount changes it; setTipNum leaves it as it was.
     */
    private int badgeCount;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        setBackground(9, Color.RED);
        // Starts hidden; only setBadgeCount with a positive count, or setTipNum, shows it.
        setVisibility(View.GONE);
    }

    private int dip(float value) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 truncates to 14.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A ground of the colour with corners of {@code dipRadius} dp. */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable ground = new GradientDrawable();
        ground.setCornerRadius(dip(dipRadius));
        ground.setColor(badgeColor);
        // Overloads View.setBackground(Drawable), which this call reaches; each call makes a new
        // drawable, so badges never share one.
        setBackground(ground);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        setText(String.valueOf(count));
        // Zero and negative counts hide the badge, though the text is still set.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the text (e.g. "99+") in place of the count. */
    public void setTipNum(String tip) {
        setText(tip);
        // Always shown, whatever badgeCount holds.
        setVisibility(View.VISIBLE);
    }
}
