/*
 * One row in a flattened buy/sell list: type holds a Type code and ext carries that row's payload.
 */
package com.qualeno.meepo.market.bean.ranking.item;

public class RankingChildListItem
{
    public @interface Type
    {
        //买卖方标识
        int TAB_HEADER_BUY = 1;
        int TAB_HEADER_SALE = 2;
        //普通元素
        int TAB_ITEM = 3;
        //总计
        int TAB_TOTAL = 4;
    }

    public int    type;
    /**
     * ext is null for the headers, a RankingBuySaleDetail.Item for TAB_ITEM rows, and the whole
     * RankingBuySaleDetail for TAB_TOTAL rows, as getChildItems builds them.
     */
    public Object ext;

    public RankingChildListItem(int type, Object ext)
    {
        this.type = type;
        this.ext = ext;
    }

}
