/*
 * Adds one route to the shared map, pointing a bubble URL at MBubbleActivity; an entry already
 * stored under the same key would be replaced.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.bubble.MBubbleActivity;

import java.util.Map;

public class RouterTableBubble implements IActivityRouteTableInitializer {
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        routeTable.put("https://xuangubao.cn/bubble", MBubbleActivity.class);
    }
}
