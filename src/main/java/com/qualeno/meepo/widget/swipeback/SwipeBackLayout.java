/*
 * Detects a back swipe in two steps: onInterceptTouchEvent claims any gesture whose ACTION_DOWN
 * lands in the left edge strip and stores its x, and onTouchEvent then follows that gesture until
 * it ends. The layout does not move with the finger; it only decides on release whether to finish
 * the activity.
 */
package com.qualeno.meepo.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content; a drag that starts at the left edge and ends past a third of the
 * width closes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;
    private boolean mEnable = true;
    /**
     * Edge strip width in pixels, twice the system's scaled edge slop.
     */
    private final int mEdgeSize;
    /**
     * X of the edge press being followed, or -1 when there is none, which sends touches to the
     * normal FrameLayout handling.
     */
    private float mDownX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = ViewConfiguration.get(context).getScaledEdgeSlop() * 2;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's content view into this layout, which then stands in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The decor's first child is detached before it is added here, since a view can have only
        // one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mEnable && event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() <= mEdgeSize) {
            mDownX = event.getX();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDownX < 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The release must be more than a third of the width to the right of the press, e.g.
            // over 300 px on a 900 px wide layout; shorter drags and CANCEL only reset the
            // tracking.
            if (action == MotionEvent.ACTION_UP && event.getX() - mDownX > getWidth() / 3f) {
                scrollToFinishActivity();
            }
            mDownX = -1;
        }
        return true;
    }
}
