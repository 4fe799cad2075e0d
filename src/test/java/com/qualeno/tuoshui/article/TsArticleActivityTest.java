package com.qualeno.tuoshui.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Report page (/ts/report/:id, /ts/subreport/:id): the report is asked for by id; a paid report shows no subscribe button. */
@RunWith(RobolectricTestRunner.class)
public class TsArticleActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void paidReportHidesTheSubscribeButton() {
        // is_subscribed is true, which is the paid case under test; favor_info and from_subject
        // are also filled in for the page to bind.
        server.data("GET /xgb/v6/report/reports/102", "{\"id\":102,\"title\":\"储能\",\"is_subscribed\":true,"
                + "\"favor_info\":{\"favored_count\":1},\"from_subject\":{\"id\":\"9\"}}");
        TsArticleActivity activity = open("https://stocks.example/ts/report/102", "102");
        server.await("GET /xgb/v6/report/reports/102");
        // The favourite count turning visible shows the reply has been bound, so the
        // purchase-button check below runs against the loaded report and not the initial layout.
        waitFor(() -> activity.findViewById(R.id.action_fav_article_tv).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.ts_btn_report_purchase).getVisibility());
    }

    @Test
    public void subReportHidesFavouriteAndShare() {
        // No reply is registered for the subreport path; the icons are checked as soon as the
        // request to /subreports/55 has been seen.
        TsArticleActivity activity = open("https://stocks.example/ts/subreport/55", "55");
        server.await("GET /xgb/v6/report/subreports/55");

        assertEquals(View.GONE, activity.findViewById(R.id.ts_action_fav_article_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ts_action_share_article_icon).getVisibility());
    }

    /**
     * The route URL and the id travel as extras; setup() runs the activity through create, start
     * and resume.
     */
    private static TsArticleActivity open(String url, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TsArticleActivity.class)
                .putExtra("id", id).putExtra("key_and_activity_router_url", url);
        return Robolectric.buildActivity(TsArticleActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so posted callbacks run. On
     * timeout it returns quietly, so the assertion that follows is what reports the failure.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
