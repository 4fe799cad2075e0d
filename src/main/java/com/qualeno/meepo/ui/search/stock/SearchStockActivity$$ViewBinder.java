/*
 * Binds the four view fields of SearchStockActivity from its layout and clears them again. bind
 * looks up each view by id, casts it to the field's declared type and assigns it directly to the
 * target's package-private field. unbind sets all four back to null so the activity no longer
 * holds its views.
 */
package com.qualeno.meepo.ui.search.stock;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.framework.widget.FlowLayout;

public class SearchStockActivity$$ViewBinder<T extends SearchStockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required. The quoted field name is used only in the error raised when the
        // id is missing or the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
        target.recyclerView = (ObservableRecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.search_stock_keywords, "field 'search_stock_keywords'");
        target.search_stock_keywords = (FlowLayout) finder.castView(view, R.id.search_stock_keywords, "field 'search_stock_keywords'");
        view = (View) finder.findRequiredView(source, R.id.hot_layout, "field 'hot_layout'");
        target.hot_layout = (LinearLayout) finder.castView(view, R.id.hot_layout, "field 'hot_layout'");
    }
    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.toolbar = null;
        target.search_stock_keywords = null;
        target.hot_layout = null;
    }
}
