package com.qualeno.meepo.broadcast;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.service.push.PushBroadcastReceiver;
import com.qualeno.meepo.service.wakeup.JobBroadcastReceiver;
import com.qualeno.meepo.util.MeepoPushUtil;
import com.qualeno.meepo.view.HomeTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped push opens the old app with the push's page, whether it comes through JPush or through
 * the LeanCloud status broadcast; the wake-up broadcast schedules the hourly job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void openedNotificationsStartTheAppOnThePushedPage() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + MeepoPushUtil.PUSH_TO_EVENT_DETAIL + "\",\"nid\":\"11\"}");
        new MeepoPushReceiver().onReceive(app, opened);
        Intent next = nextStarted();
        // the app is in the foreground, so the home tabs open at once
        assertEquals(HomeTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MeepoPushUtil.PUSH_TO_EVENT_DETAIL, next.getStringExtra("type"));
        assertEquals("11", next.getStringExtra("nid"));

        new PushBroadcastReceiver().onReceive(app, new Intent(PushBroadcastReceiver.ACTION_UPDATE_STATUS)
                .putExtra(PushBroadcastReceiver.EXTRA_DATA, "{\"type\":\"" + MeepoPushUtil.PUSH_TO_ANALYST + "\",\"nid\":\"3\"}"));
        next = nextStarted();
        assertEquals(MeepoPushUtil.PUSH_TO_ANALYST, next.getStringExtra("type"));
        assertEquals("3", next.getStringExtra("nid"));
    }

    @Test
    public void wakeUpBroadcastSchedulesTheHourlyJob() {
        new JobBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(3600 * 1000L, scheduler.getAllPendingJobs().get(0).getIntervalMillis());
    }
}
