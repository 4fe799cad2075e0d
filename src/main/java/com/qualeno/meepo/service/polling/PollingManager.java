/*
 * Keeps one process-wide list of poller tasks and runs them in registration order. They run either
 * at once on the caller's thread or repeatedly on a single scheduler thread created on first use.
 * startPolling replaces any running schedule, and stopPolling cancels it without interrupting a
 * pass in progress. release also clears the pollers and shuts the thread down; a later start
 * creates a new thread. fetchStocks stands apart: a one-shot RxJava 1 quote request whose results
 * are written into the caller's Stock objects.
 */
package com.qualeno.meepo.service.polling;

import com.qualeno.meepo.bean.stock.NormalStock;
import com.qualeno.meepo.bean.stock.NormalStockJsonUtil;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.fiance.api.flash.DDC;
import com.qualeno.meepo.fiance.api.flash.DDCFlashApi;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import java.util.ArrayList;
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

    /**
     * Copy-on-write, so registering or unregistering during a pass does not disturb it; each pass
     * sees the list as it was when the pass began. Duplicates are kept, and remove drops only the
     * first match.
     */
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

    /**
     * Stopping first means only one schedule exists at a time. The first pass runs at once, then
     * passes repeat at a fixed rate: for 5, at 0, 5, 10 seconds and so on. intervalSeconds must be
     * above 0, or the executor throws.
     */
    public synchronized void startPolling(long intervalSeconds) {
        stopPolling();
        schedule = executor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException escaping a fixed-rate task would cancel all later runs.
                // Catching it keeps the schedule alive, though the pollers after the failing one
                // are skipped for that pass.
                try {
                    pollNow();
                } catch (RuntimeException e) {
                    // keep the schedule running; the next run polls again
                }
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Runs synchronously on the calling thread.
     */
    public void pollNow() {
        for (Runnable poller : pollers) {
            poller.run();
        }
    }

    public synchronized void stopPolling() {
        if (schedule != null) {
            // false lets a pass already running finish.
            schedule.cancel(false);
            schedule = null;
        }
    }

    public synchronized void release() {
        stopPolling();
        pollers.clear();
        if (executor != null) {
            // shutdownNow interrupts a pass in progress.
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The stocks' latest quotes (DDC market/real), once; the answer ends with the screen. */
    public rx.Observable<List<Stock>> fetchStocks(List<Stock> stocks, ActivityLifecycleProvider lifecycleProvider) {
        // Symbols are joined with commas, so stocks A and B give A,B. A null list gives an empty
        // string.
        StringBuilder ids = new StringBuilder();
        if (stocks != null) {
            for (Stock stock : stocks) {
                ids.append(ids.length() == 0 ? "" : ",").append(stock.symbol);
            }
        }
        return rx.Observable.fromCallable(() -> {
            String data = DDC.createService(DDCFlashApi.class)
                    .getMarketRealtime(ids.toString(), DDC.fields + ",turnover_value").blockingFirst().data;
            List<Stock> quoted = new ArrayList<>();
            for (NormalStock quote : NormalStockJsonUtil.getStocks(data)) {
                // A quote fills the stock it was asked for, so the caller's list shows it too.
                Stock stock = new Stock();
                // If several asked stocks share a symbol, the last of them is filled.
                for (Stock asked : stocks) {
                    if (quote.symbol != null && quote.symbol.equals(asked.symbol)) stock = asked;
                }
                stock.symbol = quote.symbol;
                stock.name = quote.prod_name;
                stock.last_px = String.valueOf(quote.last_px);
                stock.px_change = String.valueOf(quote.px_change);
                stock.px_change_rate = String.valueOf(quote.px_change_rate);
                stock.turnover_value = String.valueOf(quote.turnover_value);
                quoted.add(stock);
            }
            return quoted;
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<List<Stock>>bindUntilEvent(ActivityEvent.DESTROY));
    }

    /**
     * Called only from the synchronized startPolling, so one executor is created.
     */
    private ScheduledExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }
}
