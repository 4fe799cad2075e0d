/*
 * Draws each divider as a vertical band to the right of its item, spanning the list's padded
 * height minus top and bottom margins, and reserves its width as a right inset. The margins are
 * plain numbers from the builder, the same for every position.
 */
package com.qualeno.framework.widget.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical dividers after the items of a horizontal list, with top and bottom margins.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int topMargin;
    private final int bottomMargin;

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        topMargin = builder.topMargin;
        bottomMargin = builder.bottomMargin;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = sizeProvider.dividerSize(position, parent);
        int top = parent.getPaddingTop() + topMargin;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomMargin;
        // The right edge follows the item's drawn right, including its margin and rounded
        // translationX. With positionInsideItem the band ends at that edge instead of starting
        // there.
        int right = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
        int left = positionInsideItem ? right - size : right;
        return new Rect(left, top, left + size, bottom);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int size) {
        // Only the right inset is set, so the next item starts size pixels further along.
        outRect.set(0, 0, size, 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int topMargin;
        private int bottomMargin;

        public Builder(Context context) {
            super(context);
        }

        public Builder margin(int top, int bottom) {
            topMargin = top;
            bottomMargin = bottom;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
