/*
 * Contract for loading risk data for one stock. The presenter requests the data by symbol from a
 * MarketLeiApi client and passes the result to the view's showLeiRisk. The response is unwrapped
 * by WSCNRespFlow before schedulers are applied. It is delivered through a WSCNSubscriber created
 * without a view argument.
 */
package com.qualeno.meepo.market.business;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IPresenter;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.market.bean.MarketStockLeiRisk;
import com.qualeno.meepo.market.business.api.MarketLeiApi;

import org.jetbrains.annotations.NotNull;

public interface IStockLeiContract {

    class StockLeiPresenter extends AbsPresenters<IStockLeiView>
            implements IStockLeiPresenter {
        private MarketLeiApi leiApi;

        public StockLeiPresenter(@NotNull IStockLeiView view) {
            super(view);
            leiApi = MarketLeiApi.create();
        }

        @Override
        public void loadLeiRisk(String symbol) {
            leiApi
                    .getStockRisk(symbol)
                    .lift(new WSCNRespFlow<>())
                    .compose(RxHelper.applySchedulers())
                    .subscribe(new WSCNSubscriber<MarketStockLeiRisk>() {
                        @Override
                        public void onNext(MarketStockLeiRisk marketStockLei) {
                            handleRisk(marketStockLei);
                        }

                        // The view is checked on each delivery because it may detach before the
                        // response arrives.
                        void handleRisk(MarketStockLeiRisk leiRisk) {
                            if (StockLeiPresenter.this.getView() != null) {
                                StockLeiPresenter.this.getView().showLeiRisk(leiRisk);
                            }
                        }
                    });
        }
    }


    // risk: 风险标签
    interface IStockLeiView extends IView {
        /**
         * Receives one MarketStockLeiRisk per successful request.
         */
        void showLeiRisk(MarketStockLeiRisk risk);
    }

    interface IStockLeiPresenter extends IPresenter {
        void loadLeiRisk(String symbol);
    }

}
