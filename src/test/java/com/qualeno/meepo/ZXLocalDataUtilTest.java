/*
 * Checks the watchlist search history through the ZXLocalDataUtil singleton. It adds 22 symbols,
 * re-adds one and adds one with a null name, then expects 20 entries, the re-added symbol first
 * and present only once, and the stored string to contain it.
 */
package com.qualeno.meepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.bean.stock.Stock;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watchlist search history: one entry a symbol, newest first, at most 20, kept in ZXLocalConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ZXLocalDataUtilTest {

    @Test
    public void stockHistoryKeepsTwentyNewestOncePerSymbol() {
        ZXLocalDataUtil util = ZXLocalDataUtil.INSTANCE;
        for (int i = 0; i < 22; i++) {
            // Symbols run from 000000.SZ to 000021.SZ, so the two oldest fall past the limit of
            // 20.
            util.addStockHistory("Stock " + i, String.format("%06d.SZ", i));
        }
        util.addStockHistory("Stock 5", "000005.SZ");
        // Index 0 is still 000005.SZ afterwards, so an entry with a null name must not become the
        // newest.
        util.addStockHistory(null, "000099.SZ");

        List<Stock> history = util.getStockHistory();
        assertEquals(20, history.size());
        assertEquals("000005.SZ", history.get(0).symbol);
        assertEquals("000021.SZ", history.get(1).symbol);
        int fives = 0;
        for (Stock s : history) if ("000005.SZ".equals(s.symbol)) fives++;
        assertEquals(1, fives);
        // Reading the raw stored string proves the history is written to ZXLocalConfig, not only
        // kept in memory.
        assertTrue(ZXLocalConfig.INSTANCE.getString("zx_stock_history").contains("000005.SZ"));
    }
}
