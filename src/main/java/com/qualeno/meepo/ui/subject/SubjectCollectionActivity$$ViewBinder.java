/*
 * Wires SubjectCollectionActivity's toolbar, recycler list and two header images to views found in
 * a given source, and releases them again. bind fetches each id with findRequiredView and casts
 * the result to the field's type, so a layout missing any of these ids fails during binding.
 * unbind clears the same four fields so the activity stops referencing its views.
 */
package com.qualeno.meepo.ui.subject;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.meepo.R;

public class SubjectCollectionActivity$$ViewBinder<T extends SubjectCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.imgView_mask, "field 'image_mask'");
    target.image_mask = finder.castView(view, R.id.imgView_mask, "field 'image_mask'");
    view = finder.findRequiredView(source, R.id.imgView_title, "field 'title_view'");
    target.title_view = finder.castView(view, R.id.imgView_title, "field 'title_view'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.image_mask = null;
    target.title_view = null;
  }
}
