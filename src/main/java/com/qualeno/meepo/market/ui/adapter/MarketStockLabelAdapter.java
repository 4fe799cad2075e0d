/*
 * Shows MarketStockLabel items in a RecyclerView. Each row is a newly built StockLabelItemView
 * wrapped in StockLabelViewHolder, and binding hands the item at the row's position to that view.
 * The adapter keeps no state of its own beyond what CleverV2Adapter holds.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.bean.MarketStockLabel;
import com.qualeno.meepo.market.ui.view.StockLabelItemView;

import org.jetbrains.annotations.NotNull;

public class MarketStockLabelAdapter extends CleverV2Adapter<CleverHolderCompat<MarketStockLabel>, MarketStockLabel> {


    public MarketStockLabelAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public CleverHolderCompat<MarketStockLabel> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new StockLabelViewHolder(new StockLabelItemView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketStockLabel> myholder, int position) {
        myholder.setData(getItem(position));

    }

    /**
     * Keeps the row view already cast to StockLabelItemView, so the cast is done once when the
     * holder is built instead of on every bind.
     */
    class StockLabelViewHolder extends CleverHolder {
        StockLabelItemView labelView;

        public StockLabelViewHolder(View itemView) {
            super(itemView);
            labelView = (StockLabelItemView) itemView;
        }

        @Override
        public void setData(Object data) {
            bindLabel((MarketStockLabel) data);
        }

        public void bindLabel(MarketStockLabel model) {
            labelView.setData(model);
        }
    }
}
