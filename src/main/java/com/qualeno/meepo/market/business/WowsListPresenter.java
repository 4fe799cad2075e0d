/*
 * Loads paged lists for market screens and hands every page to one view call, showItems(data,
 * last, isEnd). Each load method builds an RxJava chain: an API request, RxHelper.applySchedulers,
 * WSCNRespFlow to unwrap the response, an optional conversion, then a subscriber that passes the
 * page to the view. Most subscribers first check that a view is still attached. Every subscription
 * is registered in Disposables with this presenter as its key. The value given as last is the
 * cursor or page number the caller passes back for the next page, and isEnd tells the view to stop
 * paging.
 */
package com.qualeno.meepo.market.business;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntRange;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.bean.WowsLifter;
import com.qualeno.meepo.bean.feeds.XGBStockResearchSummary;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi;
import com.qualeno.meepo.fiance.business.MarketEventHelper;
import com.qualeno.meepo.market.bean.MarketAnnouncementData;
import com.qualeno.meepo.market.bean.MarketHolding;
import com.qualeno.meepo.market.bean.MarketQuestionAnswer;
import com.qualeno.meepo.market.bean.MarketStockMessageList;
import com.qualeno.meepo.market.bean.MarketWarnMessages;
import com.qualeno.meepo.market.bean.WowsList;
import com.qualeno.meepo.market.bean.ranking.RankingRecord;
import com.qualeno.meepo.market.bean.ranking.RankingRecordInfo;
import com.qualeno.meepo.market.bean.ranking.item.RankingListItem;
import com.qualeno.meepo.market.business.api.MarketFlashWowsApi;
import com.qualeno.meepo.market.business.api.MarketFundsApi;
import com.qualeno.meepo.market.business.api.MarketMessageApi;
import com.qualeno.meepo.market.business.api.MarketStockApi;
import com.qualeno.meepo.market.util.WowsListLifter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for any list screen whose view implements WowsListView; the view type is used raw, so
 * each load method decides what item type reaches showItems.
 */
public class WowsListPresenter extends AbsPresenters<WowsListPresenter.WowsListView> {

    /**
     * Service clients are built once in the constructor and reused by every load call;
     * flashWowsApi and flashApi come from their own factories, the others from ApiFactory.
     */
    private MarketFlashWowsApi flashWowsApi;
    private MarketFundsApi fundsApi;
    private MarketStockApi stockApi;
    private MarketMessageApi messageApi;
    private MarketFlashApi flashApi;

    public WowsListPresenter(WowsListView WowsListView) {
        super(WowsListView);
        flashWowsApi = MarketFlashWowsApi.create();
        // Unlike the other ApiFactory clients, this one gets an explicit base URL from
        // ApiUrlManager.
        fundsApi = ApiFactory.create(MarketFundsApi.class, ApiUrlManager.getUrl(2));
        stockApi = ApiFactory.create(MarketStockApi.class);
        messageApi = ApiFactory.create(MarketMessageApi.class);
        flashApi = Flash.createService(MarketFlashApi.class);
    }

    /**
     * Cursor-paged ranking list, 15 records per request; nextMark is the next_mark from the
     * previous page, and errors reach ignoreError, so the view is never told of a failure.
     */
    public void loadRankings(String marketId, long nextMark) {
        Disposable rankingItemsObserver = flashWowsApi.getRankingRecords(marketId, nextMark, 15L)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .map(WowsListPresenter::flattenRankingRecords)
                .subscribe(wowsList -> showRankingPage(nextMark, wowsList), WowsListPresenter::ignoreError);
        // Keyed by this presenter so the subscription can be released together with the
        // presenter's other requests.
        Disposables.INSTANCE.add(this, rankingItemsObserver);
    }

