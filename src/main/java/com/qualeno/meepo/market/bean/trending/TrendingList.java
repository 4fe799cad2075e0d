/*
 * Page of TrendingItem rows inherited from WowsList, with an extra in_date and a separate
 * curve_items list.
 */
package com.qualeno.meepo.market.bean.trending;

import com.qualeno.meepo.market.bean.WowsList;

import java.util.List;

public class TrendingList extends WowsList<TrendingItem>
{

    public long               in_date;
    public List<TrendingItem> curve_items;

}
