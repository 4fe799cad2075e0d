/*
 * Turns plate JSON responses into PlateSetsDetail and PlateStock objects, works out ranking
 * fields, flattens industrial-chain stocks into one list, and keeps a cache of PlateStock keyed by
 * unique code. parsePlateSetsDetail reads a compact positional array layout. getPlateSetsDecode
 * maps a full object and ranks core leaders. parsePlateStocks builds a list with extra columns
 * chosen by plate id and then sorts it. collectChainStocks expects a detail whose stocks and
 * industrial_chains are already filled, and the cache lives in this singleton, so entries persist
 * between calls until they are overwritten.
 */
package com.qualeno.meepo.plate.business

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.qualeno.meepo.business.stocksets.PlateSetsUtil
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateSetsDetailStocksParam
import com.qualeno.meepo.plate.bean.PlateStock
import java.util.LinkedList

object PlateDataUtil {
    /**
     * Shared by every caller of this object; keys come from PlateStock.uniqueCode(), and a later
     * stock with the same code replaces the earlier one.
     */
    private val stockCache = HashMap<String, PlateStock>()
    /**
     * 解析板块盘面数据
     *
     * @param json  盘面数据
     * @return  PlateSetsDetail
     */
    fun parsePlateSetsDetail(json: String): PlateSetsDetail {
        // Created before parsing so that a NumberFormatException part way through still returns
        // whatever fields and stocks were set up to that point.
        val plateDetail = PlateSetsDetail()
        try {
            // The payload sits as a string under the top-level data key and is parsed a second
            // time into the typed param bean.
            val detailsStr = JSON.parseObject(json).getString("data")
            val details = JSON.parseObject(detailsStr, PlateSetsDetailStocksParam::class.java)
            plateDetail.apply {
                fall_count = details.down_count
                rise_count = details.raise_count
                stay_count = details.stable_count
                core_avg_pcp = details.core_pcp
                id = details.code
                name = details.name
                fund_flow = details.total_fund_flow
            }
            details.stocks.items.run {
                plateDetail.stocks = arrayListOf()
                forEach {
                    val stock = PlateStock().apply {
                        symbol = it[0]
                        name = it[1]
                        pcp = it[2].toDouble()
                        fund_flow = it[3].toDouble()
                        last_px = it[4]
                        circulation_value = it[5].toDouble()
                    }
                    // stocks was given a new list just above, so the non-null assertion holds
                    // here.
                    plateDetail.stocks!!.add(stock)
                }
            }

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return plateDetail
    }

    fun getPlateSetsDecode(jsonStr: String): PlateSetsDetail {
        // Unlike parsePlateSetsDetail, the whole string maps straight onto PlateSetsDetail, and no
        // exception is caught here.
        val details = JSON.parseObject(jsonStr, PlateSetsDetail::class.java)
        details.stocks?.run {
            // Ranking and sorting below only run when the stock list is non-null and non-empty;
            // otherwise the chains keep their received order.
            if (isNotEmpty()) {
                forEach { stock ->
                    //核心龙头
                    details.coreleads?.apply {
                        if (contains(stock.symbol)) {
                            // The rank is the 1-based position in the leader list: a symbol at
                            // index 0 gets 1 and one at index 2 gets 3, while stocks absent from
                            // the list keep their default value.
                            stock.coreleader = indexOf(stock.symbol) + 1
                        }
                    }

                    //今日活跃
                    details.today_coreleads?.apply {
                        if (contains(stock.symbol)) {
                            stock.today_coreleader = indexOf(stock.symbol) + 1
                        }
                    }

                    // collectChainStocks copies industry_leader into its per-chain stocks, so this
                    // is the value those copies carry.
                    stock.industry_leader = stock.hang_ye_long_tou
                }

                //按order排序
                details.industrial_chains?.sortWith(
                    Comparator { left, right ->
                        try {
                            (1f * left.order).compareTo(1f * right.order)
                        } catch (e: Exception) {
                            // Chains are ordered ascending by order, compared as floats; if a
                            // comparison throws, the pair counts as equal.
                            0
                        }
                    }
                )
            }
        }
        return details
    }

    fun parsePlateStocks(jsonStr: String, plateId: String, sort_type: String, desc: Boolean): java.util.ArrayList<PlateStock> {
        val plateStocks = java.util.ArrayList<PlateStock>()
        // This layout differs from parsePlateSetsDetail: column 2 is last price and column 3 is
        // change percent, and a missing data or items key throws.
        val items = JSON.parseObject(jsonStr).getJSONObject("data").getJSONArray("items")
        for (i in 0 until items.size) {
            val stock = PlateStock()
            val itemDetail = items.getJSONArray(i)
            stock.symbol = itemDetail.getString(0)
            stock.name = itemDetail.getString(1)
            //涨跌幅
            stock.pcp = itemDetail.getDouble(3)
            //最新价
            stock.last_px = itemDetail.getString(2)
            //板块
            stock.plate_id = plateId

            // Runs after the common columns, so plate-specific columns are added on top of them;
            // plate ids without a case add nothing.
            fillExtraFields(stock, itemDetail, plateId)
            plateStocks.add(stock)
        }
        // Only last_px and the empty string trigger sorting, and any other sort_type keeps the
        // received order. last_px passes the inverse of desc to sortLastPx, and an empty type
        // sorts by change rate with false.
        when (sort_type) {
            "last_px" -> {
                PlateSetsUtil.sortLastPx(plateStocks, desc.not())
            }
            "" -> {
                PlateSetsUtil.sortChangeRate(plateStocks, false)
            }
        }
        return plateStocks
    }

    private fun fillExtraFields(stock: PlateStock, itemDetail: JSONArray, code: String) {
        // Each case pairs two plate ids that share one column layout; the elvis defaults turn a
        // null array element into zero.
        when (code) {
            "51", "17136297" -> {
                stock.ex_divi_date = itemDetail.getLong(7) ?: 0L
                stock.pcp_after_divi = itemDetail.getDouble(13) ?: 0.0
            }

            "152", "19322062" -> {
                stock.bonus_share_ratio = itemDetail.getInteger(4) ?: 0
                stock.tran_add_share_ratio = itemDetail.getInteger(5) ?: 0
                stock.pcp_after_advance = itemDetail.getDouble(8) ?: 0.0
            }

            "259", "24291465" -> {
                stock.resumption_date = itemDetail.getLong(1) ?: 0L
                stock.pcp_since_resume = itemDetail.getDouble(2) ?: 0.0
            }

            "63", "17290881" -> {
                stock.revoked_date = itemDetail.getLong(2) ?: 0L
                stock.pcp_since_revoked = itemDetail.getDouble(3) ?: 0.0
            }

            "101", "17864537" -> {
                stock.open_board_day = itemDetail.getInteger(7) ?: 0
                stock.accumulated_pcp = itemDetail.getDouble(8) ?: 0.0
            }

            "267", "24898553" -> {
                stock.special_treated_date = itemDetail.getLong(1) ?: 0L
                stock.latest_net_profit = itemDetail.getDouble(2) ?: 0.0
            }
        }
    }

    /**
     * 聚合产业链的盘面数据
     */
    fun collectChainStocks(detail: PlateSetsDetail): List<PlateStock> {
        // Output order follows industrial_chains; within each chain, its paid premium entries come
        // first, then copies of matching plate stocks in detail.stocks order. The list is empty
        // when either chains or stocks is null or empty.
        val result = LinkedList<PlateStock>()
        detail.industrial_chains?.apply {
            if (isNotEmpty()) {
                detail.stocks?.apply {
                    if (isNotEmpty()) {
                        detail.industrial_chains.forEach { industrial_chain ->
                            industrial_chain.stocks?.apply {
                                val collect = HashMap<String, String>()
                                // Only premium entries with need_pay set are tagged with the chain
                                // id and name, and they are added as they are, not copied.
                                industrial_chain.stock_premium_infos.forEachIndexed { index, stockPremiumInfo ->
                                    stockPremiumInfo.apply {
                                        if (need_pay) {
                                            industrial_chain_id = industrial_chain.id
                                            industrial_chain_name = industrial_chain.name
                                            result.add(this)
                                            // collect counts what this chain has added, and its
                                            // size is checked against the chain's symbol list
                                            // below.
                                            collect["premium$index$industrial_chain_id"] = "added"
                                        }
                                    }
                                }

                                detail.stocks.forEach {
                                    // Once collect holds as many entries as the chain lists
                                    // symbols, return@apply leaves this chain's whole block and
                                    // the next chain starts.
                                    if (size == collect.size) {
                                        return@apply
                                    }
                                    //this 就是产业链相关股，是股票代码的集合
                                    if (indexOf(it.symbol) >= 0) {
                                        //忽略掉没有股票代码的数据
                                        if (it.symbol.isNullOrEmpty()) {
                                            // A stock with a null or empty symbol is skipped, and
                                            // the loop moves to the next one in detail.stocks.
                                            return@forEach
                                        }
                                        // A fresh PlateStock is built for each chain, so a stock
                                        // listed in several chains appears once per chain, each
                                        // copy carrying that chain's id and name.
                                        PlateStock().apply {
                                            industrial_chain_id = industrial_chain.id
                                            industrial_chain_name = industrial_chain.name
                                            name = it.name
                                            symbol = it.symbol
                                            desc = it.desc
                                            last_px = it.last_px
                                            pcp = it.pcp
                                            circulation_value = it.circulation_value

                                            trade_status = it.trade_status
                                            fund_flow = it.fund_flow
                                            limit_status = it.limit_status
                                            last_limit_up = it.last_limit_up
                                            limit_up_days = it.limit_up_days
                                            today_coreleader = it.today_coreleader
                                            coreleader = it.coreleader
                                            industry_leader = it.industry_leader
                                            is_nearly_new = it.is_nearly_new
                                            m_days_n_boards_days = it.m_days_n_boards_days
                                            m_days_n_boards_boards = it.m_days_n_boards_boards
                                            surge_stock_related_plates = it.surge_stock_related_plates
                                            result.add(this)
                                            collect["${it.symbol}${it.industrial_chain_id}"] = "added"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * A null list is ignored, and stocks whose uniqueCode() is null are not cached.
     */
    fun cacheStocks(stocks: List<PlateStock>?) {
        stocks?.forEach {
            it.uniqueCode()?.apply {
                stockCache[this] = it
            }
        }
    }

    fun cacheStock(stock: PlateStock?) {
        stock?.uniqueCode()?.apply {
            stockCache[this] = stock
        }
    }

    /**
     * The key must be in the form uniqueCode() produces, since that is what is stored; the result
     * is null when nothing was cached.
     */
    fun getCachedStock(symbol: String): PlateStock? {
        return stockCache[symbol]
    }
}
