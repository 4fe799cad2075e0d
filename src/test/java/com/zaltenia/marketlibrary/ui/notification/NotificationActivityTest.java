/*
 * Checks NotificationActivity, the price-alert screen opened for a code passed as the ntf_symbol
 * extra. open registers the quote, alert-list and update answers, starts the activity and waits
 * for the quote and list requests. The tests then wait for the UI, edit fields and press finish or
 * close. They parse the posted update body with fastjson to check which switches and limits are
 * sent. The activity is torn down after each test.
 */
package com.zaltenia.marketlibrary.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.R;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<NotificationActivity> controller;

    /** Closing the screen stops its quote polling. */
    @After
    public void closeScreen() {
        // controller is set by open, which every test calls; the steps follow the lifecycle order
        // of pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    private static final String QUOTE = "{\"code\":20000,\"data\":{"
            + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"price_precision\",\"securities_type\"],"
            + "\"snapshot\":{\"600000.SS\":[\"浦发银行\",10.5,-0.25,-2.33,2,\"stock\"]}}}";

    /** Opens the alert screen for 600000.SS with the server holding the given switches. */
    private NotificationActivity open(String switches) throws Exception {
        // These keys are method plus path only, and each test registers them afresh through open.
        server.raw("GET /market/real", QUOTE);
        // The switches JSON is placed under the code key, so each test seeds its own alert
        // settings.
        server.raw("GET /valueadd/user_notify/list", "{\"code\":20000,\"data\":{\"600000.SS\":" + switches + "}}");
        server.raw("POST /valueadd/user_notify/update", "{\"code\":20000,\"message\":\"OK\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("ntf_symbol", "600000.SS");
        // setup takes the activity through create to resume, which starts both requests awaited
        // below.
        controller = Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        NotificationActivity activity = controller.get();

        server.await("GET /market/real");
        RecordedRequest list = server.await("GET /valueadd/user_notify/list");
        // The list request must carry the code from the intent extra as prod_code.
        assertEquals("600000.SS", list.getRequestUrl().queryParameter("prod_code"));
        return activity;
    }

    @Test
    public void alertIsShownEditedAndSentToTheServer() throws Exception {
        // Raise alert on at 11.5 with frequency 2; the test expects the limit shown as 11.50.
        NotificationActivity activity = open("{\"raise_limit_switch\":1,\"raise_limit\":11.5,\"frequency\":2}");
        TextView frequency = activity.findViewById(R.id.tv_ntf_frequency);
        EditText upPrice = ((NotificationItemView) activity.findViewById(R.id.niv_upPrice)).getEditext();
        // Waits on the frequency label because the settings answer arrives on another thread.
        waitFor(() -> "每日提醒一次".contentEquals(frequency.getText()));

        TextView price = activity.findViewById(R.id.tv_now_price);
        assertEquals("浦发银行", ((TextView) activity.findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals("10.50", price.getText().toString());
        assertEquals("-2.33%", ((TextView) activity.findViewById(R.id.tv_raise_down_limit)).getText().toString());
        assertEquals("11.50", upPrice.getText().toString());

        // 12 typed as an integer string is expected to be sent as raise_limit 12.0, with the
        // switch still 1 and the frequency still 2.
        upPrice.setText("12");
        activity.findViewById(R.id.tv_ntf_finish).performClick();

        JSONObject body = JSON.parseObject(StandIn.body(server.await("POST /valueadd/user_notify/update")));
        assertEquals("600000.SS", body.getString("prod_code"));
        assertEquals(12.0, body.getDoubleValue("raise_limit"), 0);
        assertEquals(1, body.getIntValue("raise_limit_switch"));
        assertEquals(2, body.getIntValue("frequency"));
        // Finish both posts the update and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyOrZeroLimitTurnsItsAlertOff() throws Exception {
        NotificationActivity activity = open("{\"decline_limit_switch\":1,\"decline_limit\":9.5,"
                + "\"pcp_limit_switch\":1,\"pcp_limit\":3,\"frequency\":1}");
        EditText downPrice = ((NotificationItemView) activity.findViewById(R.id.niv_downPrice)).getEditext();
        EditText dayRise = ((NotificationItemView) activity.findViewById(R.id.niv_day_rise)).getEditext();
        waitFor(() -> "9.50".contentEquals(downPrice.getText()));

        downPrice.setText("");
        // An empty field and a zero are the two cases that turn an alert off; each must send its
        // switch as 0.
        dayRise.setText("0");
        // Close posts the update just as finish does.
        activity.findViewById(R.id.img_ntf_close).performClick();

        JSONObject body = JSON.parseObject(StandIn.body(server.await("POST /valueadd/user_notify/update")));
        assertEquals(0, body.getIntValue("decline_limit_switch"));
        assertEquals(0, body.getIntValue("pcp_limit_switch"));
        // Passes when the limit is absent or 0, so no nonzero limit is sent for an alert that was
        // turned off.
        assertFalse(body.containsKey("decline_limit") && body.getDoubleValue("decline_limit") != 0);
        assertFalse(body.containsKey("pcp_limit") && body.getDoubleValue("pcp_limit") != 0);
    }

    /** Runs the main looper until the condition holds (the answers arrive on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10-second deadline; each 20 ms poll idles the main looper so posted UI updates run
        // between checks.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
