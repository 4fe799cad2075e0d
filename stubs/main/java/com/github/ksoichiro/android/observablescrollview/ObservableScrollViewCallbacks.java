// Stand-in for Android-ObservableScrollView's callbacks (com.github.ksoichiro:android-observablescrollview).
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