    /**
     * Turns each record's nested infos into one row per info, copying the record's name, code and
     * trading day into every row, and keeps the page's next_mark. A record with three infos yields
     * three rows; a record with none yields no row.
     */
    private static WowsList<RankingListItem> flattenRankingRecords(WowsList<RankingRecord> wowsList) throws Exception {
        WowsList<RankingListItem> result = new WowsList<>();
        result.items = new ArrayList<>();
        result.next_mark = wowsList.next_mark;
        for (RankingRecord record : wowsList.items) {
            // A record whose items list is null throws here; the error travels down the chain to
            // ignoreError, and no page is shown.
            for (RankingRecordInfo info : record.items) {
                RankingListItem item = new RankingListItem();
                item.chi_name_abbr = record.chi_name_abbr;
                item.secu_code = record.secu_code;
                item.trading_day = record.trading_day;
                item.trading_day_str = record.trading_day_str;
                item.item = info;
                result.items.add(item);
            }
        }
        return result;
    }

    /**
     * The list ends when the server returns the cursor that was just requested or returns 0.
     * Requesting 0 and getting 0 ends it; requesting 100 and getting 250 passes 250 on as the next
     * cursor.
     */
    private void showRankingPage(long nextMark, WowsList<RankingListItem> wowsList) throws Exception {
        if (getView() != null) {
            getView().showItems(wowsList.items, wowsList.next_mark, nextMark == wowsList.next_mark || wowsList.next_mark == 0);
        }
    }

    /**
     * Same paging as loadRankings but without flattening, and failures go to the view through
     * handleError.
     */
    public void loadLargeTransactions(String marketId, long nextMark) {
        Disposable rankingItemsObserver = flashWowsApi.getLargeTransactions(marketId, nextMark, 15L)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribe(wowsList -> renderRankingPage(nextMark, wowsList), this::handleError);
        Disposables.INSTANCE.add(this, rankingItemsObserver);
    }

    /**
     * isEnd here checks only for an unchanged cursor, not for 0, so a first request with 0 that
     * also returns 0 still ends the list because the two values are equal.
     */
    private void renderRankingPage(long nextMark, WowsList<?> wowsList) throws Exception {
        if (getView() != null) {
            getView().showItems(wowsList.items, wowsList.next_mark, nextMark == wowsList.next_mark);
        }
    }

    private void handleError(Throwable throwable) throws Exception {
        if (getView() != null) {
            getView().onError(throwable);
        }
    }

    /**
     * Page-number paging: last is the page being fetched (1 or more), sent after the page size of
     * 15. The view gets last + 1 as the next page, so a request for page 3 reports 4. A null or
     * empty page ends the list.
     */
    public void loadStockResearch(String stockId, @IntRange(from = 1) long last) {
        Disposable observer = stockApi.getInvestors(stockId, 15L, last)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribeWith(new WSCNSubscriber<WowsList<XGBStockResearchSummary>>(getView()) {
                    @Override
                    public void onNext(WowsList<XGBStockResearchSummary> xgbResearchItemWowsList) {
                        if (WowsListPresenter.this.getView() != null) {
                            WowsListPresenter.this.getView().showItems(xgbResearchItemWowsList.items, last + 1, xgbResearchItemWowsList.items == null || xgbResearchItemWowsList.items.isEmpty());
                        }
                    }
                });
        Disposables.INSTANCE.add(this, observer);
    }

    /**
     * Same page-number scheme as loadStockResearch: page 2 yields next page 3, and an empty or
     * null items list marks the end.
     */
    public void loadStockQuestions(String marketId, @IntRange(from = 1) long page) {
        Disposable observer = stockApi.getQuestionAnswers(marketId, 15L, page)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribeWith(new WSCNSubscriber<WowsList<MarketQuestionAnswer>>(getView()) {

                    @Override
                    public void onNext(WowsList<MarketQuestionAnswer> list) {
                        if (WowsListPresenter.this.getView() != null) {
                            WowsListPresenter.this.getView().showItems(list.items, page + 1, list.items == null || list.items.isEmpty());
                        }
                    }
                });
        Disposables.INSTANCE.add(this, observer);
    }

