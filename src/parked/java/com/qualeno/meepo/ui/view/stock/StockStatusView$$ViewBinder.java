/*
 * Connects each annotated widget field of a StockStatusView to the view with the matching id
 * inside the given source, and later clears those fields. bind looks up twelve ids one after
 * another through the ButterKnife Finder and casts each result to the field's declared type.
 * unbind sets the same twelve fields back to null. bind must run after the layout holding these
 * ids has been inflated into source.
 */
package com.qualeno.meepo.ui.view.stock;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

public class StockStatusView$$ViewBinder<T extends com.qualeno.meepo.ui.view.stock.StockStatusView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView and then castView. The quoted field text is the
   * description ButterKnife puts into its error when an id is absent or the view has another type,
   * so binding stops at the first mismatch instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is independent of the others, so the order only decides which mismatch is
    // reported first; each field must keep its own id and cast type.
    view = finder.findRequiredView(source, R.id.layout_stock_info, "field 'layout_stock_info'");
    target.layout_stock_info = (RelativeLayout) finder.castView(view, R.id.layout_stock_info, "field 'layout_stock_info'");
    view = finder.findRequiredView(source, R.id.layout_stock_change, "field 'layout_stock_change'");
    target.layout_stock_change = (RelativeLayout) finder.castView(view, R.id.layout_stock_change, "field 'layout_stock_change'");
    view = finder.findRequiredView(source, R.id.txt_stock_price, "field 'txt_stock_price'");
    target.txt_stock_price = (TextView) finder.castView(view, R.id.txt_stock_price, "field 'txt_stock_price'");
    view = finder.findRequiredView(source, R.id.txt_stock_name, "field 'txt_stock_name'");
    target.txt_stock_name = (TextView) finder.castView(view, R.id.txt_stock_name, "field 'txt_stock_name'");
    view = finder.findRequiredView(source, R.id.txt_stock_symbol, "field 'txt_stock_symbol'");
    target.txt_stock_symbol = (TextView) finder.castView(view, R.id.txt_stock_symbol, "field 'txt_stock_symbol'");
    view = finder.findRequiredView(source, R.id.btn_px_change, "field 'btn_px_change'");
    target.btn_px_change = (IOSButton) finder.castView(view, R.id.btn_px_change, "field 'btn_px_change'");
    view = finder.findRequiredView(source, R.id.checkbox_stock_status, "field 'checkbox_stock_status'");
    target.checkbox_stock_status = (AppCompatCheckBox) finder.castView(view, R.id.checkbox_stock_status, "field 'checkbox_stock_status'");
    view = finder.findRequiredView(source, R.id.txt_stock_name_select, "field 'txt_stock_name_select'");
    target.txt_stock_name_select = (TextView) finder.castView(view, R.id.txt_stock_name_select, "field 'txt_stock_name_select'");
    view = finder.findRequiredView(source, R.id.txt_stock_symbol_select, "field 'txt_stock_symbol_select'");
    target.txt_stock_symbol_select = (TextView) finder.castView(view, R.id.txt_stock_symbol_select, "field 'txt_stock_symbol_select'");
    view = finder.findRequiredView(source, R.id.stock_info_select, "field 'stock_info_select'");
    target.stock_info_select = (LinearLayout) finder.castView(view, R.id.stock_info_select, "field 'stock_info_select'");
    view = finder.findRequiredView(source, R.id.stock_info_unselect, "field 'stock_info_unselect'");
    target.stock_info_unselect = (LinearLayout) finder.castView(view, R.id.stock_info_unselect, "field 'stock_info_unselect'");
    view = finder.findRequiredView(source, R.id.img_drag_select, "field 'img_drag_select'");
    target.img_drag_select = (ImageView) finder.castView(view, R.id.img_drag_select, "field 'img_drag_select'");
  }

  /**
   * Only the field references are dropped. The views themselves, and any listeners or text already
   * set on them, are left untouched.
   */
  @Override public void unbind(T target) {
    target.layout_stock_info = null;
    target.layout_stock_change = null;
    target.txt_stock_price = null;
    target.txt_stock_name = null;
    target.txt_stock_symbol = null;
    target.btn_px_change = null;
    target.checkbox_stock_status = null;
    target.txt_stock_name_select = null;
    target.txt_stock_symbol_select = null;
    target.stock_info_select = null;
    target.stock_info_unselect = null;
    target.img_drag_select = null;
  }
}
