/*
 * Ranking record for one stock on one trading day. getChildItems flattens the buy and sell details
 * of the first RankingRecordInfo into a single list of header, department and total rows, building
 * it once and then reusing it.
 */
package com.qualeno.meepo.market.bean.ranking;

import com.qualeno.meepo.market.bean.ranking.item.RankingChildListItem;

import java.util.ArrayList;
import java.util.List;

public class RankingRecord
{

    //日期
    public long   trading_day;
    //日期字符串
    public String trading_day_str;
    //股票码
    public String secu_code;
    //股票名
    public String chi_name_abbr;
    public List<RankingRecordInfo> items;
    /**
     * This list is built lazily on the first getChildItems call and then reused, so later changes
     * to items are not reflected in it.
     */
    private List<RankingChildListItem> childListItems;


    public List<RankingChildListItem> getChildItems() {

        if (childListItems != null) {
            return childListItems;
        }

        childListItems = new ArrayList<>();

        // 取第一条记录
        RankingRecordInfo item = items.get(0);
        //买入
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_HEADER_BUY, null));
        for (RankingBuySaleDetail.Item i :
                item.buy_list.items) {
            childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_ITEM, i));
        }
        // The rows run buy header, one row per buy department, buy total, and then the same for
        // the sell side. For example, 2 buyers and 3 sellers give 4 plus 5, or 9 rows.
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_TOTAL, item.buy_list));

        //卖出
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_HEADER_SALE, null));
        for (RankingBuySaleDetail.Item i :
                item.sale_list.items) {
            childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_ITEM, i));
        }
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_TOTAL, item.sale_list));

        return childListItems;
    }

}
