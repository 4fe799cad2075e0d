/*
 * Both requests go through call, which runs them on the io thread and checks the body's code on
 * the main thread. It then passes either the data or the error to the view. All requests sit in
 * one composite that is cleared on the activity's DESTROY. The running search is also kept apart,
 * so that a new search can drop it.
 */
package com.qualeno.meepo.search;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.meepo.business.search.SearchApi;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The v2 stock search: the hot keywords and the stocks found for a keyword, a page at a time from
 * the cursor (mark) the last page gave. Answers go to the screen; requests end with the screen.
 */
public class SearchStockPresenter {
    /**
     * Only a body whose code equals this counts as success; any other code goes to showError.
     */
    private static final int SUCCESS = 20000;
    private static final int PAGE_SIZE = 15;

    private final SearchStockView view;
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Starts empty, so the first search's dispose has nothing to stop.
     */
    private Disposable search = Disposables.empty();

    public SearchStockPresenter(ActivityLifecycleProvider lifecycle, SearchStockView view) {
        this.view = view;
        // Without a lifecycle nothing clears the requests. clear, unlike dispose, leaves the
        // composite usable for later requests.
        if (lifecycle != null) {
            lifecycle.lifecycle().filter(event -> event == ActivityEvent.DESTROY).first()
                    .subscribe(event -> requests.clear());
        }
    }

    public void loadHotKeywords() {
        requests.add(call(ApiFactory.create(SearchStockApi.class).hotKeywords(), view::showHotKeywords));
    }

    /** A new search drops the one still running, so the list gets only the newest keyword's stocks. */
    public void searchStock(String keyword, String nextMark) {
        search.dispose();
        search = call(ApiFactory.create(SearchApi.class).stockByMark(keyword, nextMark, PAGE_SIZE), view::showSearchResult);
        requests.add(search);
    }

    private <T> Disposable call(Flowable<ResponseBody<T>> request, Consumer<T> onData) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    if (body.code == SUCCESS) {
                        onData.accept(body.data);
                    } else {
                        // A server-side failure passes the body's code and a null throwable; a
                        // transport failure passes -1 and the exception.
                        view.showError(body.code, body.message, null);
                    }
                }, error -> view.showError(-1, error.getMessage(), error));
    }
}
