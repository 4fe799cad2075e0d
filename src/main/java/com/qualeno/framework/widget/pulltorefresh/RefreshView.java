/*
 * Callbacks a pull-to-refresh container calls on its indicator, plus access to its view.
 */
package com.qualeno.framework.widget.pulltorefresh;

import android.view.View;

public interface RefreshView {
	void startRefreshing();
	void onPull(float progress);
	void onRefreshComplete(long remainTime);
	View getView();
	void onRelease(float progress);
}
