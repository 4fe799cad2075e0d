/*
 * Catalogue of web page addresses on the transaction web host. Each address is built once, when
 * the enum class initialises, by prefixing TransUrl.getWebHost() to a relative path. Some paths
 * contain %s slots that must be filled with String.format before use, as startTradeOperation does.
 */
package com.qualeno.meepo.transaction.utils;

import com.qualeno.meepo.transaction.TransUrl;

public enum WebUrl {

    URL_BANK_TRANSFER("account/bank-transfer?app_type=baoer"),
    URL_QUERY_PAGE("query/querypage?app_type=baoer"),
    URL_TRADE("trade/td-operation?app_type=baoer"),
    URL_NEWSSHARE("newshare/calendar?app_type=baoer"),
    URL_SEC_CHOOSE("securities/sec-manage?app_type=baoer"),
    URL_PRE_LOGIN("securities/pre-login?app_type=baoer"),
    URL_OPEN_ACCOUNT("securities/open-account?app_type=baoer&app_version=%s"),
    URL_QUERY_MORE("query/more?app_type=baoer"),
    URL_TRADE_OPERATION("trade/td-operation?app_type=baoer&td_type=%s&stock_id=%s"),
    URL_BIND_PHONE("securities/bind-phone"),
    URL_PA_LOGIN("securities/pa-login?app_type=baoer");


    /**
     * Trade type codes used to fill the td_type slot of URL_TRADE_OPERATION.
     */
    public static int TRADE_BUY=0;//买入
    public static int TRADE_SELL=1;//卖出
    public static int TRADE_REVOKE=2;//撤单

    private String url;

    WebUrl(String path2) {
        // The host is read during enum initialisation, so a later change of host does not affect
        // these addresses.
        url = TransUrl.getWebHost() + path2;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Matches the full stored address exactly. A formatted URL with filled-in slots, or one with
     * any extra query text, matches nothing, and null is returned.
     */
    public static WebUrl getObjFromUrl(String url) {
        WebUrl[] urls = WebUrl.values();
        for (WebUrl url1 : urls
                ) {
            if (url1.getUrl().equals(url))
                return url1;
        }
        return null;
    }

}
