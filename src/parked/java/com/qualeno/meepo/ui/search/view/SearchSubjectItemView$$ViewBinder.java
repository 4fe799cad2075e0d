/*
 * Binds the cover image and title text of a subject search row by id into the target, failing with
 * the quoted field name if either view is missing. Unbind nulls both fields so the target releases
 * the views.
 */
package com.qualeno.meepo.ui.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchSubjectItemView$$ViewBinder<T extends com.qualeno.meepo.ui.search.view.SearchSubjectItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_image_subject_cover, "field 'search_image_subject_cover'");
        target.search_image_subject_cover = finder.castView(view, R.id.search_image_subject_cover, "field 'search_image_subject_cover'");
        view = finder.findRequiredView(source, R.id.search_result_title, "field 'search_result_title'");
        target.search_result_title = finder.castView(view, R.id.search_result_title, "field 'search_result_title'");
    }

    /**
     * Unbind only clears the target's references and leaves the views themselves unchanged.
     */
    @Override public void unbind(T target) {
        target.search_image_subject_cover = null;
        target.search_result_title = null;
    }
}
