/*
 * Looks up the stock table, recycler list and mask layout in the source view by id and stores
 * them, cast to each field's type, in the target fragment's fields. The quoted description names
 * the field in ButterKnife's error when a view is missing or has the wrong type.
 */
package com.qualeno.meepo.ui.index.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.view.stock.StockTableView;
import com.qualeno.meepo.widget.MatteLayout;

public class TabFollowingFragment$$ViewBinder<T extends TabFollowingFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.stock_table, "field 'stock_table'");
        target.stock_table = finder.castView(view, R.id.stock_table, "field 'stock_table'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.mask_layout, "field 'matteLayout'");
        target.matteLayout = finder.castView(view, R.id.mask_layout, "field 'matteLayout'");
    }

    /**
     * Clears the same three fields that bind fills, so the fragment no longer holds its views
     * after they are torn down.
     */
    @Override public void unbind(T target) {
        target.stock_table = null;
        target.recyclerView = null;
        target.matteLayout = null;
    }
}
