/*
 * Draws section headers as views floating over a RecyclerView. getItemOffsets leaves a gap above
 * the first item of each section, as tall as its header, and onDrawOver paints the header into
 * that gap or pins the top one under the list's top padding. Each header view is created, bound,
 * measured and laid out once per id and kept in holders. Every frame records where each header was
 * drawn, so a tap can be matched to a header and reported.
 */
package com.qualeno.framework.widget.recycler.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the section headers of {@link StickyHeadersAdapter} above the first item of each section
 * and makes room for them; a sticky header stays at the top until the next section's header
 * pushes it away.
 */
public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadersBuilder config;
    @SuppressWarnings("rawtypes")
    private final StickyHeadersAdapter headers;
    /**
     * One header holder per header id, kept until the adapter reports a full change.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> holders = new LongSparseArray<>();
    /**
     * Rects of the headers drawn in the last frame, keyed by id, alongside the adapter position
     * each was drawn for; onTap reads both.
     */
    private final LongSparseArray<Rect> drawn = new LongSparseArray<>();
    private final LongSparseArray<Integer> drawnPositions = new LongSparseArray<>();

    StickyHeadersItemDecoration(StickyHeadersBuilder config) {
        this.config = config;
        this.headers = config.headersAdapter;
        config.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change may alter ids and header contents, so every cached header is
                // rebuilt the next time it is needed.
                holders.clear();
                drawn.clear();
                drawnPositions.clear();
            }
        });
        if (config.clickListener != null) {
            final GestureDetector detector = new GestureDetector(config.recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return onTap((int) e.getX(), (int) e.getY());
                        }
                    });
            config.recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // The detector's answer, which for a single tap is onTap's result, decides
                    // whether the list intercepts the event.
                    return detector.onTouchEvent(e);
                }
            });
        }
    }

    private boolean onTap(int x, int y) {
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.valueAt(i).contains(x, y)) {
                long id = drawn.keyAt(i);
                // The position reported is the one the header was last drawn for, which for the
                // pinned header can be an item in the middle of its section.
                config.clickListener.onHeaderClick(holders.get(id).itemView, id, drawnPositions.get(id));
                return true;
            }
        }
        return false;
    }

    private boolean startsSection(int position) {
        return position == 0 || headers.getHeaderId(position) != headers.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View headerView(RecyclerView parent, int position) {
        long id = headers.getHeaderId(position);
        RecyclerView.ViewHolder holder = holders.get(id);
        // Created and bound only for the first position met with this id; later items of the
        // section reuse that binding.
        if (holder == null) {
            holder = headers.onCreateViewHolder(parent, position);
            headers.onBindViewHolder(holder, position);
            View view = holder.itemView;
            // A header view never added to a parent gets no layout pass, so it is measured and
            // laid out here by hand: the list's inner width, and either the fixed height or the
            // height it asks for.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = config.height > 0 ? View.MeasureSpec.makeMeasureSpec(config.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            holders.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < config.adapter.getItemCount() && startsSection(position)) {
            // Only the top offset is set: a 40-pixel header pushes the first item of its section
            // 40 pixels down, and the header is drawn in that gap.
            outRect.set(0, headerView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawn.clear();
        drawnPositions.clear();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= config.adapter.getItemCount()) {
                continue;
            }
            boolean top = i == 0 && config.sticky;
            if (!top && !startsSection(position)) {
                continue;
            }
            View header = headerView(parent, position);
            int y = child.getTop() - header.getHeight();
            if (top) {
                // The pinned header is kept from rising above the top padding, then pushed up by
                // the next section's header: with top padding 0, a 40-pixel header and the next
                // header's top at 30, y = min(0, 30 - 40) = -10, so it slides 10 pixels out of
                // view.
                y = Math.max(parent.getPaddingTop(), y);
                int next = nextSectionTop(parent, i, headers.getHeaderId(position));
                if (next >= 0) {
                    y = Math.min(y, next - header.getHeight());
                }
            }
            long id = headers.getHeaderId(position);
            // Each id is drawn at most once per frame, the first time it is met going down from
            // the top.
            if (drawn.get(id) != null) {
                continue;
            }
            canvas.save();
            canvas.translate(left, y);
            header.draw(canvas);
            canvas.restore();
            drawn.put(id, new Rect(left, y, left + header.getWidth(), y + header.getHeight()));
            drawnPositions.put(id, position);
        }
    }

    /** The top of the header of the next section below the child at index {@code from}, or -1. */
    private int nextSectionTop(RecyclerView parent, int from, long headerId) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < config.adapter.getItemCount()
                    && headers.getHeaderId(position) != headerId) {
                // The first child with another id starts the next section, and its header sits
                // directly above it.
                return child.getTop() - headerView(parent, position).getHeight();
            }
        }
        return -1;
    }
}
