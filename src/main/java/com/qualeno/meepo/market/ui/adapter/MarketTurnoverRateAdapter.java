/*
 * Lists Stock rows as MarketTurnoverRateView views and passes every row the same rateType string,
 * so one adapter instance renders a single ranking kind. The type is fixed at construction and has
 * no setter, so showing another kind needs a new adapter.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.ui.view.MarketTurnoverRateView;

import org.jetbrains.annotations.NotNull;

public class MarketTurnoverRateAdapter extends CleverV2Adapter<CleverHolderCompat<Stock>, Stock> {


    /**
     * The constructor argument always replaces this default, even when that argument is null.
     */
    private String rateType = "increase";

    public MarketTurnoverRateAdapter(Context context, String rateType) {
        super(context);
        this.rateType = rateType;
    }


    @NotNull
    @Override
    public CleverHolderCompat<Stock> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new MarketTurnoverRateHolder(new MarketTurnoverRateView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<Stock> myholder, int position) {

        myholder.setData(getItem(position));
    }


    class MarketTurnoverRateHolder extends CleverHolder {
        MarketTurnoverRateView rateView;

        public MarketTurnoverRateHolder(View itemView) {
            super(itemView);
            rateView= (MarketTurnoverRateView) itemView;
        }

        @Override
        public void setData(Object data) {
            rateView.bindStock((Stock) data, rateType);
        }
    }
}
