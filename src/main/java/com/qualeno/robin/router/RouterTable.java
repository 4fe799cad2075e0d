/*
 * Fills one caller-supplied map by running each feature-area route table against it in turn, so
 * the map ends up holding every route those tables register.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import java.util.Map;

/**
 * 注册路由表
 */
public class RouterTable implements IActivityRouteTableInitializer {

    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // Order matters only for identical keys: Map.put keeps the last value, so a table called
        // later would override an earlier one.
        new RouterTableMain().addRoutes(routeTable);
        new RouterTableModuleSign().addRoutes(routeTable);
        new RouterTableMarket().addRoutes(routeTable);
        new RouterTableBubble().addRoutes(routeTable);
        new RouterTableToutiao().addRoutes(routeTable);
        new RouterTableWallet().addRoutes(routeTable);
        new RouterTableBusinessComponent().addRoutes(routeTable);
        new RouterTableCommentModule().addRoutes(routeTable);
    }
}
