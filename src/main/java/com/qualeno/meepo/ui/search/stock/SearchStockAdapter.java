/*
 * RecyclerView adapter that keeps the search results in its own list. addStocks appends a page and
 * announces only the inserted range, and clear empties the list. getItem lets a click listener
 * read the stock at a tapped position. Each holder sets its click listener once, when it is
 * created, and passes the current adapter position to the ChannelView given through
 * setOnItemClickListener.
 */
package com.qualeno.meepo.ui.search.stock;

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
 * The stocks found, one row each (name and symbol); a tap on a row goes to the item click listener.
 */
public class SearchStockAdapter extends RecyclerView.Adapter<SearchStockAdapter.StockHolder> {
    private final Context context;
    private final List<Stock> stocks = new ArrayList<>();
    private ChannelView onItemClickListener;

    public SearchStockAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ChannelView onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addStocks(List<Stock> more) {
        // The size before the append is the first new position; for example, 20 rows plus 10 more
        // inserts positions 20 to 29.
        int start = stocks.size();
        stocks.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void clear() {
        stocks.clear();
        // Every row goes, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public Stock getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockHolder(LayoutInflater.from(context).inflate(R.layout.item_search_stock_result, parent, false));
    }

    @Override
    public void onBindViewHolder(StockHolder holder, int position) {
        Stock stock = stocks.get(position);
        holder.name.setText(stock.name);
        holder.symbol.setText(stock.symbol);
    }

    class StockHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView symbol;

        StockHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_stock_name);
            symbol = itemView.findViewById(R.id.txt_stock_symbol);
            itemView.setOnClickListener(view -> {
                // NO_POSITION means the row is being removed or is not laid out yet, so such taps
                // are dropped; with no listener set, a tap does nothing.
                if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
