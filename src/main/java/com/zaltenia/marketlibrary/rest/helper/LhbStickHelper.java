/*
 * Fetches a period-based K-line series from the DDC service for one market and parses it into an
 * LHBStickEntity. The stream subscribes on an IO scheduler and leaves the observing thread to the
 * caller, and every paging and ordering argument is passed through unchanged.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.others.LHBStickEntity;
import com.zaltenia.marketlibrary.rest.parse.MarketDataParser;

import io.reactivex.Observable;

public class LhbStickHelper {
    public static Observable<LHBStickEntity> fetchLhbStick(String market, int periodNum, long freshAt, String periodUnit, int limit, String isDesc, long startAt) {
        return DdcApiService.getInstance().getService()
                .getDragonTigerKline(market, periodNum, freshAt, periodUnit, limit, isDesc, startAt)
                .map(o -> parseLhbStick(market, o))
                .subscribeOn(RxUtils.createIoScheduler());
    }

    private static LHBStickEntity parseLhbStick(String market, String o) throws Exception {
        return MarketDataParser.parseLhbStick(market, o);
    }
}
