/*
 * Retrofit endpoint declarations for plate rankings, plate details, event lists, the trading day,
 * stock pools and related stocks. Each method returns an RxJava Flowable. In the usual Retrofit
 * call-adapter setup the request is sent only when that Flowable is subscribed. Most methods yield
 * either a raw JSON String or a ResponseBody wrapping a String, so callers parse the payload
 * themselves. getTradingDay is the one endpoint mapped to a typed bean. Paths have no leading
 * slash, so Retrofit resolves them under the path of the configured base URL.
 */
package com.qualeno.meepo.plate.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.TradingDay;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlateSetsWowsApi {
    /**
     * 板块 pcr 排行
     */
    @GET("v3/aioria/plates/pcr/rank")
    Flowable<ResponseBody<String>> getPlatePcrRank();

    /**
     * 事件列表
     */
    @GET("v3/fit/event/list")
    Flowable<ResponseBody<String>> getEventList(
            @Query("head") long head,
            @Query("tail") long tail,
            @Query("count") long count,
            @Query("types") String types
    );

    /**
     * Unlike getPlatePcrRank and getEventList, this returns the bare response text with no
     * ResponseBody wrapper, so any envelope in the JSON stays unparsed.
     */
    @GET("v3/aioria/plates/detail")
    Flowable<String> getPlateDetail(@Query("id") String plateId);

    /**
     * getPlateSummary below hits the same path with the same query names and differs only in
     * wrapping the result in ResponseBody.
     */
    @GET("v3/aioria/plates/summary/field")
    Flowable<String> getPlateSummaryFields(
            @Query("ids") String ids,
            @Query("fields") String fields
    );


    /**
     * @param id        板块id
     * @param fields    由逗号分割， 目前可获取字段为 amount_ratio(量比) , pcp(涨跌幅) , main_inflow, main_outflow
     * @param desc      是否倒序排列 ,true 表示由大到小排列 false 表示由小到大排列
     * @param size      Item数量
     * @param fieldName 排序的字段 ,可获取字段为 amount_ratio(量比) , pcp(涨跌幅) , main_inflow, main_outflow
     */
    @GET("v3/aioria/plates/detail/field")
    Flowable<String> getPlateDetailFields(
            @Query("id") String id,
            @Query("fields") String fields,
            @Query("desc") boolean desc,
            @Query("limit") int size,
            @Query("page") int page,
            @Query("sort_type") String fieldName
    );


    /**
     * 交易日信息
     */
    @GET("v3/pandora/trading_day")
    Flowable<ResponseBody<TradingDay>> getTradingDay();


    /**
     * 今日核心龙头
     */
    @GET("v3/aioria/core/lead/today")
    Flowable<String> getCoreLeadToday(@Query("plate_ids") String plateId);

    /**
     * 更新核心股列表接口
     */
    @GET("v3/aioria/plates/summary/field")
    Flowable<ResponseBody<String>> getPlateSummary(
            @Query("ids") String ids,
            @Query("fields") String fields
    );

    /**
     * 复牌股
     */
    @GET("v3/saga/pool/resumption")
    Flowable<String> getResumptionPool(@Query("sort") String sort);

    /**
     * ST股
     */
    @GET("v3/saga/pool/st")
    Flowable<String> getStPool(@Query("sort") String sort);

    /**
     * 撤销ST股
     */
    @GET("v3/saga/pool/st-revoked")
    Flowable<String> getStRevokedPool(@Query("sort") String sort);

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null. A null sort here
     * and in the pool methods therefore sends no sort key at all.
     */
    @GET("v2/sheet/sec_stock")
    Flowable<String> getSecStockSheet(@Query("sort") String sort);

    /**
     * 高送转-待分配
     */
    @GET("v3/saga/pool/gaosongzhuan/plan")
    Flowable<String> getGaosongzhuanPlanPool(@Query("sort") String sort);

    /**
     * 高送转-已分配
     */
    @GET("v3/saga/pool/gaosongzhuan/complete")
    Flowable<String> getGaosongzhuanCompletePool(@Query("sort") String sort);

    /**
     * 获取个股股票相关联股票 Wows-Api
     */
    @GET("v3/aioria/stock/relateds")
    Flowable<ResponseBody<String>> getStockRelateds(@Query("code") String code);


}
