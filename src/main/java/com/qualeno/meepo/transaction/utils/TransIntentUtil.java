/*
 * Opens TransactionWebActivity on a chosen page. Every helper here passes the target address in
 * the "url" extra.
 */
package com.qualeno.meepo.transaction.utils;

import android.content.Context;
import android.content.Intent;

import com.qualeno.meepo.transaction.activity.TransactionWebActivity;

/*
 * 交易业务中的activity跳转
 */
public class TransIntentUtil {

    public static void startWebActivity(Context ctx,String url){
        Intent intent = new Intent(ctx,TransactionWebActivity.class);
        intent.putExtra("url",url);
        ctx.startActivity(intent);
    }

    /**
     * Writes the login cookie before building the intent, so the page can read it when it first
     * loads. Starting the returned intent is left to the caller.
     */
    public static Intent createLoginIntent(Context ctx){
        TransactionCookieManager.saveLoginCookie();
        Intent loginIntent = new Intent(ctx,TransactionWebActivity.class);
        loginIntent.putExtra("url",WebUrl.URL_PA_LOGIN.getUrl());
        return loginIntent;
    }

    public static void startTradeOperation(Context ctx,int tdType, String stockId) {
        Intent intent = new Intent(ctx,TransactionWebActivity.class);
        // Fills the two %s slots of URL_TRADE_OPERATION in order: tdType (for example
        // WebUrl.TRADE_BUY, which is 0), then stockId.
        intent.putExtra("url",String.format(WebUrl.URL_TRADE_OPERATION.getUrl(),tdType,stockId));
        ctx.startActivity(intent);
    }

}
