/*
 * Lists MarketWarnMessage rows as MarketTurmoilItemView views and highlights the one whose id
 * matches selectedId. Calling setSelectedId stores the id and rebinds every visible row, so the
 * old row loses its highlight and the new one gains it in a single pass.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.ui.view.MarketTurmoilItemView;

import org.jetbrains.annotations.NotNull;

public class MarketTurmoilAdapter extends CleverV2Adapter<CleverHolderCompat<MarketWarnMessage>, MarketWarnMessage> {


    public MarketTurmoilAdapter(Context context) {
        super(context);
    }

    /**
     * Id of the highlighted message. It is null until setSelectedId is called, and then no row
     * matches.
     */
    private String selectedId;

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }


    @NotNull
    @Override
    public CleverHolderCompat<MarketWarnMessage> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new MarketTurmoilViewHolder(new MarketTurmoilItemView(getContext()));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketWarnMessage> myholder, int position) {
        myholder.setData(getItem(position));

    }


    class MarketTurmoilViewHolder extends CleverHolder {
        MarketTurmoilItemView turmoilView;

        public MarketTurmoilViewHolder(View itemView) {
            super(itemView);
            turmoilView = (MarketTurmoilItemView) itemView;
        }

        public void bindMessage(MarketWarnMessage message) {
            turmoilView.setData(message);
            // Both branches set the state explicitly because a recycled view keeps the selection
            // from its previous item. message.id must be non-null here.
            if (message.id.equals(selectedId)) {
                turmoilView.setSelected(true);
            } else {
                turmoilView.setSelected(false);
            }
        }

        @Override
        public void setData(Object data) {
            bindMessage((MarketWarnMessage) data);
        }
    }
}
