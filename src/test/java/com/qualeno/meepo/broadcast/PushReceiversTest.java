/*
 * Drives the app's push receivers directly with hand-built intents and reads back what they leave
 * through Robolectric shadows: activities started, notifications posted, jobs scheduled and
 * requests the server rule records. Two tests run under BaoerApp for the vendor-token report and
 * the tapped vendor push, and the rest run under BaseApplication. nextStarted pops the next
 * started activity, so each test reads the starts in the order the receivers made them.
 */
package com.qualeno.meepo.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.push.ZoroMeizuReceiver;
import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.app.BaoerApp;
import com.qualeno.meepo.base.MBrowserActivity;
import com.qualeno.meepo.service.push.PushBroadcastReceiver;
import com.qualeno.meepo.service.wakeup.JobBroadcastReceiver;
import com.qualeno.meepo.util.MeepoPushUtil;
import com.qualeno.meepo.view.HomeTabsActivity;
import com.qualeno.standin.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped push opens the old app with the push's page, whether it comes through JPush or through
 * the LeanCloud status broadcast; the wake-up broadcast schedules the hourly job. In the app as it
 * starts (BaoerApp), a vendor's push token reaches the server and a tapped push opens the screen it
 * names with its url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushReceiversTest {
    /**
     * Records the requests the app sends, so a test can wait for one by method and path.
     */
    @Rule
    public final StandIn server = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails at once when nothing was started, so a receiver that drops the push shows up here
     * rather than as a null pointer later.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void openedNotificationsStartTheAppOnThePushedPage() {
        // The opened action carries the push's payload in EXTRA_EXTRA as a JSON object with type
        // and nid.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + MeepoPushUtil.PUSH_TO_EVENT_DETAIL + "\",\"nid\":\"11\"}");
        new MeepoPushReceiver().onReceive(app, opened);
        Intent next = nextStarted();
        // the app is in the foreground, so the home tabs open at once
        assertEquals(HomeTabsActivity.class.getName(), next.getComponent().getClassName());
        // type and nid come through as string extras, with nid "11" unchanged.
        assertEquals(MeepoPushUtil.PUSH_TO_EVENT_DETAIL, next.getStringExtra("type"));
        assertEquals("11", next.getStringExtra("nid"));

        // Same payload shape, this time delivered under the status action with the JSON in
        // EXTRA_DATA.
        new PushBroadcastReceiver().onReceive(app, new Intent(PushBroadcastReceiver.ACTION_UPDATE_STATUS)
                .putExtra(PushBroadcastReceiver.EXTRA_DATA, "{\"type\":\"" + MeepoPushUtil.PUSH_TO_ANALYST + "\",\"nid\":\"3\"}"));
        next = nextStarted();
        assertEquals(MeepoPushUtil.PUSH_TO_ANALYST, next.getStringExtra("type"));
        assertEquals("3", next.getStringExtra("nid"));
    }

    @Test
    @Config(application = BaoerApp.class)
    public void vendorTokenIsReportedToTheServer() {
        // The report goes to a path under this base URL, so it has to be set before the receiver
        // runs.
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        RegisterStatus status = new RegisterStatus();
        // This push id must come back in the request body as push_token.
        status.setPushId("mz-token-21");
        new ZoroMeizuReceiver().onRegisterStatus(app, status);
        String body = StandIn.body(server.await("POST /xgb/v6/user/report_device_id_update_push_token"));
        // The body is also the failure message, so a mismatch prints what was sent.
        assertTrue(body, body.contains("\"push_token\":\"mz-token-21\""));
    }

    @Test
    @Config(application = BaoerApp.class)
    public void tappedZoroPushOpensTheScreenItNamesWithItsUrl() throws Exception {
        // AppProvider, which XGBPush starts the screen from, keeps the first test's application
        Field provided = AppProvider.class.getDeclaredField("app");
        provided.setAccessible(true);
        provided.set(null, app);
        // messageId and url travel inside extra_custom and reappear as extras of the started
        // screen.
        String custom = new JSONObject().put("messageId", "21").put("url", "https://app.example/livenews/21").toString();
        // extra_activity names the screen class to start, here MBrowserActivity.
        new ZoroMeizuReceiver().onNotificationClicked(app, "平安银行年报", "平安银行年报净利增长2.1%", new JSONObject()
                .put("extra_activity", MBrowserActivity.class.getName()).put("extra_custom", custom).toString());
        Intent next = nextStarted();
        assertEquals(MBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.example/livenews/21", next.getStringExtra("url"));
        assertEquals("21", next.getStringExtra("messageId"));
    }

    @Test
    public void customMessageWithJPushsLongMessageIdPostsOneNotification() {
        // JPush message ids are longer than an int; the custom message still shows as a notification
        new MeepoPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "北向资金午后净流入58亿元")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "20266199577980"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one, so neither a dropped nor a doubled notification passes.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("北向资金午后净流入58亿元", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void wakeUpBroadcastSchedulesTheHourlyJob() {
        // BOOT_COMPLETED serves as the wake-up broadcast here.
        new JobBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // 3600 * 1000 is 3,600,000 ms, one hour, and the job must be the only one pending.
        assertEquals(3600 * 1000L, scheduler.getAllPendingJobs().get(0).getIntervalMillis());
    }
}
