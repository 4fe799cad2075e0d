package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.market.bean.MarketStockMessageList;
import com.qualeno.meepo.market.bean.MarketWarnMessages;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Market messages on the main base URL: the market's unusual moves (异动) and a stock's messages. No server path is known
 * for this API; the paths here are the project's own.
 */
public interface MarketMessageApi {
    /**
     * 今日盘面异动
     */
    @GET("market/messages/yidong/today")
    Flowable<ResponseBody<MarketWarnMessages>> getTodayPanYiDong(@Query("type") int type);

    /**
     * 盘面异动，分页
     */
    @GET("market/messages/yidong")
    Flowable<ResponseBody<MarketWarnMessages>> getPanYiDong(@Query("head_mark") int headMark,
                                                             @Query("tail_mark") int tailMark,
                                                             @Query("limit") int limit,
                                                             @Query("bkj") int bkj);

    /**
     * 个股相关消息，mark 为空时取第一页
     */
    @GET("market/messages/stock")
    Flowable<ResponseBody<MarketStockMessageList>> getStockMessages(@Query("stock") String stockId,
                                                                    @Query("mark") String mark,
                                                                    @Query("limit") int limit);
}
