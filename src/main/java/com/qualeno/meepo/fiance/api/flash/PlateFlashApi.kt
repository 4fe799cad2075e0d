/*
 * Declares plate endpoints: plate detail lists, field-selected plate/data lookups, six
 * argument-less stage2 lists returned as bare Strings, and strategy portfolio queries returning
 * typed beans. Each request goes out when its Flowable is subscribed, and Kotlin defaults fill the
 * optional queries.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.plate.ai.PlatePorfolioRateCurve
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioHistory
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioPosition
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioRate

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * describe : 板块相关
 */
interface PlateFlashApi {
    /**
     * display_premium_stock defaults to true and is sent as the text true or false; sortType and
     * desc pass through as integers without checking.
     */
    @GET(value = "stage2/plate_detail")
    fun getPlateStocks(@Query("id") plate: String, @Query("sort_type") sortType: Int,
                       @Query("desc") desc: Int,
                       @Query("display_premium_stock") displayPremiumStock: Boolean = true): Flowable<ResponseBody<String>>

    /**
     * This method and the next two call the same plate/data path with a plates query and differ
     * only in the default fields value, so passing fields explicitly lets any of them request any
     * field set.
     */
    @GET(value = "plate/data")
    fun getPlatesInfo(@Query("plates") plateList: String,
                      @Query("fields") fields: String = Flash.plateFields): Flowable<ResponseBody<String>>

    @GET(value = "plate/data")
    fun getPlateTopStockRising(@Query("plates") plateList: String,
                               @Query("fields") fields: String = "led_rising_stocks"): Flowable<ResponseBody<String>>

    @GET(value = "plate/data")
    fun getPlateTopStock(@Query("plates") plateList: String,
                               @Query("fields") fields: String = "top_n_stocks"): Flowable<ResponseBody<String>>

    /**
     * These stage2 list endpoints take no queries and return Flowable<String> without the
     * ResponseBody wrapper used elsewhere in this interface.
     */
    @GET(value = "stage2/resumption")
    fun getPlateResumption(): Flowable<String>

    @GET(value = "stage2/gsz_completed")
    fun getGszCompletedList(): Flowable<String>

    @GET(value = "stage2/gsz")
    fun getGszList(): Flowable<String>

    @GET(value = "stage2/st")
    fun getSpecialTreatmentList(): Flowable<String>

    @GET(value = "stage2/st_revoked")
    fun getSpecialTreatmentRevoked(): Flowable<String>

    @GET(value = "stage2/nearly_new")
    fun getNearlyNewList(): Flowable<String>

    /**
     * 获取板块详情市场信息，目前数据涵盖 中位股票涨跌幅，多少个股票跌涨，万得全A涨跌全，沪深300涨跌幅，近六月收益图
     */
    @GET(value = "plate/plate_set_premium")
    fun getPlateDetail(@Query("id") plate_set_id: String,
                       @Query("display_premium_stock") displayPremiumStock: Boolean = true): Flowable<ResponseBody<String>>


    /**
     * Position, history, return rate and curve all key on plate_id; the history call adds begin=0
     * and end=1 by default.
     */
    @GET(value = "strategy/get_portfolio_position")
    fun getPortfolioPosition(@Query("plate_id") plateId: String): Flowable<ResponseBody<PlatePortfolioPosition>>

    /**
     * 历史决策
     */
    @GET(value = "strategy/get_portfolio_position_log")
    fun getPortfolioPositionLog(@Query("plate_id") plateId: String,
                                @Query("begin") begin: Int = 0,
                                @Query("end") end: Int = 1
    ): Flowable<ResponseBody<PlatePortfolioHistory>>
    /**
     * Takes only plate_id, while the curve call below adds gap=3month by default.
     */
    @GET(value = "strategy/get_portfolio_return_rate")
    fun getPlatePortfolioRate(@Query("plate_id") plateId: String): Flowable<ResponseBody<PlatePortfolioRate>>

    /**
     * 近三个月的收益数据
     */
    @GET(value = "strategy/get_porfolio_return_rate_curve")
    fun getPorfolioCurve(@Query("plate_id") plateId: String,
                         @Query("gap") gap: String = "3month"
    ): Flowable<ResponseBody<PlatePorfolioRateCurve>>

}
