/*
 * Binds StockRealinfoView's icon, name and change-rate views from the inflated layout, each by its
 * field's id, and sets all three to null on unbind. Each lookup fails through findRequiredView
 * when its id is missing, and castView turns the found View into the field's declared type.
 */
package com.qualeno.meepo.ui.view.stock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class StockRealinfoView$$ViewBinder<T extends StockRealinfoView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.stock_left_drawable = finder.castView((View) finder.findRequiredView(source, R.id.stock_left_drawable, "field 'stock_left_drawable'"), R.id.stock_left_drawable, "field 'stock_left_drawable'");
        target.stock_name = finder.castView((View) finder.findRequiredView(source, R.id.stock_name, "field 'stock_name'"), R.id.stock_name, "field 'stock_name'");
        target.stock_change = finder.castView((View) finder.findRequiredView(source, R.id.stock_change, "field 'stock_change'"), R.id.stock_change, "field 'stock_change'");
    }

    @Override
    public void unbind(T target) {
        target.stock_left_drawable = null;
        target.stock_name = null;
        target.stock_change = null;
    }
}
