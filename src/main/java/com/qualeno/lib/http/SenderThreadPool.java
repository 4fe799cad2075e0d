/*
 * A lazily created, shared thread pool whose rejected tasks are parked in a side queue instead of
 * raising an error. Each time any task finishes, afterExecute resubmits one parked task. With the
 * unbounded queue created in getInstance, ThreadPoolExecutor adds threads beyond the core count
 * only when the queue is full, so at most the core count of threads runs.
 */
package com.qualeno.lib.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SenderThreadPool extends ThreadPoolExecutor {

    private static SenderThreadPool tp = null;
    private static BlockingQueue<Runnable> bq = null;

    /**
     * 存放被拒绝的任务
     */
    private final BlockingQueue<Runnable> rejectTasks = new LinkedBlockingQueue<Runnable>();

    /**
     * 自义定线程池参数
     *
     * @param unit            参数keepAliveTime的时间单位，有7中取值
     * @param workQueue       一个阻塞队列，用来存储等待执行的任务，这个参数的选择也很重要，
     *                        一般来说，这里的阻塞队有以下几种选择
     *                        ArrayBlockingQueue LinkedBlockingQueue SynchronousQueue
     */
    public SenderThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

        super.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Rejected tasks are kept here rather than failing with
                // RejectedExecutionException.
                rejectTasks.offer(r);
            }
        });
    }

    public static SenderThreadPool getInstance() {
        if (tp == null) {
            bq = new LinkedBlockingQueue<Runnable>();
            // Pool sizes scale with the CPU count: with 4 processors this gives 8 core and 16
            // maximum threads, with idle extra threads kept for 60 seconds.
            int coreThreadNum = Runtime.getRuntime().availableProcessors() * 2;
            int maxThreadNum = Runtime.getRuntime().availableProcessors() * 4;
            int maxLiveTime = 60; //  60s
            tp = new SenderThreadPool(coreThreadNum, maxThreadNum,
                    maxLiveTime, TimeUnit.SECONDS, bq);
            System.out.println("core thread number:" + coreThreadNum
                    + ",max thread number:" + maxThreadNum);
        }
        return tp;
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {

        // Only one parked task is resubmitted per finished task, through super.execute, which can
        // reject it into this queue again.
        Runnable rejectedTask = rejectTasks.poll();
        if (rejectedTask != null) {
            super.execute(rejectedTask);
        }
    }
}
