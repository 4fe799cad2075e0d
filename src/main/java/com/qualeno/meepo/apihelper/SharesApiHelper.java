/*
 * Gathers stock data for one symbol or a list of symbols: quotes, search suggestions, base info,
 * fund info, related strategies and news, real-time price and vote counts. It also posts a stock
 * vote. Some constants are full addresses on other hosts, while others are relative paths like
 * those the other helpers use. Both kinds are handed to the same inherited prepare methods. Only
 * addVotes reads the stored api key from DbLocation, so every read call goes out without an
 * Authorization pair.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.parsers.chosen.SearchSharesParser;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.parsers.news.ListNewsInfoParser;
import com.qualeno.meepo.parsers.shares.FundSurfaceParser;
import com.qualeno.meepo.parsers.shares.FundamentalsParser;
import com.qualeno.meepo.parsers.shares.SharesParser;
import com.qualeno.meepo.parsers.shares.SharesRealTimeParser;
import com.qualeno.meepo.parsers.shares.SharesUpDownParser;
import com.qualeno.meepo.parsers.strategy.StrategyParser;
import com.qualeno.meepo.sqllite.DbLocation;

import org.apache.http.message.BasicNameValuePair;

public class SharesApiHelper extends BaseApiHelper {
    public SharesApiHelper() {
        super();
    }

    public SharesApiHelper(Builder builder) {
        super(builder);
    }

    /**
     * Full addresses name their host, unlike the relative /v2 paths in this file and the other
     * helpers.
     */
    private final String URL_MARKET_URL = "http://api.markets.example//v2/finances";
    private static String URL_REALTIME = "http://api.markets.example//v2/quote/realTime/";
    private final String URL_SEARECH_SHARES = "http://api.markets.example//v2/finances/suggestion";
    private final String URL_FUNDAMENTALS = "http://api.markets.example//v2/stock/baseinfo";
    private static String URL_STOCK_VOTES = "/v2/stock/votes";
    private final String URL_RELATION_STRATEGY = "/v2/policies/relation";
    private final String URL_RELATION_NEWS = "http://api.buzz.example//v2/posts";
    private final String URL_RELATION_FUND = "http://api.markets.example//v2/stock/fundinfo";

    public void getGains(BusinessHandler handler, String symbols) {
        // All symbols travel in one pair as a single string. symbolAsKey is set to false and
        // relations to stock.
        prepareGet(handler, new SharesParser(), URL_MARKET_URL,
                new BasicNameValuePair("symbols", symbols),
                new BasicNameValuePair("symbolAsKey", "false"),
                new BasicNameValuePair("relations", "stock")
        );
    }

    public void getSearchShares(BusinessHandler handler, String q) {
        // The type pair "stock,etf" asks for both kinds of instrument in one search.
        prepareGet(handler, new SearchSharesParser(), URL_SEARECH_SHARES,
                new BasicNameValuePair("q", q),
                new BasicNameValuePair("type", "stock,etf")
        );
    }

    //股票信息
    public void getFundamentals(BusinessHandler handler, String symbol) {
        prepareGet(handler, new FundamentalsParser(),
                URL_FUNDAMENTALS,
                new BasicNameValuePair("symbol", symbol)
        );
    }

    public void sharesUpDown(BusinessHandler handler, String symbol) {
        // Follows the same pattern as the comment and event vote reads: one GET for "up,down",
        // here with targetType stock and the symbol as targetId.
        prepareGet(handler, new SharesUpDownParser(),
                URL_STOCK_VOTES,
                new BasicNameValuePair("targetId", symbol),
                new BasicNameValuePair("targetType", "stock"),
                new BasicNameValuePair("action", "up,down")
        );
    }

    public void addVotes(BusinessHandler handler, String symbol, String action) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The body marks targetType as stock and uses the symbol itself as targetId, with the
        // caller's action sent unchanged.
        String json_data = "{\n" +
                "                \"targetId\": \"" + symbol + "\",\n" +
                "                \"targetType\": \"stock\",\n" +
                "                \"action\": \"" + action + "\"\n" +
                "        }";
        prepareJsonPost(handler, new CommResultParser(),
                URL_STOCK_VOTES,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //策略
    public void getRelationStrategy(BusinessHandler handler, String symbol) {
        // Strategies tied to a stock are looked up on a relative path by passing the symbol as a
        // query pair.
        prepareGet(handler, new StrategyParser(),
                URL_RELATION_STRATEGY,
                new BasicNameValuePair("symbol", symbol)
        );
    }

    //新闻推荐
    public void getRelationNews(BusinessHandler handler, String symbol) {
        // Related news is matched by sending the symbol as a tag pair.
        prepareGet(handler, new ListNewsInfoParser(),
                URL_RELATION_NEWS,
                new BasicNameValuePair("tag", symbol)
        );
    }

    //基金概况
    public void getRelationFund(BusinessHandler handler, String symbol) {
        prepareGet(handler, new FundSurfaceParser(),
                URL_RELATION_FUND,
                new BasicNameValuePair("symbol", symbol)
        );
    }

    //实时股价
    public void getRealTimePrice(BusinessHandler handler, String symbol) {
        // The symbol is appended after the trailing slash of URL_REALTIME, so for symbol 600000
        // the path ends in /realTime/600000.
        prepareGet(handler, new SharesRealTimeParser(),
                URL_REALTIME + symbol);
    }
}
