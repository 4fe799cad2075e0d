/*
 * Serves as a fixed header view whose inner indicator can be swapped. The container adds this
 * layout once, and getView returns the wrapper rather than the indicator.
 */
package com.qualeno.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Header of a {@link PullToRefreshView}: a box that holds one refresh indicator and hands the
 * container's pull callbacks on to it.
 */
public class MyRefreshView extends RelativeLayout implements RefreshView {
	private RefreshView refreshView;

	public MyRefreshView(Context context) {
		this(context, null);
	}

	public MyRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The previous indicator's view is removed first, so only one is held. The new view is added
	 * with its own layout params, or the layout's defaults if it has none.
	 */
	public void setRefreshView(RefreshView view) {
		if (refreshView != null) {
			removeView(refreshView.getView());
		}
		refreshView = view;
		addView(view.getView());
	}

	@Override
	public void startRefreshing() {
		// Until an indicator is set, every callback is ignored.
		if (refreshView != null) refreshView.startRefreshing();
	}

	@Override
	public void onPull(float progress) {
		if (refreshView != null) refreshView.onPull(progress);
	}

	@Override
	public void onRefreshComplete(long remainTime) {
		if (refreshView != null) refreshView.onRefreshComplete(remainTime);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onRelease(float progress) {
		if (refreshView != null) refreshView.onRelease(progress);
	}
}
