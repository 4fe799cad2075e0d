/*
 * Turns touches on a TextView's text into press, click and long-press events on TouchableBaseSpan
 * spans. Each touch is mapped to a character offset to find the span under the finger. ACTION_DOWN
 * marks that span pressed, selects its range and posts a 500 ms long-press check. A move off the
 * span or a cancel clears the press, and ACTION_UP clicks it. The pressedSpan field and the static
 * pressActive flag are shared between onTouchEvent and the posted check, which is how a long press
 * stops the later click.
 */
package com.qualeno.framework.utilities.link;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchableMovementMethod extends LinkMovementMethod {
    private TouchableBaseSpan pressedSpan;
    /**
     * Bound to the main looper, so the long-press check runs on the UI thread that also delivers
     * the touch events.
     */
    private final Handler longClickHandler = new Handler(Looper.getMainLooper());
    private Runnable longClickCheck;

    /**
     * Static, so it is shared by every instance. It is set by a down that hits a span, cleared by
     * a move off it or a cancel, and read by the delayed long-press check.
     */
    public static boolean pressActive = false;

    public TouchableBaseSpan getPressedSpan() {
        return pressedSpan;
    }


    @Override
    public boolean onTouchEvent(final TextView view, final Spannable spannable, MotionEvent motionEvent) {


        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Cancels the check posted by an earlier press so it cannot fire against this new one.
            if (longClickCheck != null) {
                longClickHandler.removeCallbacks(longClickCheck);
            }
            this.pressedSpan = findTouchedSpan(view, spannable, motionEvent);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(true);
                pressActive = true;
                // still pressed after 500 ms: treat as a long click
                longClickCheck = new Runnable() {
                    @Override
                    public void run() {
                        // Reads the outer pressedSpan field, not a copy. If ACTION_UP or a move
                        // has already cleared it, nothing happens. If this runs first, it nulls
                        // the field, so the later ACTION_UP performs no click.
                        if (pressActive && pressedSpan != null) {
                            if (view.isHapticFeedbackEnabled()) {
                                view.setHapticFeedbackEnabled(true);
                            }
                            view.performHapticFeedback(0);
                            // scheduleReset is the long-press hook; in TouchableSpan it calls the
                            // link's long-click listener.
                            pressedSpan.scheduleReset(view);
                            pressedSpan.setPressed(false);
                            pressedSpan = null;
                            Selection.removeSelection(spannable);
                        }
                    }
                };
                longClickHandler.postDelayed(longClickCheck, 500);
                // Selecting the span's start..end range marks the pressed link as selected until
                // the press ends.
                Selection.setSelection(spannable, spannable.getSpanStart(this.pressedSpan),
                        spannable.getSpanEnd(this.pressedSpan));
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableBaseSpan touchedSpan = findTouchedSpan(view, spannable, motionEvent);
            // Moving to a different span, or off all spans, cancels the press; the pending check
            // then sees pressActive false and does nothing.
            if (this.pressedSpan != null && touchedSpan != this.pressedSpan) {
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
                pressActive = false;
                Selection.removeSelection(spannable);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (this.pressedSpan != null) {
                this.pressedSpan.onClick(view);
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Any other action, such as ACTION_CANCEL, drops the press, and the event is passed to
            // LinkMovementMethod only when a span was pressed.
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(false);
                pressActive = false;
                super.onTouchEvent(view, spannable, motionEvent);
            }
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Always consumes the event, so the TextView receives the whole gesture even when no span
        // was hit.
        return true;
    }

    /**
     * Maps a touch to the first TouchableBaseSpan covering its character offset, or null.
     * Coordinates are shifted into layout space by removing total padding and adding scroll. For
     * example, x=120 with 16 px left padding and scrollX 0 becomes 104, and then the line under y
     * and the offset nearest x are looked up.
     */
    private TouchableBaseSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        int lastOffsetForLine = layout.getLineEnd(line);
        TouchableBaseSpan[] spans;
        // At the last two offsets of a line, the lookup is wrapped so that an exception from
        // getSpans yields null instead of escaping.
        if (off == lastOffsetForLine || off == lastOffsetForLine - 1) {
            spans = null;
            try {
                spans = buffer.getSpans(off, off, TouchableBaseSpan.class);
            } catch (Exception e) {
            }
            if (spans != null && spans.length > 0) {
                return spans[0];
            } else {
                return null;
            }
        } else {
            spans = buffer.getSpans(off, off, TouchableBaseSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }

    private static TouchableMovementMethod instance = null;

    /**
     * Lazily creates one shared instance on the first call and returns that same object
     * afterwards.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchableMovementMethod();
        }

        return instance;
    }
}
