/*
 * Binds StockListActivity's four view fields by id from the given source, and sets them back to
 * null on unbind.
 */
package com.qualeno.meepo.ui.stocksets;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class StockListActivity$$ViewBinder<T extends StockListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, and the quoted field name is only
   * used in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.layout_sort = finder.castView(finder.findRequiredView(source, R.id.layout_sort, "field 'layout_sort'"), R.id.layout_sort, "field 'layout_sort'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
    target.txt_sort = finder.castView(finder.findRequiredView(source, R.id.tv_sort, "field 'txt_sort'"), R.id.tv_sort, "field 'txt_sort'");
  }

  /**
   * Clears the references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.layout_sort = null;
    target.recyclerView = null;
    target.txt_sort = null;
  }
}
