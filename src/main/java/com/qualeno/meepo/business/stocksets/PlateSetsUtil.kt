/*
 * Filters and reorders the stock list of a plate set for display. filterStocks keeps the stocks
 * whose flags match the selected filter labels. Each sort method reorders the passed list in place
 * with Collections.sort, so callers see the new order in the same list. The sorts share one
 * precedence: need_pay stocks first, then is_new stocks, then a metric in the requested direction.
 * sortFundFlow and sortCirculationValue switch to a plate-specific field when the first compared
 * stock's plate_id is one of the ids isSpecialPlate accepts, and any exception inside a comparison
 * makes that pair compare equal.
 */
package com.qualeno.meepo.business.stocksets

import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateStock
import java.util.Collections
import java.util.Comparator

object PlateSetsUtil {
    /**
     * Returns the stocks carrying any flag selected in filter_types, in their original order and
     * each at most once. For example, a stock with industry_leader 1 and core_flag 1, under both
     * matching labels, is added by the first check and skipped by the contains test in the later
     * one. An empty filter_types gives an empty list.
     */
    fun filterStocks(filter_types: List<String>, detail: PlateSetsDetail): List<PlateStock> {
        val stocks = detail.stocks
        // A null or empty stock list is returned as it is, without filtering.
        if (stocks.isNullOrEmpty()) return stocks
        val filteredStocks = mutableListOf<PlateStock>()
        for (stock in detail.stocks) {
            if (stock.industry_leader > 0 && filter_types.contains("\u884c\u4e1a\u9f99\u5934") && !filteredStocks.contains(stock)) {
                filteredStocks.add(stock)
            }

            if (stock.coreleader > 0 && filter_types.contains("\u4eba\u6c14\u9f99\u5934") && !filteredStocks.contains(stock)) {
                filteredStocks.add(stock)
            }

            if (stock.today_coreleader > 0 && filter_types.contains("\u4eca\u65e5\u9f99\u5934") && !filteredStocks.contains(stock)) {
                filteredStocks.add(stock)
            }

            if (stock.core_flag > 0 && filter_types.contains("\u6838\u5fc3\u80a1\u7968") && !filteredStocks.contains(stock)) {
                filteredStocks.add(stock)
            }
        }

        // This label overrides the loop: when present, the whole unfiltered list is returned
        // whatever other labels are selected, and filteredStocks is discarded.
        if (filter_types.contains("\u5168\u90e8")) {
            return detail.stocks
        }
        return filteredStocks
    }


    /**
     * Sorts in place by last_px parsed as Float. asc flips only the price order, while need_pay
     * and is_new stocks stay at the front in both directions.
     */
    fun sortLastPx(list: List<PlateStock>, asc: Boolean) {
        Collections.sort(list, Comparator { o1, o2 ->
            try {
                // This precedence is shared by every sort below. Two need_pay stocks tie and a
                // single need_pay stock goes first; the same rule then applies to is_new, so a
                // need_pay stock precedes an is_new one.
                if (o1.need_pay && o2.need_pay) {
                    return@Comparator 0
                } else if (o1.need_pay) {
                    return@Comparator -1
                } else if (o2.need_pay) {
                    return@Comparator 1
                } else if (o1.is_new && o2.is_new) {
                    return@Comparator 0
                } else if (o1.is_new) {
                    return@Comparator -1
                } else if (o2.is_new) {
                    return@Comparator 1
                } else {
                    // A last_px that cannot be parsed ranks below every parsed price.
                    val point1 = o1.last_px.toFloatOrNull()
                    val point2 = o2.last_px.toFloatOrNull()
                    if (asc) {
                        // compareValues treats null as smaller than any number. Descending swaps
                        // the arguments, so there an unparsable price lands after every parsed
                        // one.
                        return@Comparator compareValues(point1, point2)
                    }

                    return@Comparator compareValues(point2, point1)
                }
            } catch (e: Exception) {
                return@Comparator 0
            }
        })

    }

