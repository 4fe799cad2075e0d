/*
 * Item decoration for a LinearLayoutManager list that leaves a gap after every item but the last
 * and paints a divider drawable into it. DividerBuilder collects the drawable, orientation and
 * thickness, and the constructor fixes the thickness once. getItemOffsets makes room and onDraw
 * paints; both skip the last adapter position and views with no position. The orientation must
 * match the list's layout manager, because nothing here reads it from the list.
 */
package com.qualeno.library.recyclerhelper.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows (vertical list) or columns (horizontal list) of a linear list, drawn
 * with a drawable or a colour, none after the last item.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final int size;

    private RecyclerDividerDecoration(DividerBuilder builder) {
        divider = builder.drawable;
        orientation = builder.orientation;
        // The default thickness is the drawable's size along the list's axis. A ColorDrawable
        // reports -1, so the default colour divider comes out 1 px thick.
        int intrinsic = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A negative builder size means unset; 0 is kept and leaves no gap.
        size = builder.size >= 0 ? builder.size : Math.max(intrinsic, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item, judged by the state's item count, gets no gap: with 5 items, positions 0
        // to 3 get one and 4 does not. Views being removed can have NO_POSITION, and they get none
        // either.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Covers only attached children, at their current positions.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts at the child's bottom margin edge and follows its translation, so the
                // divider moves with item animations. Example: bottom 200, margin 8, translation 0
                // and size 2 give bounds from 208 to 210.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the list's width inside its padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    public static class DividerBuilder {
        private final Context context;
        /**
         * Used when neither setDrawable nor setColorRes is called.
         */
        private Drawable drawable = new ColorDrawable(0xffeeeeee);
        private int orientation = LinearLayoutManager.VERTICAL;
        /**
         * -1 marks the thickness as unset.
         */
        private int size = -1;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder setDrawable(@DrawableRes int drawableRes) {
            // Replaces any colour set earlier; whichever of the two setters runs last wins.
            drawable = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public DividerBuilder setColorRes(@ColorRes int colorRes) {
            drawable = new ColorDrawable(ContextCompat.getColor(context, colorRes));
            return this;
        }

        /**
         * Any value other than VERTICAL is treated as horizontal.
         */
        public DividerBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /** Thickness in pixels; by default the drawable's own (at least 1). */
        public DividerBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public RecyclerDividerDecoration build() {
            return new RecyclerDividerDecoration(this);
        }
    }
}
