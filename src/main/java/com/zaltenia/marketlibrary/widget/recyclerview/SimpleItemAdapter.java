/*
 * Single-layout adapter built on LoadMoreAdapter: every data row is inflated from getItemLayoutId
 * and bound through convertItem. A click on a row reports its holder, data item and position to
 * the item click listener. Footer, empty and loading rows are handled by the base class.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public abstract class SimpleItemAdapter<T> extends LoadMoreAdapter<T> {
    private CommonViewHolder itemHolder;
    private OnItemClickListener<T> itemClickListener;

    public SimpleItemAdapter(Context context, List data, boolean loadMoreEnabled) {
        super(context, data, loadMoreEnabled);
    }

    protected abstract void convertItem(CommonViewHolder holder, T data, int position);

    protected abstract int getItemLayoutId();

    /**
     * The click listener is set again on each bind and captures the position being bound.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        convertItem(viewHolder, getData().get(position), position);
        viewHolder.getItemView().setOnClickListener(view -> onItemClick(viewHolder, position, view));
    }

    protected CommonViewHolder getItemHolder() {
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isItemType(holder.getItemViewType())) {
            bindItem(holder, position);
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isItemType(viewType)) {
            // The most recently created item holder is kept for getItemHolder.
            itemHolder = CommonViewHolder.create(context, getItemLayoutId(), parent);
            return itemHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    private void onItemClick(CommonViewHolder holder, int position, View view) {
        VdsAgent.lambdaOnClick(view);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, getData().get(position), position);
        }
    }

    @Override
    protected int getItemType(int position, T data) {
        // isItemType accepts TYPE_EMPTY, so every data row shares the item layout.
        return TYPE_EMPTY;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }
}
