/*
 * On any broadcast, schedules a persisted periodic job with id 1 that runs JobSchedulerService
 * once an hour with no network requirement. Scheduling again with the same id replaces the pending
 * job, so repeated broadcasts do not pile up duplicates. Any exception, such as JobScheduler
 * rejecting a persisted job when the app lacks RECEIVE_BOOT_COMPLETED permission, is caught and
 * only logged.
 */
package com.qualeno.meepo.service.wakeup;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 广播监听类
 */
public class JobBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        Log.d("JobSchedulerService", "广播监听");
        //调度周期任务
        try {
            // JobScheduler exists only from API 21, so older devices skip scheduling entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                //用于启动服务
                ComponentName componentName = new ComponentName(context, JobSchedulerService.class);
                Log.d("JobSchedulerService", "componentName:" + componentName.toString());
                // The fixed id 1 is what makes each new schedule replace the earlier job rather
                // than add another.
                JobInfo.Builder builder = new JobInfo.Builder(1, componentName);

                //周期 1小时
                builder.setPeriodic(3600 * 1000L);

                //网络
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                //设备重启后任务仍保留
                builder.setPersisted(true);
                builder.build();
                // The period is 3600 × 1000 = 3,600,000 ms. Android may run a periodic job
                // anywhere within each interval, not at an exact time.
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            Log.e("JobSchedulerService", e.getMessage());
        }

    }
}
