/*
 * Opens the analyst screen with an analyst id in its intent. It checks that the header's name
 * comes from the analyst request for that id. The store is reset first, take waits for the request
 * the screen makes, and await polls until the name view has text.
 */
package com.qualeno.meepo.view.analyst;

import android.content.Intent;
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
 * An analyst opened by id, as a push opens it: the header shows the analyst the server gives.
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
        // The profile fields are part of the answer but only the name is asserted.
        server.raw("GET /v2/policies/analyst/3", "{\"id\":\"3\",\"firstName\":\"三\",\"lastName\":\"张\","
                + "\"profile\":{\"company\":\"某证券\",\"jobTitle\":\"分析师\",\"bio\":\"专注消费\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystDetailActivity.class)
                .putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, "3");
        AnalystDetailActivity activity = Robolectric.buildActivity(AnalystDetailActivity.class, intent).setup().get();

        V1Screens.take(server, "GET /v2/policies/analyst/3");
        final TextView name = (TextView) activity.findViewById(R.id.analysts_name);
        V1Screens.await(() -> name.getText().length() > 0);
        // Last name then first name, joined without a space: 张 and 三 give 张三.
        assertEquals("张三", name.getText().toString());
    }
}
