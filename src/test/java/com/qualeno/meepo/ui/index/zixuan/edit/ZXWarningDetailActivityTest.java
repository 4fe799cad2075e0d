/*
 * Exercises the price alarm screen for one stock under Robolectric, with StandIn answers. setUp
 * registers the saved settings, option type 1 with 12.5 and type 4 with 5, which the tests expect
 * in the up-price and down-change fields. Each test also registers the alarm switch's status
 * before start(). With status 1, save sends a PUT of the settings. With status 0, save first opens
 * a dialog whose positive button switches alarms on by PUT and sends no settings. alarmEnabled
 * reads the activity's private flag by reflection, and waitFor polls the main looper.
 */
package com.qualeno.meepo.ui.index.zixuan.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.qualeno.taotie.strategy.DefaultStrategy;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Price alarm of one stock: the saved alarms are shown; saving sends them, or first asks to switch alarms on. */
@RunWith(RobolectricTestRunner.class)
public class ZXWarningDetailActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
        // as the app's start-up (XGBInit) does
        Taotie.with(RuntimeEnvironment.getApplication()).productName("baoer").environment("prod")
                .strategy(new DefaultStrategy()).init();
        // Registered in setUp because both tests load the saved settings for 600000.SS when the
        // screen opens.
        server.data("GET /xgb/my/chosenStockAlarm/stockSetting?symbol=600000.SS",
                "{\"symbol\":\"600000.SS\",\"options\":[{\"type\":1,\"val\":12.5},{\"type\":4,\"val\":5}]}");
    }

    @Test
    public void savedAlarmsShownAndSaveSendsThem() {
        server.data("GET /xgb/my/chosenStockAlarm/switch", "{\"status\":1}");
        server.data("PUT /xgb/my/chosenStockAlarm/stockSetting", "\"ok\"");
        ZXWarningDetailActivity activity = start();
        // Both edit fields reuse one inner view id, so each one is found through its container's
        // id.
        EditText upPrice = activity.findViewById(R.id.edt_up_price).findViewById(R.id.edt_value);
        // The field stays empty until the settings response has been handled.
        waitFor(() -> upPrice.getText().length() > 0);
        assertEquals("12.5", upPrice.getText().toString());
        assertEquals("5", ((EditText) activity.findViewById(R.id.edt_down_pcp).findViewById(R.id.edt_value)).getText().toString());
        server.await("GET /xgb/my/chosenStockAlarm/switch");
        // the switch's answer reaches the screen after the request, on the main thread
        waitFor(() -> alarmEnabled(activity));

        // With alarms on, save goes straight to the settings PUT.
        activity.findViewById(R.id.tv_save).performClick();
        RecordedRequest put = server.await("PUT /xgb/my/chosenStockAlarm/stockSetting");
        String body = StandIn.body(put);
        // The body is checked only for the symbol and an option of type 1, not as a whole.
        assertTrue(body, body.contains("\"symbol\":\"600000.SS\"") && body.contains("\"type\":1"));
    }

    @Test
    public void alarmsOffAsksToSwitchThemOn() {
        server.data("GET /xgb/my/chosenStockAlarm/switch", "{\"status\":0}");
        server.data("PUT /xgb/my/chosenStockAlarm/switch", "\"ok\"");
        ZXWarningDetailActivity activity = start();
        server.await("GET /xgb/my/chosenStockAlarm/switch");
        // Lets the switch's answer land so that status 0 is known before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_save).performClick();
        // Saving with alarms off opens this dialog instead of sending the settings.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Alarms are switched on through a status=1 query parameter, and the next line checks that
        // no settings PUT was recorded.
        assertEquals("1", server.await("PUT /xgb/my/chosenStockAlarm/switch").getRequestUrl().queryParameter("status"));
        assertTrue(server.requests("PUT /xgb/my/chosenStockAlarm/stockSetting").isEmpty());
    }

    /**
     * Starts the screen with only the symbol and name extras; the screen loads everything else
     * itself.
     */
    private static ZXWarningDetailActivity start() {
        // the intent the route /zixuan/warning/detail/ gives, as the watchlist's long-press menu opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXWarningDetailActivity.class)
                .putExtra("symbol", "600000.SS").putExtra("name", "浦发银行");
        return Robolectric.buildActivity(ZXWarningDetailActivity.class, intent).setup().get();
    }

    private static boolean alarmEnabled(ZXWarningDetailActivity activity) {
        try {
            // Depends on the private field name alarmEnabled. Renaming that field makes every call
            // throw AssertionError.
            java.lang.reflect.Field enabled = ZXWarningDetailActivity.class.getDeclaredField("alarmEnabled");
            enabled.setAccessible(true);
            return enabled.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper before each 20 ms sleep, for at most 10 seconds, then asserts done
     * once more.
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
        assertTrue("timed out", done.getAsBoolean());
    }
}
