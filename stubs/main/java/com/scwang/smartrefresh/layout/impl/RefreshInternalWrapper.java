// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: makes any view a header or footer, handing on to it where it is one.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshInternalWrapper implements RefreshInternal {
    protected View mWrapperView;

    public RefreshInternalWrapper(View wrapper) {
        mWrapperView = wrapper;
    }

    private RefreshInternal inner() {
        return mWrapperView instanceof RefreshInternal ? (RefreshInternal) mWrapperView : null;
    }

    @Override
    public View getView() {
        return mWrapperView;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // A plain view always gets Translate here. The library's wrapper first reads the wrapped
        // view's layout params and may choose another style from them.
        return inner() != null ? inner().getSpinnerStyle() : SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (inner() != null) inner().setPrimaryColors(colors);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        if (inner() != null) inner().onInitialized(kernel, height, maxDragHeight);
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        if (inner() != null) inner().onPulling(percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        if (inner() != null) inner().onReleasing(percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (inner() != null) inner().onReleased(refreshLayout, height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (inner() != null) inner().onStartAnimator(refreshLayout, height, maxDragHeight);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return inner() != null ? inner().onFinish(refreshLayout, success) : 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        if (inner() != null) inner().onHorizontalDrag(percentX, offsetX, offsetMax);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return inner() != null && inner().isSupportHorizontalDrag();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (inner() != null) inner().onStateChanged(refreshLayout, oldState, newState);
    }
}
