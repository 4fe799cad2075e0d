package com.zaltenia.marketlibrary.rest.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AApiHelperTest {

    /**
     * Full URLs, host included, since these calls go to the market host set in the setup and not
     * to a base path.
     */
    private static final String REAL = "GET https://api.stocks.example/market/real";
    private static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void pointMarketServiceAtItsHost() {
        // As XGBInit.initMarketService sets it; the stand-in answers for that host.
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
    }

    @Test
    public void realTimeQuoteIsFetchedAndParsed() throws Exception {
        // The snapshot maps the stock code to an array whose values follow the order of the fields
        // list.
        server.raw(REAL, "{\"code\":20000,\"message\":\"OK\",\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change_rate\",\"preclose_px\",\"price_precision\",\"trade_status\",\"update_time\"],"
                + "\"snapshot\":{\"600000.SS\":[\"浦发银行\",10.5,2.44,10.25,2,\"TRADE\",1546412400]}}}");

        MarketNormalEntity quote = AApiHelper.fetchQuote("600000.SS").blockingFirst();

        server.await(REAL);
        boolean asked = false; // pollers of earlier tests may still ask for other codes
        // Any one recorded request asking for 600000.SS passes; the others are ignored.
        for (RecordedRequest r : server.requests(REAL)) asked |= "600000.SS".equals(r.getRequestUrl().queryParameter("prod_code"));
        assertTrue(asked);
        assertEquals("浦发银行", quote.prod_name);
        assertEquals(10.5, quote.last_px, 0);
        assertEquals(10.25, quote.preclose_px, 0);
        assertEquals(2, quote.price_precision);
        assertEquals("TRADE", quote.trade_status);
        assertEquals(1546412400L, quote.update_time);
    }

    @Test
    public void kLinesCarryTheirMovingAverages() throws Exception {
        // The field order puts close before high, so a parser that assumed fixed columns would
        // read 10.5 as the close.
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"600000.SS\":{\"lines\":["
                + "[10.0,10.4,10.6,9.9,120000,1546300800,10.1,10.0],"
                + "[10.4,10.2,10.5,10.1,90000,1546387200,10.2,10.05]]}}}}");

        List<HSCandle> candles = AApiHelper.fetchCandlesWithMa("600000.SS", "forward", 86400, 60, 0).blockingFirst();

        RecordedRequest request = server.await(KLINE);
        // Of the call's arguments only the adjust type is checked, as the adjust_price_type query
        // parameter.
        assertEquals("forward", request.getRequestUrl().queryParameter("adjust_price_type"));
        assertEquals(2, candles.size());
        HSCandle last = candles.get(1);
        assertEquals(10.2, last.getClosePx(), 0);
        assertEquals(10.5, last.getHighPx(), 0);
        assertEquals(90000, last.getBusinessAmount(), 0);
        assertEquals(1546387200L, last.getMinTime());
        // ma20 was asked for but not sent, so only two averages come back.
        assertEquals(2, last.getHsmaList().size());
        // Averages keep the fields order, so the second entry is ma10 with 10.05.
        assertEquals("ma10", last.getHsmaList().get(1).getName());
        assertEquals(10.05, last.getHsmaList().get(1).getValue(), 0);
    }

    @Test
    public void trendKeepsPreviousCloseAndUsesCloseAsLastPrice() throws Exception {
        // Each row is time, close, average, volume and change rate; the pre_close_px and
        // securities_type sit beside the rows.
        server.raw("GET https://api.stocks.example/market/trend", "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"600000.SS\":{\"pre_close_px\":10.25,\"market_type\":\"mdc\",\"securities_type\":\"stock\",\"lines\":["
                + "[1546392600,10.3,10.28,5000,0.49],[1546392660,10.35,10.3,3000,0.98]]}}}}");

        HSTrendEntity trend = AApiHelper.trend("600000.SS").blockingFirst();

        assertEquals(10.25, trend.getPre_close_px(), 0);
        assertEquals("stock", trend.securities_type);
        assertEquals(2, trend.getListEntity().size());
        // The close_px column becomes the point's last price.
        assertEquals(10.35, trend.getListEntity().get(1).getLastPx(), 0);
        assertEquals(0.98, trend.getListEntity().get(1).px_change_rate, 0);
    }

    @Test
    public void badAnswersGiveEmptyResultsInsteadOfErrors() throws Exception {
        // The quote reply is not JSON, and the K-line reply has an empty lines array.
        server.raw(REAL, "<html>busy</html>");
        server.raw(KLINE, "{\"code\":20000,\"data\":{\"fields\":[\"close_px\"],\"candle\":{\"600000.SS\":{\"lines\":[]}}}}");

        MarketNormalEntity quote = AApiHelper.fetchQuote("600000.SS").blockingFirst();
        List<HSCandle> candles = AApiHelper.fetchCandlesWithMa("600000.SS", "forward", 86400, 60, 0).blockingFirst();

        // Both calls still emit a value: a quote with no name and a zero price, and an empty
        // candle list.
        assertEquals(null, quote.prod_name);
        assertEquals(0, quote.last_px, 0);
        assertTrue(candles.isEmpty());
    }
}
