/*
 * Feeds StickyHeadersItemDecoration, which creates and binds one header holder per header id and
 * then reuses it.
 */
package com.qualeno.framework.widget.recycler.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The section headers of a list: items with the same header id share one header, drawn above the
 * first of them.
 */
public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {
    HeaderViewHolder onCreateViewHolder(ViewGroup parent, int position);

    void onBindViewHolder(HeaderViewHolder holder, int position);

    /**
     * Compared between neighbouring positions: a change of id starts a new section.
     */
    long getHeaderId(int position);
}
