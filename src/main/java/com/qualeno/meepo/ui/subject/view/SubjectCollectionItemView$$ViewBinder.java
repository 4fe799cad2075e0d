/*
 * Binds and releases the five view fields of a SubjectCollectionItemView: bind looks each one up
 * by id in source and casts it to the field's type, and unbind clears them.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

/**
 * Sits in the target's package because the fields it assigns are package-private.
 */
public class SubjectCollectionItemView$$ViewBinder<T extends SubjectCollectionItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is missing from source, quoting the field
        // description in its message, and castView throws when the view is not of the field's
        // type.
        target.img_subject_cover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_subject_cover, "field 'img_subject_cover'"), R.id.img_subject_cover, "field 'img_subject_cover'");
        target.txt_subject_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'"), R.id.txt_subject_title, "field 'txt_subject_title'");
        target.btn_subscription = (IOSButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_subscription, "field 'btn_subscription'"), R.id.btn_subscription, "field 'btn_subscription'");
        target.txt_subject_desc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_desc, "field 'txt_subject_desc'"), R.id.txt_subject_desc, "field 'txt_subject_desc'");
        target.txt_subject_subscriptions = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'"), R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to the old views.
        target.img_subject_cover = null;
        target.txt_subject_title = null;
        target.btn_subscription = null;
        target.txt_subject_desc = null;
        target.txt_subject_subscriptions = null;
    }
}
