/*
 * Drives WebSocketService end to end under Robolectric. The server rule opens a socket at the
 * configured real-time URL, and that socket pushes one quote frame. The service connects, and the
 * frame is expected to reach observers registered for MARKET_CHART_REAL_MESSAGE and to be stored
 * in the WsQuoteDataManager cache. The test then checks the cache's conversions to normal and
 * detail entities. Last, it checks that a subscribe command sent back over the same socket arrives
 * as JSON.
 */
package com.zaltenia.marketlibrary.rest.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void quoteFrameReachesObserversAndQuoteCache() throws Exception {
        // As XGBInit.initMarketService sets it; the stand-in answers for that host.
        MarketApiServiceConfig.WsRealUrl = "wss://realtime.stocks.example/market/real/notify";
        StandIn.Socket socket = server.socket(MarketApiServiceConfig.WsRealUrl,
                "{\"prod_code\":\"600000.SS\",\"prod_name\":\"浦发银行\",\"last_px\":10.5,"
                        + "\"preclose_px\":10.25,\"price_precision\":\"2\",\"per_turnover_volume\":300,"
                        + "\"direction\":\"B\",\"update_time\":1546412400}");
        // An AtomicInteger, so a count made on another thread is seen by the polling loop and the
        // assertion.
        AtomicInteger updates = new AtomicInteger();
        MarketObserver observer = (marketType, args) -> updates.incrementAndGet();
        MarketObserverManger.getInstance().registerObserver(observer, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);

        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class).create();
        WebSocketService service = controller.get();
        service.connect();
        // Polls up to 250 times at 20 ms, about 5 seconds, and stops as soon as the first update
        // arrives; idling the main looper runs anything the service posted to it.
        for (int i = 0; i < 250 && updates.get() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sent only after the frame has arrived, so the socket is open; awaitReceived(1) below
        // reads this message.
        service.send(new WSRealEntity(WSRealEntity.COMMAND_SUBSCRIBE, "600000.SS"));
        // Removed before the assertions, so a failing check does not leave this observer on the
        // shared singleton.
        MarketObserverManger.getInstance().removeObserver(observer);

        // Exactly one, because the socket pushed a single frame; a second count would mean the
        // frame was dispatched twice.
        assertEquals(1, updates.get());
        assertTrue(!service.isBreakOffConnect());
        QuoteEntity quote = WsQuoteDataManager.getInstance().getQuotesMap().get("600000.SS");
        assertEquals(10.5, quote.last_px, 0);
        MarketNormalEntity normal = WsQuoteDataManager.getInstance().quote2NormalEntity(quote);
        assertEquals("浦发银行", normal.prod_name);
        // price_precision arrives as the string "2" in the frame and is expected as the int 2
        // after conversion.
        assertEquals(2, normal.price_precision);
        assertEquals(300, WsQuoteDataManager.quote2MingxiEntity(quote).getData().getItems().get(0).getTurnover_volume());
        JSONObject subscribe = JSON.parseObject(socket.awaitReceived(1).get(0));
        assertEquals("subscribe", subscribe.getString("command"));
        assertEquals("600000.SS", subscribe.getString("prod_codes"));
        // Destroying the service closes its connection; this line runs only if every assertion
        // above passed.
        controller.destroy();
    }
}
