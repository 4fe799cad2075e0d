/*
 * ButterKnife's binder for StockSetsRelationItem. bind looks up each of the three views by id in
 * the source and casts it into the matching field of the target. unbind clears the same three
 * fields.
 */
package com.qualeno.meepo.ui.market.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.view.stock.StockRealinfoView;

public class StockSetsRelationItem$$ViewBinder<T extends StockSetsRelationItem> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name when the id is absent, so the row
        // layout must contain all three ids.
        target.txt_ssets_name = finder.castView((View) finder.findRequiredView(source, R.id.txt_ssets_name, "field 'txt_ssets_name'"), R.id.txt_ssets_name, "field 'txt_ssets_name'");
        target.ssets_longtou_1 = finder.castView((View) finder.findRequiredView(source, R.id.ssets_longtou_1, "field 'ssets_longtou_1'"), R.id.ssets_longtou_1, "field 'ssets_longtou_1'");
        target.ssets_longtou_2 = finder.castView((View) finder.findRequiredView(source, R.id.ssets_longtou_2, "field 'ssets_longtou_2'"), R.id.ssets_longtou_2, "field 'ssets_longtou_2'");
    }

    @Override
    public void unbind(T target) {
        target.txt_ssets_name = null;
        target.ssets_longtou_1 = null;
        target.ssets_longtou_2 = null;
    }
}
