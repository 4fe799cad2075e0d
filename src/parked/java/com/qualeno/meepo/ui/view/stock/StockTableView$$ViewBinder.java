/*
 * Binds the four header TextView fields of a StockTableView to the views with the matching ids
 * inside source, through findRequiredView then castView. unbind nulls the same four fields.
 * ButterKnife fails with the quoted field text when an id is missing or has another view type.
 */
package com.qualeno.meepo.ui.view.stock;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class StockTableView$$ViewBinder<T extends com.qualeno.meepo.ui.view.stock.StockTableView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_all_stock, "field 'txt_all_stock'");
    target.txt_all_stock = (TextView) finder.castView(view, R.id.txt_all_stock, "field 'txt_all_stock'");
    view = finder.findRequiredView(source, R.id.txt_stock_latest_price, "field 'txt_stock_latest_price'");
    target.txt_stock_latest_price = (TextView) finder.castView(view, R.id.txt_stock_latest_price, "field 'txt_stock_latest_price'");
    view = finder.findRequiredView(source, R.id.txt_stock_latest_change, "field 'txt_stock_latest_change'");
    target.txt_stock_latest_change = (TextView) finder.castView(view, R.id.txt_stock_latest_change, "field 'txt_stock_latest_change'");
    view = finder.findRequiredView(source, R.id.txt_stock_order, "field 'txt_stock_order'");
    target.txt_stock_order = (TextView) finder.castView(view, R.id.txt_stock_order, "field 'txt_stock_order'");
  }

  /**
   * Only the field references are cleared; the header views keep their text, visibility and
   * listeners.
   */
  @Override public void unbind(T target) {
    target.txt_all_stock = null;
    target.txt_stock_latest_price = null;
    target.txt_stock_latest_change = null;
    target.txt_stock_order = null;
  }
}
