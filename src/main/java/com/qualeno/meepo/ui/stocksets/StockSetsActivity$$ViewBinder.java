/*
 * Binds StockSetsActivity's toolbar, summary header and two group views by id, and sets them back
 * to null on unbind.
 */
package com.qualeno.meepo.ui.stocksets;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class StockSetsActivity$$ViewBinder<T extends StockSetsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails through findRequiredView when its id is missing from the layout. castView
   * turns the found view into the field's type, and the field name only appears in error text.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.summaryHeader = finder.castView(finder.findRequiredView(source, R.id.header_summary, "field 'summaryHeader'"), R.id.header_summary, "field 'summaryHeader'");
    target.stocksetsView = finder.castView(finder.findRequiredView(source, R.id.group_stocksets, "field 'stocksetsView'"), R.id.group_stocksets, "field 'stocksetsView'");
    target.stocksetsWiki = finder.castView(finder.findRequiredView(source, R.id.group_stocksets_wiki, "field 'stocksetsWiki'"), R.id.group_stocksets_wiki, "field 'stocksetsWiki'");
  }

  /**
   * Nulls every bound field so the activity stops referencing its views after unbind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.summaryHeader = null;
    target.stocksetsView = null;
    target.stocksetsWiki = null;
  }
}
