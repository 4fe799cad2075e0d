/*
 * Binds the flag icon and title text of a stock search row by id into the target on bind, failing
 * with the quoted field name if a view is missing, and nulls both fields on unbind.
 */
package com.qualeno.meepo.ui.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchStockItemView$$ViewBinder<T extends com.qualeno.meepo.ui.search.view.SearchStockItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_image_flag, "field 'search_image_flag'");
        target.search_image_flag = finder.castView(view, R.id.search_image_flag, "field 'search_image_flag'");
        // The id search_result_title is stored in the field result_title, and the description
        // names the field, not the id.
        view = finder.findRequiredView(source, R.id.search_result_title, "field 'result_title'");
        target.result_title = finder.castView(view, R.id.search_result_title, "field 'result_title'");
    }

    @Override public void unbind(T target) {
        target.search_image_flag = null;
        target.result_title = null;
    }
}
