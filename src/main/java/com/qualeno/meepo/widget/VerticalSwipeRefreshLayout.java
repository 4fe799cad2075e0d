/*
 * Lets the swipe-to-refresh container give up a gesture to its children once the finger has moved
 * sideways beyond the touch slop plus 60 pixels; otherwise interception is left to
 * SwipeRefreshLayout.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled touch slop of the device, read at construction.
     */
    private int touchSlop;
    /**
     * X position of the last ACTION_DOWN; moves are measured from it.
     */
    private float downX;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                // mostly horizontal drags are left to the children
                if (Math.abs(curX - downX) > touchSlop + 60) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
