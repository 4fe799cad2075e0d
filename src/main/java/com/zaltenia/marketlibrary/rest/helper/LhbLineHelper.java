/*
 * Requests one market indicator line from the plate service, keyed by a fixed indicator name, and
 * parses the text into an LHBLineEntity on an IO-scheduler subscription, leaving the observing
 * thread to the caller.
 */
package com.zaltenia.marketlibrary.rest.helper;

import com.zaltenia.marketlibrary.network.api.PlateApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.others.LHBLineEntity;
import com.zaltenia.marketlibrary.rest.parse.HsMarketParser;

import io.reactivex.Observable;

public class LhbLineHelper {
    public static Observable<LHBLineEntity> fetchLhbLine() {
        return PlateApiService.getInstance().getService()
                .getMarketIndicatorLine("dt_board_and_limit_avg_pcp")
                .map(HsMarketParser::parseLhbLines)
                .subscribeOn(RxUtils.createIoScheduler());
    }
}
