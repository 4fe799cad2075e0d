/*
 * Binds the toolbar, view pager and tab strip of a MostActivity to their fields by view id, and
 * each view is required, so a layout missing any of these ids fails at bind time. unbind sets all
 * three fields back to null.
 */
package com.qualeno.meepo.ui.common;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.R;

public class MostActivity$$ViewBinder<T extends MostActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
        target.tab = finder.castView(view, R.id.tab, "field 'tab'");
    }

    @Override
    public void unbind(T target) {

        target.toolbar = null;
        target.viewPager = null;
        target.tab = null;
    }

}
