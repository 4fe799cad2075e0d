/*
 * Forwards every touch event to the gesture view and turns an IllegalArgumentException raised
 * while handling it into a false result. The constructors only pass their arguments on.
 */
package com.qualeno.framework.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.commons.circle.CircleGestureImageView;

/**
 * Zoomable image view that survives the "pointerIndex out of range" error a quick multi-finger
 * gesture can raise: such a touch event is dropped instead of crashing.
 */
public class CircleGestureImageViewFix extends CircleGestureImageView {
    public CircleGestureImageViewFix(Context context) {
        super(context);
    }

    public CircleGestureImageViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleGestureImageViewFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // False reports the event as unhandled; for a down event, the rest of that gesture
            // then does not reach this view.
            return false;
        }
    }
}
