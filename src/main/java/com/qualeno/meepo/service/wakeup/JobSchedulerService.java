/*
 * JobService run by the hourly job that JobBroadcastReceiver schedules. It only logs when started
 * or stopped and posts an empty message to a Handler whose callback logs again. The Handler uses
 * the looper of the thread that builds the service, which is the main thread for services.
 */
package com.qualeno.meepo.service.wakeup;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;

/**
 * 创建任务，需要版本5.0以上
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    /**
     * 记录任务执行的 handler
     * */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //验证job是否执行
            Log.d("JobSchedulerService","-----------onStartJob----------");
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    /**
     * 任务开始时回调，返回 false 表示任务已处理完毕
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("JobSchedulerService","start job");
        handler.sendEmptyMessage(0);
        // False tells the system the work is already done, so it ends the job at once and does not
        // wait for jobFinished.
        return false;
    }
    /**
     * 如果在运行过程中这个任务结束会的话会回调这里
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("JobSchedulerService","stop job");
        // False means the system should not reschedule this run after stopping it. The periodic
        // schedule itself still stands.
        return false;
    }
}
