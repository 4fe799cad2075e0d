/*
 * Shows one clickable title per pager page and keeps the selected title in step with the pager.
 * setViewPager builds the titles from the pager's adapter, so the adapter must be set before the
 * call. It then registers this view as a page-change listener and selects the starting page.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.meepo.R;

/**
 * The pager's page titles in a row: the current page's is selected, and a title click shows its
 * page.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the pager's titles and opens it on the given page. */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // getAdapter must not return null here. The titles are built once, so a later change in
        // the page count shows only after setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            title.setTextColor(getResources().getColorStateList(R.color.p15_tab_text));
            // Tapping a title moves the pager to its page, and the page listener then updates the
            // selection.
            title.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // This is called directly because setCurrentItem to the page already shown may not fire
        // onPageSelected, for example position 0 on a fresh pager.
        onPageSelected(position);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The selected state drives the colour state list, so only the current page's title
            // shows as selected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
