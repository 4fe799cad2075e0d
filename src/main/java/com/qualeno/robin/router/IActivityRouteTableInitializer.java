/*
 * Contract for filling a shared map from route strings to Activity classes.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import java.util.Map;

public interface IActivityRouteTableInitializer {

    /**
     * 初始化路由表
     */
    void addRoutes(Map<String, Class<? extends Activity>> routeTable);
}
