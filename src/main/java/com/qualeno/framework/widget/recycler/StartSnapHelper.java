/*
 * Snaps a LinearLayoutManager list so the chosen item's start edge lands snapOffset pixels after
 * the list's padded start. findSnapView picks the first visible item or the one after it, and
 * calculateDistanceToFinalSnap turns that item into a scroll distance per axis. Other layout
 * managers fall back to the centering behavior of LinearSnapHelper. Orientation helpers are
 * created on first use and cached.
 */
package com.qualeno.framework.widget.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;
    private int snapOffset;

    public StartSnapHelper() {
    }

    public StartSnapHelper(int snapOffset) {
        this.snapOffset = snapOffset;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // An axis the layout manager cannot scroll gets a distance of 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceFromStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = getDistanceFromStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int getDistanceFromStart(View targetView, OrientationHelper helper) {
        // With the child's start at 150, padding 16 and snapOffset 20, the distance is 114; a
        // positive value scrolls forward, a negative one back.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding() - snapOffset;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    /**
     * 判断下一个position或上个position
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChildPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            // When the last item is fully visible no view is returned, so the list can rest at its
            // end instead of snapping.
            boolean lastItemVisible = (lastCompletelyVisiblePosition == (layoutManager.getItemCount() - 1));
            if (firstChildPosition != RecyclerView.NO_POSITION && !lastItemVisible) {
                View child = layoutManager.findViewByPosition(firstChildPosition);
                // Snaps back to the first item while at least half of its size is still on screen;
                // for a 200px item, an end at 120 keeps it, while an end at 80 moves on to the
                // next item.
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                    return child;
                } else {
                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        return null;
                    } else {
                        // The following item's view, or null if it is not laid out.
                        return layoutManager.findViewByPosition(firstChildPosition + 1);
                    }
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
        return null;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Built for the layout manager passed on first use and reused after that.
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
