/*
 * RecyclerView that stops its parent from intercepting touches it handles, reports whether it is
 * consuming a gesture, and turns a near-stationary tap into a simulated click. dispatchTouchEvent
 * records the touch points and decides on the click. onTouchEvent reports consumption through the
 * consumed callback. Nested scrolling is switched off in the constructor.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * StockDetailRecyclerView
 * 自定义RecyclerView，处理与父视图的触摸事件冲突
 */
public class StockDetailRecyclerView extends RecyclerView {
    private OnStockDetailConsumedListener stockDetailConsumedCallback;
    private OnSimulateClickListener simulateClickCallback;
    /**
     * dispatchTouchEvent 相关
     */
    protected PointF downPoint;
    protected PointF lastTouchPoint;

    public StockDetailRecyclerView(Context context) {
        this(context, null);
    }

    public StockDetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(false);
    }

    public void notifyConsumed(boolean isConsumed) {
        if (stockDetailConsumedCallback != null) {
            stockDetailConsumedCallback.onConsumed(isConsumed);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Updated before the switch, so on ACTION_UP it holds the up location.
        lastTouchPoint = new PointF(ev.getX(), ev.getY());
        boolean handled = super.dispatchTouchEvent(ev);
        if (getParent() != null) {
            // On every event, intercepting is disallowed when the event was handled and allowed
            // again when it was not.
            getParent().requestDisallowInterceptTouchEvent(handled); //屏蔽父VIEW触摸事件
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                float dy = Math.abs(lastTouchPoint.y - downPoint.y);
                float dx = Math.abs(lastTouchPoint.x - downPoint.x);
                // A tap counts as a click when the finger moved at most 5 px on each axis.
                // Example: down at (100,200) and up at (103,198) give dx 3 and dy 2, which fires
                // onClick.
                if (dx <= 5 && dy <= 5) {
                    if (simulateClickCallback != null) {
                        simulateClickCallback.onClick();
                    }
                }
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        // DOWN and MOVE report consumed and UP reports released; other actions, such as CANCEL,
        // report nothing.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyConsumed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                notifyConsumed(true);
                break;
            case MotionEvent.ACTION_UP:
                notifyConsumed(false);
                break;
        }
        return result;
    }

    public void setSimulateClickCallback(OnSimulateClickListener simulateClickCallback) {
        this.simulateClickCallback = simulateClickCallback;
    }

    public void setStockDetailConsumedCallback(OnStockDetailConsumedListener stockDetailConsumedCallback) {
        this.stockDetailConsumedCallback = stockDetailConsumedCallback;
    }

    public interface OnSimulateClickListener {
        void onClick();
    }

    public interface OnStockDetailConsumedListener {
        void onConsumed(boolean isConsumed);
    }
}
