/*
 * Connects LooperView's viewpager and tab fields to the views with ids viewpager and tab, looking
 * each up as a required view and casting it to the field type. unbind sets both fields back to
 * null.
 */
package com.qualeno.meepo.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.loop.LoopViewPager;

public class LooperView$$ViewBinder<T extends com.qualeno.meepo.ui.view.LooperView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
    target.tab = finder.castView(view, R.id.tab, "field 'tab'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
    target.tab = null;
  }
}
