/*
 * Checks the status line MarketTimeTextUtils writes into a TextView for different trade_status
 * values on one quote. A HALT status and an unlisted status each get their own label before the
 * formatted update time. The delay variant must end with its fixed delay notice, and
 * showTradeStatusTime is checked on a view that is GONE.
 */
package com.zaltenia.marketlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTimeTextUtilsTest {

    @Test
    public void statusLineNamesSuspendedAndUnknownStatesAndSkipsHiddenViews() {
        Context context = RuntimeEnvironment.getApplication();
        TextView status = new TextView(context);
        MarketNormalEntity stock = new MarketNormalEntity();
        stock.update_time = 1546412400L;
        // The expected time uses the same formatter and pattern, so the check does not hang on the
        // machine's time zone.
        String time = TimeFormats.formatLocalDate("MM-dd HH:mm:ss", stock.update_time);

        stock.trade_status = "HALT";
        MarketTimeTextUtils.showUpdateTime(context, status, stock);
        assertEquals("停牌  " + time, status.getText().toString());

        stock.trade_status = "PRETR";
        MarketTimeTextUtils.showUpdateTime(context, status, stock);
        assertEquals("更新时间  " + time, status.getText().toString());

        stock.trade_status = "HALT";
        MarketTimeTextUtils.showHkDelayedTime(context, status, stock);
        assertTrue(status.getText().toString().endsWith("港股行情延时15分钟"));

        // The view is GONE and the status is now TRADE, yet the text must still start with the
        // HALT label. So showTradeStatusTime leaves a hidden view as it was.
        status.setVisibility(View.GONE);
        stock.trade_status = "TRADE";
        MarketTimeTextUtils.showTradeStatusTime(context, status, stock);
        assertTrue(status.getText().toString().startsWith("停牌"));
    }
}
