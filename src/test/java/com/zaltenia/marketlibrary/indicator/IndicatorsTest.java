/*
 * Checks the MACD, KDJ, Bollinger and RSI calculations in Indicators against values worked out by
 * hand for short price series. Each result is a list of series indexed by day, and the expected
 * numbers are written as the smoothing formulas themselves.
 */
package com.zaltenia.marketlibrary.indicator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class IndicatorsTest {

    @Test
    public void macdStartsFlatAndFollowsTheEmaRules() {
        List<List<Double>> macd = Indicators.macd(Arrays.asList(10.0, 12.0));

        // diff, dea and bar are all 0 on the first day.
        assertEquals(0, macd.get(0).get(0), 0);
        assertEquals(0, macd.get(1).get(0), 0);
        assertEquals(0, macd.get(2).get(0), 0);
        // EMA12 with weight 2/13 minus EMA26 with weight 2/27, both started at the first close of
        // 10.
        double diff = (10.0 * 11 + 12.0 * 2) / 13 - (10.0 * 25 + 12.0 * 2) / 27;
        assertEquals(diff, macd.get(0).get(1), 1e-12);
        // dea moves 0.2 of the way from its previous value of 0 toward diff, and the bar is twice
        // their gap.
        assertEquals(diff * 0.2, macd.get(1).get(1), 1e-12);
        assertEquals(2 * (diff - diff * 0.2), macd.get(2).get(1), 1e-12);
    }

    @Test
    public void kdjUsesTheNineDayRange() {
        // Each row is high, low and close for one day.
        List<List<Double>> kdj = Indicators.kdj(Arrays.asList(
                Arrays.asList(11.0, 9.0, 10.0),
                Arrays.asList(12.0, 10.0, 12.0)));

        assertEquals(50, kdj.get(0).get(0), 1e-9);
        assertEquals(50, kdj.get(2).get(0), 1e-9);
        // Second day: range 9-12, close 12, so RSV is 100.
        double k = 50 * 2.0 / 3 + 100 / 3.0;
        double d = 50 * 2.0 / 3 + k / 3;
        assertEquals(k, kdj.get(0).get(1), 1e-9);
        assertEquals(d, kdj.get(1).get(1), 1e-9);
        assertEquals(3 * k - 2 * d, kdj.get(2).get(1), 1e-9);
    }

    @Test
    public void bollingerNeedsTwentyClosesAndRsiAveragesRises() {
        List<List<Double>> boll = Indicators.bollinger(Collections.nCopies(20, 10.0));
        // With only 19 closes the middle band is -1; on the 20th close the three bands are all 10,
        // since equal closes have no spread.
        assertEquals(-1, boll.get(1).get(18), 0);
        assertEquals(10, boll.get(0).get(19), 1e-9);
        assertEquals(10, boll.get(1).get(19), 1e-9);
        assertEquals(10, boll.get(2).get(19), 1e-9);

        List<List<Double>> rsi = Indicators.rsi(Arrays.asList(10.0, 11.0, 10.5));
        assertEquals(0, rsi.get(0).get(0), 0);
        assertEquals(100, rsi.get(0).get(1), 1e-9);
        // Averages use a 1/6 weight: the rise average after day two is 1/6, and day three adds no
        // rise, giving 5/36. The absolute-change average adds the 0.5 fall, so RSI = sm / sa *
        // 100, here 62.5.
        double sm = (1.0 / 6) * 5 / 6;
        double sa = (0.5 + (1.0 / 6) * 5) / 6;
        assertEquals(sm / sa * 100, rsi.get(0).get(2), 1e-9);
    }
}
