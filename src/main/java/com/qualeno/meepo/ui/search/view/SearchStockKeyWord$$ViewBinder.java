/*
 * Copies the stock_name view out of an inflated layout into the target's field on bind, failing
 * with the quoted field description if the id is missing, and sets the field back to null on
 * unbind.
 */
package com.qualeno.meepo.ui.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchStockKeyWord$$ViewBinder<T extends com.qualeno.meepo.ui.search.view.SearchStockKeyWord> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.stock_name, "field 'stock_name'");
        target.stock_name = finder.castView(view, R.id.stock_name, "field 'stock_name'");
    }

    @Override public void unbind(T target) {
        target.stock_name = null;
    }
}
