/*
 * Lists XGBStockResearchSummary rows, optionally preceded by one header row showing a
 * MarketDryMessage. Calling setDryMessage turns the header on. After that, getItemCount adds one
 * slot, getItemViewType marks position 0 as the header, and getSummaryItem shifts every other
 * position back by one before reading the stored data. onCreateHolder builds an ItemAnnoHeaderView
 * for the header and inflates a layout for summaries, and onBindHolder dispatches on the holder
 * class. Tapping a summary opens MarketResearchDetailActivity with it. Tapping the header routes
 * to an article page keyed by the message id.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bean.feeds.XGBStockResearchSummary;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketDryMessage;
import com.qualeno.meepo.market.ui.MarketResearchDetailActivity;
import com.qualeno.meepo.market.ui.view.ItemAnnoHeaderView;
import com.qualeno.robin.Router;

import org.jetbrains.annotations.NotNull;

public class MarketResearchSummaryAdapter extends CleverV2Adapter {
    /**
     * Overridden so that callers of getItem get the header-adjusted summary instead of the raw
     * data index.
     */
    @Override
    public Object getItem(int position) {
        return getSummaryItem(position);
    }




    public MarketResearchSummaryAdapter(Context context) {
        super(context);

    }

    /**
     * Maps an adapter position to a summary and returns null for the header slot. With a header
     * and three stored summaries the count is 4, and position 2 reads stored index 1.
     */
    public XGBStockResearchSummary getSummaryItem(int position) {
        if (hasHeader) {
            if (position == 0) {
                return null;
            } else {
                return (XGBStockResearchSummary) super.getItem(position - 1);
            }
        } else {
            return (XGBStockResearchSummary) super.getItem(position);
        }
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private MarketDryMessage dryMessage;
    /**
     * Stays true once set, because nothing in this class turns the header off again.
     */
    private boolean hasHeader = false;

    /**
     * The header is enabled even when dryMessage is null. The row is then still shown, and
     * clicking it does nothing.
     */
    public void setDryMessage(MarketDryMessage dryMessage) {
        this.dryMessage = dryMessage;
        hasHeader = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @NotNull
    @Override
    public CleverHolderCompat<?> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new ItemHeaderHolder(new ItemAnnoHeaderView(getContext()));
            case TYPE_ITEM:
                return new ItemHolder(mInflater.inflate(R.layout.item_anniuncement_view, parent, false));
            default:
                // Unknown view types fall back to the summary layout, so a holder is always
                // returned.
                return new ItemHolder(mInflater.inflate(R.layout.item_anniuncement_view, parent, false));
        }
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat holder, int position) {
        if (holder instanceof ItemHolder) {
            // Uses the header-adjusted lookup because position counts the header slot.
            XGBStockResearchSummary summary = getSummaryItem(position);
            ((ItemHolder) holder).bindSummary(summary);
        } else if (holder instanceof ItemHeaderHolder) {
            ((ItemHeaderHolder) holder).bindMessage(dryMessage);

        }
    }


    private class ItemHolder extends CleverV2Adapter.CleverHolder implements View.OnClickListener {


        TextView titleView;
        TextView timeView;
        /**
         * The last summary bound to this holder. onClick reads it, so a recycled row opens the
         * item it currently shows.
         */
        private XGBStockResearchSummary summary;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_buzz_summary);
            timeView = (TextView) itemView.findViewById(R.id.txt_created_at);
            itemView.setOnClickListener(this);

        }

        @Override
        public void setData(Object data) {
            bindSummary((XGBStockResearchSummary) data);
        }

        public void bindSummary(XGBStockResearchSummary summary) {
            try {
                // Stored before the views are touched, so the click target is updated even if
                // setting text throws. Exceptions are printed, and any view not yet reached keeps
                // its previous text.
                this.summary = summary;
                titleView.setText(summary.info_title);
                timeView.setText(DateUtil.formatDate(summary.pub_time, "yyyy-MM-dd"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            MarketResearchDetailActivity.start(MarketResearchSummaryAdapter.this.getContext(), summary);
        }
    }

    class ItemHeaderHolder extends CleverHolder implements View.OnClickListener {
        public ItemHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            bindMessage((MarketDryMessage) data);
        }

        public void bindMessage(MarketDryMessage message) {
            if (itemView instanceof ItemAnnoHeaderView) {
                ItemAnnoHeaderView headerView = (ItemAnnoHeaderView) itemView;
                headerView.setData(message);

            }
        }


        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Reads the adapter's current dryMessage instead of the bound one, so the route
            // follows the latest setDryMessage call.
            if (dryMessage == null) {
                return;
            }
            String url = "https://market-app.example/article/" + dryMessage.id; //打开网页
            Router.navigate(url);

        }
    }


}
