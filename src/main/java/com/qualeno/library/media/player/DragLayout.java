/*
 * Sends touch events on this RelativeLayout through a ViewDragHelper that tracks drags from the
 * left edge. onInterceptTouchEvent lets the helper decide whether to take a gesture, and it resets
 * the helper when a gesture ends. onTouchEvent passes every event to the helper. The callback
 * never captures a child, so the helper takes no view.
 */
package com.qualeno.library.media.player;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragLayout extends RelativeLayout {

    private View contentChild;

    private ViewDragHelper dragHelper;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getChildAt returns null when the layout has no children, so contentChild is null in that
        // case.
        contentChild = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean ret = false;
        int action = MotionEventCompat.getActionMasked(ev);
        // On up or cancel the helper's tracking is reset and nothing is intercepted; for any other
        // action the helper decides.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
            ret = dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            dragHelper.cancel();
            ret = false;
        }
        return ret;
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Returning false refuses capture for every child and pointer, so no child follows a
            // drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true consumes each event, so the rest of the gesture keeps coming here and
        // reaches the helper.
        return true;
    }
}
