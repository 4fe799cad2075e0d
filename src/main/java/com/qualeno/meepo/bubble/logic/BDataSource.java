/*
 * Process-wide store that turns a requested timestamp into a playback frame for every registered
 * callback. loadAt serves a frame from an LRU cache of parsed response maps keyed by
 * BubbleUtil.formatTimeKey. On a miss it instead cancels pending requests and schedules background
 * tasks for the next five minutes. Their responses come back through onResponse, which parses and
 * caches them but notifies no one. A later loadAt that hits the cache is what reaches the
 * callbacks, on the thread that called it.
 */
package com.qualeno.meepo.bubble.logic;

import android.util.LruCache;

import com.qualeno.meepo.bubble.bean.BubblePlayBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class BDataSource {
    private static final String TAG = "BDataSource";

    /**
     * Holds at most CACHE_SIZE response maps; each one maps a timestamp to its frame.
     */
    private LruCache<String, Map<Long, BubblePlayBack>> cache;
    private List<Callback> callbacks;

    private ExecutorService executor;
    private Map<String, List<String>> plateNames;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core threads for the executor, e.g. 9 on an 8-core device.
     */
    private static final int THREAD_COUNT = CPU_COUNT + 1;

    /**
     * Used both as the LRU capacity and as the number of one-minute tasks that loadAt schedules on
     * a miss.
     */
    private static int CACHE_SIZE = 5;

    /**
     * Merges into the existing map; keys already present take the new value.
     */
    public void addPlateNames(Map<String, List<String>> plateNames) {
        this.plateNames.putAll(plateNames);
    }

    public Map<String, List<String>> getPlateNames() {
        return plateNames;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static final class DataHolder {
        public static final BDataSource INSTANCE = new BDataSource();
    }

    public void addCallback(Callback cb) {
        // Duplicates are kept; a registered view stays referenced by this singleton until
        // removeCallbacks drops it.
        callbacks.add(cb);
    }

    /**
     * removeAll drops every copy of each given callback.
     */
    public void removeCallbacks(Callback... cbs) {
        callbacks.removeAll(Arrays.asList(cbs));
    }

    public void addCallbacks(Callback... cbs) {
        if (null == cbs || cbs.length <= 0) {
            return;
        }

        for (Callback cb : cbs)
            callbacks.add(cb);
    }

    public void loadAt(long timestamp) {
        Map<Long, BubblePlayBack> m = getCached(timestamp);

        if (null != m) {
            BubblePlayBack data = m.get(timestamp);

            if (null == data) {
                // Falls back to the frame one minute earlier; with neither present, nothing is
                // dispatched.
                data = m.get(timestamp - 60);
            }

            if (null != data) {
                dispatch(data);
            }
        } else {
            cancelRequests();
            //依次加载之后每分钟的数据
            for (int i = 0; i < CACHE_SIZE; i++) {
                // For example, a miss on loadAt(1000) schedules tasks for 1000, 1060, 1120, 1180
                // and 1240.
                schedule2(new BubbleTask(i * 60 + timestamp));
            }
        }
    }

    public void cancelAll() {
        cancelRequests();
    }

    /**
     * Calls each callback synchronously on the caller's thread, in registration order.
     */
    private void dispatch(BubblePlayBack data) {
        if (null != callbacks && callbacks.size() > 0) {
            for (Callback cb : callbacks)
                cb.onBubble(data);
        }
    }

    private void cacheBubbles(String t, Map<Long, BubblePlayBack> data) {
        cache.put(t, data);
    }

    public interface IPlayBack extends Runnable {
        long getStartTime();
    }

    /**
     * Every thread is named "Bubble" and given the priority passed in.
     */
    protected static final class BubbleThreadFactory implements ThreadFactory {
        private final int priority;

        public BubbleThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            final Thread result = new Thread(r);
            result.setPriority(priority);
            result.setName("Bubble");
            return result;
        }
    }

    protected static class DelayExecutor extends ScheduledThreadPoolExecutor {

        public DelayExecutor(int corePoolSize, ThreadFactory threadFactory) {
            super(corePoolSize, threadFactory);
        }
    }

    public void cancelRequests() {
        BubbleRequest.getInstance().clearPending();
    }

    /**
     * Caches the parsed frames under the key of startTime; an empty result is not cached, and no
     * callback is called here.
     */
    public void onResponse(long startTime, String body) {
        Map<Long, BubblePlayBack> data = BTransform.parseBubbles(body);

        if (null != data && data.size() > 0)
            cacheBubbles(BubbleUtil.formatTimeKey(startTime), data);
    }

    private Map<Long, BubblePlayBack> getCached(long timestamp) {
        String key = BubbleUtil.formatTimeKey(timestamp);
        return cache.get(key);
    }

    public BDataSource() {
        cache = new LruCache<String, Map<Long, BubblePlayBack>>(CACHE_SIZE);
        callbacks = new ArrayList<>();
        plateNames = new LinkedHashMap<>();
    }

    public static BDataSource getInstance() {
        return DataHolder.INSTANCE;
    }

    public interface Callback {
        void onBubble(BubblePlayBack playBack);
    }

    /**
     * Creates the scheduled pool on first use; tasks are queued with zero delay and run as soon as
     * a core thread is free.
     */
    private void schedule2(IPlayBack task) {
        if (null == executor) {
            executor = new DelayExecutor(THREAD_COUNT, new BubbleThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND));
        }

        ((ScheduledExecutorService) executor).schedule(task, 0, TimeUnit.SECONDS);
    }
}