    /**
     * Uses the same precedence as sortLastPx, then orders by pcp. Descending swaps the operands
     * rather than negating the result.
     */
    fun sortChangeRate(list: List<PlateStock>, asc: Boolean) {
        Collections.sort(list, Comparator { o1, o2 ->
            try {
                if (o1.need_pay && o2.need_pay) {
                    return@Comparator 0
                } else if (o1.need_pay) {
                    return@Comparator -1
                } else if (o2.need_pay) {
                    return@Comparator 1
                } else if (o1.is_new && o2.is_new) {
                    return@Comparator 0
                } else if (o1.is_new) {
                    return@Comparator -1
                } else if (o2.is_new) {
                    return@Comparator 1
                } else {
                    val point1 = o1.pcp
                    val point2 = o2.pcp
                    if (asc) {
                        return@Comparator point1.compareTo(point2)
                    }

                    return@Comparator point2.compareTo(point1)
                }
            } catch (e: Exception) {
                return@Comparator 0
            }
        })

    }

    fun sortFundFlow(list: List<PlateStock>, asc: Boolean) {
        Collections.sort(list, Comparator { o1, o2 ->
            try {
                // The sort key is chosen from o1's plate_id alone. For these ids the comparison
                // returns before the need_pay and is_new checks below, so those stocks are ordered
                // purely by the plate-specific field.
                when (o1.plate_id) {
                    "17136297", "51" -> {
                        if (asc) {
                            return@Comparator o1.ex_divi_date.compareTo(o2.ex_divi_date)
                        }
                        return@Comparator o2.ex_divi_date.compareTo(o1.ex_divi_date)
                    }

                    "17864537", "101" -> {
                        if (asc) {
                            return@Comparator o1.open_board_day.compareTo(o2.open_board_day)
                        }
                        return@Comparator o2.open_board_day.compareTo(o1.open_board_day)
                    }

                    "259", "24291465" -> {
                        if (asc) {
                            return@Comparator o1.resumption_date.compareTo(o2.resumption_date)
                        }
                        return@Comparator o2.resumption_date.compareTo(o1.resumption_date)
                    }

                    "17290881", "63" -> {
                        if (asc) {
                            return@Comparator o1.revoked_date.compareTo(o2.revoked_date)
                        }
                        return@Comparator o2.revoked_date.compareTo(o1.revoked_date)
                    }

                    "267", "24898553" -> {
                        if (asc) {
                            return@Comparator o1.special_treated_date.compareTo(o2.special_treated_date)
                        }
                        return@Comparator o2.special_treated_date.compareTo(o1.special_treated_date)
                    }

                    "152", "19322062" -> {
                        if (asc) {
                            // Ranks by the sum of the two ratios. For example, ratios 5 and 3 (sum
                            // 8) sort after 6 and 1 (sum 7) when ascending.
                            return@Comparator (o1.bonus_share_ratio + o1.tran_add_share_ratio).compareTo(o2.bonus_share_ratio + o2.tran_add_share_ratio)
                        }
                        return@Comparator (o2.bonus_share_ratio + o2.tran_add_share_ratio).compareTo(o1.bonus_share_ratio + o1.tran_add_share_ratio)
                    }

                }
                // Reached only when o1's plate_id matched no branch above; fund_flow is then the
                // key after the shared precedence.
                if (o1.need_pay && o2.need_pay) {
                    return@Comparator 0
                } else if (o1.need_pay) {
                    return@Comparator -1
                } else if (o2.need_pay) {
                    return@Comparator 1
                } else if (o1.is_new && o2.is_new) {
                    return@Comparator 0
                } else if (o1.is_new) {
                    return@Comparator -1
                } else if (o2.is_new) {
                    return@Comparator 1
                } else {
                    if (asc) {
                        return@Comparator o1.fund_flow.compareTo(o2.fund_flow)
                    }

                    return@Comparator o2.fund_flow.compareTo(o1.fund_flow)
                }
            } catch (e: Exception) {
                return@Comparator 0
            }
        })
    }

