// Stand-in for Android-ObservableScrollView's ObservableRecyclerView (com.github.ksoichiro:android-observablescrollview)
// on the androidx RecyclerView: reports the vertical scroll offset and the touch gestures to its callbacks.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ObservableRecyclerView extends RecyclerView {
    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    public int getCurrentScrollY() {
        // Uses RecyclerView's own offset, where the library works this out from the child heights
        // it has recorded.
        return computeVerticalScrollOffset();
    }

    /** Scrolls so that the row at offset y (counted in first-row heights) is at the top. */
    public void scrollVerticallyTo(int y) {
        android.view.View first = getChildAt(0);
        // With no first row, this scrolls to row 0, where the library does nothing. With y 250 and
        // 100-pixel rows, it goes to row 2.
        int position = first == null || first.getHeight() == 0 ? 0 : y / first.getHeight();
        LayoutManager manager = getLayoutManager();
        if (manager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            ((androidx.recyclerview.widget.LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int scrollY = getCurrentScrollY();
        if (scrollY != prevScrollY) {
            scrollState = scrollY > prevScrollY ? ScrollState.UP : ScrollState.DOWN;
        }
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        firstScroll = false;
        prevScrollY = scrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            if (callbacks != null) {
                callbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (callbacks != null) {
                callbacks.onUpOrCancelMotionEvent(scrollState);
            }
            scrollState = ScrollState.STOP;
        }
        return super.onTouchEvent(ev);
    }
}
