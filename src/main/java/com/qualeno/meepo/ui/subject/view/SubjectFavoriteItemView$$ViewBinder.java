/*
 * Connects the item view to its inflated layout: for each of five widgets it looks up a required
 * child by id in the source, casts it to the field's declared type and stores it on the target.
 * unbind clears the same five fields so the target no longer holds the widgets once it is
 * released.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SubjectFavoriteItemView$$ViewBinder<T extends SubjectFavoriteItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an error naming the quoted field if the id is absent from the
     * layout, so bind must run only after the item layout has been inflated into the source.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_fav_subject_cover, "field 'item_fav_subject_cover'");
        target.item_fav_subject_cover = finder.castView(view, R.id.item_fav_subject_cover, "field 'item_fav_subject_cover'");
        view = finder.findRequiredView(source, R.id.item_fav_subject_title, "field 'item_fav_subject_title'");
        target.item_fav_subject_title = finder.castView(view, R.id.item_fav_subject_title, "field 'item_fav_subject_title'");
        view = finder.findRequiredView(source, R.id.item_fav_subject_time, "field 'item_fav_subject_time'");
        target.item_fav_subject_time = finder.castView(view, R.id.item_fav_subject_time, "field 'item_fav_subject_time'");
        view = finder.findRequiredView(source, R.id.item_fav_subject_news_title, "field 'item_fav_subject_news_title'");
        target.item_fav_subject_news_title = finder.castView(view, R.id.item_fav_subject_news_title, "field 'item_fav_subject_news_title'");
        view = finder.findRequiredView(source, R.id.item_fav_subject_news_push, "field 'item_fav_subject_news_push'");
        target.item_fav_subject_news_push = finder.castView(view, R.id.item_fav_subject_news_push, "field 'item_fav_subject_news_push'");
    }

    @Override
    public void unbind(T target) {
        target.item_fav_subject_cover = null;
        target.item_fav_subject_title = null;
        target.item_fav_subject_time = null;
        target.item_fav_subject_news_title = null;
        target.item_fav_subject_news_push = null;
    }
}
