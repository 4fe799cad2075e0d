/*
 * Wires SubjectCategoryActivity's six view fields to views found in the given source and clears
 * them again. These are the card pager container, the top and content pagers, the app bar, the
 * toolbar and the tab strip. bind looks up each id as a required view before casting it to the
 * field's type, so a layout lacking any of these ids fails during binding. unbind nulls the same
 * six fields so the activity no longer holds its views.
 */
package com.qualeno.meepo.ui.subject;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.LinkagePager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.classify_tab.SmartTabLayout;
import com.qualeno.meepo.R;

import me.crosswall.lib.coverflow.core.LinkagePagerContainer;

public class SubjectCategoryActivity$$ViewBinder<T extends SubjectCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_container, "field 'pager_container'");
    target.pager_container = finder.castView(view, R.id.pager_container, "field 'pager_container'");
    view = finder.findRequiredView(source, R.id.top_category_viewpager, "field 'topViewPager'");
    target.topViewPager = finder.castView(view, R.id.top_category_viewpager, "field 'topViewPager'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'contentViewPager'");
    target.contentViewPager = finder.castView(view, R.id.viewpager, "field 'contentViewPager'");
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
    target.tab = finder.castView(view, R.id.tab, "field 'tab'");
  }

  @Override public void unbind(T target) {
    target.pager_container = null;
    target.topViewPager = null;
    target.contentViewPager = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.tab = null;
  }
}
