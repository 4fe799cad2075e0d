/*
 * Binds and releases the five view fields of a SubjectAllCategoryView by id, casting each to its
 * declared type and the three cards to CategoryCardView.
 */
package com.qualeno.meepo.ui.subject.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SubjectAllCategoryView$$ViewBinder<T extends SubjectAllCategoryView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Field names differ from the ids, as category_group from subject_category_group. The
        // quoted description names the field, and a missing id or a wrong type throws.
        target.category_group = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.subject_category_group, "field 'category_group'"), R.id.subject_category_group, "field 'category_group'");
        target.category_1 = (CategoryCardView) finder.castView((View) finder.findRequiredView(source, R.id.subject_category_1, "field 'category_1'"), R.id.subject_category_1, "field 'category_1'");
        target.category_2 = (CategoryCardView) finder.castView((View) finder.findRequiredView(source, R.id.subject_category_2, "field 'category_2'"), R.id.subject_category_2, "field 'category_2'");
        target.category_3 = (CategoryCardView) finder.castView((View) finder.findRequiredView(source, R.id.subject_category_3, "field 'category_3'"), R.id.subject_category_3, "field 'category_3'");
        target.category_all = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_subject_category_all, "field 'category_all'"), R.id.txt_subject_category_all, "field 'category_all'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the views held by the target.
        target.category_group = null;
        target.category_1 = null;
        target.category_2 = null;
        target.category_3 = null;
        target.category_all = null;
    }
}
