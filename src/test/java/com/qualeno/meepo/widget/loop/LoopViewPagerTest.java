/*
 * Checks LoopViewPager's wrap-around with a three-page adapter. The pager is added to a 400 by 200
 * frame, measured and laid out, set to the last page, then smoothly scrolled one page further. The
 * test drives the scroll itself. It then compares the outer position from getCurrentItem with
 * ViewPager's private mCurItem, read through reflection.
 */
package com.qualeno.meepo.widget.loop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;


@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    @Test
    public void scrollingPastTheLastPageComesToRestOnTheFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(pager, new FrameLayout.LayoutParams(400, 200));
        activity.setContentView(root);
        pager.setAdapter(new PagesAdapter(3));
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        // Outer item 0 sits at inner item 1, so here the inner position is the outer one plus one.
        assertEquals(1, innerItem(pager));

        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        // The banner's next page after the last one: the repeated first page behind it.
        pager.setCurrentItem(3, true);
        // 100 steps of 16 ms give 1.6 s of looper time for the scroll to end. computeScroll, which
        // advances the scroller, is normally called while drawing, so it is called here by hand.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        // A last idle runs whatever the end of the scroll posted.
        ShadowLooper.idleMainLooper();

        assertEquals(0, pager.getCurrentItem());
        // Back on the first real page (inner page 1), not left on the repeat at inner page 4.
        assertEquals(1, innerItem(pager));
    }

    /**
     * getCurrentItem gives the outer position, so ViewPager's own mCurItem field is read directly.
     */
    private static int innerItem(ViewPager pager) throws Exception {
        Field item = ViewPager.class.getDeclaredField("mCurItem");
        item.setAccessible(true);
        return item.getInt(pager);
    }

    /**
     * Page views are TextViews added to the container and used as the page objects themselves, so
     * isViewFromObject is a plain identity check.
     */
    private static class PagesAdapter extends PagerAdapter {
        private final int count;

        PagesAdapter(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView view = new TextView(container.getContext());
            view.setText("page " + position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
