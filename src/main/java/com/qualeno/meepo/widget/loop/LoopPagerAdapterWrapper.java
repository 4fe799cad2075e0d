/*
 * Adapts a user's PagerAdapter so the pager sees one extra page at each end: getCount adds two,
 * and each inner position is mapped to a real one before the call goes on to the wrapped adapter.
 * setPrimaryItem records which inner page is showing, and checkBoundary uses that record to tell
 * when the pager has settled on an end page. Pages of the first and last real positions can be
 * parked in toDestroy instead of destroyed and are reused by instantiateItem; notifyDataSetChanged
 * empties that store.
 */
package com.qualeno.meepo.widget.loop;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Wraps the user's adapter for LoopViewPager: inner page 0 repeats the last real page and inner
 * page size + 1 repeats the first, real page i sits at inner page i + 1.
 * With boundary caching the pages of the first and last real position are kept when the pager
 * lets them go, and handed back when they are wanted again.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;
    private boolean boundaryCaching;
    /**
     * Parked pages keyed by inner position; only positions 1 and size ever enter it.
     */
    private final SparseArray<Object> toDestroy = new SparseArray<>();
    /** Inner position of the page the pager shows, as it last told setPrimaryItem. */
    private int primaryPosition = -1;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public PagerAdapter getWrappedAdapter() {
        return adapter;
    }

    /** Number of real pages. */
    public int getInnerDateSize() {
        // A null wrapped adapter counts as having no pages.
        return adapter == null ? 0 : adapter.getCount();
    }

    public static int toRealPositon(int position, boolean boundaryCaching, int size) {
        // An empty adapter maps every position to 0 instead of passing a size of 0 on to
        // LoopViewPager.toRealPosition.
        return size == 0 ? 0 : LoopViewPager.toRealPosition(position, size);
    }

    public int toRealPosition(int position) {
        return toRealPositon(position, boundaryCaching, getInnerDateSize());
    }

    public int toInnerPosition(int realPosition) {
        // Shifts past the leading extra page, e.g. real page 0 is inner page 1.
        return realPosition + 1;
    }

    /** True once the pager has come to rest on one of the two repeated pages. */
    public boolean checkBoundary(int state, int realPosition) {
        int size = getInnerDateSize();
        return state == ViewPager.SCROLL_STATE_IDLE && size > 0
                && (primaryPosition == 0 || primaryPosition == size + 1);
    }

    @Override
    public int getCount() {
        int size = getInnerDateSize();
        // Zero real pages give zero, not two, so an empty adapter shows nothing; e.g. 3 real pages
        // give 5, inner positions 0 to 4.
        return size == 0 ? 0 : size + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching) {
            // A parked page for this inner position is returned as it is and removed, so it is
            // handed out only once.
            Object cached = toDestroy.get(position);
            if (cached != null) {
                toDestroy.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int size = getInnerDateSize();
        // Inner positions 1 and size hold the first and last real pages; with 3 real pages,
        // positions 1 and 3 are parked while 0, 2 and 4 go to the wrapped adapter's destroyItem.
        if (boundaryCaching && (position == 1 || position == size)) {
            toDestroy.put(position, object);
        } else {
            adapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryPosition = position;
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        toDestroy.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
