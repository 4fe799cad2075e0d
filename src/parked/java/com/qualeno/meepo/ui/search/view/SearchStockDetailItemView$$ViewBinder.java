/*
 * Looks up the name, symbol and add button of a stock detail row by id and stores them in the
 * target's fields, failing with the quoted field name if a view is absent. Unbind nulls all three.
 */
package com.qualeno.meepo.ui.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchStockDetailItemView$$ViewBinder<T extends com.qualeno.meepo.ui.search.view.SearchStockDetailItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_stock_name, "field 'txt_stock_name'");
        target.txt_stock_name = finder.castView(view, R.id.txt_stock_name, "field 'txt_stock_name'");
        view = finder.findRequiredView(source, R.id.txt_stock_symbol, "field 'txt_stock_symbol'");
        target.txt_stock_symbol = finder.castView(view, R.id.txt_stock_symbol, "field 'txt_stock_symbol'");
        // The button view is cast to whatever type the target field declares, which is an
        // ImageView in the shown row.
        view = finder.findRequiredView(source, R.id.btn_add_stock, "field 'btn_add_stock'");
        target.btn_add_stock = finder.castView(view, R.id.btn_add_stock, "field 'btn_add_stock'");
    }

    @Override public void unbind(T target) {
        target.txt_stock_name = null;
        target.txt_stock_symbol = null;
        target.btn_add_stock = null;
    }
}
