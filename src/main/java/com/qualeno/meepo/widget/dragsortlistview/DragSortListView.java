/*
 * Turns a press on one row and a release on another into a single drop call: ACTION_DOWN records
 * the row under the finger, and ACTION_UP finds the row under the finger again and reports both,
 * less the header count, to the listener. Nothing moves on screen during the gesture; the listener
 * reorders the data, and moveCheckState lets it carry the checked states along.
 */
package com.qualeno.meepo.widget.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be moved while dragging is enabled: a row pressed and released over another
 * row is dropped there, and the drop listener moves the data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private boolean mDragEnabled;
    /**
     * Row pressed at ACTION_DOWN, or INVALID_POSITION when no press is pending; every UP and
     * CANCEL resets it.
     */
    private int mDragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragEnabled || mDropListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (mDragFrom != INVALID_POSITION && to != INVALID_POSITION && to != mDragFrom) {
                    // Positions become data indexes by removing the headers, e.g. with 2 headers,
                    // pressing row 3 and releasing on row 5 calls drop(1, 3). Returning true skips
                    // the ListView's own handling of this UP, so the list does not also treat the
                    // release as a click.
                    mDropListener.drop(mDragFrom - getHeaderViewsCount(), to - getHeaderViewsCount());
                    mDragFrom = INVALID_POSITION;
                    return true;
                }
                mDragFrom = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the checked state of the rows between from and to as the rows themselves moved.
     */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null) {
            return;
        }
        // Saves the state at from, then shifts each state in between one place toward from, always
        // reading a neighbour not yet overwritten; e.g. from 1 to 3 sets 1 from 2, sets 2 from 3,
        // then sets 3 to the saved state of 1. With no choice mode the array is null and nothing
        // changes.
        boolean moved = checked.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                setItemChecked(i, checked.get(i + 1));
            }
        } else {
            for (int i = from; i > to; i--) {
                setItemChecked(i, checked.get(i - 1));
            }
        }
        setItemChecked(to, moved);
    }
}
