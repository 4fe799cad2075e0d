/*
 * A grid view that measures to the full height of all its rows and can ignore drag moves.
 * onMeasure replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, a size that fits in the
 * measure spec's size bits, so the grid reports its whole content height instead of scrolling
 * inside a bounded one. When enableMove is false, ACTION_MOVE events are dropped, but down and up
 * events still pass, so taps still reach the items.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MeepoGridView extends GridView {
    private boolean enableMove = true;

    public MeepoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeepoGridView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 不能移动且触摸事件类型为移动
        if (!enableMove && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 不分发这个事件
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isEnableMove() {
        return enableMove;
    }

    public void setEnableMove(boolean enableMove) {
        this.enableMove = enableMove;
    }

}
