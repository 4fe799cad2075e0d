/*
 * Ranking entry holding one day's RankingRecordInfo together with the stock code, name and trading
 * day. getChildItems turns the buy and sell details into header, department and total rows, builds
 * them on the first call and returns the same list afterwards.
 */
package com.qualeno.meepo.market.bean.ranking.item;

import com.qualeno.meepo.market.bean.ranking.RankingBuySaleDetail;
import com.qualeno.meepo.market.bean.ranking.RankingRecordInfo;

import java.util.ArrayList;
import java.util.List;

//龙虎榜-排行模块
public class RankingListItem
{

    //    今日数据
    public RankingRecordInfo item;
    //    日期
    public long   trading_day;
    //    日期字符串
    public String trading_day_str;
    public String secu_code;
    public String chi_name_abbr;

    /**
     * This list stays null until the first getChildItems call; after that, every call returns the
     * same instance.
     */
    private List<RankingChildListItem> childListItems;


    public List<RankingChildListItem> getChildItems() {

        if (childListItems != null) {
            return childListItems;
        }

        // Unlike RankingRecord, this reads the single item field directly, so item, its buy_list
        // and sale_list, and their items lists must be non-null.
        childListItems = new ArrayList<>();
        //买入
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_HEADER_BUY, null));
        for (RankingBuySaleDetail.Item i :
                item.buy_list.items) {
            childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_ITEM, i));
        }
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_TOTAL, item.buy_list));

        //卖出
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_HEADER_SALE, null));
        for (RankingBuySaleDetail.Item i :
                item.sale_list.items) {
            childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_ITEM, i));
        }
        // The sell section mirrors the buy section. With 1 buyer and 0 sellers the list is header,
        // row, total, header, total, which makes 5 rows.
        childListItems.add(new RankingChildListItem(RankingChildListItem.Type.TAB_TOTAL, item.sale_list));

        return childListItems;
    }
}
