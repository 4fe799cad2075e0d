/*
 * Checks that quote JSON becomes Stock and NormalStock beans. HSJsonUtil reads a top-level fields
 * list and a snapshot object whose rows hold values in that order, keyed by each row's snapshot
 * key. NormalStockJsonUtil reads a fields list nested inside snapshot itself. fastjson parses a
 * bare object straight into Stock to show which values a reply without those keys still yields.
 */
package com.qualeno.meepo.bean.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockParsingTest {

    @Test
    public void quoteServerNamesFillTheFieldsTheViewsRead() {
        // Each snapshot row is positional: the Nth value fills the Nth name in fields, so the
        // second row's leading null is its symbol.
        String data = "{\"fields\":[\"symbol\",\"stock_chi_name\",\"change_percent\",\"price\",\"price_change\",\"total_capital\"],"
                + "\"snapshot\":{\"600000.SS\":[\"600000.SS\",\"浦发银行\",1.25,10.5,0.13,2.9E11],"
                + "\"000001.SZ\":[null,\"平安银行\",-0.5,12,-0.06,1.0E11]}}";
        Map<String, Stock> stocks = HSJsonUtil.getStockWithMap(data, Stock.class);

        assertEquals(2, stocks.size());
        Stock pufa = stocks.get("600000.SS");
        assertEquals("浦发银行", pufa.uniqueName());
        // px_change_rate holds the rate as text, so it is parsed back before comparing.
        assertEquals(1.25f, Float.parseFloat(pufa.px_change_rate), 0f);
        assertEquals("0.13", pufa.px_change);
        assertEquals(10.5, pufa.price, 0);
        // uniqueLastPx gives the price 10.5 back as text.
        assertEquals(10.5f, Float.parseFloat(pufa.uniqueLastPx()), 0f);
        assertEquals(2.9E11, pufa.total_capital, 0);
        // A row without a symbol is keyed, and named, by its snapshot key.
        assertEquals("000001.SZ", stocks.get("000001.SZ").uniqueCode());
        assertEquals(2, HSJsonUtil.getStocks(data).size());
        // Input that is not JSON yields an empty list rather than an exception.
        assertTrue(HSJsonUtil.getStocks("not json").isEmpty());
    }

    @Test
    public void missingFieldsKeepReadableDefaults() {
        Stock stock = JSON.parseObject("{\"prod_code\":\"00700.HK\",\"prod_name\":\"腾讯控股\"}", Stock.class);

        assertEquals("00700.HK", stock.uniqueCode());
        assertEquals("腾讯控股", stock.uniqueName());
        // Only prod_code and prod_name are given, yet last_px and px_change_rate still parse as
        // numbers, both 0.
        assertEquals(0f, Float.parseFloat(stock.last_px), 0f);
        assertEquals(0f, Float.parseFloat(stock.px_change_rate), 0f);
        assertFalse(stock.isAStock());
        assertTrue(Stock.specialStock(3).isAStock());
        assertEquals("399006.SZ", Stock.fianceStocks().get(2).uniqueCode());
    }

    @Test
    public void ddcSnapshotRowsFollowTheFieldListInOrder() {
        // Unlike the first test, fields sits inside snapshot next to the rows and is not counted
        // as a row, so two stocks come back.
        String data = "{\"snapshot\":{\"fields\":[\"prod_code\",\"prod_name\",\"last_px\",\"px_change_rate\",\"market_type\"],"
                + "\"AAPL.O\":[\"AAPL.O\",\"苹果\",189.5,-1.2,\"US\"],\"00700.HK\":[\"00700.HK\",\"腾讯控股\",320.2,2.5,\"HK\"]}}";
        List<NormalStock> stocks = NormalStockJsonUtil.getStocks(data);

        assertEquals(2, stocks.size());
        // Rows come back in the order they appear in the JSON.
        assertEquals("AAPL.O", stocks.get(0).uniqueCode());
        assertEquals(-1.2, stocks.get(0).px_change_rate, 1e-9);
        assertEquals("HK", stocks.get(1).market_type);

        // The rank reply wraps its snapshot in data, and the row is read by the a_prod_code and
        // ah_premium_rate columns.
        HKRankStocks rank = NormalStockJsonUtil.getRankAH("{\"code\":20000,\"data\":{\"snapshot\":{\"fields\":[\"a_prod_code\",\"ah_premium_rate\"],"
                + "\"600036.SS\":[\"600036.SS\",12.5]}}}");
        assertEquals("600036.SS", rank.list.get(0).a_prod_code);
        assertEquals(12.5, rank.list.get(0).ah_premium_rate, 0);
        // An empty object gives a rank whose list is empty, not null.
        assertTrue(NormalStockJsonUtil.getRank("{}").list.isEmpty());
    }
}
