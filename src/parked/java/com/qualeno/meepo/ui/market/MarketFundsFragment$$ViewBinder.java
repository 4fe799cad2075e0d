/*
 * Copies the views of a MarketFundsFragment layout into the fragment's bound fields, and clears
 * those fields again later. bind must run after the layout exists and unbind before the views are
 * dropped, so each field is either a live view or null.
 */
package com.qualeno.meepo.ui.market;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.market.view.Custom5DayFundsIOView;
import com.qualeno.meepo.ui.market.view.CustomFundsIOView;
import com.qualeno.meepo.ui.market.view.CustomTable;

public class MarketFundsFragment$$ViewBinder<T extends MarketFundsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up under source and fails with the
   * quoted field description if it is absent. castView then casts the view to the field's declared
   * type, so a layout whose id holds the wrong widget class fails here rather than at first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.funds_io_view, "field 'funds_io_view'");
    target.funds_io_view = finder.castView(view, R.id.funds_io_view, "field 'funds_io_view'");
    view = finder.findRequiredView(source, R.id.txt_main_in, "field 'txt_main_in'");
    target.txt_main_in = finder.castView(view, R.id.txt_main_in, "field 'txt_main_in'");
    view = finder.findRequiredView(source, R.id.txt_main_out, "field 'txt_main_out'");
    target.txt_main_out = finder.castView(view, R.id.txt_main_out, "field 'txt_main_out'");
    view = finder.findRequiredView(source, R.id.txt_net_inflow, "field 'txt_net_inflow'");
    target.txt_net_inflow = finder.castView(view, R.id.txt_net_inflow, "field 'txt_net_inflow'");
    view = finder.findRequiredView(source, R.id.txt_net_inflow_summary, "field 'txt_net_inflow_summary'");
    target.txt_net_inflow_summary = finder.castView(view, R.id.txt_net_inflow_summary, "field 'txt_net_inflow_summary'");
    view = finder.findRequiredView(source, R.id.funds_table, "field 'funds_table'");
    target.funds_table = finder.castView(view, R.id.funds_table, "field 'funds_table'");
    view = finder.findRequiredView(source, R.id.funds_5_day, "field 'funds_5_day'");
    target.funds_5_day = finder.castView(view, R.id.funds_5_day, "field 'funds_5_day'");
  }

  /**
   * Nulling every field lets the views be collected while the fragment object lives on.
   */
  @Override public void unbind(T target) {
    target.funds_io_view = null;
    target.txt_main_in = null;
    target.txt_main_out = null;
    target.txt_net_inflow = null;
    target.txt_net_inflow_summary = null;
    target.funds_table = null;
    target.funds_5_day = null;
  }
}
