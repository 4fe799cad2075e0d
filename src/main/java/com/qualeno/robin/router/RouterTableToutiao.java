/*
 * Registers the top-news list route and two daily-detail routes.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.toutiao.ToutiaoDetailActivity;
import com.qualeno.meepo.toutiao.ToutiaoListActivity;

import java.util.Map;

public class RouterTableToutiao implements IActivityRouteTableInitializer{
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        routeTable.put("https://xuangubao.cn/topNews/list/", ToutiaoListActivity.class);
        // ToutiaoDetailActivity is registered with a :s{timestamp} segment and as the bare path
        // with a trailing slash, so both forms are in the table.
        routeTable.put("https://xuangubao.cn/topNews/daily/:s{timestamp}", ToutiaoDetailActivity.class);
        routeTable.put("https://xuangubao.cn/topNews/daily/", ToutiaoDetailActivity.class);
    }
}
