package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.splash.SplashActivity;

import java.util.Map;

/**
 * TEMPORARY (START): the start screens' keys of RouterTableMain and AppRouterTable, which wait
 * parked until the screens they name are in the build, and the module tables of RouterTable that
 * are in already (sign-in, market, top news, business share, comments). Drop this table when
 * RouterTable and AppRouterTable come in.
 */
public class StartRouterTable implements IActivityRouteTableInitializer {

    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        routeTable.put("https://xuangubao.cn/splash", SplashActivity.class);
        routeTable.put("https://xuangubao.cn/index", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/recommend", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/following", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/premium", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/livenews", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/ding", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan", IndexActivity.class);
        new RouterTableModuleSign().addRoutes(routeTable);
        new RouterTableMarket().addRoutes(routeTable);
        new RouterTableToutiao().addRoutes(routeTable);
        new RouterTableBusinessComponent().addRoutes(routeTable);
        new RouterTableCommentModule().addRoutes(routeTable);
    }
}
