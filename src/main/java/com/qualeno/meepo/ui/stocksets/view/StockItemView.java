/*
 * Row for one stock built on GroupItemView: getLayoutId names the layout, bindView keeps the name,
 * symbol and rate views, and bindData fills them, so bindView must have run before bindData.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualeno.library.view.GroupItemView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;

/**
 * A stock of a stock set: name, symbol and change rate.
 */
public class StockItemView extends GroupItemView<Stock> {
    private TextView nameView;
    private TextView symbolView;
    private TextView rateView;

    public StockItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_stocksets_stock;
    }

    @Override
    public void bindView(View convertView) {
        nameView = convertView.findViewById(R.id.txt_stock_name);
        symbolView = convertView.findViewById(R.id.txt_stock_symbol);
        rateView = convertView.findViewById(R.id.txt_stock_pcr);
    }

    @Override
    public void bindData(Stock stock) {
        nameView.setText(stock.name);
        symbolView.setText(stock.symbol);
        // The rate is shown as it arrives with a percent sign added, so 1.25 shows as 1.25%, with
        // no rounding and no sign added.
        rateView.setText(stock.px_change_rate + "%");
    }
}
