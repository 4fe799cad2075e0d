/*
 * Sorts rectangles by their left edge in ascending order. Equal left edges compare as 0, and
 * Integer.compare cannot overflow the way subtracting the two values could.
 */
package com.qualeno.meepo.widget;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Orders the children's bands of a MixtureTextView line from left to right.
 */
class RectLeftComparator implements Comparator<Rect> {
    private final MixtureTextView view;

    RectLeftComparator(MixtureTextView view) {
        this.view = view;
    }

    @Override
    public int compare(Rect lhs, Rect rhs) {
        return Integer.compare(lhs.left, rhs.left);
    }
}
