/*
 * Fetches a stock set on the io scheduler, delivers it on the main thread and routes the answer to
 * the view as either data or an error. Every request joins one CompositeDisposable. The activity's
 * DESTROY event clears it, so no callback reaches a destroyed screen.
 */
package com.qualeno.meepo.stocksets;

import com.qualeno.framework.network.ApiFactory;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one stock set (its reason, stocks and questions with answers) for the screen; the request
 * ends with the screen.
 */
public class StockSetsPresenter {
    private static final int SUCCESS = 20000;

    private final StockSetsView view;
    private final CompositeDisposable requests = new CompositeDisposable();

    public StockSetsPresenter(StockSetsView view, ActivityLifecycleProvider lifecycle) {
        this.view = view;
        // Without a lifecycle nothing ever clears the requests, so they run to their end.
        if (lifecycle != null) {
            lifecycle.lifecycle().filter(event -> event == ActivityEvent.DESTROY).first()
                    .subscribe(event -> requests.clear());
        }
    }

    public void loadStockSets(String id) {
        // Each call adds its own request; calls made in a row run side by side and each answers
        // the view on its own. A network or parsing failure reports code -1 together with the
        // exception.
        requests.add(ApiFactory.create(StockSetsApi.class).stockSets(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    // Only code 20000 shows data; any other code goes to onLoadError with the
                    // server's message and a null throwable.
                    if (body.code == SUCCESS) {
                        view.showStockSets(body.data);
                    } else {
                        view.onLoadError(body.code, body.message, null);
                    }
                }, error -> view.onLoadError(-1, error.getMessage(), error)));
    }
}