    /**
     * Same structure as sortFundFlow, with a second set of plate-specific fields for the same ids
     * and circulation_value as the default key.
     */
    fun sortCirculationValue(list: List<PlateStock>, asc: Boolean) {
        Collections.sort(list, Comparator { o1, o2 ->
            try {
                when (o1.plate_id) {
                    "17136297", "51" -> {
                        if (asc) {
                            return@Comparator o1.pcp_after_divi.compareTo(o2.pcp_after_divi)
                        }
                        return@Comparator o2.pcp_after_divi.compareTo(o1.pcp_after_divi)
                    }

                    "17864537", "101" -> {
                        if (asc) {
                            return@Comparator o1.accumulated_pcp.compareTo(o2.accumulated_pcp)
                        }
                        return@Comparator o2.accumulated_pcp.compareTo(o1.accumulated_pcp)
                    }

                    "259", "24291465" -> {
                        if (asc) {
                            return@Comparator o1.pcp_since_resume.compareTo(o2.pcp_since_resume)
                        }
                        return@Comparator o2.pcp_since_resume.compareTo(o1.pcp_since_resume)
                    }

                    "17290881", "63" -> {
                        if (asc) {
                            return@Comparator o1.pcp_since_revoked.compareTo(o2.pcp_since_revoked)
                        }
                        return@Comparator o2.pcp_since_revoked.compareTo(o1.pcp_since_revoked)
                    }

                    "267", "24898553" -> {
                        if (asc) {
                            return@Comparator o1.latest_net_profit.compareTo(o2.latest_net_profit)
                        }
                        return@Comparator o2.latest_net_profit.compareTo(o1.latest_net_profit)
                    }

                    "152", "19322062" -> {
                        if (asc) {
                            return@Comparator o1.pcp_after_advance.compareTo(o2.pcp_after_advance)
                        }
                        return@Comparator o2.pcp_after_advance.compareTo(o1.pcp_after_advance)
                    }

                }
                if (o1.need_pay && o2.need_pay) {
                    return@Comparator 0
                } else if (o1.need_pay) {
                    return@Comparator -1
                } else if (o2.need_pay) {
                    return@Comparator 1
                } else if (o1.is_new && o2.is_new) {
                    return@Comparator 0
                } else if (o1.is_new) {
                    return@Comparator -1
                } else if (o2.is_new) {
                    return@Comparator 1
                } else {
                    if (asc) {
                        return@Comparator o1.circulation_value.compareTo(o2.circulation_value)
                    }

                    return@Comparator o2.circulation_value.compareTo(o1.circulation_value)
                }
            } catch (e: Exception) {
                return@Comparator 0
            }
        })
    }

    /**
     * Sorts in place with no direction choice. After the need_pay and is_new precedence, each
     * stock gets a score and higher scores come first.
     */
    fun sortPlateDefault(list: List<PlateStock>) {
        Collections.sort(list, Comparator { o1, o2 ->
            try {

                if (o1.need_pay && o2.need_pay) {
                    return@Comparator 0
                } else if (o1.need_pay) {
                    return@Comparator -1
                } else if (o2.need_pay) {
                    return@Comparator 1
                } else if (o1.is_new && o2.is_new) {
                    return@Comparator 0
                } else if (o1.is_new) {
                    return@Comparator -1
                } else if (o2.is_new) {
                    return@Comparator 1
                } else {
                    // Score weights are 500 for stock_list_type 2, 100 for core_flag and 10 for
                    // today_coreleader, so a heavier flag outranks all lighter ones combined. For
                    // example, 500 + 10 = 510 beats 100 + 10 = 110, and equal scores tie.
                    var score1 = 0
                    var score2 = 0

                    if (o1.stock_list_type == 2) {
                        score1 += 500
                    }
                    if (o1.core_flag > 0) { //核心股优先
                        score1 += 100
                    }
                    if (o1.today_coreleader > 0) {
                        score1 += 10
                    }

                    if (o2.stock_list_type == 2) {
                        score2 += 500
                    }
                    if (o2.core_flag > 0) { //核心股优先
                        score2 += 100
                    }
                    if (o2.today_coreleader > 0) {
                        score2 += 10
                    }

                    // Comparing score2 to score1 gives descending order, placing the higher score
                    // first.
                    return@Comparator score2.compareTo(score1)

                }
            } catch (e: Exception) {
                return@Comparator 0
            }
        })
    }

    /**
     * Returns true for exactly the twelve plate ids that the when branches in sortFundFlow and
     * sortCirculationValue handle with their own keys.
     */
    fun isSpecialPlate(id: String): Boolean {
        when (id) {
            "17136297", "17290881", "17864537", "51", "63", "101", "152", "259",
            "267", "19322062", "24291465", "24898553" -> return true
            else -> return false
        }
    }

}
