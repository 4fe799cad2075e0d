/*
 * Declares the Retrofit endpoints for watchlist groups of stocks and plates, stock alarms,
 * intraday abnormal-move feeds, watchlist column headers and bankuaiji lists. Every method returns
 * an RxJava Flowable wrapping ResponseBody, so no request is sent until Retrofit has built an
 * implementation and the Flowable is subscribed. Paths are relative and resolve against the base
 * URL of the Retrofit instance that creates this interface. The integer groupId is placed either
 * in the path or in a groupid query parameter, depending on the endpoint. Many calls return
 * ResponseBody<String>, which leaves any parsing of the payload to the caller. Request bodies are
 * untyped maps turned into JSON by the configured converter. deleteStocks uses @HTTP with hasBody
 * = true because Retrofit's @DELETE annotation does not accept a @Body.
 */
package com.qualeno.meepo.fiance.api.baoer

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.AbnormalMessage
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.meepo.bean.stock.StockAlarm
import com.qualeno.meepo.bean.stock.StockAlarmParam
import com.qualeno.meepo.bean.stock.ZXRiskList
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.bean.zixuan.ZXGroup

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Without this annotation, Kotlin emits wildcard generics for parameter types, so Map<String, Any>
 * becomes Map<String, ? extends Object> and List<ZXColumn> becomes List<? extends ZXColumn> in the
 * Java signature. Retrofit reads these generic types by reflection to choose a converter, and
 * wildcards can break that lookup. Placing the annotation on the interface applies it to every
 * method.
 */
@JvmSuppressWildcards
interface ZiXuanApi {

    /**
     * 机构管理 获取板块
     */
    @GET("my/bankuaijis/list")
    fun getBankuaijiList() : Flowable<ResponseBody<String>>


    /**
     * 获取报警分组列表
     */
    @GET("v2/my/chosenStockAlarm/groups/list")
    fun getAlarmGroupList() : Flowable<ResponseBody<ListRespResult<ZXGroup>>>

    @GET("v2/my/chosenGroup/groups/list")
    fun myGroupList(@Query("symbol") stock: String? = null): Flowable<ResponseBody<ListRespResult<ZXGroup>>>


    /**
     * v6/market/my_chosen/risk
     */
    @GET("v6/market/my_chosen/risk")
    fun getZXRisk(@Query("cursor") cursor: String = "", @Query("limit") limit: Int = 20): Flowable<ResponseBody<ZXRiskList>>

    /**
     * 股票预警
     */
    @GET("my/chosenStockAlarm/stockSetting")
    fun getStockAlarmSetting(@Query("symbol") symbol: String = ""): Flowable<ResponseBody<StockAlarmParam>>

    /**
     * 股票预警
     */
    @PUT("my/chosenStockAlarm/stockSetting")
    fun setStockAlarmSetting(@Body body: MutableMap<String, Any>?): Flowable<ResponseBody<String>>

    /**
     * 获取分组所有股票
     */
    @GET("v2/my/chosenGroup/{group_id}/stocks/list")
    fun getGroupStocks(@Path("group_id") groupId: Int): Flowable<ResponseBody<ListRespResult<Stock>>>


    /**
     * 批量移动股票分组
     */
    @PUT("my/chosenGroup/stocks/regroup")
    fun regroupStocks(@Body body: Any): Flowable<ResponseBody<String>>

    /**
     * 调整分组内股票顺序
     */
    @PUT("v2/my/chosenGroup/{group_id}/stocks/order")
    fun orderStocks(@Path("group_id") groupId: Int,@Body body: Map<String, Any>): Flowable<ResponseBody<String>>

    /**
     * 批量删除股票
     */
    @HTTP(method = "DELETE", path = "v2/my/chosenGroup/{group_id}/stocks", hasBody = true)
    fun deleteStocks(@Path("group_id") groupId: Int, @Body body: Map<String, Any>): Flowable<ResponseBody<String>>

    /**
     * 批量移动板块分组
     */
    @PUT("v2/my/chosenGroup/plates/regroup")
    fun regroupPlates(@Body body: Any): Flowable<ResponseBody<String>>

    /**
     * 增加分组
     */
    @POST("v2/my/chosenGroup/groups")
    fun createGroup(@Body body: Map<String, Any>): Flowable<ResponseBody<String>>

    /**
     * 删除分组
     */
    @DELETE("v2/my/chosenGroup/groups/{group_id}")
    fun deleteGroup(@Path("group_id") groupId: Int,@Query("delete_in_all_group") inAll: Boolean = false): Flowable<ResponseBody<String>>

