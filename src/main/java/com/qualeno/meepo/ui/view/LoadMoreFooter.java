/*
 * Draws a loading text under the last row of a RecyclerView while a flag is set. getItemOffsets
 * gives the last adapter item an extra 40dp of bottom space. onDrawOver draws the text centred in
 * that space. Both methods read the same loading flag, so the space and the text appear and
 * disappear together.
 */
package com.qualeno.meepo.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "loading" line under a paged list's last row while its next page loads (PageLoader).
 */
public class LoadMoreFooter extends RecyclerView.ItemDecoration {
    private static final String TEXT = "加载中…";
    /**
     * One anti-aliased, centre-aligned paint is reused for every draw. Its text size is set again
     * in each draw from the current display metrics.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This flag is read only during layout and drawing. A change made through setLoading shows on
     * the next layout and draw pass of the RecyclerView.
     */
    private boolean loading;

    public LoadMoreFooter() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The space is 40dp in pixels, truncated: 80 px at density 2, or 105 px at density 2.625.
     */
    private int height(View view) {
        return (int) (view.getResources().getDisplayMetrics().density * 40);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION, for example a row being removed, never gets the extra space.
        int position = parent.getChildAdapterPosition(view);
        // Only the adapter's last item is padded. With 20 items that is position 19, and only
        // while loading is true.
        if (loading && position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = height(view);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With no children, there is no row to draw under.
        if (!loading || parent.getChildCount() == 0) {
            return;
        }
        // This takes the last child in drawing order. If it is not the adapter's last item, the
        // list end is off-screen and nothing is drawn.
        View last = parent.getChildAt(parent.getChildCount() - 1);
        if (parent.getChildAdapterPosition(last) != state.getItemCount() - 1) {
            return;
        }
        // The text size is 13sp in pixels, for example 26 px at a scaled density of 2.
        paint.setTextSize(last.getResources().getDisplayMetrics().scaledDensity * 13);
        // The baseline is the middle of the reserved space plus a third of the text size, which
        // puts the text roughly in the vertical centre. With a 500 px bottom, 80 px of space and
        // 26 px text, the baseline is at 500 + 40 + 8.67.
        canvas.drawText(TEXT, parent.getWidth() / 2f, last.getBottom() + height(last) / 2f + paint.getTextSize() / 3, paint);
    }
}
