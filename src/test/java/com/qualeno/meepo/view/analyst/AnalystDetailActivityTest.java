/*
 * Robolectric tests that start AnalystDetailActivity with analyst id 3 in its extra and read the
 * header and the strategies list. Each test clears the store through V1Screens.freshStore and
 * serves raw JSON. It then takes the expected request with V1Screens.take and polls the view with
 * V1Screens.await. The paging test serves a first page of ten strategies and an empty second page,
 * and checks that the footer stops loading.
 */
package com.qualeno.meepo.view.analyst;

import android.content.Intent;
import android.widget.ListView;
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

import static org.junit.Assert.assertEquals;

/**
 * An analyst opened by id, as a push opens it: the header shows the analyst the server gives; its
 * strategies page on until a page comes back short or empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalystDetailActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
    }

    @Test
    public void showsTheAnalystOfTheGivenId() throws Exception {
        server.raw("GET /v2/policies/analyst/3", "{\"id\":\"3\",\"firstName\":\"三\",\"lastName\":\"张\","
                + "\"profile\":{\"company\":\"某证券\",\"jobTitle\":\"分析师\",\"bio\":\"专注消费\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystDetailActivity.class)
                .putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, "3");
        AnalystDetailActivity activity = Robolectric.buildActivity(AnalystDetailActivity.class, intent).setup().get();

        // Taking the analyst request shows that the id extra reached the path before the header is
        // polled.
        V1Screens.take(server, "GET /v2/policies/analyst/3");
        final TextView name = (TextView) activity.findViewById(R.id.analysts_name);
        V1Screens.await(() -> name.getText().length() > 0);
        // The header puts lastName before firstName, with no space between them.
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void anEmptySecondPageEndsTheStrategies() throws Exception {
        StringBuilder page = new StringBuilder("{\"results\":[");
        // A first page of ten strategies is not treated as the last one, so the footer click asks
        // for page 2.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"策略").append(i)
                    .append("\",\"createdAt\":\"1500000000\",\"updatedAt\":\"1500000000\",\"stocks\":[],\"tags\":[]}");
        }
        server.raw("GET /v2/policies/index?page=1", page + "]}").raw("GET /v2/policies/index?page=2", "{\"results\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystDetailActivity.class)
                .putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, "3");
        AnalystDetailActivity activity = Robolectric.buildActivity(AnalystDetailActivity.class, intent).setup().get();

        V1Screens.take(server, "GET /v2/policies/index?page=1");
        final ListView list = (ListView) activity.findViewById(R.id.analysts_listView);
        // The count is 12 rather than 10 because the adapter reports two more entries than there
        // are strategies.
        V1Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        final TextView footer = (TextView) list.findViewById(R.id.pull_to_load_text);
        footer.performClick();
        V1Screens.take(server, "GET /v2/policies/index?page=2");
        // Waits until the footer leaves its loading text. The empty page 2 must then leave it on
        // the no-more text.
        V1Screens.await(() -> !"正在载入...".equals(footer.getText().toString()));
        assertEquals("没有更多了", footer.getText().toString());
    }
}
