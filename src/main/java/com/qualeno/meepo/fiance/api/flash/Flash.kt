/*
 * Collects comma-separated field lists as compile-time constants and builds service instances
 * through ApiFactory with a URL from ApiUrlManager. createFlashApi only delegates to
 * createService.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.network.ApiFactory

object Flash {
    const val stockFields = "symbol,stock_chi_name,change_percent,price,price_change,trade_status,turnover_value,total_capital,non_restricted_capital,mtm,per,m_days_n_boards_days,m_days_n_boards_boards"
    /**
     * Same thirteen names as stockFields plus fund_flow and four limit-related fields; being
     * const, the text is inlined into callers, which must be recompiled when it changes.
     */
    const val stockDetailFields = "symbol,stock_chi_name,change_percent,price,price_change,fund_flow,trade_status,turnover_value,total_capital,non_restricted_capital,mtm,per,m_days_n_boards_days,m_days_n_boards_boards,last_limit_up,last_break_limit_up,limit_status,limit_up_days"
    const val plateFields = "plate_id,plate_name,core_avg_pcp,avg_pcp,limit_up_count,fund_flow"
    const val baseUrl = "https://flash-api.stockdata.example/api/"

    @JvmStatic
    fun <T> createService(cls: Class<T>): T {
        return ApiFactory.create(cls,ApiUrlManager.getUrl(7))
    }

    @JvmStatic
    fun <T> createFlashApi(cls: Class<T>): T = createService(cls)
}
