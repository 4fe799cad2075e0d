/*
 * Loads fund-flow data for a stock symbol and shows its items in the view. The request asks
 * MarketFundsApi for the flow, passing the fixed count argument 5. The body's data is cast to
 * ListRespResult, and result.items is delivered. The one subscription is kept in a field and
 * disposed after a successful delivery.
 */
package com.qualeno.meepo.market.business;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.market.bean.MarketFundsData;
import com.qualeno.meepo.market.business.api.MarketFundsApi;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MarkFundsPresenter extends AbsPresenters<MarkFundsPresenter.FundsView> {

    /**
     * Holds the most recent request. Each loadFunds call overwrites it, and onFundsLoaded disposes
     * it once data has been shown.
     */
    private Disposable subscription;

    public MarkFundsPresenter(FundsView view) {
        super(view);
    }

    public void loadFunds(String symbol) {
        subscription = MarketFundsApi.create().getFundFlow(symbol, 5)
                .map(MarkFundsPresenter::extractList)
                .compose(RxHelper.applySchedulers())
                .subscribe(this::onFundsLoaded, Throwable::printStackTrace);
    }

    /**
     * body.data must be a ListRespResult; otherwise the cast throws ClassCastException, which
     * reaches the error consumer and has its stack trace printed.
     */
    private static ListRespResult extractList(ResponseBody body) throws Exception {
        return (ListRespResult) body.data;
    }

    private void onFundsLoaded(ListRespResult result) throws Exception {
        if (getView() != null) {
            getView().showFunds(result.items);
        }
        // Disposing after the first result ends the request. On error only the stack trace is
        // printed, and the field keeps its value.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public interface FundsView extends IView {

        void showFunds(List<MarketFundsData> fundsDatas);

    }
}
