/*
 * Connects FindHeaderView's annotated fields to the views in its inflated layout and wires one
 * click handler. bind looks up the loop_view, txt_subject_strategy and layout_strategy views as
 * required views and casts them to each field's type. A click on layout_strategy goes through a
 * DebouncingOnClickListener, which drops rapid repeat clicks, before reaching
 * onFixedPositionClick. unbind clears the three fields, so the target must not use them
 * afterwards.
 */
package com.qualeno.meepo.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSStyleLayout;

public class FindHeaderView$$ViewBinder<T extends com.qualeno.meepo.ui.view.FindHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loop_view, "field 'looperView'");
    target.looperView = finder.castView(view, R.id.loop_view, "field 'looperView'");
    view = finder.findRequiredView(source, R.id.txt_subject_strategy, "field 'txt_subject_stragety'");
    target.txt_subject_stragety = finder.castView(view, R.id.txt_subject_strategy, "field 'txt_subject_stragety'");
    // The same view is both stored in layout_stragety and given the click listener, so the
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.layout_strategy, "field 'layout_stragety' and method 'onFixedPositionClick'");
    target.layout_stragety = finder.castView(view, R.id.layout_strategy, "field 'layout_stragety'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFixedPositionClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.looperView = null;
    target.txt_subject_stragety = null;
    target.layout_stragety = null;
  }
}
