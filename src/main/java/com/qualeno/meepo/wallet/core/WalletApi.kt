/*
 * Declares the wallet's HTTP endpoints for Retrofit, which builds an implementation from the
 * annotations. @Query arguments become URL parameters, @Path arguments fill the braces in the
 * relative path, and @Body maps are serialized by the converter of the Retrofit instance. Every
 * call returns an RxJava Flowable of ResponseBody. Several endpoints are typed
 * ResponseBody<String>, leaving the caller to parse the payload itself, while the rest use coupon,
 * message, ticket and wallet beans. The Map bodies typed with Any carry @JvmSuppressWildcards
 * because Retrofit rejects wildcard parameter types, which Kotlin would otherwise emit for
 * Map<String, Any>.
 */
package com.qualeno.meepo.wallet.core

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.coupon.CouponPop
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.coupon.CouponSuggest
import com.qualeno.meepo.bean.coupon.CouponV2
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tickets.UseReadTicketsResult
import com.qualeno.meepo.wallet.bean.ChargePageInfo
import com.qualeno.meepo.wallet.bean.PurchaseStatus
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The default argument values below apply only when a Kotlin caller omits the argument; Retrofit
 * sees just the value finally passed, so a default is not enforced for any other caller.
 */
interface WalletApi {
    /**
     * All six parameters are non-null and are sent on every request; Retrofit drops a query
     * parameter only when its value is null, so an empty string still goes out, for example as
     * couponId= with no value.
     */
    @GET("subjects/price")
    fun getSubjectPrice(@Query("subjectId") subjectId: String,
                        @Query("itemId") itemId: String,
                        @Query("couponId") couponId: String,
                        @Query("promoteNo") promoteNo: String,
                        @Query("distributionCode") distributionCode: String,
                        @Query("partnerToken") partnerToken: String):
            Flowable<ResponseBody<String>>

    /**
     * Takes the same promotion parameters as getSubjectPrice but without item and coupon; omitting
     * hideFlag sends hide_Flag=0.
     */
    @GET("subjects/subscribe")
    fun subject4Subscribe(@Query("subjectId") subjectId: String,
                          @Query("promoteNo") promoteNo: String,
                          @Query("distributionCode") distributionCode: String,
                          @Query("partnerToken") partnerToken: String,
                          @Query("hide_Flag") hideFlag: String = "0"): Flowable<ResponseBody<String>>


    /**
     * The id is URL-encoded into the {id} segment of the path; subjectId is nullable, and when it
     * is null the subjectId parameter is left off the URL entirely.
     */
    @GET("messages/show/v2/{id}")
    fun getMessage(@Path("id") id: String, @Query("subjectId") subjectId: String?): Flowable<ResponseBody<Message>>

    /**
     * 获取用户优惠券红点
     */
    @GET("coupon/pop-ups")
    fun getCouponPopups(): Flowable<ResponseBody<CouponPop>>

    /**
     * 获取用户拥有的优惠券
     */
    @GET("coupon/my-coupons")
    fun myCoupons(@Query("page") page: Int = 0,
                  @Query("limit") limit: Int = 20): Flowable<ResponseBody<ListRespResult<CouponV2>>>

    /**
     * 获取某个专题里的优惠券列表
     */
    @Deprecated("废弃")
    @GET("coupon/subject/{id}/coupons")
    fun subjectCoupons(@Path("id") id: String,
                       @Query("subid") subId: String,
                       @Query("page") page: Int = 0,
                       @Query("limit") limit: Int = 20): Flowable<ResponseBody<ListRespResult<CouponV2>>>

    /**
     * 获取收费文章的优惠券列表
     */
    @Deprecated("废弃")
    @GET("coupon/message/{id}/coupons")
    fun messageCoupons(@Path("id") id: String,
                       @Query("page") page: Int = 0,
                       @Query("limit") limit: Int = 20): Flowable<ResponseBody<ListRespResult<CouponV2>>>

    /**
     * 使用阅读券
     */
    @POST("premium/useReadTicket")
    fun useReadTicket(@Body map: Map<String, String>?): Flowable<ResponseBody<UseReadTicketsResult>>

    /**
     * 获取可用券列表
     */
    @GET("v6/coupon/available")
    fun getAvailableCoupons(@Query("id") id: String,
                            @Query("type") type: String,
                            @Query("sku") sku: Long): Flowable<ResponseBody<String>>

    /**
     * 获文章优惠券使用推荐
     */
    @GET("v6/coupon/suggest/message")
    fun couponSuggest4Article(@Query("message_id") messageId: String,
                              @Query("subject_id") subjectId: String,
                              @Query("flash_sale_id") flashSaleId: String? = null): Flowable<ResponseBody<ArticleCoupon>>

    /**
     * 获取产品列表入口优惠券推荐
     */
    @GET("v6/coupon/suggest")
    fun getCouponSuggest(@Query("id") id: String,
                         @Query("type") type: String): Flowable<ResponseBody<CouponSuggest>>

    /**
     * 老的获取优惠券
     */
    @POST("premium/recvCoupon")
    fun receiveCoupon(@Body map: Map<String, String>?): Flowable<ResponseBody<String>>

    /**
     * 获专题页面价格
     */
    @GET("v6/subject/subscribe")
    fun getSubjectSubscribeItems(@Query("subj_id") subjId: String): Flowable<ResponseBody<ListRespResult<CouponSubscribeItem>>>

    /**
     * 获取收费文章价格
     */
    @GET("coupon/message/{message_id}/price")
    fun getMessagePrice(@Path("message_id") messageId: String,
                        @Query("couponid") couponId: String): Flowable<ResponseBody<String>>

    /**
     * 老的订阅专题付费
     */
    @Deprecated("V4.3.0废弃此付费方式")
    @POST("premium/subscribeSubject")
    fun postSubscribeSubject(@Body map: Map<String, String>): Flowable<ResponseBody<String>>

    /**
     * 老的创建订单付费
     */
    @Deprecated("V4.3.0废弃此付费方式")
    @POST("premium/purchaseMessage")
    fun purchaseMessage(@Body map: Map<String, @JvmSuppressWildcards Any>?): Flowable<ResponseBody<String>>

    /**
     * 创建充值订单
     */
    @POST("premium/baobiOrder")
    fun baobiOrder(@Query("baobipackid") baobiPackId: String,
                   @Query("paymenttype") paymentType: Int,
                   @Query("whetherupgradealipay") whetherUpgradeAlipay: Boolean = true): Flowable<ResponseBody<String>>

    /**
     * 创建付费对象
     */
    @POST("v6/order/payment")
    fun createPayment(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<ResponseBody<String>>

    /**
     * 查询用户报币余额
     */
    @GET("my/baobiBalance")
    fun getBaobiBalance(): Flowable<ResponseBody<PurchaseStatus>>

    /**
     * 获取后台设定的报币数量
     */
    @GET("v2/premium/baobiChargePageInfo")
    fun getBaobiChargePageInfo(): Flowable<ResponseBody<ChargePageInfo>>

    /**
     * 获取充值状态
     */
    @GET("premium/baobiOrder/{orderId}")
    fun getBaobiOrder(@Path("orderId") orderId: String): Flowable<ResponseBody<String>>




}
