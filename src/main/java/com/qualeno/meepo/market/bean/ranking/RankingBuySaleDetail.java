/*
 * Buy-side or sell-side detail for a ranking record: one row per sales department, amounts in
 * units of ten thousand, and the totals for that side.
 */
package com.qualeno.meepo.market.bean.ranking;

import java.util.List;

public class RankingBuySaleDetail
{

    //    营业部明细
    public List<Item> items;
    //    买入金额（万）
    public double       total_buy_sum;
    //    卖出金额（万）
    public double       total_sale_sum;
    //    总成交占比
    public double       total_turnover_prop;

    /**
     * Non-static inner class; each instance becomes one TAB_ITEM row in the getChildItems lists.
     */
    public class Item
    {

        //        营业部名称
        public String sales_department_name;
        //        买入金额（万）
        public float  buy_sum;
        //        卖出金额（万）
        public float  sale_sum;
        //        该营业部买卖总成交占总成交金额的比例
        public float  turnover_prop;
    }

}
