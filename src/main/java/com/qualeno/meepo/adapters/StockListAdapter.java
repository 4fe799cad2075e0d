/*
 * A RecyclerView adapter over an internal list of Stock rows inflated from item_stocksets_stock;
 * setStocks replaces the list, reset empties it, and each holder looks up its four text views once
 * and sends row taps to the ChannelView with the row's adapter position.
 */
package com.qualeno.meepo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stocks, one row each (name, symbol, price, change rate); a tap on a row goes to the channel
 * listener.
 */
public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.StockHolder> {
    private final Context context;
    private final List<Stock> items = new ArrayList<>();
    private ChannelView channelListener;

    public StockListAdapter(Context context) {
        this.context = context;
    }

    public void setChannelListener(ChannelView channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * A null list empties the adapter like reset; the caller's list is copied in, not kept.
     */
    public void setStocks(List<Stock> stocks) {
        items.clear();
        if (stocks != null) {
            items.addAll(stocks);
        }
        notifyDataSetChanged();
    }

    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<Stock> getItems() {
        // Returns the adapter's own list, so changes made through it show only after a notify
        // call.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the row's layout_ params.
        return new StockHolder(LayoutInflater.from(context).inflate(R.layout.item_stocksets_stock, parent, false));
    }

    @Override
    public void onBindViewHolder(StockHolder holder, int position) {
        Stock stock = items.get(position);
        holder.name.setText(stock.name);
        holder.symbol.setText(stock.symbol);
        holder.price.setText(stock.last_px);
        // The rate is shown with a percent sign appended, e.g. 1.25 becomes 1.25%.
        holder.rate.setText(stock.px_change_rate + "%");
    }

    class StockHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView symbol;
        final TextView price;
        final TextView rate;

        StockHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_stock_name);
            symbol = itemView.findViewById(R.id.txt_stock_symbol);
            price = itemView.findViewById(R.id.txt_stock_price);
            rate = itemView.findViewById(R.id.txt_stock_pcr);
            itemView.setOnClickListener(view -> {
                // Ignores taps while the row has no adapter position, such as during its removal.
                if (channelListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    channelListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