    /**
     * 移动分组顺序
     */
    @PUT("v2/my/chosenGroup/groups/order")
    fun orderGroups(@Body body: Map<String, List<Int>>): Flowable<ResponseBody<String>>

    /**
     * 修改分组名称
     */
    @PUT("v2/my/chosenGroup/groups/{group_id}")
    fun updateGroup(@Path("group_id") groupId: Int,@Body body: Map<String, String>): Flowable<ResponseBody<String>>


    /**
     * 自选分时异动
     */
    @GET("v2/my/chosenGroup/live")
    fun getZXAbnormal(@Query("date") date: String = "",
                      @Query("type_ids") types: String = ""): Flowable<ResponseBody<ListRespResult<StockAbnormal>>>

    /**
     * 单只股票日历异动
     */
    @GET("v2/my/chosenGroup/live/stock")
    fun getZXStockAbnormal(@Query("symbol") symbol: String = "",
                           @Query("date") date: String = "",
                           @Query("type_ids") types: String = ""): Flowable<ResponseBody<ListRespResult<AbnormalMessage>>>

    /**
     * 自选列表字段
     */
    @GET("v2/my/chosenGroup/headers/list")
    fun stockColumnList(@Query("type") type: Int = 1,
                        @Query("only_display") enable: Boolean = true): Flowable<ResponseBody<ListRespResult<ZXColumn>>>

    /**
     * 自选列表字段
     */
    @PUT("v2/my/chosenGroup/headers/list")
    fun stockColumnSetting(@Body body: Map<String, List<ZXColumn>>,
                        @Query("type") type: Int = 1): Flowable<ResponseBody<String>>

    /**
     * 是否有新预警
     */
    @GET("v2/my/chosenGroup/live/new")
    fun hasNewZXStockAbnormal(@Query("type_ids") type_ids: String = "", @Query("last_timestamp") now: String = ""): Flowable<ResponseBody<String>>

    /**
     * 获取最新一条分时异动
     */
    @GET("v2/my/chosenGroup/live/latest")
    fun getZXAbnormalLatest(@Query("last_timestamp") timestamp: String = "",
                            @Query("type_ids") types: String = ""): Flowable<ResponseBody<StockAbnormal>>

    /**
     * 获取是否开启预警
     */
    @GET("my/chosenStockAlarm/switch")
    fun getAlarmSwitch(): Flowable<ResponseBody<String>>

    /**
     * 按组清除自选股预警
     */
    @PUT("my/chosenStockAlarm/clear")
    fun clearStockAlarm(@Query("groupid") groupId: Int): Flowable<ResponseBody<String>>

    /**
     * 开启/关闭预警
     */
    @PUT("my/chosenStockAlarm/switch")
    fun setAlarmSwitch(@Query("status") status: Int): Flowable<ResponseBody<String>>


    /**
     * 获取分组下所有提醒
     */
    @GET("my/chosenStockAlarm")
    fun getStockAlarms(@Query("groupid") groupId: Int): Flowable<ResponseBody<ListRespResult<StockAlarm>>>

    /**
     * 更新机构板块顺序
     */
    @POST("my/bankuaijis/update_order")
    fun updateBankuaijiOrder(@Body body: Map<String, List<String>>): Flowable<ResponseBody<String>>

    /**
     * v2 my/chosen group info
     */
    @POST("v2/my/chosenGroup/info")
    fun getStockInfo(@Body body: Map<String, Any>): Flowable<ResponseBody<ListRespResult<Stock>>>

    /**
     * This method posts to the same path as getStockInfo and takes a body of the same Map type.
     * The only difference is the declared result, so choosing this method changes how Retrofit
     * deserializes the list, into BasePlate instead of Stock, but not what is sent to the server.
     */
    @POST("v2/my/chosenGroup/info")
    fun getPlateInfo(@Body body: Map<String, Any>): Flowable<ResponseBody<ListRespResult<BasePlate>>>

    /**
     * 检查用户自选股中是否包含某些股票
     */
    @POST("v2/my/chosenGroup/checkStocksInChosenStock")
    fun checkStocks(@Body body: Map<String, Any>): Flowable<ResponseBody<String>>

    /**
     * 检查用户板块列表中是否包含某些板块
     */
    @POST("v2/my/chosenGroup/checkPlatesInChosenPlate")
    fun checkPlates(@Body body: Map<String, Any>): Flowable<ResponseBody<String>>

    // 删除板块
    @POST("my/bankuaijis/remove")
    fun removeBankuaiji(@Body body: Map<String, List<String>>): Flowable<ResponseBody<String>>
}
