/*
 * Keeps a row of tab views in step with a ViewPager. setViewPager asks the adapter for one view
 * per page, stores each IndicatorView in its view's tag and wires taps to the pager. The page
 * listener then routes every page change to select, which deactivates the old view, activates the
 * new one and scrolls it to the middle of the row. setIndicatorAdapter must be called before
 * setViewPager.
 */
package com.qualeno.framework.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab views for a ViewPager, scrolling sideways when it is wider than the screen: the
 * adapter builds one view per page, the selected page's view is active, and tapping a view shows
 * its page.
 */
public class ViewPagerIndicatorCompat extends HorizontalScrollView {

	public interface IndicatorView {
		View getView();

		void setActive(boolean active);
	}

	public interface ViewPagerIndicatorAdapter {
		IndicatorView createIndicatorView(ViewPager pager, int position);
	}

	private final LinearLayout container;
	private ViewPagerIndicatorAdapter indicatorAdapter;
	private ViewPager pager;
	/**
	 * -1 means no tab is active; select ignores a repeat of the current value.
	 */
	private int selected = -1;

	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public ViewPagerIndicatorCompat(Context context) {
		this(context, null);
	}

	public ViewPagerIndicatorCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// The container takes its content's width, so the row can grow wider than the scroller and
		// scroll.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorAdapter(ViewPagerIndicatorAdapter adapter) {
		indicatorAdapter = adapter;
	}

	/** Builds the tab views for the pager's pages and shows the given one. */
	public void setViewPager(ViewPager viewPager, int position) {
		// Drops the listener from a previous pager so that pager can no longer move this row.
		if (pager != null) pager.removeOnPageChangeListener(pageListener);
		pager = viewPager;
		pager.addOnPageChangeListener(pageListener);
		container.removeAllViews();
		selected = -1;
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			IndicatorView indicator = indicatorAdapter.createIndicatorView(pager, i);
			View view = indicator.getView();
			view.setTag(indicator);
			final int page = i;
			view.setOnClickListener(v -> pager.setCurrentItem(page));
			container.addView(view);
			indicator.setActive(false);
		}
		pager.setCurrentItem(position, false);
		// Called directly because setCurrentItem on the page already shown reports no selection;
		// select ignores the repeat when one is reported.
		select(position);
	}

	private void select(int position) {
		if (position == selected || position < 0 || position >= container.getChildCount()) return;
		if (selected >= 0 && selected < container.getChildCount()) {
			((IndicatorView) container.getChildAt(selected).getTag()).setActive(false);
		}
		selected = position;
		final View view = container.getChildAt(position);
		((IndicatorView) view.getTag()).setActive(true);
		// Posted so it runs after pending layout, when the view's position is known. The offset
		// centres the view: left 600 and width 200 in a 1000-wide scroller give 600 - 400 = 200.
		post(() -> smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0));
	}
}
