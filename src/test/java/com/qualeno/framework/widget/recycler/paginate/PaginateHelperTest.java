/*
 * Checks that PaginateHelper asks its load-more listener for the next page only when the list is
 * near its end, no page is loading and more data remains. setUp builds a 40-row list of 100-pixel
 * rows in a 480x800 window, attaches the helper with a DefaultLoadMoreView and counts listener
 * calls in asked. scrollTo forces a measure, a layout and a looper run so the scroll callbacks
 * fire before each assertion. The single test steps through the states in order, so each phase
 * depends on the helper state left by the phase before it.
 */
package com.qualeno.framework.widget.recycler.paginate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PaginateHelperTest {
    private RecyclerView list;
    private final PaginateHelper helper = new PaginateHelper();
    /**
     * Counts calls of the load-more listener; each test gets a new instance, so it starts at zero.
     */
    private int asked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px tall, so the 800 px window shows eight rows at a time.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // With forty items, positions 38 and 39 are in the last rows while 10 and 30 are
                // not.
                return 40;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        helper.attach(list, new DefaultLoadMoreView());
        helper.setOnLoadMoreListener(() -> asked++);
    }

    private void scrollTo(int position) {
        list.scrollToPosition(position);
        // The explicit measure and layout make scrollToPosition take effect without a real frame;
        // the looper run then delivers the posted scroll callbacks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nextPageIsAskedOnlyNearTheEndWhileIdleAndMoreRemain() {
        scrollTo(10);
        assertEquals("far from the end", 0, asked);

        helper.startLoading();
        scrollTo(38);
        assertEquals("a page is loading", 0, asked);

        helper.finishLoading();
        helper.setNoMoreData(true);
        // Moving back before scrolling to the end again gives the helper a new approach to the
        // end, so a missing request can only come from the no-more flag.
        scrollTo(30);
        scrollTo(39);
        assertEquals("no more pages", 0, asked);

        // This reverses the earlier setNoMoreData(true); the same scroll pair must now produce at
        // least one request.
        helper.setHasMore(true);
        scrollTo(30);
        scrollTo(39);
        assertEquals(true, asked > 0);
        // The forty items plus the one loading row the helper appends give 41.
        assertEquals("the loading row follows the items", 41, list.getAdapter().getItemCount());
    }
}
