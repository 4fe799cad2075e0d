/*
 * Lists announcements for one list type, optionally topped by a header row built from a
 * MarketDryMessage. Calling setDryMessage turns the header on, and from then on every position is
 * shifted by one; getItemCount, getItemViewType and getAnnouncement all apply the same offset.
 * Tapping an announcement opens MarketAnnoDetailActivity with the item and the list type as
 * extras. Tapping the header opens an article URL built from the current message's id through
 * Router.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketAnnouncementData;
import com.qualeno.meepo.market.bean.MarketDryMessage;
import com.qualeno.meepo.market.ui.MarketAnnoDetailActivity;
import com.qualeno.meepo.market.ui.view.ItemAnnoHeaderView;
import com.qualeno.robin.Router;

import org.jetbrains.annotations.NotNull;

public class MarketAnnouncementAdapter extends CleverV2Adapter {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * Starts false and is set only by setDryMessage; nothing in this adapter turns it off again.
     */
    private boolean hasHeader = false;
    private MarketDryMessage dryMessage;
    /**
     * Used only as the type extra passed to the detail screen.
     */
    private int listType;

    public MarketAnnouncementAdapter(Context context, int type) {
        super(context);
        this.listType = type;
    }

    @Override
    public Object getItem(int position) {
        return getAnnouncement(position);
    }

    /**
     * With the header on, position 0 gives null and position n maps to data index n-1. Without it,
     * positions map straight to data indices.
     */
    public MarketAnnouncementData getAnnouncement(int position) {
        if (hasHeader) {
            if (position == 0) {
                return null;
            }
            return (MarketAnnouncementData) super.getItem(position - 1);
        } else {
            return (MarketAnnouncementData) super.getItem(position);
        }
    }

    public void setDryMessage(MarketDryMessage dryMessage) {
        // The header is turned on even for a null message; the header then binds null, and its
        // click does nothing.
        this.hasHeader = true;
        this.dryMessage = dryMessage;
        // A full refresh is needed because turning the header on shifts every existing row down by
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 announcements give 5 rows before a header is set and 6 after.
        return hasHeader ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @NotNull
    @Override
    public CleverHolderCompat<?> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // The header view is built in code rather than inflated, so bindHeader's
                // instanceof check matches.
                return new AnnoHeaderHolder(new ItemAnnoHeaderView(getContext()));
            case VIEW_TYPE_ITEM:
                return new AnnoHolder(inflater.inflate(R.layout.item_anniuncement_view, parent, false));
        }
        // Fallback for view types other than the two that getItemViewType returns.
        return new AnnoHolder(inflater.inflate(R.layout.item_anniuncement_view, parent, false));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat holder, int position) {
        // Binding dispatches on the holder's class and calls its bind method directly, so the
        // header gets the adapter's dryMessage instead of the null that getAnnouncement returns
        // for position 0.
        if (holder instanceof AnnoHolder) {
            ((AnnoHolder) holder).bindData(getAnnouncement(position));
        } else if (holder instanceof AnnoHeaderHolder) {
            ((AnnoHeaderHolder) holder).bindHeader(dryMessage);
        }
    }

    class AnnoHolder extends CleverHolder implements View.OnClickListener {
        TextView dateView;
        TextView summaryView;
        TextView sourceView;

        public AnnoHolder(View itemView) {
            super(itemView);
            summaryView = (TextView) itemView.findViewById(R.id.txt_buzz_summary);
            dateView = (TextView) itemView.findViewById(R.id.txt_created_at);
            sourceView = (TextView) itemView.findViewById(R.id.tv_source);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object o) {
            bindData((MarketAnnouncementData) o);
        }

        public void bindData(MarketAnnouncementData item) {
            // A null item fails this check and leaves the recycled row showing its old text.
            if (item instanceof MarketAnnouncementData) {
                summaryView.setText(item.title);
                dateView.setText(DateUtil.formatDateWithPattern(item.pub_date, "yyyy-MM-dd"));
                sourceView.setText(item.org_name_disc);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent intent = new Intent(MarketAnnouncementAdapter.this.getContext(), MarketAnnoDetailActivity.class);
            // The item is looked up again at click time by adapter position, and getAnnouncement
            // already applies the header offset.
            intent.putExtra("data", getAnnouncement(getAdapterPosition()));
            intent.putExtra("type", listType);
            MarketAnnouncementAdapter.this.getContext().startActivity(intent);
        }
    }

    class AnnoHeaderHolder extends CleverHolder implements View.OnClickListener {

        public AnnoHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object o) {
            bindHeader((MarketDryMessage) o);
        }

        public void bindHeader(MarketDryMessage item) {
            if (itemView instanceof ItemAnnoHeaderView) {
                ((ItemAnnoHeaderView) itemView).setData(item);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A header shown while the message is still null ignores taps.
            if (dryMessage == null) {
                return;
            }
            // Reads the adapter's current dryMessage at click time, not the value bound to this
            // row.
            Router.open(
                    new StringBuilder()
                            .append("https://stocks.example/article/").append(dryMessage.id)
                            .toString());
        }
    }
}
