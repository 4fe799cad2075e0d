/*
 * Renders one stock set as a list row from the single-row layout, showing the set's name and up to
 * two stocks in StockRealinfoView children. bindView binds the fields through ButterKnife and
 * turns off clicks on both stock views. bindData then fills them from a StockSets item, so
 * bindView has to run first.
 */
package com.qualeno.meepo.ui.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.stocksets.StockSets;
import com.qualeno.meepo.ui.view.stock.StockRealinfoView;

import java.util.List;

public class StockSetsRelationSingleItem extends GroupItemView<StockSets> {

    @Bind(R.id.txt_ssets_name)
    TextView txt_ssets_name;
    @Bind(R.id.ssets_longtou_1)
    StockRealinfoView ssets_longtou_1;
    @Bind(R.id.ssets_longtou_2)
    StockRealinfoView ssets_longtou_2;

    public StockSetsRelationSingleItem(Context context) {
        super(context);
    }

    public StockSetsRelationSingleItem(Context context, ViewGroup parent) {
        super(context, parent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_stocksets_single_view;
    }

    @Override
    public void bindView(View convertView) {
        ButterKnife.bind(this, convertView);
        ssets_longtou_1.setClickable(false);
        ssets_longtou_2.setClickable(false);
    }

    @Override
    public void bindData(StockSets stockSets) {
        // A null or empty name keeps the previous text.
        if (!TextUtils.isEmpty(stockSets.name))
            txt_ssets_name.setText(stockSets.name);
        List<Stock> allStocks = stockSets.allStocks;
        if (allStocks != null && !allStocks.isEmpty()) {
            ssets_longtou_1.setVisibility(View.VISIBLE);
            // Both views are made visible up front, and the one-stock branch then hides the second
            // again. As a result, a single stock shows only the first view, with the second's
            // space kept.
            ssets_longtou_2.setVisibility(View.VISIBLE);
            // With two or more stocks, only indices 0 and 1 are shown, so a set of three drops the
            // third.
            if (allStocks.size() == 1) {
                ssets_longtou_1.setData(allStocks.get(0), false);
                ssets_longtou_2.setVisibility(View.INVISIBLE);
            } else {
                ssets_longtou_1.setData(allStocks.get(0), false);
                ssets_longtou_2.setData(allStocks.get(1), false);
            }
        } else {
            ssets_longtou_1.setVisibility(View.INVISIBLE);
            ssets_longtou_2.setVisibility(View.INVISIBLE);
        }
    }
}
