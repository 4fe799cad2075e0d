/*
 * Implements ButterKnife's ViewBinder for SubjectQuickView. bind finds five required child views
 * in the source by id, casts each into the matching field of the target, and routes clicks on the
 * subscription button through a debouncing listener to the target's subscript method. unbind sets
 * those five fields back to null.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

public class SubjectQuickView$$ViewBinder<T extends SubjectQuickView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so the bound layout
    // must contain all five ids.
    view = finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'");
    target.img_subject_cover = finder.castView(view, R.id.img_subject_cover, "field 'img_subject_cover'");
    view = finder.findRequiredView(source, R.id.btn_subscription, "field 'btn_subscription' and method 'subscript'");
    target.btn_subscription = finder.castView(view, R.id.btn_subscription, "field 'btn_subscription'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a burst of taps
    // calls subscript only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.subscript();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'");
    target.txt_subject_title = finder.castView(view, R.id.txt_subject_title, "field 'txt_subject_title'");
    view = finder.findRequiredView(source, R.id.txt_subject_desc, "field 'txt_subject_desc'");
    target.txt_subject_desc = finder.castView(view, R.id.txt_subject_desc, "field 'txt_subject_desc'");
    view = finder.findRequiredView(source, R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'");
    target.txt_subject_subscriptions = finder.castView(view, R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'");
  }

  /**
   * Only the field references are cleared; the click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.img_subject_cover = null;
    target.btn_subscription = null;
    target.txt_subject_title = null;
    target.txt_subject_desc = null;
    target.txt_subject_subscriptions = null;
  }
}
