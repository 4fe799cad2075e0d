/*
 * A TextView that handles its own clicks: unless sorting is off, each tap moves sortType one step
 * round its cycle, redraws the arrow at the end of the text, then reports the new order.
 * setSortType and setSortEnabled change the display without telling the listener.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualeno.framework.widget.R;

/**
 * A column title that sorts its column: each tap goes from no order to descending, to ascending,
 * and back to no order, shows the order as an arrow after the title and tells the listener.
 */
public class SortButton extends AppCompatTextView {
    public enum SortType {
        NONE, DESC, ASC
    }

    /** Hears each change of a button's order. */
    public interface SortListener {
        void onSortChanged(View view, SortType sortType);
    }

    /**
     * Starts at NONE, so the first tap gives DESC.
     */
    private SortType sortType = SortType.NONE;
    private SortListener listener;
    private boolean sortEnabled = true;

    public SortButton(Context context) {
        this(context, null);
    }

    public SortButton(Context context, AttributeSet attrs) {
        // Passes the platform TextView style attribute, so the button is styled like a plain
        // TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SortButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (!sortEnabled) {
                return;
            }
            // The icon is updated before the listener runs, so the listener sees the button
            // already showing the new order.
            SortType type = cycleSortType();
            if (listener != null) {
                listener.onSortChanged(this, type);
            }
        });
        // Replaces any compound drawables set in XML with the arrow.
        showSortType();
    }

    public void setOnSortListener(SortListener listener) {
        this.listener = listener;
    }

    /** Whether taps sort; a button that does not sort shows no arrow. */
    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
        showSortType();
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
        showSortType();
    }

    /** Moves to the next order (none, descending, ascending) and returns it. */
    public SortType cycleSortType() {
        switch (sortType) {
            case NONE:
                setSortType(SortType.DESC);
                break;
            case DESC:
                setSortType(SortType.ASC);
                break;
            default:
                setSortType(SortType.NONE);
                break;
        }
        return sortType;
    }

    private void showSortType() {
        if (!sortEnabled) {
            // Clears all four relative drawables, not only the arrow.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        int icon = sortType == SortType.ASC ? R.drawable.wscn_sort_asc
                : sortType == SortType.DESC ? R.drawable.wscn_sort_desc : R.drawable.wscn_sort_none;
        // The relative end is the right side in left-to-right layouts and the left side in
        // right-to-left ones.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0);
    }
}
