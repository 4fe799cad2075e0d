/*
 * Connects AGuFragment's twenty order-book TextViews to their layout ids and releases them again.
 * bind fills the fields in a fixed order: sell prices 5 to 1, then sell volumes, buy prices and
 * buy volumes. unbind clears the same fields in the same order. The fields are assigned directly,
 * so they must be visible from this package, and bind must run before the fragment writes any of
 * them.
 */
package com.qualeno.meepo.view.shares;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

/**
 * Binds the order-book views of AGuFragment: five sell levels and five buy levels, each with a
 * price and a volume TextView.
 */
public class AGuFragment$$ViewBinder<T extends com.qualeno.meepo.view.shares.AGuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
   * with the quoted field name rather than leaving a null field to fail later.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // This variable is reused for every lookup and holds only the view found most recently.
    View view;
    // The cast after each lookup assumes the id is a TextView in the layout; any other view type
    // throws ClassCastException at bind time.
    view = finder.findRequiredView(source, R.id.sell5_price, "field 'mSellPrice5'");
    target.mSellPrice5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell4_price, "field 'mSellPrice4'");
    target.mSellPrice4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell3_price, "field 'mSellPrice3'");
    target.mSellPrice3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell2_price, "field 'mSellPrice2'");
    target.mSellPrice2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell1_price, "field 'mSellPrice1'");
    target.mSellPrice1 = (TextView) view;
    // The volume fields follow the same 5-to-1 order as the price fields above.
    view = finder.findRequiredView(source, R.id.sell5_volumn, "field 'mSellVolumn5'");
    target.mSellVolumn5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell4_volumn, "field 'mSellVolumn4'");
    target.mSellVolumn4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell3_volumn, "field 'mSellVolumn3'");
    target.mSellVolumn3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell2_volumn, "field 'mSellVolumn2'");
    target.mSellVolumn2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sell1_volumn, "field 'mSellVolumn1'");
    target.mSellVolumn1 = (TextView) view;
    // The buy side starts here. The string in each call appears only in the failure message, and
    // it names the field being assigned on the next line.
    view = finder.findRequiredView(source, R.id.buy5_price, "field 'mbuyPrice5'");
    target.mbuyPrice5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy4_price, "field 'mbuyPrice4'");
    target.mbuyPrice4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy3_price, "field 'mbuyPrice3'");
    target.mbuyPrice3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy2_price, "field 'mbuyPrice2'");
    target.mbuyPrice2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy1_price, "field 'mbuyPrice1'");
    target.mbuyPrice1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy5_volumn, "field 'mbuyVolumn5'");
    target.mbuyVolumn5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy4_volumn, "field 'mbuyVolumn4'");
    target.mbuyVolumn4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy3_volumn, "field 'mbuyVolumn3'");
    target.mbuyVolumn3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy2_volumn, "field 'mbuyVolumn2'");
    target.mbuyVolumn2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.buy1_volumn, "field 'mbuyVolumn1'");
    target.mbuyVolumn1 = (TextView) view;
  }

  /**
   * Nulls every field set by bind so the fragment stops holding views after its view is torn
   * down; a field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    // The order matches bind, sell side first, so the two lists can be checked line by line
    // against each other.
    target.mSellPrice5 = null;
    target.mSellPrice4 = null;
    target.mSellPrice3 = null;
    target.mSellPrice2 = null;
    target.mSellPrice1 = null;
    target.mSellVolumn5 = null;
    target.mSellVolumn4 = null;
    target.mSellVolumn3 = null;
    target.mSellVolumn2 = null;
    target.mSellVolumn1 = null;
    target.mbuyPrice5 = null;
    target.mbuyPrice4 = null;
    target.mbuyPrice3 = null;
    target.mbuyPrice2 = null;
    target.mbuyPrice1 = null;
    target.mbuyVolumn5 = null;
    target.mbuyVolumn4 = null;
    target.mbuyVolumn3 = null;
    target.mbuyVolumn2 = null;
    target.mbuyVolumn1 = null;
  }
}
