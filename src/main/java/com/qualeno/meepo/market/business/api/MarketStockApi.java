/*
 * Declares Retrofit endpoints that return RxJava Flowables of the project's ResponseBody. Lists
 * come back as WowsList pages: questions are paged by page number and research summaries by the
 * last value already seen, each with a limit. The follow and unfollow pair are the only POSTs, and
 * they carry their input in the path with no request body.
 */
package com.qualeno.meepo.market.business.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.feeds.XGBStockResearchSummary;
import com.qualeno.meepo.market.bean.MarketDryMessage;
import com.qualeno.meepo.market.bean.MarketQuestionAnswer;
import com.qualeno.meepo.market.bean.MarketSubjsAndTypes;
import com.qualeno.meepo.market.bean.WowsList;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A stock's questions and answers, research summaries and latest dry-goods message, and the unusual-move types a user
 * follows, on the main base URL. No server path is known for this API; these are the project's own.
 */
public interface MarketStockApi {

    /**
     * 个股问答
     */
    @GET("market/stock/questions")
    Flowable<ResponseBody<WowsList<MarketQuestionAnswer>>> getQuestionAnswers(@Query("symbol") String symbol,
                                                                              @Query("limit") long limit,
                                                                              @Query("page") long page);

    /**
     * 个股研报摘要
     */
    @GET("market/stock/researches")
    Flowable<ResponseBody<WowsList<XGBStockResearchSummary>>> getInvestors(@Query("symbol") String symbol,
                                                                           @Query("limit") long limit,
                                                                           @Query("last") long last);

    /**
     * 最新干货
     */
    @GET("market/dry/messages/latest/{id}")
    Flowable<ResponseBody<MarketDryMessage>> getLatestDryMessages(@Path("id") int id);

    /**
     * 主体和异动类型
     */
    @GET("market/yidong/types")
    Flowable<ResponseBody<MarketSubjsAndTypes>> getYidongTypes();

    /**
     * The type id fills the path, so type 3 posts to market/yidong/types/3/follow. The payload is
     * typed as Object and is not read further here.
     */
    @POST("market/yidong/types/{type}/follow")
    Flowable<ResponseBody<Object>> follow(@Path("type") int type);

    /**
     * The counterpart of follow: posting the same type id undoes it.
     */
    @POST("market/yidong/types/{type}/unfollow")
    Flowable<ResponseBody<Object>> unfollow(@Path("type") int type);
}
