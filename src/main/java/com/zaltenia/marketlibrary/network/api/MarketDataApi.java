/*
 * Declares the endpoints CongApiService builds proxies for. Paths are bare names resolved against
 * the Cong base URL, and every reply is kept as raw text.
 */
package com.zaltenia.marketlibrary.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;


public interface MarketDataApi {

    /**
     * end_time is a String here, while getCurrencyTripleKline takes a long, so callers pass its
     * text form directly.
     */
    @GET("kline")
    Observable<String> getKline(@Query("prod_code") String prodCode,
                                @Query("candle_period") int candlePeriod,
                                @Query("data_count") int count,
                                @Query("end_time") String endTime,
                                @Query("target_convert") String targetConvert,
                                @Query("fields") String fields);

    @GET("currency_triple_kline")
    Observable<String> getCurrencyTripleKline(@Query("currency_id") String currencyId,
                                              @Query("target_convert") String targetConvert,
                                              @Query("candle_period") int candlePeriod,
                                              @Query("data_count") int count,
                                              @Query("end_time") long endTime,
                                              @Query("fields") String fields);


    /**
     * Products are keyed by en_prod_code here and in getIndexDetail, not by prod_code.
     */
    @GET("real")
    Observable<String> getRealQuotes(@Query("en_prod_code") String enProdCode,
                                     @Query("target_convert") String targetConvert,
                                     @Query("fields") String fields);

    /**
     * converts and target_convert are separate keys, and the convert argument goes under the
     * plural one.
     */
    @GET("index_detail")
    Observable<String> getIndexDetail(@Query("en_prod_code") String enProdCode,
                                      @Query("target_convert") String targetConvert,
                                      @Query("converts") String convert,
                                      @Query("fields") String fields);

}
