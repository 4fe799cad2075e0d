/*
 * Checks the ranking screen's rows for four subjects from GET /xgb/v2/board/subject/sales. The
 * StandIn rule answers with a generated items array, and the test idles the main looper until the
 * adapter has rows. It then lays the list out tall enough that all four rows exist. Finally it
 * asserts the first row's title and change text, and the fourth row's rank, subscriber count and
 * hidden change label.
 */
package com.qualeno.meepo.ui.premium.bangdan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The best-seller ranking (route /bangdan/, the premium page's ranking link). */
@RunWith(RobolectricTestRunner.class)
public class BangdanActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void rankingShowsTheTopThreeLargeAndTheRestAsRowsWithoutAnUnchangedRank() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // Builds four items with subjectId 41 to 44, titles 栏目1 to 栏目4, order 1 to 4, change 0 and
        // 25000 subscribers each. The comma goes only before items after the first, so the JSON
        // array stays valid.
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            items.append(i > 1 ? "," : "").append("{\"subjectId\":").append(40 + i).append(",\"subj_title\":\"栏目").append(i)
                    .append("\",\"order\":").append(i).append(",\"change\":0,\"subscribed_count\":25000,\"min_price\":\"9.9\"}");
        }
        server.data("GET /xgb/v2/board/subject/sales", "{\"items\":[" + items + "]}");
        BangdanActivity bangdan = Robolectric.buildActivity(BangdanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BangdanActivity.class)).setup().get();
        RecyclerView list = bangdan.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A height of 4000 rather than 1920 leaves room for every row, so getChildAt(3) is the
        // fourth item and not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("栏目1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bangdan_title)).getText().toString());
        // With change 0 the first row still shows its change label as "持续0日", while the fourth row
        // hides it.
        assertEquals("持续0日", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bangdan_ranking_change)).getText().toString());
        View fourth = list.getChildAt(3);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_bangdan_ranking)).getText().toString());
        // 25000 subscribers read "2.50万订阅": 25000 / 10000 = 2.5, written with two decimals.
        assertEquals("2.50万订阅", ((TextView) fourth.findViewById(R.id.tv_bangdan_subscribed)).getText().toString());
        assertEquals(View.GONE, fourth.findViewById(R.id.tv_bangdan_ranking_change).getVisibility());
    }
}
