/*
 * Feeds every touch the list receives to a gesture detector and calls the one listener on a single
 * tap. The same events still go on to the list and its rows, so dragging scrolls as usual.
 */
package com.qualeno.meepo.market.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The stock labels row: a list that reports a tap anywhere on it to one listener, while a drag still scrolls it.
 */
public class MarketLabelsRecV extends RecyclerView {

    /**
     * Null until setOnMLRClickListener is called; until then a tap does nothing.
     */
    private View.OnClickListener mlrClickListener;
    private final GestureDetector tapDetector;

    public MarketLabelsRecV(Context context) {
        this(context, null);
    }

    public MarketLabelsRecV(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLabelsRecV(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mlrClickListener != null) {
                    // Reports the list itself as the clicked view, whichever row was under the
                    // finger.
                    mlrClickListener.onClick(MarketLabelsRecV.this);
                }
                return true;
            }
        });
    }

    public void setOnMLRClickListener(View.OnClickListener listener) {
        this.mlrClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its answer is ignored, so the normal dispatch
        // below always runs and the rows still receive every event.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
