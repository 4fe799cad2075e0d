/*
 * Connects SummaryHeadView's txt_subject_recommend field to its view in the inflated layout when
 * ButterKnife.bind runs, and unbind sets the field back to null.
 */
package com.qualeno.meepo.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SummaryHeadView$$ViewBinder<T extends SummaryHeadView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent, and castView turns the found View into the
        // field's TextView type.
        target.txt_subject_recommend = finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_recommend, "field 'txt_subject_recommend'"), R.id.txt_subject_recommend, "field 'txt_subject_recommend'");
    }
    @Override
    public void unbind(T target) {
        target.txt_subject_recommend = null;
    }
}
