/*
 * ButterKnife binder for SubjectSmallCard. bind finds the cover image and the title by id, casting
 * the title to MaskTextView, and fails if either is missing; unbind clears both fields.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.MaskTextView;

public class SubjectSmallCard$$ViewBinder<T extends SubjectSmallCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No click listeners are bound here; the card wires its own clicks.
    view = finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'");
    target.img_subject_cover = finder.castView(view, R.id.img_subject_cover, "field 'img_subject_cover'");
    view = finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'");
    target.txt_subject_title = finder.castView(view, R.id.txt_subject_title, "field 'txt_subject_title'");
  }

  @Override public void unbind(T target) {
    target.img_subject_cover = null;
    target.txt_subject_title = null;
  }
}
