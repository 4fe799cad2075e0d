/*
 * Lists MarketStockSets entries, each drawn by a PlateSetsRelationItem through PlateSetsHolder.
 * Both onCreateViewHolder and onCreateHolder build that same holder. The item count comes straight
 * from getData(), so every stored entry becomes exactly one row, with no header or footer slots.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.bean.MarketStockSets;
import com.qualeno.meepo.market.ui.view.PlateSetsRelationItem;

import org.jetbrains.annotations.NotNull;

public class PlateSetsRelationAdapter extends CleverV2Adapter<CleverHolderCompat<MarketStockSets>, MarketStockSets> {
    public PlateSetsRelationAdapter(Context context) {
        super(context);
    }


    /**
     * Also overrides the RecyclerView factory directly and returns the same holder type as
     * onCreateHolder, so rows look alike whichever factory is invoked.
     */
    @Override
    public PlateSetsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlateSetsHolder(new PlateSetsRelationItem(getContext()));

    }


    @Override
    public int getItemCount() {
        return getData().size();
    }

    @NotNull
    @Override
    public CleverHolderCompat onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new PlateSetsHolder(new PlateSetsRelationItem(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketStockSets> myholder, int position) {
        myholder.setData(getItem(position));
    }


    class PlateSetsHolder extends CleverHolder {
        public PlateSetsHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData(Object data) {
            // A row whose view is not a PlateSetsRelationItem is left without data instead of
            // throwing a ClassCastException.
            if (itemView instanceof PlateSetsRelationItem) {
                ((PlateSetsRelationItem) itemView).setPlateData((MarketStockSets) data);
            }
        }
    }

}
