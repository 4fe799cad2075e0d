/*
 * Collects the settings for StickyHeadersItemDecoration, which reads this builder's
 * package-private fields directly. The setters return the builder for chaining, and the other
 * names only forward to them. build checks that the adapter, the list and the headers adapter are
 * all set, then passes itself to the decoration.
 */
package com.qualeno.framework.widget.recycler.stickyheader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the decoration that draws a list's section headers; with sticky headers (the default)
 * the header of the top section stays at the top of the list.
 */
public class StickyHeadersBuilder {
    /** Hears taps on a header. */
    public interface OnHeaderClickListener {
        void onHeaderClick(android.view.View header, long headerId, int position);
    }

    /**
     * The list's own adapter: the decoration counts its items and clears its header cache when the
     * adapter reports a full change.
     */
    RecyclerView.Adapter<?> adapter;
    /**
     * Gives the decoration its Context and, when a click listener is set, receives the touch
     * listener.
     */
    RecyclerView recyclerView;
    StickyHeadersAdapter<?> headersAdapter;
    boolean sticky = true;
    /**
     * 0, the default, or any value below it means each header keeps its measured height.
     */
    int height;
    /**
     * When null, no touch handling is installed at all.
     */
    OnHeaderClickListener clickListener;

    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeadersBuilder adapter(RecyclerView.Adapter<?> adapter) {
        return setAdapter(adapter);
    }

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder recyclerView(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter<?> headersAdapter) {
        this.headersAdapter = headersAdapter;
        return this;
    }

    public StickyHeadersBuilder setStickyAdapter(StickyHeadersAdapter<?> headersAdapter) {
        return setStickyHeadersAdapter(headersAdapter);
    }

    public StickyHeadersBuilder stickyHeadersAdapter(StickyHeadersAdapter<?> headersAdapter) {
        return setStickyHeadersAdapter(headersAdapter);
    }

    public StickyHeadersBuilder setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    /** A fixed height for every header, in pixels; by default each header's measured height. */
    public StickyHeadersBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public StickyHeadersBuilder setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public StickyHeadersItemDecoration build() {
        if (adapter == null || recyclerView == null || headersAdapter == null) {
            throw new IllegalStateException("adapter, recyclerView and stickyHeadersAdapter are needed");
        }
        // The decoration is returned but not added to the list; it draws only once it is passed to
        // the list's addItemDecoration.
        return new StickyHeadersItemDecoration(this);
    }

    public StickyHeadersItemDecoration buildDecoration() {
        return build();
    }
}
