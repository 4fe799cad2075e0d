/*
 * Connects the subject header view to its inflated layout: for each of six widgets, including two
 * buttons and a layout row, it looks up a required child by id in the source, casts it to the
 * field's declared type and assigns it to the target. unbind sets all six fields back to null.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

public class SubjectHeaderView$$ViewBinder<T extends SubjectHeaderView> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id makes findRequiredView fail with a message naming the quoted field, so the
     * header layout must be inflated into the source first.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_subject_title, "field 'txt_subject_title'");
        target.txt_subject_title = finder.castView(view, R.id.txt_subject_title, "field 'txt_subject_title'");
        view = finder.findRequiredView(source, R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'");
        target.txt_subject_subscriptions = finder.castView(view, R.id.txt_subject_subscriptions, "field 'txt_subject_subscriptions'");
        view = finder.findRequiredView(source, R.id.btn_following, "field 'btn_following'");
        target.btn_following = finder.castView(view, R.id.btn_following, "field 'btn_following'");
        view = finder.findRequiredView(source, R.id.txt_subject_desc, "field 'txt_subject_desc'");
        target.txt_subject_desc = finder.castView(view, R.id.txt_subject_desc, "field 'txt_subject_desc'");
        view = finder.findRequiredView(source, R.id.btn_sound, "field 'btn_sound'");
        target.btn_sound = finder.castView(view, R.id.btn_sound, "field 'btn_sound'");
        view = finder.findRequiredView(source, R.id.layout_following, "field 'layout_following'");
        target.layout_following = finder.castView(view, R.id.layout_following, "field 'layout_following'");
    }

    @Override
    public void unbind(T target) {
        target.txt_subject_title = null;
        target.txt_subject_subscriptions = null;
        target.btn_following = null;
        target.txt_subject_desc = null;
        target.btn_sound = null;
        target.layout_following = null;
    }
}
