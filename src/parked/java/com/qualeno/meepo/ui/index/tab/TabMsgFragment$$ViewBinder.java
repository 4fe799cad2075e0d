/*
 * Finds the view pager and tab layout by id and assigns them to the target's fields. Clicks on the
 * list and search title buttons get listener objects built with the binder and target, and both
 * buttons are tied to the onTitleMenuClick method. unbind nulls only the two fields, and the click
 * listeners stay set on their views.
 */
package com.qualeno.meepo.ui.index.tab;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.R;

public class TabMsgFragment$$ViewBinder<T extends TabMsgFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tab, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.btn_list, "method 'onTitleMenuClick'");
        ((View) view).setOnClickListener(
            new ListClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btn_search, "method 'onTitleMenuClick'");
        ((View) view).setOnClickListener(
            new SearchClickListener(this, target));
    }

    @Override public void unbind(T target) {
        target.viewPager = null;
        target.tabLayout = null;
    }
}
