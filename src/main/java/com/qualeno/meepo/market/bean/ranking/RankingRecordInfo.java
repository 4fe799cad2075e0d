/*
 * Ranking summary for one entry: percentage change, net buy amount, turnover, separate buy and
 * sell details, and an int type with its typeStr text.
 */
package com.qualeno.meepo.market.bean.ranking;

public class RankingRecordInfo
{

    public int                  type;
    //    涨跌幅
    public float                change_pct;
    //    龙虎榜净买入额（万）
    public float                total_buy_sale_sum;
    //    总成交量
    public long                 turnover_value;
    //    买入量
    public RankingBuySaleDetail buy_list;
    //    卖出量
    public RankingBuySaleDetail sale_list;

    public String typeStr;
}