    /**
     * Two board types are served: research reports, paged by a string cursor read from the raw
     * JSON, and announcements, paged by page number. Any other boardType sends no request and
     * never calls the view.
     */
    public void loadAnnouncements(int boardType, String marketId, long nextPage) {
        Disposable observer;
        switch (boardType) {
            case MarketAnnouncementData.AnnoType.TYPE_REPORT:
                // A separate final copy is needed because nextPage is reassigned in the other
                // case, so it cannot be captured by the anonymous subscriber.
                long requestedCursor = nextPage;
                observer = flashApi.getStockResearchReports(marketId, String.valueOf(nextPage), 15)
                        .compose(RxHelper.applySchedulers())
                        .lift(new WSCNRespFlow<>())
                        .subscribeWith(new WSCNSubscriber<String>(getView()) {

                            @Override
                            public void onNext(String resp) {
                                parseAnnouncements(resp);
                            }

                            private void parseAnnouncements(String resp) {
                                // mark stays 0 when next_cursor is absent or empty, or when the
                                // JSON cannot be parsed, and a mark of 0 then ends the list.
                                long mark = 0;
                                try {
                                    JSONObject stringValue = new JSONObject(resp);
                                    String nextCursor = stringValue.optString("next_cursor");
                                    if (!TextUtils.isEmpty(nextCursor)) {
                                        mark = Long.parseLong(nextCursor);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Items are read from the same raw string whether or not the
                                // cursor could be parsed, so a page can still be shown when the
                                // cursor lookup fails.
                                List<MarketAnnouncementData> data = WowsLifter.convert2List(resp, "items", MarketAnnouncementData.class);
                                // End of list when no cursor came back or it equals the one
                                // requested. A request with "0" that returns an empty next_cursor
                                // ends it; a request with "0" that returns "57" passes 57 on.
                                WowsListPresenter.this.getView().showItems(data, mark, mark == 0 || mark == requestedCursor);
                            }
                        });
                Disposables.INSTANCE.add(this, observer);
                break;
            case MarketAnnouncementData.AnnoType.TYPE_ANNOUNCEMENT:
                // A first call may pass 0, as the cursor-paged lists do; the announcement API
                // pages from 1, so 0 is mapped to page 1.
                if (nextPage == 0) {
                    nextPage = 1;
                }
                // Captured copy of the page actually requested; the view is given last + 1, so a
                // request for page 1 reports 2.
                long last = nextPage;
                observer = flashApi.stockAnnouncement(marketId, String.valueOf(nextPage), 15)
                        .compose(RxHelper.applySchedulers())
                        .lift(new WSCNRespFlow<>())
                        .lift(new WowsListLifter<>(MarketAnnouncementData.class))
                        .subscribeWith(new WSCNSubscriber<List<? extends MarketAnnouncementData>>(getView()) {

                            @Override
                            public void onNext(List<? extends MarketAnnouncementData> list) {
                                handleAnnouncements(list);
                            }

                            private void handleAnnouncements(final List<? extends MarketAnnouncementData> announcementsList) {
                                if (WowsListPresenter.this.getView() != null) {
                                    WowsListPresenter.this.getView().showItems(announcementsList, last + 1, announcementsList == null || announcementsList.isEmpty());
                                }
                            }
                        });
                Disposables.INSTANCE.add(this, observer);
                break;
            default:
                break;
        }
    }

    /**
     * A single unpaged request sorted by "close_px"; the view always gets cursor 0 with isEnd
     * true, so no further page is requested.
     */
    public void loadHoldings(String marketId) {
        Disposable observer = flashWowsApi.getHsgtHoldings(marketId, "close_px")
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .lift(new WowsListLifter<>(MarketHolding.class))
                .subscribeWith(new WSCNSubscriber<List<? extends MarketHolding>>(getView()) {

                    @Override
                    public void onNext(List<? extends MarketHolding> data) {
                        handleHoldings(data);
                    }

                    public void handleHoldings(final List<? extends MarketHolding> data) {
                        if (WowsListPresenter.this.getView() != null) {
                            WowsListPresenter.this.getView().showItems(data, 0, true);
                        }
                    }
                });
        Disposables.INSTANCE.add(this, observer);
    }

    /**
     * Events are paged by timestamp, 20 per request. The Flowable from MarketEventHelper is
     * subscribed as it is, with no applySchedulers or WSCNRespFlow step here.
     */
    public void loadStockEvents(long nextPage) {
        Disposable observer = MarketEventHelper.INSTANCE.getStockEvents(nextPage, 20)
                .subscribeWith(new WSCNSubscriber<List<MarketStockEventV2>>(getView()) {
                    @Override
                    public void onNext(List<MarketStockEventV2> marketStockEvents) {
                        handleEvents(marketStockEvents);
                    }

                    private void handleEvents(List<MarketStockEventV2> events) {
                        if (WowsListPresenter.this.getView() != null) {
                            // lastId stays -1 for an empty page; otherwise it becomes the
                            // event_timestamp of the last event, which is the cursor for the next
                            // request.
                            long lastId = -1;
                            if (events.size() > 0) {
                                lastId = events.get(events.size() - 1).event_timestamp;
                            }
                            // The list also ends when the last timestamp equals the requested one.
                            // Requesting 500 and receiving a page whose last event has timestamp
                            // 500 ends it; if the last one is 420, 420 is passed on.
                            boolean isEnd = events == null || events.isEmpty() || lastId == nextPage;
                            WowsListPresenter.this.getView().showItems(events, lastId, isEnd);
                        }
                    }
                });
        Disposables.INSTANCE.add(this, observer);
    }

    /**
     * The sort name is mapped to a code and the code to a sort field and direction: "increase"
     * gives px_change_rate desc, "decrease" px_change_rate asc, "turnover" turnover_ratio desc.
     * Any other value leaves the Flowable null, so nothing is requested and the view is not
     * called.
     */
    public void loadSortedStocks(String assetId, String sort) {
        int sortInt = -1;
        switch (sort) {
            case "increase":
                sortInt = 0;
                break;
            case "decrease":
                sortInt = 1;
                break;
            case "turnover":
                sortInt = 2;
                break;
        }
        Flowable<ResponseBody<String>> getIndexStocks = null;
        switch (sortInt) {
            case 0:
                getIndexStocks = MarketFundsApi.create().getAssetRelated(assetId, "px_change_rate", "desc");
                break;
            case 1:
                getIndexStocks = MarketFundsApi.create().getAssetRelated(assetId, "px_change_rate", "asc");
                break;
            case 2:
                getIndexStocks = MarketFundsApi.create().getAssetRelated(assetId, "turnover_ratio", "desc");
                break;
        }
        if (getIndexStocks != null) {
            // This chain skips WSCNRespFlow and takes the data string straight from the
            // ResponseBody, then parses its "candle" array into Stock objects.
            Disposable observer = getIndexStocks
                    .compose(RxHelper.applySchedulers())
                    .map(WowsListPresenter::extractBodyData)
                    .map(WowsListPresenter::parseCandles)
                    .subscribeWith(new WSCNSubscriber<List<Stock>>(getView()) {
                        @Override
                        public void onNext(List<Stock> stocks) {
                            handleStocks(stocks);
                        }

                        public void handleStocks(final List<Stock> data) {
                            Log.d("getIndexStocks", JSON.toJSONString(data));
                            if (WowsListPresenter.this.getView() != null) {
                                // The whole list arrives in one response, so the cursor is -1 and
                                // isEnd is always true.
                                WowsListPresenter.this.getView().showItems(data, -1, true);
                            }
                        }
                    });
            Disposables.INSTANCE.add(this, observer);
        }
    }

    private static String extractBodyData(ResponseBody<String> responseBody) throws Exception {
        return responseBody.data;
    }

    private static List<Stock> parseCandles(String candleResult) throws Exception {
        return WowsLifter.convert2List(candleResult, "candle", Stock.class);
    }

    /**
     * Cursor-paged warning messages, 15 per request, with nextMark as the second request argument.
     * The next cursor is next_tail_mark, and the list ends when it equals the cursor just
     * requested.
     */
    public void loadWarnMessages(int nextMark) {
        Disposable observer = messageApi.getPanYiDong(0, nextMark, 15, 0)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribeWith(new WSCNSubscriber<MarketWarnMessages>(getView()) {

                    @Override
                    public void onNext(MarketWarnMessages messages) {
                        handleMessages(messages);
                    }

                    public void handleMessages(final MarketWarnMessages messages) {
                        if (WowsListPresenter.this.getView() != null) {
                            WowsListPresenter.this.getView().showItems(messages.messages, messages.next_tail_mark, nextMark == messages.next_tail_mark);
                        }
                        // Logs the full response as JSON after it has been handed to the view.
                        Log.d("getTurmoilMessages", JSON.toJSONString(messages));
                    }
                });
        Disposables.INSTANCE.add(this, observer);
    }

    /**
     * A null nextMark means the first page: the latest single question/answer (page size 1, page
     * 1) is fetched next to the first message page and shown above it. Later pages fetch messages
     * only.
     */
    public void loadStockMessages(String stockId, String nextMark) {
        if (nextMark == null) {
            Flowable<WowsList<MarketQuestionAnswer>> questionFlow = stockApi.getQuestionAnswers(stockId, 1L, 1L)
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .onErrorReturn(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return new WowsList<MarketQuestionAnswer>();
                        }
                    });
            // On this path nextMark is null, and that null is passed to the message API as the
            // cursor of the first page.
            Flowable<MarketStockMessageList> messageFlow = messageApi.getStockMessages(stockId, nextMark, 15)
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>());
            // zip emits only after both requests have produced a value, combining one question
            // result with one message page into a list of mixed item types.
            Disposable observer = Flowable.zip(questionFlow, messageFlow, new BiFunction<WowsList<MarketQuestionAnswer>, MarketStockMessageList, WowsList<Object>>() {
                @Override
                public WowsList<Object> apply(WowsList<MarketQuestionAnswer> marketQuestions, MarketStockMessageList messageList) throws Exception {
                    WowsList<Object> result = new WowsList<>();
                    result.items = new ArrayList<>();
                    result.items.addAll(messageList.messages);
                    // The first question/answer, if any, is shown above the messages
                    if (marketQuestions.items != null && !marketQuestions.items.isEmpty()) {
                        result.items.add(0, marketQuestions.items.get(0));
                    }
                    // Paging continues from the message list's cursor only; the question request
                    // takes no part in paging.
                    result.next_mark = messageList.nextMark;
                    return result;
                }
            }).subscribeWith(new WSCNSubscriber<WowsList<Object>>(getView()) {

                @Override
                public void onNext(WowsList<Object> objectWowsList) {
                    handleResult(objectWowsList);
                }

                public void handleResult(final WowsList<Object> messages) {
                    // isEnd compares nextMark with the string form of the returned cursor.
                    // nextMark is null on this path, so the first page never reports an end.
                    WowsListPresenter.this.getView().showItems(messages.items, messages.next_mark, TextUtils.equals(nextMark, String.valueOf(messages.next_mark)));
                }
            });
            Disposables.INSTANCE.add(this, observer);
        } else {
            Disposable observer = messageApi.getStockMessages(stockId, nextMark, 15)
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .subscribeWith(new WSCNSubscriber<MarketStockMessageList>(getView()) {

                        @Override
                        public void onNext(MarketStockMessageList messageList) {
                            handleMessageList(messageList);
                        }

                        public void handleMessageList(final MarketStockMessageList messages) {
                            // isEnd is true when the returned cursor, as a string, equals the
                            // requested one: requesting "42" and getting 42 back ends the list,
                            // while getting 43 passes 43 on.
                            WowsListPresenter.this.getView().showItems(messages.messages, messages.nextMark, TextUtils.equals(nextMark, String.valueOf(messages.nextMark)));
                        }
                    });
            Disposables.INSTANCE.add(this, observer);
        }
    }

    // Errors of the ranking list are dropped without notifying the view
    private static void ignoreError(Throwable throwable) throws Exception {}

    /**
     * Contract for every list screen: data is one page, last is the value to pass back to the
     * matching load method for the next page, and isEnd tells the view that no more pages should
     * be requested.
     */
    public interface WowsListView<T> extends IView {
        void showItems(List<T> data, long last, boolean isEnd);
    }
}
