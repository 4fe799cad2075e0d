/*
 * Adds a single card-preview route; the query part, including the bare bundle parameter, is stored
 * as part of the key string itself.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.base.share.CardSharePreviewActivity;

import java.util.Map;

public class RouterTableBusinessComponent implements IActivityRouteTableInitializer {
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        routeTable.put("https://xuangubao.cn/business-share/card-preview?fragment={fragment}&bundle", CardSharePreviewActivity.class);
    }
}
