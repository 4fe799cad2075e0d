/*
 * Lists MarketStockEventV2 warnings and drops any event whose id the adapter has already accepted
 * before the rows reach CleverV2Adapter. Each row is an ItemStockWarnView. Tapping a row looks up
 * the event at the holder's current position, builds a web route from the event's target and
 * abnormal-event name, and opens it through Router.navigate.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.market.ui.view.ItemStockWarnView;
import com.qualeno.robin.Router;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketStockWarnAdapter extends CleverV2Adapter<CleverHolderCompat<MarketStockEventV2>, MarketStockEventV2> {
    public MarketStockWarnAdapter(Context context) {
        super(context);
    }



    /**
     * Holds the id of every event passed through addData so far. Nothing in this class clears it,
     * so an id seen in an earlier page is also filtered out of later ones.
     */
    public List<Long> seenIds = new ArrayList<Long>();
    @Override
    public void addData(@Nullable List<? extends MarketStockEventV2> mItems) {

        try {
            // Removes duplicates in place from the caller's list. Stepping i back after a removal
            // re-checks the element that slid into slot i. For ids [5, 7, 5] on an empty set, 5
            // and 7 are recorded, the third entry is removed, and [5, 7] is added.
            for (int i = 0; i < mItems.size(); i++) {
                long newId = mItems.get(i).id;
                if (seenIds.contains(newId)) {
                    mItems.remove(i);
                    i--;
                } else {
                    seenIds.add(newId);
                }

            }
        }catch (Exception ex) {
            // de-duplication failures are ignored; the list is added as it is
        }

        super.addData(mItems);
    }

    @NotNull
    @Override
    public CleverHolderCompat<MarketStockEventV2> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new StockWarnHolder(new ItemStockWarnView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketStockEventV2> myholder, int position) {
        myholder.setData(getItem(position));

    }

    class StockWarnHolder extends CleverHolder implements View.OnClickListener {

        public StockWarnHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            if (itemView instanceof ItemStockWarnView) ((ItemStockWarnView) itemView).setData((MarketStockEventV2) data);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            MarketStockEventV2 model = MarketStockWarnAdapter.this.getItem(getAdapterPosition());
            String url = String.format("https://market-app.example/web/stocks/%s/%s",model.target,model.stock_abnormal_event_data.name);
            Router.navigate(url);
        }
    }
}
