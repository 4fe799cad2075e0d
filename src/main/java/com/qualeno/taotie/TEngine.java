/*
 * Runs all reporting work on one worker thread, a ThreadPoolExecutor with one core and one maximum
 * thread over an unbounded deque, so queued runnables run one at a time in submission order.
 * execute() decides for each batch whether to store payloads in the database or send them, and
 * interValExecute() flushes stored rows. Both queue ITask uploads through executeRequestTask, so
 * those uploads run after the deciding runnable has finished. The static executor is created when
 * the holder class first builds the singleton.
 */
package com.qualeno.taotie;

import androidx.annotation.NonNull;

import com.qualeno.taotie.network.NetHelper;
import com.qualeno.taotie.strategy.DefaultStrategy;
import com.qualeno.taotie.strategy.Scheduler;
import com.qualeno.taotie.strategy.StrategyFactory;
import com.qualeno.taotie.task.ITask;
import com.qualeno.taotie.task.SimpleFileTask;
import com.qualeno.taotie.task.SimpleTask;
import com.qualeno.taotie.utils.JsonUtil;
import com.qualeno.taotie.utils.TDbUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Effect: 任务执行引擎
 */
public class TEngine {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final String DEBUG_EVENT = "DebugEvent";
    private static final String EXCEPTION = "exception";
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final long KEEP_ALIVE = 1L;

    public static final int REPORT_LIMIT_SIZE = 8;
    private static ExecutorService executor;

    private TEngine() {
        executor = create();
    }

    private static class TEngineHolder {
        private static final TEngine INSTANCE = new TEngine();
    }

    public static TEngine getInstance() {
        return TEngineHolder.INSTANCE;
    }

    public void interValExecute(){

        try {
            executor.execute(new Runnable(){

                @Override
                public void run() {

                    // Taotie.initialized() goes through singleton(), which throws
                    // IllegalStateException if Taotie.with() was never called.
                    if (!Taotie.initialized()) {
                        return;
                    }

                    if (!NetHelper.isNetworkAvailable(Taotie.getContext())) {
                        return;
                    }

                    if (TDbUtil.isTableEmpty()) {
                        return;
                    }

                    if(executor.isShutdown()){
                        return;
                    }

                    // 数据库记录过多时按每批 32 条分批上传
                    if(TDbUtil.countInTable() > 32){
                        // Number of 32-row batches: count*0.1/3.2 equals count/32, rounded up. For
                        // example, 70 rows give 2.1875, so 3 batches are read at offsets 0, 32 and
                        // 64.
                        int repeatCount = (int) Math.ceil((TDbUtil.countInTable() * 0.1f / 3.2f));
                        for (int i = 0; i < repeatCount; i++) {
                            List<Long> tableIds = TDbUtil.getContentId(i * 32, 32);
                            executeRequestTask(new SimpleFileTask(tableIds));
                        }

                    }else {
                        // The null id list is the same form execute() uses when the record limit
                        // is reached.
                        executeRequestTask(new SimpleFileTask(null));
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 备注: 统一通过串行的方式，来执行所有的任务(网络请求网络请求, 记录|清空的更新数据库等)
     *
     * @param strategy 存储策略作为参数
     * @param payloads Payload 传递参数对象
     */
    public void execute(final StrategyFactory strategy, final Payload... payloads) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked on the worker thread because the runnable may have been queued
                    // before the executor was shut down.
                    if(executor.isShutdown()){
                        return;
                    }

                    // With no network, every payload is saved as a JSON string whatever the
                    // strategy.
                    if (!NetHelper.isNetworkAvailable(Taotie.getContext())) {
                        /*
                         * 无网络时先存入数据库
                         */
                        for (Payload payload : payloads) {
                            TDbUtil.add(JsonUtil.jsonObjString(payload));
                        }
                    } else {

                        Scheduler scheduler = strategy.getScheduler();
                        // A strategy that returns no scheduler is treated as Scheduler.DELAY.
                        if (scheduler == null) {
                            scheduler = Scheduler.DELAY;
                        }
                        if (scheduler.equals(Scheduler.REALTIME)) {
                            // Realtime sends the new payloads directly and leaves stored rows
                            // untouched.
                            executeRequestTask(new SimpleTask(payloads));
                        } else {
                            // In delayed mode with more than 32 stored rows, the backlog is
                            // flushed in 32-row batches. The new payloads are then sent directly
                            // instead of being stored.
                            if(TDbUtil.countInTable() > 32){
                                int repeatCount = (int) Math.ceil((TDbUtil.countInTable() * 0.1f / 3.2f));
                                for (int i = 0; i < repeatCount; i++) {
                                    List<Long> tableIds = TDbUtil.getContentId(i * 32, 32);
                                    executeRequestTask(new SimpleFileTask(tableIds));
                                }
                                executeRequestTask(new SimpleTask(payloads));

                            }else {

                                // Below that backlog, new payloads are only stored until TDbUtil
                                // reports the record limit. At that point stored rows are flushed
                                // and the new payloads are sent.
                                if (TDbUtil.isAttainRecordLimit()) {
                                    executeRequestTask(new SimpleFileTask(null));
                                    executeRequestTask(new SimpleTask(payloads));
                                } else {
                                    for (Payload payload : payloads) {
                                        TDbUtil.add(JsonUtil.jsonObjString(payload));
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A failure to queue, such as a RejectedExecutionException after shutdown, is printed
            // and the payloads are dropped.
            e.printStackTrace();
        }
    }

    /**
     * 内部报错，相关信息进行上报
     *
     * @param info 相关错误信息
     */
    public void internalError(String info) {
        // Reports the info as a DebugEvent with the text under exception in additional, using
        // DefaultStrategy rather than the configured one.
        Payload payload = Payload.Builder()
                .eventName(DEBUG_EVENT)
                .additional(new AdditionalMap().putParam(EXCEPTION, info));
        execute(new DefaultStrategy(), payload);
    }

    public ExecutorService getExecutor(){
        return executor;
    }

    private void executeRequestTask(ITask task) {
        // Called from inside a running runnable, so the task queues behind it on the same single
        // thread instead of running inline.
        executor.execute(task);
    }

    private static class PriorityExecutor extends ThreadPoolExecutor {
        PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }
    }

    private static ThreadPoolExecutor create() {
        // Core and maximum are both 1 and the deque is unbounded, so work is never run in parallel
        // and submissions queue instead of being rejected while the executor is running.
        return new PriorityExecutor(1, 1, KEEP_ALIVE, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new TaotieThreadFactory(5));
    }

    private static final class TaotieThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String name = "Taotie-";
        private final int threadPriority;

        TaotieThreadFactory(int threadPriority) {
            this.threadPriority = threadPriority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Threads are named Taotie-1, Taotie-2 and so on, with priority 5, which is
            // Thread.NORM_PRIORITY.
            Thread th = new Thread(r, name + threadNumber.getAndIncrement());
            th.setPriority(threadPriority);
            return th;
        }
    }
}
