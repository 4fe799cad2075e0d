/*
 * Loads intraday trading detail for a symbol between two timestamps and passes it to the view. The
 * view gets the trending items with a next mark and, when present, curve items with their date.
 * The request goes through the scheduler transform and response unwrapping. It is subscribed with
 * two plain Consumers, so errors go to the view's onError. The subscription is registered with
 * Disposables under this presenter.
 */
package com.qualeno.meepo.market.business;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.market.bean.trending.TrendingItem;
import com.qualeno.meepo.market.bean.trending.TrendingList;
import com.qualeno.meepo.market.business.api.MarketFlashWowsApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MarketTrendingPresenter extends AbsPresenters<MarketTrendingPresenter.MarketTrendingView> {

    private MarketFlashWowsApi flashWowsApi;

    public MarketTrendingPresenter(MarketTrendingView view) {
        super(view);
        flashWowsApi = MarketFlashWowsApi.create();
    }

    /**
     * from and to go to getTradingDetail with a fixed 60L as the third argument between them.
     */
    public void loadTrending(String symbol, long from, long to) {
        final Disposable disposable = flashWowsApi
                .getTradingDetail(symbol, from, 60L, to)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribe(new Consumer<TrendingList>() {
                    @Override
                    public void accept(TrendingList trendingList) throws Exception {
                        handleTrending(trendingList);
                    }

                    // Items and next_mark are delivered whenever a view exists. Curve items are
                    // delivered only when curve_items is non-null and non-empty.
                    void handleTrending(TrendingList trendingList) throws Exception {
                        if (getView() != null) {
                            getView().showTrending(trendingList.items, trendingList.next_mark);
                            if (trendingList.curve_items != null && !trendingList.curve_items.isEmpty()) {
                                getView().showCurveItems(trendingList.curve_items, trendingList.in_date);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // Failures reach the view through onError, which MarketTrendingView gets from
                    // IView.
                    void handleError(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().onError(throwable);
                        }
                    }
                });
        Disposables.INSTANCE.add(this, disposable);
    }

    public interface MarketTrendingView extends IView {
        /**
         * last_day receives the response's next_mark value.
         */
        void showTrending(List<TrendingItem> trendingItems, long last_day);

        /**
         * in_date receives the response's in_date field and is called only when curve items exist.
         */
        void showCurveItems(List<TrendingItem> trendingItems, long in_date);
    }

}
