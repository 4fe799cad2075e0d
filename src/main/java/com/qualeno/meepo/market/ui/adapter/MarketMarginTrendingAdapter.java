/*
 * Shows margin-trading history as a table with a fixed header row above the TrendingItem data.
 * Every position is shifted by one: position 0 is the header, and position n shows data item n-1.
 * getItemCount, getItemViewType, getItem and getTrendingItem all keep this offset. Data rows show
 * the trading day, the financing buy ratio as a percentage, and three amounts divided by
 * 100,000,000 to two decimals.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.trending.TrendingItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The base adapter is used raw, so items come back as plain Objects and getTrendingItem does the
 * cast.
 */
public class MarketMarginTrendingAdapter extends CleverV2Adapter {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    public MarketMarginTrendingAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        // Overridden so that getItem callers get the same header-shifted lookup as
        // getTrendingItem.
        return getTrendingItem(position);
    }

    public TrendingItem getTrendingItem(int position) {
        // Position 0 is the header and has no data item, so it gets null; position 3 maps to data
        // index 2.
        if (position == 0) {
            return null;
        }
        return (TrendingItem) super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so a base count of 10 gives 11 rows, at positions 0 through
        // 10.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; the view type never depends on the data.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @NotNull
    @Override
    public CleverHolderCompat<TrendingItem> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new TrendingHeaderHolder(inflater.inflate(R.layout.item_margin_trending_head_view, parent, false));
            case VIEW_TYPE_ITEM:
                return new TrendingHolder(inflater.inflate(R.layout.item_margin_trending_view, parent, false));
        }

        // Fallback for view types other than the two that getItemViewType returns.
        return new TrendingHolder(inflater.inflate(R.layout.item_margin_trending_view, parent, false));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat holder, int position) {
        // The header holder receives null here and ignores it in its empty setData.
        holder.setData(getTrendingItem(position));
    }

    public class TrendingHolder extends CleverV2Adapter.CleverHolder {
        TextView dayView;
        TextView buyRatioView;
        TextView buyValueView;
        TextView financeValueView;
        TextView securityValueView;

        public TrendingHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.txt_trading_day);
            buyRatioView = (TextView) itemView.findViewById(R.id.txt_buy_radio);
            buyValueView = (TextView) itemView.findViewById(R.id.txt_buy_value);
            financeValueView = (TextView) itemView.findViewById(R.id.txt_finance_value);
            securityValueView = (TextView) itemView.findViewById(R.id.txt_security_value);
        }

        @Override
        public void setData(Object o) {
            bindItem((TrendingItem) o);
        }

        public void bindItem(TrendingItem item) {
            try {
                // trading_day is treated as seconds and scaled to milliseconds, with the long
                // literal keeping the product in long arithmetic.
                dayView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.trading_day * 1000L)));
                buyRatioView.setText(new DecimalFormat("#0.00%").format(item.finance_buy_ratio));
                // Dividing by 100,000,000 means a finance_buy_value of 250,000,000 shows as 2.50;
                // the other two amounts use the same scale.
                buyValueView.setText(new DecimalFormat("#0.00").format(item.finance_buy_value / 100000000f));
                financeValueView.setText(new DecimalFormat("#0.00").format(item.finance_value / 100000000f));
                securityValueView.setText(new DecimalFormat("#0.00").format(item.security_value / 100000000f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The header's content comes entirely from its layout, so setData binds nothing.
     */
    public class TrendingHeaderHolder extends CleverV2Adapter.CleverHolder {
        public TrendingHeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Object o) {

        }
    }

}
