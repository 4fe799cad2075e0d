package com.qualeno.library.recyclerhelper.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the items of a list, under each (vertical lists) or after each
 * (horizontal lists), the last item's included; a drawable without a size (a colour) is one pixel
 * thick.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    private final int width;
    private final int height;

    private RecyclerDividerDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
        width = Math.max(1, divider.getIntrinsicWidth());
        height = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, width, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom());
            } else {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
            }
            divider.draw(c);
        }
    }

    public static class DividerBuilder {
        private final Context context;
        private int drawable;
        private int orientation = LinearLayoutManager.VERTICAL;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder setDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public DividerBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public RecyclerDividerDecoration build() {
            return new RecyclerDividerDecoration(ContextCompat.getDrawable(context, drawable), orientation);
        }
    }
}
