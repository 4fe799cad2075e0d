/*
 * Tests two capture helpers under Robolectric. The first is AndroidViewCaptureUtil.captureView on
 * a TextView that was never measured. The second is RecyclerViewCapture on a 40-row list laid out
 * in a 480 by 200 frame. The bitmap sizes show that the view is captured at its layout-param size.
 * The list is captured at its width and at 50 px per row taken, up to the given limit.
 */
package com.qualeno.screen.capture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewCaptureTest {

    /**
     * JUnit 4 makes a new test instance per test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void unmeasuredViewIsLaidOutAndCapturedAtItsSize() {
        TextView view = new TextView(activity);
        view.setText("capture me");
        // Only the layout params carry a size, and the bitmap is expected to be 300 by 120 from
        // them.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 120));

        Bitmap bitmap = AndroidViewCaptureUtil.captureView(view);

        assertEquals(300, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
    }

    @Test
    public void longListIsStackedIntoOneBitmapOfAllItemsUpToTheLimit() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RowAdapter(40));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 200));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 200);

        // 40 rows of 50 px, far more than the 200 px on screen; at most 30 are taken.
        Bitmap all = new RecyclerViewCapture(list, 30).capture();
        Bitmap few = new RecyclerViewCapture(list, 3).capture();

        // Limit 30 gives 30 × 50 = 1500 px and limit 3 gives 3 × 50 = 150 px. Both rise above the
        // 200 px on screen or fall below it, while the width stays the list's 480.
        assertEquals(480, all.getWidth());
        assertEquals(30 * 50, all.getHeight());
        assertEquals(3 * 50, few.getHeight());
    }

    /**
     * Rows are fixed 50 px TextViews numbered by position, so a capture's height is a plain
     * multiple of the row count.
     */
    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // Items are measured with an open height, so the row's own height must be 50.
            row.setHeight(50);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
