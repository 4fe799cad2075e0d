/*
 * Registers trading, stock detail and plate routes into the shared map; several URL spellings map
 * to the same Activity, so one screen can be reached from many keys.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.meepo.market.ui.MarketFullWindowActivity;
import com.qualeno.meepo.market.ui.MarketOwnerStockActivity;
import com.qualeno.meepo.plate.ui.PlateSetsDetailActivity;
import com.qualeno.meepo.transaction.activity.TransactionInitActivity;
import com.qualeno.meepo.transaction.activity.TransactionWebActivity;

import java.util.Map;

public class RouterTableMarket implements IActivityRouteTableInitializer {
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // /trade/openaccount goes to TransactionWebActivity, while /web/trading-open-account and
        // /trade go to TransactionInitActivity.
        routeTable.put("https://xuangubao.cn/trade/openaccount", TransactionWebActivity.class);
        routeTable.put("https://xuangubao.cn/web/trading-open-account", TransactionInitActivity.class);
        routeTable.put("https://xuangubao.cn/trade", TransactionInitActivity.class);

        routeTable.put("https://xuangubao.cn/web/stocks/:s{symbol}/:s{name}", MarketDetailActivity.class);
        // /stock/:s{symbol} and the longer /stock/detail/full and /stock/tcld keys are distinct
        // strings, so each needs its own put.
        routeTable.put("https://xuangubao.cn/stock/:s{symbol}", MarketDetailActivity.class);
        // Uses an :i{position} segment rather than :s, yet still maps to MarketDetailActivity.
        routeTable.put("https://xuangubao.cn/flow-stocks/:i{position}", MarketDetailActivity.class);
        routeTable.put("https://xuangubao.cn/stock/detail/full/:s{symbol}", MarketFullWindowActivity.class);
        routeTable.put("https://xuangubao.cn/stock/tcld/:s{symbol}", MarketOwnerStockActivity.class);
        routeTable.put("https://xuangubao.cn/stock/stockExtrainfo/:s{symbol}", MarketOwnerStockActivity.class);
        // Three prefixes, /theme, /web/sset and /plates, share PlateSetsDetailActivity.
        routeTable.put("https://xuangubao.cn/theme/:s{id}", PlateSetsDetailActivity.class);
        routeTable.put("https://xuangubao.cn/web/sset/:s{id}", PlateSetsDetailActivity.class);
        routeTable.put("https://xuangubao.cn/plates/:s{id}", PlateSetsDetailActivity.class);



    }
}
