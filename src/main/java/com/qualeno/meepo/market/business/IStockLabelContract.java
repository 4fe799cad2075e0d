/*
 * Contract for loading a stock's labels: the view shows a list of MarketStockLabel, and the
 * presenter fetches that list by symbol. The presenter unwraps the response and parses it as a
 * JSON object. It takes the array stored under the symbol's own key and converts it to typed
 * labels for the view. Errors are only logged, and the subscription is registered with Disposables
 * under the presenter.
 */
package com.qualeno.meepo.market.business;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IPresenter;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.market.bean.MarketStockLabel;
import com.qualeno.meepo.market.business.api.MarketFlashWowsApi;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IStockLabelContract {

    interface IStockLabelView extends IView {
        void showStockLabels(List<MarketStockLabel> labels);
    }

    class StockLabelPresenter extends AbsPresenters<IStockLabelView>
            implements IStockLabelPresenter {
        private MarketFlashWowsApi flashWowsApi;

        public StockLabelPresenter(@NotNull IStockLabelView view) {
            super(view);
            flashWowsApi = MarketFlashWowsApi.create();
        }

        @Override
        public void loadStockLabels(String symbol) {
            // The unwrapped value is parsed as a JSON object whose top-level keys are symbols; for
            // symbol X, the list comes from obj[X]. If that key is absent, getJSONArray yields
            // null, and the following toJSONString call throws into the error consumer.
            Disposable disposable = flashWowsApi
                    .getStockLabels(symbol)
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .map((value) -> JSON.parseObject(value))
                    .map((JSONObject obj) -> {
                        Log.d("@@@@@", "symbol: " + symbol + "-----" + obj.toJSONString());
                        Log.d("@@@@@", obj.getJSONArray(symbol).toJSONString());
                        // The array is serialized back to text and reparsed so that fastjson binds
                        // each element to MarketStockLabel.
                        return JSON.parseArray(obj.getJSONArray(symbol).toJSONString(), MarketStockLabel.class);
                    })
                    .subscribe(
                            this::renderLabels,
                            (throwable) -> {
                                Log.d("@@@@@", String.valueOf(throwable.getMessage()));
                            }
                    );
            Disposables.INSTANCE.add(this, disposable);
        }

        /**
         * Skips delivery when no view is attached.
         */
        private void renderLabels(List<MarketStockLabel> labels) throws Exception {
            if (getView() != null) {
                getView().showStockLabels(labels);
            }
        }
    }

    interface IStockLabelPresenter extends IPresenter {
        void loadStockLabels(String symbol);
    }
}
