/*
 * Lists the calls a swipe-closable screen exposes: its layout, switching the gesture on or off,
 * and closing it.
 */
package com.qualeno.meepo.widget.swipeback;

/**
 * A screen that can be closed by swiping it away to the right.
 */
public interface ISwipeBackPageBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
