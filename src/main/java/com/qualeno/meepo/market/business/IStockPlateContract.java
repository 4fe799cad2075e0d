/*
 * Contract for loading the sector plates linked to a stock. The presenter requests them by symbol
 * with a fixed field list and unwraps the response. MarketRelatesPlatesParse turns it into a list
 * of MarketStockSets, which goes to the view. The WSCNSubscriber is given the view, and the
 * subscription is not registered with Disposables.
 */
package com.qualeno.meepo.market.business;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IPresenter;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.market.bean.MarketStockSets;
import com.qualeno.meepo.market.business.api.MarketFlashWowsApi;
import com.qualeno.meepo.market.business.parser.MarketRelatesPlatesParse;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IStockPlateContract {

    interface IStockPlateView extends IView {
        void showPlates(List<MarketStockSets> plates);
    }

    interface IStockPlatePresenter extends IPresenter {
        /**
         * symbol identifies the stock whose plates are requested.
         */
        void loadPlates(String symbol, int topN);
    }

    class StockPlatePresenter extends AbsPresenters<IStockPlateView>
            implements IStockPlatePresenter {
        private MarketFlashWowsApi flashWowsApi;

        public StockPlatePresenter(@NotNull IStockPlateView view) {
            super(view);
            flashWowsApi = MarketFlashWowsApi.create();
        }

        @Override
        public void loadPlates(String symbol, int topN) {
            // The string names the fields requested: core_avg_pcp, plate_name, top_n_stocks and
            // reason. Unwrapping and parsePlates both run before the scheduler transform is
            // composed.
            flashWowsApi.getPlatesByStock(symbol, "core_avg_pcp,plate_name,top_n_stocks,reason")
                    .lift(new WSCNRespFlow<>())
                    .map(MarketRelatesPlatesParse::parsePlates)
                    .compose(RxHelper.applySchedulers())
                    .subscribe(new WSCNSubscriber<List<MarketStockSets>>(getView()) {
                        @Override
                        public void onNext(List<MarketStockSets> plateOfStockList) {
                            handlePlates(plateOfStockList);
                        }

                        // Delivers only while a view is attached.
                        void handlePlates(List<MarketStockSets> plates) {
                            if (StockPlatePresenter.this.getView() != null) {
                                StockPlatePresenter.this.getView().showPlates(plates);
                            }
                        }
                    });
        }
    }
}
