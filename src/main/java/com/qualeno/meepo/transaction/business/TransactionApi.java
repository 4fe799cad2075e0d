/*
 * Retrofit declarations for the three signed calls the transaction code makes to the API host:
 * fetching fresh read and write tokens, loading the home data, and checking whether the stored
 * token is still accepted. Each returns an RxJava Flowable, so nothing is sent until a caller
 * subscribes. Every call carries a millisecond timestamp in the "_" query parameter and a sign
 * computed from it.
 */
package com.qualeno.meepo.transaction.business;

import com.qualeno.meepo.transaction.bean.TransactionBaseEntity;
import com.qualeno.meepo.transaction.bean.TransactionMainEntity;
import com.qualeno.meepo.transaction.bean.TransactionTokenEntity;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface TransactionApi {

    @GET("user/reget/token")
    @Headers("Connection: close")
    Flowable<TransactionTokenEntity> regetToken(@Query("app_type") String app_type,
                                                @Query("baoer_user_id") String baoer_user_id,
                                                @Query("api_key") String api_key,
                                                @Query("_") String ts,
                                                @Query("sign") String signature);

    @GET("transation/home")
    @Headers("Connection: close")
    Flowable<TransactionMainEntity> getHome(@Query("stock-token") String token,
                                            @Query("_") String ts,
                                            @Query("sign") String sign);


    /**
     * Unlike getHome, the token is sent here as the stock-token HTTP header rather than as a query
     * parameter.
     */
    @GET("user/check/token")
    @Headers("Connection: close")
    Flowable<TransactionBaseEntity> checkToken(@Header("stock-token") String token, @Query("_") String ts, @Query("sign") String sign);


}
