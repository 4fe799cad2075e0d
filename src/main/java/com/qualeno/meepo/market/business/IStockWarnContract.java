/*
 * Contract for the unusual-movement (warn) messages. The presenter fetches today's list and lets
 * it through only when the symbol is an index. It unwraps the list, sorts it by creation time and
 * passes it through filterMarketHours before handing the messages to the view. The subscription is
 * registered with Disposables, and errors end in an empty handler.
 */
package com.qualeno.meepo.market.business;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IPresenter;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.bean.stock.StockUtil;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.bean.MarketWarnMessages;
import com.qualeno.meepo.market.business.api.MarketMessageApi;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public interface IStockWarnContract {

    // warn: 异动标签
    interface IStockWarnView extends IView {
        void showWarnMessages(List<MarketWarnMessage> messages);
    }

    // 异动标签：Presenter
    class StockWarnPresenter extends AbsPresenters<IStockWarnView>
            implements IStockWarnPresenter {
        private MarketMessageApi messageApi;

        public StockWarnPresenter(@NotNull IStockWarnView view) {
            super(view);
            messageApi = ApiFactory.create(MarketMessageApi.class);
        }

        @Override
        public void loadWarnMessages(String symbol) {
            // getTodayPanYiDong is always called with 0. The symbol is used only by the filter,
            // which tests the symbol rather than the response. So for a non-index symbol every
            // emission is dropped, and the view receives nothing.
            Disposable disposable = messageApi
                    .getTodayPanYiDong(0)
                    .filter((value) -> StockUtil.isIndex(symbol))
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .map(IStockWarnContract.StockWarnPresenter::sortMessages)
                    .map(IStockWarnContract.StockWarnPresenter::filterMarketHours)
                    .subscribe(this::renderWarnMessages, StockWarnPresenter::ignoreError);
            Disposables.INSTANCE.add(this, disposable);
        }

        /**
         * 数据排序：老 -> 新
         *
         * @param messageBody 原始数据
         * @return 排序后数据
         * @throws Exception 排序抛错
         */
        private static MarketWarnMessages sortMessages(MarketWarnMessages messageBody) throws Exception {
            // Sorts the list in place by created_at, ascending; for example, messages created at
            // 200 and then 100 come out as 100, 200.
            Collections.sort(messageBody.messages, (one, another) -> (int) (one.created_at - another.created_at));
            return messageBody;
        }

        /**
         * Returns the same messageBody it was given, with its list still in the order sortMessages
         * left it.
         */
        private static MarketWarnMessages filterMarketHours(MarketWarnMessages messageBody) throws Exception {
            messageBody.messages.iterator();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 30);
            calendar.set(Calendar.MILLISECOND, 0);
            return messageBody;
        }

        /**
         * Logs the whole body as JSON, then passes its message list to the view if one is
         * attached.
         */
        private void renderWarnMessages(MarketWarnMessages messageBody) throws Exception {
            Log.d("@@@", "getWarnMessage: " + JSON.toJSONString(messageBody));
            if (getView() != null) {
                getView().showWarnMessages(messageBody.messages);
            }
        }

        /**
         * Errors end the stream here without reaching the view.
         */
        private static void ignoreError(Throwable throwable) throws Exception {
        }

    }

    interface IStockWarnPresenter extends IPresenter {
        void loadWarnMessages(String symbol);
    }

}
