package com.qualeno.meepo.service.polling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the registered pollers (each fetches its quotes) now, or every so many seconds until
 * stopped; PollingService drives it.
 */
public class PollingManager {
    private static PollingManager instance;

    private final List<Runnable> pollers = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> schedule;

    public static synchronized PollingManager getInstance() {
        if (instance == null) {
            instance = new PollingManager();
        }
        return instance;
    }

    public void register(Runnable poller) {
        pollers.add(poller);
    }

    public void unregister(Runnable poller) {
        pollers.remove(poller);
    }

    public synchronized void startPolling(long intervalSeconds) {
        stopPolling();
        schedule = executor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                pollNow();
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    public void pollNow() {
        for (Runnable poller : pollers) {
            poller.run();
        }
    }

    public synchronized void stopPolling() {
        if (schedule != null) {
            schedule.cancel(false);
            schedule = null;
        }
    }

    public synchronized void release() {
        stopPolling();
        pollers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private ScheduledExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }
}
