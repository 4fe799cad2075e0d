/*
 * Fills four views of a search message row by id during bind: the subject block, its cover image,
 * its title and the message description. Unbind sets all four back to null so the target no longer
 * holds the views.
 */
package com.qualeno.meepo.ui.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchMessageItemView$$ViewBinder<T extends com.qualeno.meepo.ui.search.view.SearchMessageItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_subject, "field 'layout_subject'");
        target.layout_subject = finder.castView(view, R.id.layout_subject, "field 'layout_subject'");
        view = finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'");
        target.img_subject_cover = finder.castView(view, R.id.img_subject_cover, "field 'img_subject_cover'");
        view = finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'");
        target.txt_subject_title = finder.castView(view, R.id.txt_subject_title, "field 'txt_subject_title'");
        // The field name differs from the id here, so a missing item_message_desc view is reported
        // against messageDescView, the name in the quoted description.
        view = finder.findRequiredView(source, R.id.item_message_desc, "field 'messageDescView'");
        target.messageDescView = finder.castView(view, R.id.item_message_desc, "field 'messageDescView'");
    }

    @Override public void unbind(T target) {
        target.layout_subject = null;
        target.img_subject_cover = null;
        target.txt_subject_title = null;
        target.messageDescView = null;
    }
}
