/*
 * ButterKnife ViewBinder for SubjectQuickView2 with the same five ids as SubjectQuickView's
 * binder. bind fills the image, button and three text fields of the target and sends debounced
 * button clicks to subscript. unbind nulls the five fields.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

public class SubjectQuickView2$$ViewBinder<T extends SubjectQuickView2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids makes bind fail with the
    // field's description.
    view = finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'");
    target.img_subject_cover = finder.castView(view, R.id.img_subject_cover, "field 'img_subject_cover'");
    view = finder.findRequiredView(source, R.id.btn_subscription, "field 'btn_subscription' and method 'subscript'");
    target.btn_subscription = finder.castView(view, R.id.btn_subscription, "field 'btn_subscription'");
    // Quick repeat taps are swallowed by the debouncing listener before doClick runs.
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
   * The button keeps its click listener after unbind; only the target's references are dropped.
   */
  @Override public void unbind(T target) {
    target.img_subject_cover = null;
    target.btn_subscription = null;
    target.txt_subject_title = null;
    target.txt_subject_desc = null;
    target.txt_subject_subscriptions = null;
  }
}
