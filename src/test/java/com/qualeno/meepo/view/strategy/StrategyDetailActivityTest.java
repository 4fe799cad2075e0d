/*
 * Builds the strategy detail activity with only a strategy id in the intent. It stubs that id's
 * fetch with STRATEGY or a variant made by string replacement. Each test registers its response
 * before start(), because the activity requests the strategy as soon as it is set up.
 * V1Screens.take then confirms the request, and V1Screens.await waits for the title or history
 * text. The tests cover a full strategy with its history link, null stock and tag lists, and a
 * zero history total, which removes both the link and the more button.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old strategy screen, opened with a strategy's id as a push opens it: the server's strategy
 * fills it, its history count links to the history list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StrategyDetailActivityTest {
    /**
     * The baseline response that the tests edit with String.replace. Each replacement target must
     * appear here verbatim, or the variant silently equals the baseline. The user's returns and
     * additions.total feed the return and history fields.
     */
    private static final String STRATEGY = "{\"id\":\"7\",\"title\":\"低估值蓝筹\",\"content\":\"<p>银行股估值修复</p>\","
            + "\"createdAt\":\"1500000000\",\"updatedAt\":\"1500000000\",\"stocks\":[],\"tags\":[{\"id\":\"1\",\"name\":\"银行\"}],"
            + "\"user\":{\"id\":\"3\",\"firstName\":\"三\",\"lastName\":\"张\",\"profile\":{\"company\":\"某证券\",\"jobTitle\":\"分析师\"},"
            + "\"returns\":{\"weeklyReturn\":\"1.5\",\"farReturn\":\"12.25\"}},\"additions\":{\"total\":\"2\",\"result\":[]}}";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
    }

    private StrategyDetailActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyDetailActivity.class)
                .putExtra(StrategyDetailActivity.key_strategy_id, "7");
        return Robolectric.buildActivity(StrategyDetailActivity.class, intent).setup().get();
    }

    private static String text(StrategyDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void strategyFromTheServerFillsTheScreen() throws Exception {
        // Registered before start() so the response is in place when the activity asks for it
        // during setup.
        server.raw("GET /v2/policies/get/7", STRATEGY);
        StrategyDetailActivity activity = start();
        RecordedRequest request = V1Screens.take(server, "GET /v2/policies/get/7");
        // The strategy comes from the newsfeed host, not the markets host the stock screen uses.
        assertEquals("api.newsfeed.example", request.getHeader("Host"));

        V1Screens.await(() -> "低估值蓝筹".equals(text(activity, R.id.strategy_title)));
        // The name is lastName then firstName (张 + 三), and the job line is company followed by
        // jobTitle with no separator.
        assertEquals("张三", text(activity, R.id.analystsName));
        assertEquals("某证券分析师", text(activity, R.id.analystsJobTitle));
        // averageReturn shows farReturn and weeklyReturn shows weeklyReturn, each as sent with a
        // percent sign appended.
        assertEquals("12.25%", text(activity, R.id.averageReturn));
        assertEquals("1.5%", text(activity, R.id.weeklyReturn));
        // The history text wraps additions.total (2) between two string resources, so the expected
        // value is built from the same resources.
        assertEquals(activity.getString(R.string.lookbefore) + "2" + activity.getString(R.string.look_record),
                text(activity, R.id.history_count));

        // A nonzero total makes the count clickable, and the click opens the history list.
        activity.findViewById(R.id.history_count).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StrategyListHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void strategyWithNullStocksAndTagsStillFillsTheScreen() throws Exception {
        // "stocks" and "tags" present but null: the strategy still parses and its title shows
        server.raw("GET /v2/policies/get/7", STRATEGY.replace("\"stocks\":[]", "\"stocks\":null")
                .replace("\"tags\":[{\"id\":\"1\",\"name\":\"银行\"}]", "\"tags\":null"));
        StrategyDetailActivity activity = start();
        V1Screens.take(server, "GET /v2/policies/get/7");
        V1Screens.await(() -> "低估值蓝筹".equals(text(activity, R.id.strategy_title)));
        assertEquals("张三", text(activity, R.id.analystsName));
    }

    @Test
    public void strategyWithoutHistoryShowsNoRecordAndNoLink() throws Exception {
        server.raw("GET /v2/policies/get/7", STRATEGY.replace("\"total\":\"2\"", "\"total\":\"0\""));
        StrategyDetailActivity activity = start();
        V1Screens.take(server, "GET /v2/policies/get/7");
        // A total of 0 swaps the count text for the none_record string, and the click after it
        // must start nothing.
        V1Screens.await(() -> activity.getString(R.string.none_record).equals(text(activity, R.id.history_count)));
        activity.findViewById(R.id.history_count).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());
    }
}
