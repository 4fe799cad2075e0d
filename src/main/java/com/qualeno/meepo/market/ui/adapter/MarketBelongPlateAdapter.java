/*
 * Lists the themes a stock belongs to, one BelongPlateItemView per MarketStockSets, and opens a
 * theme's page when its row is tapped. Row views are built in code rather than inflated, and
 * binding hands each item to its view. A click looks the item up again by the holder's current
 * adapter position, opens a URL built from its id through Router, and then records a tracking
 * event.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.bean.MarketStockSets;
import com.qualeno.meepo.market.ui.view.BelongPlateItemView;
import com.qualeno.robin.Router;
import com.qualeno.track.TrackMultiple;

import org.jetbrains.annotations.NotNull;

public class MarketBelongPlateAdapter extends CleverV2Adapter<CleverHolderCompat<MarketStockSets>, MarketStockSets> {

    public MarketBelongPlateAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public CleverHolderCompat<MarketStockSets> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        // No layout is inflated here; the row view is constructed directly, which is why
        // bindPlate's instanceof check matches.
        return new BelongPlateHolder(new BelongPlateItemView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketStockSets> holder, int position) {
        holder.setData(getItem(position));
    }

    class BelongPlateHolder extends CleverHolder implements View.OnClickListener {
        public BelongPlateHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, so a tap anywhere on the row reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object o) {
            bindPlate((MarketStockSets) o);
        }

        public void bindPlate(MarketStockSets item) {
            if (itemView instanceof BelongPlateItemView) {
                ((BelongPlateItemView) itemView).setData(item);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            StringBuilder builder = new StringBuilder();
            builder.append("https://stocks.example/theme/")
                    .append(MarketBelongPlateAdapter.this.getItem(getAdapterPosition()).id);
            Router.open(builder.toString());
            // The event name is fixed, so the same event is recorded whichever theme was tapped.
            TrackMultiple.onEvent("RelatedTheme_Theme_Click");
        }
    }

}
